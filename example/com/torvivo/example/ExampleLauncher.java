/*
 * Runs the example activity under Robolectric with native graphics on a 480x640 dp screen, as a
 * launcher that makes no assertions. It installs the demo data first because the activity opens it
 * in onCreate. It then renders the whole window to a PNG and prints the map state to standard
 * output.
 */
package com.torvivo.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torvivo.library.view.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the example under Robolectric, its host here: installs the demo data, starts the Activity,
 * lays it out, draws it into target/example.png and prints the loaded map, the scale and the layers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h640dp")
public class ExampleLauncher {

    @Test
    public void launch() throws Exception {
        DemoData.install();
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Runs the pending main-looper work so layout completes; before that the decor view can be
        // 0 by 0, and createBitmap rejects a zero size.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream fails.
        File file = new File("target", "example.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MapView mapView = activity.mapView;
        System.out.println("Loaded vector map: " + mapView.getLoadedVectorMapName());
        // Rounded to a whole number so it prints as a 1:N ratio.
        System.out.println("Scale: 1:" + Math.round(mapView.getCurrentScale()));
        System.out.println("Layers: " + mapView.getAllMapLayerNames());
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}

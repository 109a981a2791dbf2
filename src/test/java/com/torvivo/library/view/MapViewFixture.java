/*
 * Gives each map test a MapView set up as in a running app. The demo data is installed, a
 * Robolectric Activity is created and started, and the view is set as its content and laid out by
 * idling the main looper before it is opened on the data path. Subclasses drive the view through
 * synthetic touch sequences that advance the paused main looper between events, so posted and
 * delayed gesture work runs. They can also draw the view into bitmaps and read back the broadcasts
 * sent through the application.
 */
package com.torvivo.library.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torvivo.example.DemoData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A MapView as an app holds it: the content of a started Activity, laid out, with the demo data in
 * the external storage and the map engine opened on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MapViewFixture {

    /**
     * This is the data path handed to initMapEngine; newMapView passes it only after layout.
     */
    static final String DATA_PATH = "/gisdemo/";

    protected Activity activity;
    protected MapView mapView;
    /**
     * Holds the down time of the gesture in progress; each ACTION_DOWN sets it, and the later
     * events reuse it so they belong to the same gesture.
     */
    private long downTime;

    @Before
    public void openMapView() throws IOException {
        // The data is installed before any view exists, so it is in place when initMapEngine opens
        // it.
        DemoData.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = newMapView();
    }

    /** a new MapView in the activity, laid out and opened on the demo data */
    protected MapView newMapView() {
        MapView view = new MapView(activity);
        activity.setContentView(view);
        // Layout runs on the main looper, so idling here gives the view its size before the engine
        // is opened.
        idle();
        view.initMapEngine(DATA_PATH);
        return view;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // Builds a single-pointer event at x, y with no meta state, timed at the current uptime.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        mapView.dispatchTouchEvent(event);
        event.recycle();
        // Fifty milliseconds of looper time after each event let posted work run and keep
        // successive events apart in time.
        idleFor(50);
    }

    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // The 400 ms after the up lets delayed tap handling run before the caller checks results.
        idleFor(400);
    }

    protected void doubleTap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idleFor(400);
    }

    protected void longPress(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Holding the down for 1000 ms of looper time lets a long press fire before the finger
        // lifts.
        idleFor(1000);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    protected void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // A midpoint move comes before the final one, so the view sees the drag in two steps.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** the map view drawn into a bitmap (real pixels need @GraphicsMode(NATIVE)) */
    protected Bitmap drawMap() {
        // The bitmap is sized to the view; ARGB_8888 lets getPixel return exact colour ints for
        // comparison with Color constants.
        Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        // Scans every broadcast sent through the application so far, in send order, and keeps
        // those with the given action; the result is empty when none match.
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }
}

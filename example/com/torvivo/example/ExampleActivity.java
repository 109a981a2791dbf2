package com.torvivo.example;

import android.app.Activity;
import android.os.Bundle;

import com.torvivo.library.view.MapView;

import java.util.List;

/**
 * The example: shows a MapView, opens the map data in /gisdemo/ and loads its first vector map.
 */
public class ExampleActivity extends Activity {

    static final String DATA_PATH = "/gisdemo/";

    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        mapView = new MapView(this);
        setContentView(mapView);

        mapView.initMapEngine(DATA_PATH);
        List<String> vectorMaps = mapView.getVectorMapNames();
        if (!vectorMaps.isEmpty()) {
            mapView.loadVectorMap(vectorMaps.get(0), true);
        }
    }
}

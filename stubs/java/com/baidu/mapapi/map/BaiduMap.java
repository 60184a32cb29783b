package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's BaiduMap: records the map status (zoom, centre) and the markers
 * added; its MapView draws them. No map tiles.
 */
public class BaiduMap {
    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private float zoom = 12f;
    private LatLng center;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (update.center != null) {
            center = update.center;
        }
        mapView.invalidate();
    }

    public void clear() {
        markers.clear();
        mapView.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        if (overlay instanceof Marker) {
            markers.add((Marker) overlay);
        }
        mapView.invalidate();
        return overlay;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public float getZoom() {
        return zoom;
    }

    /** The centre last set, or null. */
    public LatLng getCenter() {
        return center;
    }
}

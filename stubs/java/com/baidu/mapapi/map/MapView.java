package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's MapView: a light grey area that draws its BaiduMap's markers as
 * red dots around the map centre (no tiles, no SDK).
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E8E8);
        paint.setColor(Color.RED);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LatLng center = map.getCenter();
        // Web-Mercator-like scale: 256 px for 360 degrees at zoom 0.
        double pxPerDegree = 256 * Math.pow(2, map.getZoom()) / 360;
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.getMarkers()) {
            LatLng p = marker.getPosition();
            float x = getWidth() / 2f;
            float y = getHeight() / 2f;
            if (center != null && p != null) {
                x += (float) ((p.longitude - center.longitude) * pxPerDegree);
                y -= (float) ((p.latitude - center.latitude) * pxPerDegree);
            }
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}

// Stand-in for the Maps SDK's MapView (play-services-maps): no map tiles and no maps service; a
// plain view that draws its markers as labelled dots placed around the camera position at the
// camera's zoom (256 dp for 360 degrees of longitude at zoom 0, as map tiles are).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends View {

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /**
     * These do nothing here; the real MapView needs each lifecycle call forwarded to it to show a
     * map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** The map is ready at once here (the real SDK calls back later, on the main thread). */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
        paint.setColor(Color.GRAY);
        canvas.drawText("MAP (stand-in)", getWidth() / 2f, paint.getTextSize() * 1.5f, paint);
        LatLng target = map.camera.target;
        float perDegree = (float) (256 * Math.pow(2, map.camera.zoom) / 360) * density;
        for (Marker marker : map.markers) {
            float x = getWidth() / 2f + (float) (marker.getPosition().longitude - target.longitude) * perDegree;
            float y = getHeight() / 2f - (float) ((marker.getPosition().latitude - target.latitude) * perDegree / Math.cos(Math.toRadians(target.latitude)));
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, 8 * density, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(marker.getTitle(), x, y - 14 * density, paint);
        }
    }
}

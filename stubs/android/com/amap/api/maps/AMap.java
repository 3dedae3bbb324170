// Stand-in for AMap's 3D map SDK (a renderer): keeps what the app gives it; see README.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The map of one MapView. It keeps the markers, lines, overlays, camera and listeners it is given
 * and draws nothing itself. Listeners are called on the main looper: the map-loaded listener once,
 * after it is set; the camera listeners once the camera has settled (moves made before that are
 * reported together, at where the camera ends up); the screenshot listener with a
 * Bitmap of the MapView's drawing. My-location on activates the LocationSource, off deactivates it.
 */
public class AMap {
    private final MapView mapView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();

    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final List<GroundOverlay> groundOverlays = new CopyOnWriteArrayList<>();
    private volatile CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10, 0);
    private final AtomicBoolean cameraChangePosted = new AtomicBoolean();

    private OnMapLoadedListener mapLoadedListener;
    private boolean loadPosted;
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    OnMapTouchListener touchListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;

    private MapMarker infoWindowMarker;
    private View infoWindowView;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface ImageInfoWindowAdapter extends InfoWindowAdapter {
        long getInfoWindowUpdateTime();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        final MapMarker marker = new MapMarker(options);
        markers.add(marker);
        main.post(new Runnable() {
            @Override
            public void run() {
                mapView.addView(marker.view, 0, new MapView.LayoutParams(24, 24));
            }
        });
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        return overlay;
    }

    /** Removes every marker, line and overlay. */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        polylines.clear();
        groundOverlays.clear();
    }

    /** Nothing is drawn, so every marker counts as on screen. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition old = cameraPosition;
        cameraPosition = new CameraPosition(
                update.target != null ? update.target : old.target,
                Float.isNaN(update.zoom) ? old.zoom : update.zoom, old.bearing);
        if (!cameraChangePosted.compareAndSet(false, true)) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                cameraChangePosted.set(false);
                CameraPosition moved = cameraPosition;
                OnCameraChangeListener l = cameraChangeListener;
                if (l != null) {
                    l.onCameraChange(moved);
                    l.onCameraChangeFinish(moved);
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (!loadPosted) {
            loadPosted = true;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (mapLoadedListener != null) {
                        mapLoadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    /** Answers, on the main looper, with a Bitmap of what the MapView draws. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()),
                        Math.max(1, mapView.getHeight()), Bitmap.Config.ARGB_8888);
                mapView.draw(new Canvas(bitmap));
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on a marker: the click listener first; unless it consumes the tap, the info window shows. */
    void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    /** Metres per screen pixel at the camera's zoom and latitude (256-pixel Web Mercator tiles). */
    public float getScalePerPixel() {
        CameraPosition camera = cameraPosition;
        return (float) (156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom));
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    /**
     * A marker of this map, shown as a small view under the MapView's other children; a tap on it
     * goes to clickMarker. Its info window is the adapter's view, added to the MapView; a click on
     * it goes to the info-window click listener. One info window is shown at a time.
     */
    private class MapMarker extends Marker {
        final View view = new View(mapView.getContext());

        MapMarker(MarkerOptions options) {
            super(options);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMarker(MapMarker.this);
                }
            });
        }

        @Override
        public void showInfoWindow() {
            if (infoWindowMarker != null) {
                infoWindowMarker.hideInfoWindow();
            }
            super.showInfoWindow();
            infoWindowMarker = this;
            View view = null;
            if (infoWindowEnable && infoWindowAdapter != null) {
                view = infoWindowAdapter.getInfoWindow(this);
                if (view == null) {
                    view = infoWindowAdapter.getInfoContents(this);
                }
            }
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoWindowClickListener != null) {
                            infoWindowClickListener.onInfoWindowClick(MapMarker.this);
                        }
                    }
                });
                mapView.addView(view);
                infoWindowView = view;
            }
        }

        @Override
        public void hideInfoWindow() {
            super.hideInfoWindow();
            if (infoWindowMarker == this) {
                infoWindowMarker = null;
                if (infoWindowView != null) {
                    mapView.removeView(infoWindowView);
                    infoWindowView = null;
                }
            }
        }

        @Override
        public void remove() {
            super.remove();
            markers.remove(this);
            main.post(new Runnable() {
                @Override
                public void run() {
                    mapView.removeView(view);
                }
            });
        }
    }
}

/*
 * Places one marker for each stored last position on an AMap map, and fits the camera around those
 * positions. Callers pass the list to setTracePoints, and then zoomTo and draw read it; each
 * entry's location is a TracePoint JSON string that Gson parses. zoomTo rewrites Baidu-typed
 * entries into AMap coordinates in place, so calling it before draw makes the markers use the
 * converted positions. After a zoom, the next map-loaded callback repeats that zoom once.
 */
package cn.ac.bravilia.tiwtesports.map.utils;

import android.content.Context;
import android.util.Log;

import cn.ac.bravilia.tiwtesports.R;
import cn.ac.bravilia.tiwtesports.map.model.TracePoint;
import cn.ac.bravilia.tiwtesports.model.LastPosition;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DrawLastPoints implements AMap.OnCameraChangeListener,AMap.OnMapLoadedListener {
    protected AMap _map = null;

    public static final String TAG = "DrawTraceByPoints";

    /**
     * Null until setTracePoints is called; zoomTo and drawBody loop over it without a check, so it
     * must be set first.
     */
    private List<LastPosition> _tracePoints = null;
    /**
     * zoomTo sets this and onMapLoaded clears it, so a fit is replayed at most once, on the next
     * map load.
     */
    private boolean isZoom = false;
    private GroundOverlayOptions _maskOverlay = null;
    private boolean maskVisible = false;
    private Context context;
    public DrawLastPoints(Context context,AMap map){
        this.context = context;
        _map = map;
    }
    public void setMaskVisible(boolean visible) {
        this.maskVisible = visible;
    }

    private void getGroundOverlay(LatLngBounds centerBounds) {
        // Adds the shade image to the map, stretched over the given bounds with transparency 0.3.
        BitmapDescriptor groundOverlay = BitmapDescriptorFactory.fromResource(R.drawable.shade);

        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                .positionFromBounds(centerBounds)
                .image(groundOverlay)
                .transparency(0.3f);

        if (_maskOverlay != null) {
            _maskOverlay = groundOverlayOptions;
        }
        _map.addGroundOverlay(groundOverlayOptions);
    }

    // 地图放大设置
    public LatLngBounds expandBounds(LatLngBounds bounds, int padding) {
        LatLng northeast = bounds.northeast;
        LatLng southwest = bounds.southwest;

        double latSpan = northeast.latitude - southwest.latitude;
        double lngSpan = northeast.longitude - southwest.longitude;

        // Padding is a multiple of the span, split across both sides. With a latitude span of 2
        // and padding 1, padLat is 1, so the box grows from 2 to 4 degrees tall.
        double padLat = latSpan * padding / 2.0;
        double padLng = lngSpan * padding / 2.0;

        LatLng expandedNortheast = new LatLng(
                northeast.latitude + padLat,
                northeast.longitude + padLng
        );

        LatLng expandedSouthwest = new LatLng(
                southwest.latitude - padLat,
                southwest.longitude - padLng
        );

        LatLngBounds expandedBounds = new LatLngBounds.Builder()
                .include(expandedNortheast)
                .include(expandedSouthwest)
                .build();

        return expandedBounds;
    }


    public void zoomTo() {
        // The extremes start at the far ends of the valid ranges, so the first parsed point sets
        // both the minimum and the maximum.
        double minX = 180;
        double maxX = -180;
        double minY = 90;
        double maxY = -90;
        for (LastPosition lastPosition : _tracePoints) {
            Type tracePointType = new TypeToken<TracePoint>() {}.getType();
            TracePoint point = new Gson().fromJson(lastPosition.getLastLocation(), tracePointType);
            // Entries whose JSON parses to null are skipped and do not affect the bounds.
            if (point != null) {
                //转换成高德坐标
                CoordinateConverter converter  = new CoordinateConverter(context);
                // mapType 0 marks Baidu coordinates. The point is converted, re-tagged as 1, and
                // written back into the entry, so later parses see AMap values and do not convert
                // them a second time.
                if (point.getMapType() == 0){
                    LatLng baiduLatLng = new LatLng(point.getLat(),point.getLon());
                    converter.from(CoordinateConverter.CoordType.BAIDU);
                    converter.coord(baiduLatLng);
                    LatLng gaodeLatLng = converter.convert();
                    point.setLat(gaodeLatLng.latitude);
                    point.setLon(gaodeLatLng.longitude);

                    point.setMapType(1);
                    String newGaodeLocationJson = point.lastToString();
                    lastPosition.setLastLocation(newGaodeLocationJson);
                }

                minX = Math.min(minX, point.getLon());
                maxX = Math.max(maxX, point.getLon());
                minY = Math.min(minY, point.getLat());
                maxY = Math.max(maxY, point.getLat());
            }
        }

        // North and east add 20% of the span. South and west add 20% of the distance from the
        // minimum to the already padded north or east edge. For example, latitudes 30 to 31 give
        // north 31.2 and south 30 − 1.2 × 0.2 = 29.76.
        double north = maxY + (maxY - minY) * 0.2;
        double south = minY - (north - minY) * 0.2;
        double east = maxX + (maxX - minX) * 0.2;
        double west = minX - (east - minX) * 0.2;
        Log.i(TAG, "west:" + west + "east:" + east + "south:" + south + "north:" + north);
        LatLng ne = new LatLng(north, east);
        LatLng sw = new LatLng(south, west);
        final LatLngBounds bounds = new LatLngBounds.Builder().include(ne).include(sw).build();
        // With zero padding, the widened box itself meets the edges of the view.
        final CameraUpdate center = CameraUpdateFactory.newLatLngBounds(bounds, 0);
        _map.moveCamera(center);

        isZoom = true;
    }

    public void draw() {
        // Clearing first removes markers from an earlier draw, so repeated calls do not stack
        // duplicates; it also removes every other overlay on the map.
        _map.clear();

        drawBody();
    }

    public void setTracePoints(List<LastPosition> tracePoints) {
        _tracePoints = tracePoints;
    }

    private void drawBody() {
        for (int i = 0; i < _tracePoints.size(); i++) {
            Type tracePointType = new TypeToken<TracePoint>() {}.getType();
            TracePoint point = new Gson().fromJson(_tracePoints.get(i).getLastLocation(), tracePointType);
            if (point != null) {
                LatLng latLng = new LatLng(point.getLat(), point.getLon());
                // Relationship "0" gets the friend icon and "1" gets the normal icon; any other
                // value draws no marker for that entry.
                if (_tracePoints.get(i).getRelationship().equals("0")) {
                    BitmapDescriptor friendBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.sport_icon_statistics_friend);
                    // An empty title with the info window disabled means tapping the marker shows
                    // no popup.
                    MarkerOptions marker = new MarkerOptions().title("")
                            .icon(friendBitmap)
                            .period(1)
                            .infoWindowEnable(false);

                    marker.position(latLng);
                    _map.addMarker(marker);
                } else if (_tracePoints.get(i).getRelationship().equals("1")) {
                    BitmapDescriptor normalBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.sport_icon_statistics_normal);
                    MarkerOptions marker = new MarkerOptions().title("")
                            .icon(normalBitmap)
                            .period(1)
                            .infoWindowEnable(false);

                    marker.position(latLng);
                    _map.addMarker(marker);
                }

            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onMapLoaded() {
        Log.i(TAG, "onMapLoaded");
        if(isZoom) {
            // zoomTo sets isZoom again, so it is cleared afterwards; otherwise every later map
            // load would refit the camera.
            zoomTo();
            isZoom = false;
        }
    }
}

package cn.ac.bravilia.tiwtesports.map.footmark;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows ClusterItems on an AMap as clustered markers. Taking the items in order, an item joins
 * the first cluster whose centre (the position of the item that opened it) lies within clusterSize
 * pixels, counted in metres at the current map scale; otherwise it opens a new cluster. Each
 * cluster gets one marker whose icon the ClusterRender draws for the cluster's size. The clusters
 * are drawn once the renderer is set and rebuilt when a camera move ends at another scale.
 * Tapping a cluster's marker calls the ClusterClickListener with that cluster's items.
 */
public class ClusterOverlay {
    private final AMap mAMap;
    private final List<ClusterItem> mClusterItems;
    private final int mClusterSize;
    private final List<Cluster> mClusters = new ArrayList<>();
    private ClusterRender mClusterRender;
    protected ClusterClickListener mClusterClickListener;
    /** Metres per pixel when the clusters were last built. */
    private float mScale;
    private boolean mDestroyed;

    /**
     * clusterSize is the cluster radius in pixels. The map's camera-change and marker-click
     * listeners are taken over by this overlay.
     */
    public ClusterOverlay(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        mAMap = amap;
        mClusterItems = clusterItems;
        mClusterSize = clusterSize;
        amap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (mAMap.getScalePerPixel() != mScale) {
                    assignClusters();
                }
            }
        });
        amap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return onMarkerClicked(marker);
            }
        });
    }

    public void setClusterRenderer(ClusterRender render) {
        mClusterRender = render;
        assignClusters();
    }

    public void setOnClusterClickListener(ClusterClickListener clusterClickListener) {
        mClusterClickListener = clusterClickListener;
    }

    /**
     * Stops the overlay. It leaves the map alone, since the map may be destroyed already; its
     * markers go with the map.
     */
    public synchronized void onDestroy() {
        mDestroyed = true;
        mClusters.clear();
        mClusterRender = null;
        mClusterClickListener = null;
    }

    private synchronized void assignClusters() {
        if (mDestroyed || mClusterRender == null) {
            return;
        }
        for (Cluster cluster : mClusters) {
            cluster.marker.remove();
        }
        mClusters.clear();
        mScale = mAMap.getScalePerPixel();
        double radius = mClusterSize * mScale;
        for (ClusterItem item : mClusterItems) {
            Cluster target = null;
            for (Cluster cluster : mClusters) {
                if (AMapUtils.calculateLineDistance(cluster.centre, item.getPosition()) < radius) {
                    target = cluster;
                    break;
                }
            }
            if (target == null) {
                target = new Cluster(item.getPosition());
                mClusters.add(target);
            }
            target.items.add(item);
        }
        for (Cluster cluster : mClusters) {
            // The renderers draw their layout into a BitmapDrawable.
            Drawable drawable = mClusterRender.getDrawAble(cluster.items.size());
            cluster.marker = mAMap.addMarker(new MarkerOptions()
                    .position(cluster.centre)
                    .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) drawable).getBitmap())));
        }
    }

    /**
     * Passes a tap on one of this overlay's markers to the listener and returns true. Any other
     * marker is left to the map (false).
     */
    protected boolean onMarkerClicked(Marker marker) {
        List<ClusterItem> items = null;
        synchronized (this) {
            for (Cluster cluster : mClusters) {
                if (marker.equals(cluster.marker)) {
                    items = cluster.items;
                    break;
                }
            }
        }
        if (items == null) {
            return false;
        }
        if (mClusterClickListener != null) {
            mClusterClickListener.onClick(marker, items);
        }
        return true;
    }

    private static class Cluster {
        final LatLng centre;
        final List<ClusterItem> items = new ArrayList<>();
        Marker marker;

        Cluster(LatLng centre) {
            this.centre = centre;
        }
    }
}

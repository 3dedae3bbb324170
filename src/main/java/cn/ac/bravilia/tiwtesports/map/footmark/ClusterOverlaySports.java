package cn.ac.bravilia.tiwtesports.map.footmark;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * The ClusterOverlay of the run in progress. The sports screen also has markers of its own (the
 * user marker and the start and end markers, period 12345); a tap on any marker that is not a
 * cluster's is passed to the listener too, with no items, and then left to the map, so the user
 * marker still opens its info window.
 */
public class ClusterOverlaySports extends ClusterOverlay {

    public ClusterOverlaySports(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        super(amap, clusterItems, clusterSize, context);
    }

    @Override
    protected boolean onMarkerClicked(Marker marker) {
        if (super.onMarkerClicked(marker)) {
            return true;
        }
        if (mClusterClickListener != null) {
            mClusterClickListener.onClick(marker, new ArrayList<ClusterItem>());
        }
        return false;
    }
}

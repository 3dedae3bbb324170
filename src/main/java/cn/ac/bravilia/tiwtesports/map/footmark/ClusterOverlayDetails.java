package cn.ac.bravilia.tiwtesports.map.footmark;

import android.content.Context;

import com.amap.api.maps.AMap;

import java.util.List;

/**
 * The ClusterOverlay of a recorded run's photos on the record details screen.
 */
public class ClusterOverlayDetails extends ClusterOverlay {

    public ClusterOverlayDetails(AMap amap, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        super(amap, clusterItems, clusterSize, context);
    }
}

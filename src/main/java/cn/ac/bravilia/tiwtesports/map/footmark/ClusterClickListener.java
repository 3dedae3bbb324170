package cn.ac.bravilia.tiwtesports.map.footmark;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * Called when a marker of a ClusterOverlay is tapped, with the items of that marker's cluster.
 */
public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}

package cn.ac.bravilia.tiwtesports.map.footmark;

import cn.ac.bravilia.tiwtesports.model.TrendsFile;

import com.amap.api.maps.model.LatLng;

/**
 * One photo on the map for a ClusterOverlay: where it is and which photo it is.
 */
public interface ClusterItem {
    LatLng getPosition();

    TrendsFile getPhotoPath();
}

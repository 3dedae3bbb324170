/*
 * Map cluster item for one footmark. It pairs a map position and a title with a TrendsFile, all
 * fixed at construction since there are no setters. Position and file are served through the
 * ClusterItem contract.
 */
package cn.ac.bravilia.tiwtesports.map.footmark;

import cn.ac.bravilia.tiwtesports.model.TrendsFile;

import com.amap.api.maps.model.LatLng;

public class RegionItem implements ClusterItem {
    private LatLng mLatLng;
    private String mTitle;
    private TrendsFile mPhotoPath;

    public RegionItem(LatLng latLng, String title,TrendsFile photoPath) {
        mLatLng = latLng;
        mTitle = title;
        mPhotoPath = photoPath;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    @Override
    public TrendsFile getPhotoPath() {
        return mPhotoPath;
    }

    public String getTitle(){
        return mTitle;
    }


}

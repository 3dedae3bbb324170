package cn.ac.bravilia.tiwtesports.map.footmark;

import android.graphics.drawable.Drawable;

/**
 * Draws the icon of a cluster marker. clusterNum is the number of items in the cluster.
 */
public interface ClusterRender {
    Drawable getDrawAble(int clusterNum);
}

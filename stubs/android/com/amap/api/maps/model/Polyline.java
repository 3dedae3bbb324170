// Stand-in for AMap's 3D map SDK (a renderer): keeps what the app gives it; see README.
package com.amap.api.maps.model;

/** A line on an AMap, made by AMap.addPolyline. */
public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    /** The options it was added with (the same object, so callers can add to it and re-add it). */
    public PolylineOptions getOptions() {
        return options;
    }
}

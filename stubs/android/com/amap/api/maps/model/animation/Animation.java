// Stand-in for AMap's 3D map SDK (a renderer): keeps what the app gives it; see README.
package com.amap.api.maps.model.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;

import com.amap.api.maps.model.Marker;

/**
 * A marker animation. Nothing is drawn: started, it reports onAnimationStart at once and, after
 * its duration, finishes on the main looper and reports onAnimationEnd there.
 */
public class Animation {
    private long duration;
    private Interpolator interpolator;
    private AnimationListener listener;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** Called by Marker.startAnimation. */
    public void play(final Marker marker) {
        final AnimationListener l = listener;
        if (l != null) {
            l.onAnimationStart();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(marker);
                if (l != null) {
                    l.onAnimationEnd();
                }
            }
        }, Math.max(0, duration));
    }

    /** What the marker looks like once the animation is over. */
    void finish(Marker marker) {
    }
}

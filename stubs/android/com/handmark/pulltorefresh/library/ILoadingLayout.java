// Stand-in for Android-PullToRefresh: a list that refreshes when pulled past its top or bottom; see README.
package com.handmark.pulltorefresh.library;

/** The texts shown while pulling, after release and while refreshing. */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}

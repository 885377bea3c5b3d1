// Stand-in for Android-PullToRefresh's ILoadingLayout (com.handmark.pulltorefresh), which no
// registry serves: the texts a pull-to-refresh line shows.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}

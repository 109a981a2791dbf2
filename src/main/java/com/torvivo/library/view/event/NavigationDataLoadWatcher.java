/*
 * Reports whether navigation data loaded, with an error message on failure.
 */
package com.torvivo.library.view.event;

public interface NavigationDataLoadWatcher {
    void onDataLoaded();
    void onDataLoadFailed(String errorMsg);
}

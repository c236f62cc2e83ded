/*
 * Callbacks reporting a video item's download start, pause, completion or failure by its id.
 */
package com.samsung.videohub.myvideo.customview;

public interface OnDownloadActionListener {
    void onDownloadStarted(int videoItemId);

    void onDownloadPaused(int videoItemId);

    void onDownloadCompleted(int videoItemId);

    void onDownloadFailed(int videoItemId);
}

package com.samsung.videohub.drm;

import android.drm.DrmInfoRequest;

/**
 * Class that maintains the information specifying a DRM processing request.
 *
 */
 public class PlayReadyRequest extends DrmInfoRequest {
    /**
     * Creates a PlayReadyRequest object
     *
     * @param infoType The type of DRM information
     * @param mimeType The content mime-type
     *
     */
    public PlayReadyRequest(int infoType, String mimeType){
        // Both values are passed unchanged to DrmInfoRequest, and this type adds no fields or
        // behavior of its own.
        super(infoType, mimeType);
    }
}

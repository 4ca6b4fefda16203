package com.huawei.rcs.videoshare;

/**
 * Holds the broadcast action names this API sends.
 */
public class VideoSharingApiIntents {
    /**
     * Intent broadcast when a video sharing session invitation has been received.
     *
     * This intent have the following parameters:
     *  - "contact" (string): Contact ID
     *  - "Displayname" (string): Display name
     *  - "sessionId" (long): Session ID
     */
    public static final String VIDEO_SHARING_INVITATION = "com.huawei.rcs.videosharing.VIDEO_SHARING_INVITATION";
}

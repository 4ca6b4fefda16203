/*
 * Carries the per-screen video selection: an outer serializable holder wraps an array of screen
 * entries, and each entry reuses the sub picture type of the mixed picture layout. Arrays are kept
 * by reference and returned as given, so changing an array after passing it also changes what the
 * getters return.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * The screens chosen in Meeting.selectVideo, one VideoSelectInfo per screen.
 */
public class MeetingVideoSelectParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private VideoSelectInfo[] videoSelectInfoArray;

    /**
     * Keeps the array reference itself, and null is accepted; the getter hands back exactly what
     * was passed here.
     */
    public MeetingVideoSelectParam(VideoSelectInfo[] videoSelectInfoArray) {
        this.videoSelectInfoArray = videoSelectInfoArray;
    }

    public VideoSelectInfo[] getVideoSelectInfoArray() {
        return videoSelectInfoArray;
    }

    /**
     * One screen, named by its number (selectByScreen true) or by the peer number, with its sub
     * pictures laid out as in MeetingMixedPictureParam.
     */
    public static class VideoSelectInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private boolean selectByScreen;
        private int switchTime;
        private String dstScreenCallId;
        private MeetingMixedPictureParam.SubInPicInfo[] subInPicInfoArray;

        /**
         * The sub picture array is kept by reference, so any SubInPicInfo objects shared with a
         * MeetingMixedPictureParam are the same instances in both.
         */
        public VideoSelectInfo(boolean selectByScreen,
                int switchTime,
                String dstScreenCallId,
                MeetingMixedPictureParam.SubInPicInfo[] subInPicInfoArray) {
            this.selectByScreen = selectByScreen;
            this.switchTime = switchTime;
            this.dstScreenCallId = dstScreenCallId;
            this.subInPicInfoArray = subInPicInfoArray;
        }

        public String getDstScreenCallId() {
            return dstScreenCallId;
        }

        public boolean getSelectByScreen() {
            return selectByScreen;
        }

        public MeetingMixedPictureParam.SubInPicInfo[] getSubInPicInfoArray() {
            return subInPicInfoArray;
        }

        public int getSwitchTime() {
            return switchTime;
        }
    }
}

package com.huawei.rcs.meeting;

import java.io.Serializable;

/**
 * The mixed picture layout given to Meeting.setMixedPicture: its type, how and how often the sub
 * pictures switch, and the sub pictures.
 */
public class MeetingMixedPictureParam implements Serializable {
    /**
     * Each of the three Serializable meeting classes stays at 1L; serialized data is read back
     * only while it matches.
     */
    private static final long serialVersionUID = 1L;

    private int imageType;
    private int switchMode;
    private int switchTime;
    private SubInPicInfo[] subInPicInfoArray;

    public MeetingMixedPictureParam(int imageType,
            int switchMode,
            int switchTime,
            SubInPicInfo[] subInPicInfoArray) {
        this.imageType = imageType;
        this.switchMode = switchMode;
        this.switchTime = switchTime;
        // The array is stored as given, not copied, so later changes by the caller show through
        // the getter.
        this.subInPicInfoArray = subInPicInfoArray;
    }

    public int getImageType() {
        return imageType;
    }

    public SubInPicInfo[] getSubInPicInfoArray() {
        // Returns the stored array itself; a change by the caller alters this parameter.
        return subInPicInfoArray;
    }

    public int getSwitchMode() {
        return switchMode;
    }

    public int getSwitchTime() {
        // Returned as given; no unit or range is checked here.
        return switchTime;
    }

    /**
     * One sub picture: its type, its position index, the peer shown now and the peers put in it.
     */
    public static class SubInPicInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private int type;
        private int index;
        private String currentDispSubCallId;
        private String[] subCallIdArray;

        public SubInPicInfo(int type,
                int index,
                String currentDispSubCallId,
                String[] subCallIdArray) {
            this.type = type;
            this.index = index;
            this.currentDispSubCallId = currentDispSubCallId;
            // The array is kept as given, not copied, as in MeetingMixedPictureParam.
            this.subCallIdArray = subCallIdArray;
        }

        public String getCurrentDispSubCallId() {
            return currentDispSubCallId;
        }

        public int getIndex() {
            return index;
        }

        public String[] getSubCallIdArray() {
            // Returns the stored array itself.
            return subCallIdArray;
        }

        public int getType() {
            return type;
        }
    }
}

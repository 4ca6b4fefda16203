package com.huawei.sci;

/**
 * Audio quality snapshot filled by getAudioQoS; units for each field are defined by the native
 * layer.
 */
public class SciCallAudioQosInfo
{
        /** The type of codec */
        public String     codec;

        /** The delay of call */
        public int     delay;

        /** jitter of this call */
        public int     jitter;

        /** Lost packet ratio of this call from remote */
        public int     lostRatio;

        /** Lost packet ratio of this call from local */
        public int     sendLostRatio;

        /**
         * Mean speech levels measured in the upstream and downstream directions.
         */
        public int     upMeanSpeechLevel;

        public int     downMeanSpeechLevel;

        /**
         * Current media bit rates in the send and receive directions.
         */
        public int     sendBitRate;

        public int     recvBitRate;
}

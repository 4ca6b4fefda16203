/*
 * Holds one snapshot of video call quality figures as public mutable fields with no logic. Send
 * and receive each get width, height, frame rate and bit rate. The no-argument constructor leaves
 * every int at 0 and codec null.
 */
package com.huawei.sci;

public class SciCallVideoQosInfo {
    public String codec;
    public int sendResWidth;
    public int sendResHeight;
    public int sendFramRate;
    public int sendBitRate;
    public int recvResWidth;
    public int recvResHeight;
    public int recvFramRate;
    public int recvBitRate;
    public int delay;
    public int jitter;
    public int netLostPktCounts;
    public int refRedundanceRate;
    public int noRefRedundanceRate;
    public int keyRedundanceRate;
    public int viewScore;
    public int interactionScore;
    public int qualityScore;
    public int vmosScore;
    public int sendLostRatio;
    public int lostRatio;
    public SciCallVideoQosInfo() {}

}

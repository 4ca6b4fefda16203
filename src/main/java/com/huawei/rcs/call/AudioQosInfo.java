/*
 * Holds one snapshot of audio call quality figures: a codec name plus eight integer measurements.
 * The getters are public but the setters are protected, so code outside this package and its
 * subclasses can only read the values.
 */
package com.huawei.rcs.call;

/**
 * An instance that no setter has filled reports codec as null and zero for every integer field.
 */
public class AudioQosInfo
{
    /**
     * No setter checks ranges or units; each stores its argument as given, so what a number means
     * depends on the code that fills it.
     */
    private String codec;
    
    private int jitter;
    
    private int lostRatio;
    
    private int delay;
    
    private int sendBitRate;
    
    private int recvBitRate;
    
    /**
     * Kept apart from lostRatio; the two values are set and read independently.
     */
    private int sendLostRatio;
    
    private int upMeanSpeechLevel;
    
    private int downMeanSpeechLevel;
    
    public String getCodec()
    {
        return codec;
    }
    
    protected void setCodec(String codec)
    {
        this.codec = codec;
    }
    
    public int getJitter()
    {
        return jitter;
    }
    
    protected void setJitter(int jitter)
    {
        this.jitter = jitter;
    }
    
    public int getLostRatio()
    {
        return lostRatio;
    }
    
    protected void setLostRatio(int lostRatio)
    {
        this.lostRatio = lostRatio;
    }
    
    public int getDelay()
    {
        return delay;
    }
    
    protected void setDelay(int delay)
    {
        this.delay = delay;
    }
    
    public int getSendBitRate()
    {
        return sendBitRate;
    }
    
    protected void setSendBitRate(int sendBitRate)
    {
        this.sendBitRate = sendBitRate;
    }
    
    public int getRecvBitRate()
    {
        return recvBitRate;
    }
    
    protected void setRecvBitRate(int recvBitRate)
    {
        this.recvBitRate = recvBitRate;
    }
    
    public int getSendLostRatio()
    {
        return sendLostRatio;
    }
    
    protected void setSendLostRatio(int sendLostRatio)
    {
        this.sendLostRatio = sendLostRatio;
    }
    
    public int getUpMeanSpeechLevel()
    {
        return upMeanSpeechLevel;
    }
    
    protected void setUpMeanSpeechLevel(int upMeanSpeechLevel)
    {
        this.upMeanSpeechLevel = upMeanSpeechLevel;
    }
    
    public int getDownMeanSpeechLevel()
    {
        return downMeanSpeechLevel;
    }
    
    protected void setDownMeanSpeechLevel(int downMeanSpeechLevel)
    {
        this.downMeanSpeechLevel = downMeanSpeechLevel;
    }
}

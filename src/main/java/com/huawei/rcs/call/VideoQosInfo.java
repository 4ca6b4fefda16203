package com.huawei.rcs.call;

/**
 * Video call quality figures on top of the audio ones inherited from AudioQosInfo.
 */
public class VideoQosInfo extends AudioQosInfo {

    /**
     * Every metric is 0 until set, so a 0 cannot tell an unreported metric from a real zero.
     */
    private int recvFramRate = 0;
    private int sendFramRate = 0;
    private int recvResWidth = 0;
    private int sendResWidth = 0;
    private int recvResHeight = 0;
    private int sendResHeight = 0;
    private int refRedundanceRate = 0;
    private int noRefRedundanceRate = 0;
    private int keyRedundanceRate = 0;
    private int netLostPktCounts = 0;
    /**
     * The scores are doubles and the other metrics ints; keep the types if callers compare or
     * average them.
     */
    private double interactionScore = 0;
    private double qualityScore = 0;
    private double vmosScore = 0;
    private double viewScore = 0;

    /**
     * 功能描述:获取视频接收的帧率
     *
     * @return 视频接收的帧率
     */
    public int getRecvFramRate() {
        return recvFramRate;
    }

    /**
     * 功能描述:获取视频传输的帧率
     *
     * @return 视频传输的帧率
     */
    public int getSendFramRate() {
        return sendFramRate;
    }

    /**
     * 功能描述:获取视频接收的宽度
     *
     * @return 视频接收的宽度
     */
    public int getRecvResWidth() {
        return recvResWidth;
    }

    /**
     * 功能描述:获取视频传输的宽度
     *
     * @return 视频传输的宽度
     */
    public int getSendResWidth() {
        return sendResWidth;
    }

    /**
     * 功能描述:获取视频接收的高度
     *
     * @return 视频接收的高度
     */
    public int getRecvResHeight() {
        return recvResHeight;
    }

    /**
     * 功能描述:获取视频传输的高度
     *
     * @return 视频传输的高度
     */
    public int getSendResHeight() {
        return sendResHeight;
    }

    /**
     * 功能描述:获取视频参考冗余率
     *
     * @return 视频参考冗余率
     */
    public int getRefRedundanceRate() {
        return refRedundanceRate;
    }

    /**
     * 功能描述:获取视频非参考冗余率
     *
     * @return 视频非参考冗余率
     */
    public int getNoRefRedundanceRate() {
        return noRefRedundanceRate;
    }

    /**
     * 功能描述:获取视频关键冗余率
     *
     * @return 视频关键冗余率
     */
    public int getKeyRedundanceRate() {
        return keyRedundanceRate;
    }

    /**
     * 功能描述:获取视频丢失包数目
     *
     * @return 视频丢失包数目
     */
    public int getNetLostPktCounts() {
        return netLostPktCounts;
    }

    /**
     * 功能描述:获取视频交互分数
     *
     * @return 视频交互分数
     */
    public double getInteractionScore() {
        return interactionScore;
    }

    /**
     * 功能描述:获取视频质量分数
     *
     * @return 视频质量分数
     */
    public double getQualityScore() {
        return qualityScore;
    }

    /**
     * 功能描述:获取视频VMOS分数
     *
     * @return 视频VMOS分数
     */
    public double getVmosScore() {
        return vmosScore;
    }

    /**
     * 功能描述:获取视频视图分数
     *
     * @return 视频视图分数
     */
    public double getViewScore() {
        return viewScore;
    }

    /**
     * 功能描述:设置视频接收的帧率
     *
     * @param recvFramRate 视频接收的帧率
     */
    protected void setRecvFramRate(int recvFramRate) {
        this.recvFramRate = recvFramRate;
    }

    /**
     * 功能描述:设置视频传输帧率
     *
     * @param sendFramRate 视频传输帧率
     */
    protected void setSendFramRate(int sendFramRate) {
        this.sendFramRate = sendFramRate;
    }

    /**
     * 功能描述:设置视频接收宽度
     *
     * @param recvResWidth 视频接收宽度
     */
    protected void setRecvResWidth(int recvResWidth) {
        this.recvResWidth = recvResWidth;
    }

    /**
     * 功能描述:设置视频传输宽度
     *
     * @param sendResWidth 视频传输宽度
     */
    protected void setSendResWidth(int sendResWidth) {
        this.sendResWidth = sendResWidth;
    }

    /**
     * 功能描述:设置视频接收高度
     *
     * @param recvResHeight 视频接收高度
     */
    protected void setRecvResHeight(int recvResHeight) {
        this.recvResHeight = recvResHeight;
    }

    /**
     * 功能描述:设置视频传输高度
     *
     * @param sendResHeight 视频传输高度
     */
    protected void setSendResHeight(int sendResHeight) {
        this.sendResHeight = sendResHeight;
    }

    /**
     * 功能描述:设置视频参考冗余率
     *
     * @param refRedundanceRate 视频参考冗余率
     */
    protected void setRefRedundanceRate(int refRedundanceRate) {
        this.refRedundanceRate = refRedundanceRate;
    }

    /**
     * 功能描述:设置视频非参考冗余率
     *
     * @param noRefRedundanceRate 视频非参考冗余率
     */
    protected void setNoRefRedundanceRate(int noRefRedundanceRate) {
        this.noRefRedundanceRate = noRefRedundanceRate;
    }

    /**
     * 功能描述:设置视频关键冗余率
     *
     * @param keyRedundanceRate 视频关键冗余率
     */
    protected void setKeyRedundanceRate(int keyRedundanceRate) {
        this.keyRedundanceRate = keyRedundanceRate;
    }

    /**
     * 功能描述:设置视频丢包数目
     *
     * @param netLostPktCounts 视频丢包数目
     */
    protected void setNetLostPktCounts(int netLostPktCounts) {
        // The value is stored as reported and never accumulated here; each call replaces the
        // earlier count.
        this.netLostPktCounts = netLostPktCounts;
    }

    /**
     * 功能描述:设置视频交互分数
     *
     * @param interactionScore 视频交互分数
     */
    protected void setInteractionScore(double interactionScore) {
        this.interactionScore = interactionScore;
    }

    /**
     * 功能描述:设置视频质量分数
     *
     * @param qualityScore 视频质量分数
     */
    protected void setQualityScore(double qualityScore) {
        this.qualityScore = qualityScore;
    }

    /**
     * 功能描述:设置视频Vmos分数
     *
     * @param vmosScore 视频Vmos分数
     */
    protected void setVmosScore(double vmosScore) {
        this.vmosScore = vmosScore;
    }

    /**
     * 功能描述:设置视频View分数
     *
     * @param viewScore 视频View分数
     */
    protected void setViewScore(double viewScore) {
        this.viewScore = viewScore;
    }

}

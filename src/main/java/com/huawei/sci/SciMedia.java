/*
 * Controls call audio output and exposes native video, camera, volume and recording controls.
 * switchSpk reads the current position through getSpkPos and flips it. switchSpkTo refuses to act
 * while no call exists. When an establishing call or a foreground audio or video call exists, it
 * updates the Android speakerphone flag through switchSpkToI, then reports the position to native
 * code through notifySpk.
 */
package com.huawei.sci;

import android.content.Context;
import android.media.AudioManager;

public class SciMedia {

    /**
     * The camera values are the 0/1 codes used by switchCamTo and getCamPos; the speaker values
     * are the pos codes handled by switchSpkTo.
     */
    static final public int CAMERA_FRONT = 0;
    static final public int CAMERA_BACK = 1;
    static final public int SPEAKER_EARPHONE = 0;
    static final public int SPEAKER_HANDFREE = 1;
    static final public int SPEAKER_NOSET = 2;

    /**
     * Receives the final position only after any speakerphone change has succeeded; its result
     * becomes switchSpkTo's result.
     */
    static private native int notifySpk(int pos);

    /**
     * 切换播放设备
     */
    static public int switchSpk() {
        if (0 == SciCall.getCallCount()) {
            SciLog.d("SCI", "can not use switchSpk to switch spk before call");
            return 1;
        }
        // Any position other than 0 switches to 0, so a current position of 2 becomes 0, not 1.
        return getSpkPos() == 0 ? switchSpkTo(1) : switchSpkTo(0);
    }

    /**
     * 切换播放设备到指定分组 : 0或1
     */
    static public int switchSpkTo(int pos) {
        SciLog.d("SCI", "SwitchSpkTo: " + pos);
    	if (0 == SciCall.getCallCount()) {
            SciLog.d("SCI", "can not use switchSpkTo to switch spk before call");
            return 1;
        }

        // If calls exist but none is establishing or in the foreground, the speakerphone flag is
        // left alone and only notifySpk runs.
        if (SciCall.existEstablishingCall() || SciCall.existFgAudioCall() || SciCall.existFgVideoCall()) {
        	int iRet = switchSpkToI(pos);
        	if (iRet != 0) {
        	    SciLog.d("SCI", "switchSpkToI failed.");
        	    return iRet;
        	}
        }

        return notifySpk(pos);
    }

	private static int switchSpkToI(int pos) {
		Context mContext = SciSys.getContext();
		if (mContext == null) {
			// Without a context the audio route cannot change, so switchSpkTo returns this 1 and
			// notifySpk is never called.
			return 1;
		}
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		// Only SPEAKER_HANDFREE turns the speakerphone on; 0, 2 or any other value turns it off.
		if (SciMedia.SPEAKER_HANDFREE == pos) {
			audioManager.setSpeakerphoneOn(true);
			SciLog.d("SCI", "switchSpkToI: setSpeakerphoneOn true");
		} else {
			audioManager.setSpeakerphoneOn(false);
			SciLog.d("SCI", "switchSpkToI: setSpeakerphoneOn false");
		}
		return 0;
	}

    /**
     * 组建会议设置扬声器的通道使用方式 : 0 接收扬声器数据到默认通道, 1 不接收扬声器数据, 2 接收扬声器数据到音箱通道
     */
    static public native int switchSpkToX(int pos);


    /**
     * 打开本地视频
     */
    static public native int openLocalView();

    /**
     * 关闭本地视频
     */
    static public native int closeLocalView();

    /**
     * 设置视频显示区域
     * iViewId - 视频窗口编号 sViewId; nX - 窗口横向位置（X × Y， 375 × 583）; nY - 窗口纵向位置; nWidth - 窗口宽度;
     * nHeight - 窗口高度; bDrawMode - 渲染模式（0：等比拉伸+裁切；1：等比拉伸+黑边；2：不等比拉伸无黑边裁切
     */
    static public native int setRegion(int iViewId, int nX, int nY, int nWidth, int nHeight, int bDrawMode);

    /**
     * 设置指定视图可视状态
     * iID - 视图ID; bVisible - 是否可见;
     */
    static public native int setVisible(int iID, boolean bVisible);


    /**
     * 切换摄像头（只适用于双摄像头）
     */
    static public native int switchCam();

    /**
     * 选择摄像头（0：前置； 1：后置）
     */
    static public native int switchCamTo(int pos);

    /**
     * 获取当前摄像头 （0：前置； 1：后置）
     */
    static public native int getCamPos();


    static public native int getCameraRotate();

    static public native int getCameraRotateByID(int whichCamera);

    static public native int getCameraCount();

    static public native int setMicVol(int vol);

    static public native int getMicLevel();

    static public native int setSpkVol(int vol);

    static public native int getSpkVol();

    static public native int getSpkLevel();

    static public native int getVideoLevel();

    static public native int getSpkPos();

    static public native boolean isSuptH265HardEncode();

    static public native int setRecMode(boolean opusOrWav);

    static public native int mediaRecMicStart(String recFile, String probeFileId);

    static public native int mediaRecMicStop();

    static public native int mediaPlayPttStart(String recFile);

    static public native int mediaPlayPttStop();

    static public native int setStbInputDevice(int dev);
}

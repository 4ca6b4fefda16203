package com.huawei.rcs.videoshare;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;
import com.huawei.videoengine.ViERenderer;

public class VideoSharingApi {

    public static final int SESSION_TERMINATED_NORMAL = 0;
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;
    public static final int SESSION_TERMINATED_BUSY = 2;

    public interface VideoShareSessionListener {
        int onVideoSharingAccepted(long sessionId);

        int onVideoSharingAlerted(long sessionId, boolean isModifyReq);

        int onVideoSharingTerminated(long sessionId, long type);
    }

    // The logger
    private static final String TAG = VideoSharingApi.class.getName();

    // Intent parameters
    private static Context mContext = null;
    public static final String EXTRA_KEY_CONTACT = "contact";
    public static final String EXTRA_KEY_DISPLAY_NAME = "Displayname";
    public static final String EXTRA_KEY_SESSION_ID = "sessionId";

    // Call listener
    private static VideoShareSessionListener mListener = null;

    private static SurfaceView mLocalVideoView = null;
    private static SurfaceView mRemoteVideoView = null;

    /**
     * Set video sharing session listener
     *
     * @param listener Video sharing session listener
     */
    public static void setVideoShareSessionListener(
            VideoShareSessionListener listener) {
        mListener = listener;
    }

    /**
     * Initialize API
     *
     * @param context Application context
     */
    public static void initiateApi(android.content.Context context) {
        // Set the context
        mContext = context;

        LogApi.d(TAG, "Video sharing API is loaded");
    }

    /**
     * Close API
     */
    public static void closeApi() {
        // Nothing to do
    }

    /**
     * Initiate an video sharing session with a contact
     *
     * @param contact         Remote contact
     * @param dwLocalVideoX   The x-coordinate of the upper-left corner of local video window
     * @param dwLocalVideoY   The y-coordinate of the upper-left corner of local video window
     * @param dwLocalVideoW   The width of local video window
     * @param dwLocalVideoH   The height of local video window
     *
     * @return Call session ID
     */
    public static long initiateVideoSharing(String contact,
            long dwLocalVideoX, long dwLocalVideoY, long dwLocalVideoW, long dwLocalVideoH) {
        // Extract IMS service status
        LogApi.d(TAG,"Initiate an video sharing session with " + contact);
        // A status other than 1 is only logged; the session is still attempted.
        if (1 != SciSys.getServerLoginStatus()) {
            LogApi.d(TAG,"Service is not connected to IMS");
        }
        // Initiate a video sharing session
        SciCall.VIDEO_WIN stWin= new SciCall.VIDEO_WIN();
        stWin.stRect = new SciCall.RECT();
        stWin.stRect.dwX = dwLocalVideoX;
        stWin.stRect.dwY = dwLocalVideoY;
        stWin.stRect.dwWidth = dwLocalVideoW;
        stWin.stRect.dwHeight = dwLocalVideoH;
        // One-element array acting as an out-parameter that SciCall.videoShare fills with the new
        // session ID; it stays 0 if nothing is written.
        long[] sessionId = {0};
        SciCall.videoShare(contact,0,stWin,sessionId);
        return sessionId[0];
    }

    /**
     * Initiate an video sharing session with a contact
     *
     * @param contact Remote contact
     *
     * @return Call session ID
     */
    public static long initiateVideoSharingX(String contact) {
        // Passes a zero rectangle for the local video window.
        return initiateVideoSharing(contact, 0, 0, 0, 0);
    }


    /**
     * Is possible to initiate a video sharing session
     *
     * @return Return true if a new video sharing session can be initiated
     */
    public static boolean isAbleToInitVideoSharing() {
        return SciCall.canVideoShare();
    }

    public static SurfaceView createLocalVideoView(Context context) {
        mLocalVideoView = ViERenderer.createLocalRenderer(context);
        return mLocalVideoView;
    }

    /**
     * Also creates a local renderer, replacing any view created earlier by createLocalVideoView.
     */
    public static SurfaceView createRemoteVideoView(Context context) {
        mRemoteVideoView = ViERenderer.createRenderer(context, true);
        SciHmeVideo.createHMERender(mRemoteVideoView);
        mLocalVideoView = ViERenderer.createLocalRenderer(context);
        return mRemoteVideoView;
    }

    /**
     * The view argument is ignored; the local render resource is released globally.
     */
    public static void deleteLocalVideoView(SurfaceView view) {
        ViERenderer.freeLocalRenderResource();
        mLocalVideoView = null;
    }

    public static void deleteRemoteVideoView(SurfaceView view) {
        ViERenderer.setSurfaceNull(view);
        mRemoteVideoView = null;
    }

    public static void switchCamera() {
        SciMedia.switchCam();
    }

    public static void switchCameraTo(int pos) {
        SciMedia.switchCamTo(pos);
    }

    public static int getCamera() {
        return SciMedia.getCamPos();
    }

    /**
     * Get the foreground video sharing session ID
     *
     * @return Session ID
     */
    public static long getForegroundVideoSharing() {
        return SciCall.getFgVideoShare();
    }

    /**
     * Get the number of video sharing session
     *
     * @return Number of sessions
     */
    public static long getVideoSharingAmount() {
        long amount = 0;
        long call_count = SciCall.getCallCount();
        // Call indexes are mapped to call IDs before the type is checked.
        for (long index = 0; index < call_count; index++) {
            // Call type 2 is counted as a video sharing session
            if (SciCall.getCallType(SciCall.getCallId(index)) == 2) {
                amount++;
            }
        }
        return amount;
    }

    /**
     * Receive video sharing invitation (first)
     *
     * @param sessionId Session ID
     * @param displayName Display name
     * @param contact Remote contact
     */
    public static void receiveVideoSharingInvitation(long sessionId,
            String displayName, String contact) {
        LogApi.d(TAG,"Receive video sharing invitation from " + contact);

        // Broadcast the invitation
        Intent intent = new Intent(VideoSharingApiIntents.VIDEO_SHARING_INVITATION);
        intent.putExtra(EXTRA_KEY_CONTACT, contact);
        intent.putExtra(EXTRA_KEY_DISPLAY_NAME, displayName);
        intent.putExtra(EXTRA_KEY_SESSION_ID, sessionId);
        // Throws NullPointerException if initiateApi has not set the context.
        mContext.sendBroadcast(intent);
    }

    public static void acceptSession(long sessionId, long dwWndX, long dwWndY, long dwWndW, long dwWndH) {
        SciCall.VIDEO_WIN stWin = new SciCall.VIDEO_WIN();
        stWin.stRect = new SciCall.RECT();
        stWin.stRect.dwX = dwWndX;
        stWin.stRect.dwY = dwWndY;
        stWin.stRect.dwWidth = dwWndW;
        stWin.stRect.dwHeight = dwWndH;
        SciCall.videoShareAnswer(sessionId, 0, stWin);
    }

    public static void acceptSessionX(long sessionId) {
        // Answers with a zero rectangle for the video window.
        acceptSession(sessionId, 0, 0, 0, 0);
    }

    public static void showVideoWindow(long sessionId) {
        SciCall.videoWinShow(sessionId);
    }

    public static void hideVideoWindow(long sessionId) {
        SciCall.videoWinHide(sessionId);
    }

    public static void showRemoteVideo(long sessionId, boolean enable) {
        SciCall.videoShowRemote(sessionId, enable);
    }

    public static void showLocalVideo(long sessionId, boolean enable) {
        SciCall.videoShowLocal(sessionId, enable);
    }

    public static void moveRemoteVideo(long sessionId, long dwX, long dwY, long dwWidth, long dwHeight) {
        SciCall.RECT stRect = new SciCall.RECT();
        stRect.dwX = dwX;
        stRect.dwY = dwY;
        stRect.dwWidth = dwWidth;
        stRect.dwHeight = dwHeight;
        SciCall.videoMoveRemote(sessionId, stRect);
    }

    public static void moveLocalVideo(long sessionId, long dwX, long dwY, long dwWidth, long dwHeight) {
        SciCall.RECT stRect = new SciCall.RECT();
        stRect.dwX = dwX;
        stRect.dwY = dwY;
        stRect.dwWidth = dwWidth;
        stRect.dwHeight = dwHeight;
        SciCall.videoMoveLocal(sessionId, stRect);
    }

    /**
     * The three receive callbacks dereference mListener, so setVideoShareSessionListener must have
     * been called first.
     */
    public static void receiveVideoSharingAlerted(long sessionId, boolean isModifyReq) {
        LogApi.d(TAG, "receiveVideoSharingAlerted, sessionId: " + sessionId);
        mListener.onVideoSharingAlerted(sessionId, isModifyReq);
    }

    public static void receiveVideoSharingAccepted(long sessionId) {
        LogApi.d(TAG, "receiveVideoSharingAccepted, sessionId: " + sessionId);
        mListener.onVideoSharingAccepted(sessionId);
    }

    /**
     * opt is not forwarded; only cause reaches the listener as the termination type.
     */
    public static void receiveVideoSharingTerminated(long sessionId, long cause, long opt) {
        LogApi.d(TAG, "receiveVideoSharingTerminated, sessionId: " + sessionId);
        mListener.onVideoSharingTerminated(sessionId, cause);
    }

}

/*
 * Declares a call-control service, covering dialing, accepting, hanging up, mute and mode, video
 * surfaces and rectangles, event and error reports, and callback registration, plus the
 * server-side Binder stub that feeds incoming transactions to these methods. CallStub registers
 * under the ICaaSCall descriptor, and onTransact maps each of the fifteen transaction codes to one
 * method, checking the interface token first and reading arguments in the caller's write order.
 * Callback binders are wrapped with CallCallbackStub.asInterface, and Surface arguments arrive as
 * a presence flag followed by an optional parcelled Surface. A subclass supplies the actual
 * behaviour.
 */
package com.huawei.rcs.call2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

public interface CallService extends IInterface
{
    /**
     * 设置显示主被叫用户视频显示区域
     * 
     * @param localX
     *            本地小窗口的x坐标
     * @param localY
     *            本地小窗口的y坐标
     * @param localWidth
     *            本地小窗口的宽度
     * @param localHeight
     *            本地小窗口的高度
     * @param remoteWidth
     *            远端视频的宽度
     * @param remoteHeight
     *            远端视频的高度
     * @throws RemoteException
     */
    void setVideoRect(int localX, int localY, int localWidth, int localHeight, int remoteWidth, int remoteHeight) throws RemoteException;
    
    /**
     * 设置通话开启关闭麦克风，扬声器
     * 
     * @param mode
     *            模式
     * @param mute
     *            是否关闭
     * @throws RemoteException
     */
    void setMute(int mode, boolean mute) throws RemoteException;

    /**
     * 挂断通话
     * 
     * @param callid
     *            通话标识
     * @throws RemoteException
     */
    void hangUp(long callid) throws RemoteException;

    /**
     * 通话相关事件上报
     * 
     * @param callid
     *            通话标识
     * @param code
     *            事件码
     * @param result
     *            回调数据
     * @param extras
     *            扩展参数
     * @throws RemoteException
     */
    void reportEvent(long callid, int code, String result, String extras) throws RemoteException;

    /**
     * 设置主被叫用户本地视频显示区域
     * @param local
     *            本地预览视窗
     * @throws RemoteException
     */
    void setLocalSurface(Surface local) throws RemoteException;

    /**
     * 注册回调
     * 
     * @param extras
     *            扩展参数
     * @param cb
     *            回调
     * @throws RemoteException
     */
    void addCallback(String extras, CallCallback cb) throws RemoteException;

    /**
     * 发起呼叫请求
     * 
     * @param number
     *            号码
     * @param mediaInfo
     *            媒体信息
     * @param extras
     *            扩展参数
     * @throws RemoteException
     */
    void dial(String number, String mediaInfo, String extras) throws RemoteException;

    /**
     * 启动
     * 
     * @throws RemoteException
     */
    void start() throws RemoteException;

    /**
     * 停止
     * 
     * @throws RemoteException
     */
    void stop() throws RemoteException;

    /**
     * 接受呼叫请求
     * 
     * @param id
     *            通话标识
     * @throws RemoteException
     */
    void acceptCall(long id) throws RemoteException;

    /**
     * 用于上报Call相关错误码
     * 
     * @param callid
     *            Call标示符
     * @param errcode
     *            错误码
     * @param errdesc
     *            错误描述
     * @param extras
     *            扩展参数
     * @throws RemoteException
     */
    void reportError(long callid, int errcode, String errdesc, String extras) throws RemoteException;

    /**
     * 设置主被叫用户远端预览视窗
     * 
     * @param remote
     *            远端预览视窗
     * @throws RemoteException
     */
    void setRemoteSurface(Surface remote) throws RemoteException;

    /**
     * 删除对回调的注册，对应addCallback接口
     * 
     * @param extras
     *            扩展参数
     * @param cb
     *            回调
     * @throws RemoteException
     */
    void removeCallback(String extras, CallCallback cb) throws RemoteException;

    /**
     * 设置采集端视频预览视窗
     * 
     * @param preview
     *            采集端视频预览视窗
     * @throws RemoteException
     */
    void setPreviewSurface(Surface preview) throws RemoteException;
    
    /**
     * 设置通话模式
     * 
     * @param callMode
     *            通话模式
     * @throws RemoteException
     */
    void setMode(int callMode) throws RemoteException;

    static abstract class CallStub extends Binder implements CallService
    {
        public CallStub()
        {
            // This registration lets queryLocalInterface hand this object straight to callers in
            // the same process.
            attachInterface(this, "com.huawei.rcs.aidl.call.ICaaSCall");
        }
        
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = "com.huawei.rcs.aidl.call.ICaaSCall";
            
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                
                case CallStub.TRANSACTION_addCallback:
                {
                    data.enforceInterface(descriptor);
                    // A missing callback binder becomes null, so addCallback must handle cb being
                    // null.
                    this.addCallback(data.readString(), CallCallback.CallCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_removeCallback:
                {
                    data.enforceInterface(descriptor);
                    // The binder is wrapped again here, so removeCallback receives a new proxy
                    // object for a remote callback rather than the one passed to addCallback.
                    this.removeCallback(data.readString(), CallCallback.CallCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_dial:
                {
                    data.enforceInterface(descriptor);
                    // Strings are read as number, mediaInfo, extras, in that order.
                    this.dial(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_reportEvent:
                {
                    data.enforceInterface(descriptor);
                    // A long call id comes first, then the int event code, then the result and
                    // extras strings.
                    this.reportEvent(data.readLong(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_hangUp:
                {
                    data.enforceInterface(descriptor);
                    this.hangUp(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_setLocalSurface:
                {
                    data.enforceInterface(descriptor);
                    // A zero flag means the caller sent no Surface, and null is passed on.
                    this.setLocalSurface(data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_start:
                {
                    data.enforceInterface(descriptor);
                    this.start();
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_stop:
                {
                    data.enforceInterface(descriptor);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_setRemoteSurface:
                {
                    data.enforceInterface(descriptor);
                    this.setRemoteSurface(data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_setPreviewSurface:
                {
                    data.enforceInterface(descriptor);
                    this.setPreviewSurface(data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_acceptCall:
                {
                    data.enforceInterface(descriptor);
                    this.acceptCall(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_setVideoRect:
                {
                    data.enforceInterface(descriptor);
                    // Six ints read in order: local x, y, width, height, then remote width and
                    // height.
                    this.setVideoRect(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_setMute:
                {
                    data.enforceInterface(descriptor);
                    // The mute flag travels as an int; any nonzero value becomes true.
                    this.setMute(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                
                case CallStub.TRANSACTION_reportError:
                {
                    data.enforceInterface(descriptor);
                    // Same layout as reportEvent: long call id, int error code, then description
                    // and extras strings.
                    this.reportError(data.readLong(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }

                case CallStub.TRANSACTION_setMode:
                {
                    data.enforceInterface(descriptor);
                    this.setMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                
                default:
                {
                    break;
                }
            }
            
            return super.onTransact(code, data, reply, flags);
        }
    }
    
    /**
     * Each code must equal the one the sending side uses for the same method; the offsets run from
     * 0 to 14 with each used once.
     */
    static final int TRANSACTION_addCallback = Binder.FIRST_CALL_TRANSACTION + 0;
    
    static final int TRANSACTION_removeCallback = Binder.FIRST_CALL_TRANSACTION + 1;
    
    static final int TRANSACTION_dial = Binder.FIRST_CALL_TRANSACTION + 2;
    
    static final int TRANSACTION_reportEvent = Binder.FIRST_CALL_TRANSACTION + 3;
    
    static final int TRANSACTION_hangUp = Binder.FIRST_CALL_TRANSACTION + 4;
    
    static final int TRANSACTION_setLocalSurface = Binder.FIRST_CALL_TRANSACTION + 5;
    
    /**
     * These offsets are not in declaration order: start and stop use 6 and 7, while the remote and
     * preview surfaces use 8 and 9.
     */
    static final int TRANSACTION_setRemoteSurface = Binder.FIRST_CALL_TRANSACTION + 8;
    
    static final int TRANSACTION_setPreviewSurface = Binder.FIRST_CALL_TRANSACTION + 9;
    
    static final int TRANSACTION_start = Binder.FIRST_CALL_TRANSACTION + 6;
    
    static final int TRANSACTION_stop = Binder.FIRST_CALL_TRANSACTION + 7;
    
    static final int TRANSACTION_acceptCall = Binder.FIRST_CALL_TRANSACTION + 10;
    
    static final int TRANSACTION_setVideoRect = Binder.FIRST_CALL_TRANSACTION + 11;
    
    static final int TRANSACTION_setMute = Binder.FIRST_CALL_TRANSACTION + 12;
    
    static final int TRANSACTION_reportError = Binder.FIRST_CALL_TRANSACTION + 13;

    static final int TRANSACTION_setMode = Binder.FIRST_CALL_TRANSACTION + 14;
}

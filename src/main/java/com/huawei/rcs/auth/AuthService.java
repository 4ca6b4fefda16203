/*
 * Declares the auth service's four operations and the server-side Binder stub that unpacks
 * incoming calls into them. AuthStub registers itself under the ICaaSAuth descriptor, so a caller
 * in the same process can get the object directly. For each transaction code, onTransact checks
 * the interface token, reads the arguments in the order the caller wrote them and invokes the
 * matching abstract method, which a subclass implements. login and logout receive a callback
 * binder that is turned into an AuthCallback through AuthCallbackStub.asInterface, so results can
 * be sent back later.
 */
package com.huawei.rcs.auth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Description:定义了AuthService服务端提供给客户端调用的接口
 */
public interface AuthService extends IInterface
{

    /**
     * 让用户登录RCS业务
     * 
     * @param jsonRequest
     *            客户端请求参数
     * @param cb
     *            登录结果回调
     * @throws RemoteException
     */
    void login(String jsonRequest, AuthCallback cb) throws RemoteException;
    
    /**
     * 让用户从RCS业务登出
     * 
     * @param jsonRequest
     *            客户端请求参数
     * @param cb
     *            登出结果回调
     * @throws RemoteException
     */
    void logout(String jsonRequest, AuthCallback cb) throws RemoteException;
    
    /**
     * 用户鉴权接口
     * @param market 应用市场
     * @param appId 应用ID
     * @param appKey 应用密钥
     * @param sid 服务ID
     * @throws RemoteException
     */
    void authenticate(String market, String appId, String appKey, String sid) throws RemoteException;
    
    /**
     * 用户鉴权扩展接口
     * @param market 应用市场
     * @param appId 应用ID
     * @param appKey 应用密钥
     * @param sid 服务ID
     * @param extras 扩展信息
     * @throws RemoteException
     */
    void authenticateWithExtras(String market, String appId, String appKey, String sid, Bundle extras) throws RemoteException;

    /**
     * 当前的AIDL服务端实现
     */
    static abstract class AuthStub extends Binder implements AuthService
    {
        public AuthStub()
        {
            // Registering the descriptor is what lets queryLocalInterface return this object to a
            // same-process caller.
            attachInterface(this, "com.huawei.rcs.aidl.auth.ICaaSAuth");
        }
        
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        
        /**
         * Unknown codes go to Binder.onTransact; a code handled here returns true after writing
         * the success header.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = "com.huawei.rcs.aidl.auth.ICaaSAuth";
            
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                
                case TRANSACTION_login:
                    // enforceInterface rejects a Parcel whose token is not this descriptor before
                    // any argument is read.
                    data.enforceInterface(descriptor);
                    // A null or absent binder yields a null callback, so login implementations
                    // must accept cb being null.
                    this.login(data.readString(), AuthCallback.AuthCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                    
                case TRANSACTION_logout:
                    data.enforceInterface(descriptor);
                    this.logout(data.readString(), AuthCallback.AuthCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                    
                case TRANSACTION_authenticate:
                    data.enforceInterface(descriptor);
                    // Four strings are read in order: market, appId, appKey, sid.
                    this.authenticate(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                    
                case TRANSACTION_authenticateWithExtras:
                    data.enforceInterface(descriptor);
                    // The extras Bundle is preceded by an int flag; zero means the caller sent no
                    // Bundle and null is passed.
                    this.authenticateWithExtras(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                    
                default:
                    break;
            }

            return super.onTransact(code, data, reply, flags);
        }
    }
    
    /**
     * These four codes must match those used by whatever proxy sends calls to this stub.
     */
    static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 0;
    
    static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 1;
    
    static final int TRANSACTION_authenticate = IBinder.FIRST_CALL_TRANSACTION + 2;
    
    static final int TRANSACTION_authenticateWithExtras = IBinder.FIRST_CALL_TRANSACTION + 3;
}

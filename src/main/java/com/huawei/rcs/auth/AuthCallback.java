/*
 * Defines the single onResult callback that an auth service calls back on, and the Binder plumbing
 * to carry it between processes. AuthCallbackStub.asInterface wraps a received IBinder, returning
 * a same-process object directly or an AuthCallbackProxy otherwise. The proxy writes the interface
 * token, operation string, a presence flag plus optional Bundle, and status string into a Parcel
 * and sends it under TRANSACTION_onResult; the stub's onTransact checks the token and reads the
 * values back in that same order. Both sides must agree on the descriptor string and the
 * transaction code.
 */
package com.huawei.rcs.auth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Description: 定义了AuthService服务端(Client)提供给客户端(Service)回调的接口
 */
public interface AuthCallback extends IInterface
{
    /**
     * 接口调用时,接口回调
     * @param jsonOperation
     *            操作类型
     * @param data
     *            返回的数据
     * @param jsonStatus
     *            操作结果
     * @throws RemoteException
     */
    void onResult(String jsonOperation, Bundle data, String jsonStatus) throws RemoteException;
    
    /**
     * 当前的AIDL服务端和客户端实现
     */
    static abstract class AuthCallbackStub extends Binder implements AuthCallback
    {

        /**
         * Cast an IBinder object into an AuthCallback interface, generating a
         * proxy if needed.
         */
        public static AuthCallback asInterface(IBinder obj)
        {
            // A null binder, such as a client that sent no callback, maps to a null callback
            // instead of a proxy.
            if (obj == null)
            {
                return null;
            }
            
            // Returns the local object only when the binder lives in this process and was
            // registered under this descriptor.
            IInterface iin = obj.queryLocalInterface("com.huawei.rcs.aidl.auth.ICaaSAuthCallback");
            if (iin != null && iin instanceof AuthCallback)
            {
                return (AuthCallback) iin;
            }

            // Any other binder is remote, so calls go through a proxy that marshals them into
            // Parcels.
            return new AuthCallbackProxy(obj);
        }
        
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = "com.huawei.rcs.aidl.auth.ICaaSAuthCallback";
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                    
                case TRANSACTION_onResult:
                    data.enforceInterface(descriptor);
                    // Reads happen in the proxy's write order: operation, then an int flag where
                    // nonzero means a Bundle follows, then status.
                    this.onResult(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.readString());
                    // Writes the success header the proxy's readException expects; without it the
                    // caller cannot parse the reply.
                    reply.writeNoException();
                    return true;
        
                default:
                    break;
            }

            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * 
         * Description: Class implementing a proxy<br>
         */
        private static class AuthCallbackProxy implements AuthCallback
        {
            private IBinder remote;
            
            AuthCallbackProxy(IBinder remote)
            {
                this.remote = remote;
            }
            
            public IBinder asBinder()
            {
                return this.remote;
            }
            
            public void onResult(String jsonOperation, Bundle data, String jsonStatus) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken("com.huawei.rcs.aidl.auth.ICaaSAuthCallback");
                    _data.writeString(jsonOperation);
                    if (data != null)
                    {
                        // The int flag lets the receiver tell a null Bundle apart from one that
                        // was written.
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    _data.writeString(jsonStatus);
                    // Flag 0 makes this a blocking call that waits for the reply; readException
                    // rethrows any exception the remote side reported.
                    this.remote.transact(AuthCallback.AuthCallbackStub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    // Both Parcels come from a shared pool and are returned in finally, even when
                    // the transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
    
    /**
     * Must equal the code the stub switches on; the proxy and stub both refer to this constant.
     */
    static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;
}

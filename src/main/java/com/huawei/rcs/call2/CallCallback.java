/*
 * Defines the onResult callback a call service uses to report results, with its Binder stub and
 * proxy. CallCallbackStub.asInterface returns the local implementation for a same-process binder
 * and wraps any other binder in CallCallbackProxy. The proxy writes the token, action, a flag with
 * an optional Bundle, and an extras string, then makes a blocking transact; onTransact on the
 * receiving side checks the token and reads them back in the same order before calling onResult.
 * Proxy and stub share the descriptor string and the TRANSACTION_onResult code.
 */
package com.huawei.rcs.call2;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Description: 通话服务端提供给客户端回调的接口
 */
public interface CallCallback extends IInterface
{
    /**
     * 服务端调用该接口，返回结果
     * 
     * @param action
     *            回调操作
     * @param data
     *            回调数据
     * @param extras
     *            回调中的附加参数
     * @throws RemoteException
     */
    void onResult(String action, Bundle data, String extras) throws RemoteException;

    static abstract class CallCallbackStub extends Binder implements CallCallback
    {
        public static CallCallback asInterface(IBinder obj)
        {
            // Null input gives a null callback rather than a proxy around nothing.
            if (obj == null)
            {
                return null;
            }
            
            // A non-null result means the binder is a local object registered under this
            // descriptor.
            IInterface iin = obj.queryLocalInterface("com.huawei.rcs.aidl.call.ICaaSCallCallback");
            if (iin != null && iin instanceof CallCallback)
            {
                return (CallCallback) iin;
            }
            
            return new CallCallbackStub.CallCallbackProxy(obj);
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = "com.huawei.rcs.aidl.call.ICaaSCallCallback";
            
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                
                case CallCallbackStub.TRANSACTION_onResult:
                {
                    data.enforceInterface(descriptor);
                    // Argument order mirrors the proxy: action, int flag where nonzero means a
                    // Bundle follows, then extras.
                    this.onResult(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.readString());
                    // This success header is what _reply.readException on the caller side expects
                    // to find first.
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
        
        /**
         * 
         * Description: Class implementing a proxy<br>
         */
        private static class CallCallbackProxy implements CallCallback
        {
            private IBinder remote;
            
            CallCallbackProxy(IBinder remote)
            {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder()
            {
                return remote;
            }
            
            @Override
            public void onResult(String action, Bundle data, String extras) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                
                try
                {
                    _data.writeInterfaceToken("com.huawei.rcs.aidl.call.ICaaSCallCallback");
                    _data.writeString(action);
                    if (data != null)
                    {
                        // Writing 1 before the Bundle tells the stub to unparcel one; 0 below
                        // means data was null.
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    _data.writeString(extras);
                    // Flag 0 blocks until the other side replies; readException then rethrows any
                    // exception reported by the remote onResult.
                    remote.transact(CallCallbackStub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    // Parcels are pooled, so they are recycled in finally even if transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    
    /**
     * Must match the code the stub's onTransact switches on.
     */
    static final int TRANSACTION_onResult = Binder.FIRST_CALL_TRANSACTION + 0;
}

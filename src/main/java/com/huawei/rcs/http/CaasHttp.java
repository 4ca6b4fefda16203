/*
 * Bridges the native USP HTTP layer to the app. init registers a callback on the solution instance
 * for the login instance id and keeps a LocalBroadcastManager. The callback turns each incoming
 * HTTP message or connection-status message into a local broadcast. broadcastMessage copies the
 * USP message's fields into a Serializable CaasMessage through loopGetter, and sends the message's
 * destination resource id along as an int cookie extra. These intents stay inside the app process,
 * so listeners must register with the same LocalBroadcastManager.
 */
package com.huawei.rcs.http;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.caassys.CaasMessage;
import com.huawei.rcs.caassys.CaasUspMessageHandle;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspHttp;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

/**
 * CaasHttp class include the http API and http status.
 * 
 *
 */
public class CaasHttp {
    
    /**
     * Set by init and read by broadcastMessage for every delivered message; it is null until init
     * runs.
     */
    private static LocalBroadcastManager  broadcastManager = null; 
    
    public static final String BROADCAST_HTTP_MSG = "com.huawei.rcs.caashttp.CaasHttp.BROADCAST_HTTP_MSG"; 
    public static final String BROADCAST_HTTP_CONNECT = "com.huawei.rcs.caashttp.CaasHttp.BROADCAST_HTTP_CONNECT";
    
    public static final String BROADCAST_MSG_IE_CAASMSG = "com.huawei.rcs.http.CaasHttp.BROADCAST_MSG_IE_CAASMSG";
    public static final String BROADCAST_MSG_IE_COOKIE = "com.huawei.rcs.http.CaasHttp.BROADCAST_MSG_IE_COOKIE";
    
    public static int init(Context context) {
        SciLog.logApi("CaasHttp", "initial");
        
        UspHttp.setCallback(UspSys.instanceSolutionGet(_LoginApi.getInstanceId()), CaasHttp.callback);
                        
        broadcastManager = LocalBroadcastManager.getInstance(context); 
        return 0;
    }
    
    /*
     * Http callback. When http msg arrives, this method will do proper actions.
     */
    private static UspSysCb callback = new UspSysCb() { 
        
        /** 
         * Common App callback 
         *  
         * @param uspMsg USP message 
         * @return always 0 
         */ 
        @Override 
        public int onRecvMsg(UspMessage uspMsg) { 
            SciLog.i("CaasHttp", "httpOnRecvMsg uspMsg.getMsg() = " + uspMsg.getMsg());
            
            // Codes 2 and 100 both lead to the message broadcast and 102 to the connect broadcast;
            // any other code is only logged, and 0 is returned in every case.
            switch(uspMsg.getMsg()) {
            // Tell the NM, some http msg arrive
            case 2:
            case 100:
                onHttpMsg(uspMsg);
                break;
                
            case 102:
                onHttpConnect(uspMsg);
                break; 
            
            default:
                SciLog.e("CaasHttp", "httpOnRecvMsg undeal msg " + uspMsg.getMsg());
                break;
            }
            
            return 0; 
        } 
    }; 
    
    /*
     * broadcast a caas message
     */ 
    private static int broadcastMessage(UspMessage uspMsg, String broadcast, int usermsg) {        
        Intent intent = new Intent(broadcast);
        CaasMessage msg = new CaasMessage(usermsg);
        
        // loopGetter walks the USP message's fields and the handle copies each one into msg, whose
        // type is the usermsg passed in: 2 for HTTP messages, 3 for connect status.
        uspMsg.loopGetter(msg, new CaasUspMessageHandle(msg));
        int cookie = uspMsg.getDstResId();
        intent.putExtra(BROADCAST_MSG_IE_COOKIE, cookie);       
        intent.putExtra(BROADCAST_MSG_IE_CAASMSG, msg);

        broadcastManager.sendBroadcast(intent);    
        
        SciLog.logNty("CaasHttp", "BROADCAST_HTTP_MSGv, cookie: " + cookie);
        
        return 0;
    }
    
    /*
     * broadcast when receive http msg.
     */
    private static int onHttpMsg(UspMessage uspMsg) {
        return broadcastMessage(uspMsg, BROADCAST_HTTP_MSG, 2); 
    }
    
    /*
     * broadcast when receive http connect status.
     */
    private static int onHttpConnect(UspMessage uspMsg) {
        return broadcastMessage(uspMsg, BROADCAST_HTTP_CONNECT, 3); 
    }
}

/*
 * Visits UspBundle entries and copies unsigned ints, strings and byte arrays into the wrapped
 * CaasMessage under the same map id and index. Nested bundles and handles are ignored: those
 * callbacks return 0 without touching the message. No callback uses the mObj argument.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspBundle;

public class CaasUspMessageHandle implements UspBundle.GetRunner
{
    private CaasMessage mCaasMsg = null;
    
    public CaasUspMessageHandle(CaasMessage caasMsg)
    {
        this.mCaasMsg = caasMsg;
    }
    
    /**
     * iValue and uValue become the second and third arguments of addUint.
     */
    @Override
    public int doUint(Object mObj, int mapId, int iValue, int uValue)
    {
        return mCaasMsg.addUint(mapId, iValue, uValue);
    }
    
    @Override
    public int doString(Object mObj, int mapId, int index, String entryValue)
    {
        return mCaasMsg.addString(mapId, index, entryValue);
    }
    
    @Override
    public int doBundle(Object mObj, int mapId, int index, UspBundle bundle)
    {
        return 0;
    }
    
    @Override
    public int doByteArray(Object mObj, int mapId, int index, byte[] entryValue)
    {
        return mCaasMsg.addByteArray(mapId, index, entryValue);
    }
    
    @Override
    public int doHandle(Object mObj, int mapId, int index, long entryValue)
    {
        return 0;
    }
}

/*
 * Sends a CaasMessage through the USP stack. sendMessage creates a UspMessage with the given
 * instance, source module and resource ids and the CaasMessage's type, copies each parameter into
 * it through the LoopCaasBundle visitor, then sends it and returns true in every case.
 */
package com.huawei.rcs.caassys;

import com.huawei.usp.UspMessage;

/**
 * Caas Msg Handler
 *
 */
public class CaasMessageHandle {

	private static class LoopCaasBundle implements CaasMessage.GetRunner {
		private UspMessage mUspMsg = null;

		public LoopCaasBundle(UspMessage _msg){
			mUspMsg = _msg;
		}
		public int doUint(int _tag, int _idx, int _uiVal){
			return mUspMsg.addUint(_tag, _idx, _uiVal);
		}
		public int doString(int _tag, int _idx, String _sVal){
			return mUspMsg.addString(_tag, _idx, _sVal);
		}
		public int doByteArray(int _tag, int _idx, byte[] _byBstrVal){
			return mUspMsg.addByteArray(_tag, _idx, _byBstrVal);
		}
	};

	public static boolean sendMessage(CaasMessage _caasMsg, int iInstanceId, int iSrcMod, int iFromResId, int iToResId){
		UspMessage uspMsg = new UspMessage(iInstanceId, iSrcMod, iFromResId, iToResId, _caasMsg.getMsgType());
		_caasMsg.loopGetter(new LoopCaasBundle(uspMsg));
		uspMsg.send();
		return true;
	}
	
}

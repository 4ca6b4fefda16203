/*
 * Holds what one contact number supports and its presence status, filled from SciCapqCb callback
 * structures. The two updata...Info methods copy the number, status, RCS type and check time, then
 * hand the embedded CAP to updataCapability for the sixteen support flags. setCapability makes a
 * field-by-field copy so that each holder keeps its own instance. iRealStatus is written only by
 * the presence path and by its setter, so a capability-info update leaves the last real status in
 * place.
 */
package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCapqCb;

import java.io.Serializable;

public class BO_Capability implements Serializable {
	private static final String TAG = "Contact_BO_Capability";
	/**
	 * Kept at 1 so serialized instances stay readable; every field here is a primitive or String,
	 * so the whole object serializes.
	 */
	private static final long serialVersionUID = 1;

	/**
	 * Both numbers are supplied by callers, except that updataCapabilityByPresInfo takes
	 * sip_number from the buddy URI; nothing checks that they agree.
	 */
	private String only_number;
	private String sip_number;
	private int iActiveStatus;
	private int iRealStatus;
	/**
	 * Copied as given from the callbacks or setLastCheckTime; nothing in this class reads or
	 * compares it.
	 */
	private long iLastCheckTime;
	private int iRCSType;

	private boolean bIsSuptIm;
	private boolean bIsSuptFt;
	private boolean bIsSuptIs;
	private boolean bIsSuptVs;
	private boolean bIsSuptSp;
	private boolean bIsSuptDp;
	private boolean bIsSuptMt;
	private boolean bIsSuptCs;
	private boolean bIsSuptAc;
	private boolean bIsSuptVc;
	private boolean bIsSuptSms;
	private boolean bIsSuptLs;
	private boolean bIsSuptNab;
	private boolean bIsSuptPs;
	private boolean bIsSuptFtViaHttp;
	private boolean bIsSuptBarCycle;

	public BO_Capability() {
	}

	/**
	 * Returns a new instance with every field copied from capability, or null for null input, so a
	 * holder such as BO_Phone keeps a copy that later updates to the source do not change. Strings
	 * are shared references, which is harmless because String is immutable.
	 */
	public static BO_Capability setCapability(BO_Capability capability) {
		if (capability == null) {
			return null;
		}
		BO_Capability bo = new BO_Capability();

		bo.only_number = capability.only_number;
		bo.sip_number = capability.sip_number;

		bo.iActiveStatus = capability.iActiveStatus;
		bo.iRealStatus = capability.iRealStatus;
		bo.iRCSType = capability.iRCSType;
		bo.iLastCheckTime = capability.iLastCheckTime;

		bo.bIsSuptIm = capability.bIsSuptIm;
		bo.bIsSuptFt = capability.bIsSuptFt;
		bo.bIsSuptIs = capability.bIsSuptIs;
		bo.bIsSuptVs = capability.bIsSuptVs;
		bo.bIsSuptSp = capability.bIsSuptSp;
		bo.bIsSuptDp = capability.bIsSuptDp;
		bo.bIsSuptMt = capability.bIsSuptMt;
		bo.bIsSuptCs = capability.bIsSuptCs;
		bo.bIsSuptAc = capability.bIsSuptAc;
		bo.bIsSuptVc = capability.bIsSuptVc;

		bo.bIsSuptSms = capability.bIsSuptSms;
		bo.bIsSuptLs = capability.bIsSuptLs;
		bo.bIsSuptNab = capability.bIsSuptNab;
		bo.bIsSuptPs = capability.bIsSuptPs;
		bo.bIsSuptFtViaHttp = capability.bIsSuptFtViaHttp;
		bo.bIsSuptBarCycle = capability.bIsSuptBarCycle;

		return bo;
	}

	/**
	 * Overwrites identity and status from a capability query result and leaves iRealStatus as it
	 * was. A null capability is logged and the object stays unchanged; capability.stCap must be
	 * non-null because updataCapability reads it without a check.
	 */
	public void updataCapabilityByCapInfo(String only_number, String sip_number,
			SciCapqCb.CAP_INFO capability) {
		if (capability == null) {
			LogApi.d(TAG, "updataCapabilityByCapInfo capability is null.");
			return;
		}

		this.only_number = only_number;
		this.sip_number = sip_number;
		this.iActiveStatus = capability.iActiveStatus;
		this.iRCSType = capability.iRCSType;
		this.iLastCheckTime = capability.iLastCheckTime;

		updataCapability(capability.stCap);
	}

	/**
	 * Works like the capability path but also records iRealStatus and takes sip_number from
	 * pres.pcBuddyURI, so there is no caller-supplied SIP number. A null pres is logged and
	 * changes nothing.
	 */
	public void updataCapabilityByPresInfo(String only_number, SciCapqCb.BUDDY_PRES_NTY_INFO pres) {
		if (pres == null) {
			LogApi.d(TAG, "updataCapabilityByPresInfo capability is null.");
			return;
		}

		this.only_number = only_number;
		this.sip_number = pres.pcBuddyURI;
		this.iActiveStatus = pres.iActiveStatus;
		this.iRealStatus = pres.iRealStatus;
		this.iRCSType = pres.iRCSType;
		this.iLastCheckTime = pres.iLastCheckTime;

		updataCapability(pres.stCap);

		LogApi.i(TAG,"updataCapabilityByPresInfo only_number : " +only_number);	
		LogApi.i(TAG,"updataCapabilityByPresInfo iRealStatus : " +pres.iRealStatus);
	}

	/**
	 * Copies all sixteen support flags from cap, overwriting earlier values including true ones
	 * with false; cap must be non-null. Being public, it lets a caller refresh the flags without
	 * touching numbers or status.
	 */
	public void updataCapability(SciCapqCb.CAP cap) {
		this.bIsSuptIm = cap.bIsSuptIm;
		this.bIsSuptFt = cap.bIsSuptFt;
		this.bIsSuptIs = cap.bIsSuptIs;
		this.bIsSuptVs = cap.bIsSuptVs;
		this.bIsSuptSp = cap.bIsSuptSp;
		this.bIsSuptDp = cap.bIsSuptDp;
		this.bIsSuptMt = cap.bIsSuptMt;
		this.bIsSuptCs = cap.bIsSuptCs;
		this.bIsSuptAc = cap.bIsSuptAc;
		this.bIsSuptVc = cap.bIsSuptVc;

		this.bIsSuptSms = cap.bIsSuptSms;
		this.bIsSuptLs = cap.bIsSuptLs;
		this.bIsSuptNab = cap.bIsSuptNab;
		this.bIsSuptPs = cap.bIsSuptPs;
		// The source field is spelled bIsSuptFTvHTTP; the name change happens only here.
		this.bIsSuptFtViaHttp = cap.bIsSuptFTvHTTP;
		this.bIsSuptBarCycle = cap.bIsSuptBarCycle;
	}

	public String getOnlyNumber() {
		return only_number;
	}

	public String getSipNumber() {
		return sip_number;
	}

	public int getActiveStatus() {
		return iActiveStatus;
	}

	public int getRealStatus() {
		return iRealStatus;
	}

	public int getRCSType() {
		return iRCSType;
	}

	public long getLastCheckTime() {
		return iLastCheckTime;
	}

	public void setOnlyNumber(String user) {
		only_number = user;
	}

	public void setSipNumber(String user) {
		sip_number = user;
	}

	public void setActiveStatus(int status) {
		iActiveStatus = status;
	}

	public void setRealStatus(int status) {
		iRealStatus = status;
	}

	public void setLastCheckTime(long time) {
		iLastCheckTime = time;
	}

	/**
	 * Sets iRCSType, the value read by getRCSType.
	 */
	public void setCapRCSType(int type) {
		iRCSType = type;
	}

	public boolean getIsSuptIm() {
		return bIsSuptIm;
	}

	public boolean getIsSuptFt() {
		return bIsSuptFt;
	}

	public boolean getIsSuptIs() {
		return bIsSuptIs;
	}

	public boolean getIsSuptVs() {
		return bIsSuptVs;
	}

	public boolean getIsSuptSp() {
		return bIsSuptSp;
	}

	public boolean getIsSuptDp() {
		return bIsSuptDp;
	}

	public boolean getIsSuptMt() {
		return bIsSuptMt;
	}

	public boolean getIsSuptCs() {
		return bIsSuptCs;
	}

	public boolean getIsSuptAc() {
		return bIsSuptAc;
	}

	public boolean getIsSuptVc() {
		return bIsSuptVc;
	}

	public boolean getIsSuptSms() {
		return bIsSuptSms;
	}

	public boolean getIsSuptLs() {
		return bIsSuptLs;
	}

	public boolean getIsSuptNab() {
		return bIsSuptNab;
	}

	public boolean getIsSuptPs() {
		return bIsSuptPs;
	}

	public boolean getIsSuptFtViaHttp() {
		return bIsSuptFtViaHttp;
	}

	public boolean getIsSuptBarCycle() {
		return bIsSuptBarCycle;
	}

	public void setIsSuptIm(boolean flag) {
		this.bIsSuptIm = flag;
	}

	public void setIsSuptFt(boolean flag) {
		this.bIsSuptFt = flag;
	}

	public void setIsSuptIs(boolean flag) {
		this.bIsSuptIs = flag;
	}

	/**
	 * Sets bIsSuptVs, the flag read by getIsSuptVs.
	 */
	public void setVsSuptVs(boolean flag) {
		this.bIsSuptVs = flag;
	}

	public void setIsSuptSp(boolean flag) {
		this.bIsSuptSp = flag;
	}

	public void setIsSuptDp(boolean flag) {
		this.bIsSuptDp = flag;
	}

	public void setIsSuptMt(boolean flag) {
		this.bIsSuptMt = flag;
	}

	public void setIsSuptCs(boolean flag) {
		this.bIsSuptCs = flag;
	}

	public void setIsSuptAc(boolean flag) {
		this.bIsSuptAc = flag;
	}

	public void setIsSuptVc(boolean flag) {
		this.bIsSuptVc = flag;
	}

	public void setIsSuptSms(boolean flag) {
		this.bIsSuptSms = flag;
	}

	public void setIsSuptLs(boolean flag) {
		this.bIsSuptLs = flag;
	}

	public void setIsSuptNab(boolean flag) {
		this.bIsSuptNab = flag;
	}

	public void setIsSuptPs(boolean flag) {
		this.bIsSuptPs = flag;
	}

	public void setIsSuptFtViaHttp(boolean flag) {
		this.bIsSuptFtViaHttp = flag;
	}

	public void setIsSuptBarCycle(boolean flag) {
		this.bIsSuptBarCycle = flag;
	}

}

/*
 * Dispatches nab module events to one application-supplied Callback kept in a static field. Each
 * nab* wrapper checks that field and, when it is set, returns whatever the receiver returns. When
 * the field is null, the int wrappers return 1 and nabGetContactIdList returns null. The receiver
 * must be registered with setCallback before events can reach it, and a later setCallback replaces
 * it for all subsequent calls. CONTACT_DATA is the field holder that contact-related events pass
 * through unchanged.
 */
package com.huawei.sci;

/**
* @par Description
* @ingroup SciNab_Interface 
* @li callbacks of the nab module
*/
public class SciNabCb {
    /** para <code>ucStatus<code> value of the callback @ref sciNabUpdateContactData. */
    public static final int OPER_SUCCESS = 0;
    /**
     * Together with OPER_SUCCESS, these values 0 to 4 equal SciNab's OPER_* constants one for one,
     * so either set can be compared against ucStatus.
     */
    public static final int OPER_FAIL = 1;
    public static final int OPER_ADD = 2;
    public static final int OPER_DEL = 3;
    public static final int OPER_MODIFY = 4;

    /* server cause failed bitmap */
    public static final int CONTACTSYNC_FAILED_CODE_SYNCML_DEVICE_CHANGE = 508;

    /* sync flag, para <code>iFlag<code> value of the callback @ref sciNabSyncServiceChange. */
    public static final int SYNC_SERCHG_DEVICECHAGE = 0;
    public static final int SYNC_SERCHG_FLOWCHANGE = 1;

    /** receiver of the nab events; without it every callback returns 1 */
    static Callback mCallback;
    /**
     * The application implements this; each int a method returns is handed back unchanged by the
     * matching static wrapper below, so its meaning is settled between the receiver and its
     * caller, not here.
     */
    public interface Callback {
        long[] sciNabGetContactIdList(int iType);
        int sciNabSyncFailed(int usSyncErrCode,int usServerCause,int uiLenErrData);
        int sciNabGetContactData(int iType, long dwKey, CONTACT_DATA[] vCardInfo);
        int sciNabSyncOk(int usStatus);
        int sciNabSyncProgress(int iItemType,int dwOperPhase,int iPrecent,int iSyncType);
        int sciNabSyncServiceChange(int usServiceType,int iFlag);
        int sciNabUpdateContactData(int ucStatus,CONTACT_DATA vCardInfo,String[] pszErrEntry);
    }
    /**
     * Stores cb without checks; passing null turns every wrapper back to its fallback value.
     */
    public static void setCallback(Callback cb) {
        mCallback = cb;
    }
    /**
     * Passes the sDetail array reference itself, so any element the receiver sets in it is visible
     * to the caller after return.
     */
    public static int nabGetContactData(int iType,long dwKey,CONTACT_DATA[] sDetail) {
        if (null != mCallback) {
            return mCallback.sciNabGetContactData(iType, dwKey, sDetail);
        }
        return 1;
    }
    /**
     * Falls back to null rather than 1, so callers must null-check the result before reading ids.
     */
    public static long[] nabGetContactIdList(int iType) {
        if (null != mCallback) {
            return mCallback.sciNabGetContactIdList(iType);
        }
        return null;
    }
    public static int nabSyncFailed(int usSyncErrCode,int usServerCause,int uiLenErrData) {
        if (null != mCallback) {
            return mCallback.sciNabSyncFailed(usSyncErrCode, usServerCause, uiLenErrData);
        }
        return 1;
    }
    public static int nabSyncOk(int usStatus) {
        if (null != mCallback) {
            return mCallback.sciNabSyncOk(usStatus);
        }
        return 1;
    }
    public static int nabSyncProgress(int iItemType,int dwOperPhase,int iPrecent,int iSyncType) {
        if (null != mCallback) {
            return mCallback.sciNabSyncProgress(iItemType, dwOperPhase, iPrecent, iSyncType);
        }
        return 1;
    }
    public static int nabSyncServiceChange(int usServiceType,int iFlag) {
        if (null != mCallback) {
            return mCallback.sciNabSyncServiceChange(usServiceType, iFlag);
        }
        return 1;
    }
    public static int nabUpdateContactData(int ucStatus,CONTACT_DATA vCardInfo,String[] pszErrEntry) {
        if (null != mCallback) {
            return mCallback.sciNabUpdateContactData(ucStatus, vCardInfo, pszErrEntry);
        }
        return 1;
    }
    /**
     * Plain mutable holder with public fields only, so a new instance has every String null and
     * the numeric fields 0 until filled.
     */
    public static class CONTACT_DATA {
        public int iOperType;
        public int iVersion;
        public long rawContactID;
        public String pcCountry;
        public String pcStreet;
        public String pcCity;
        public String pcState;
        public String pcPostcode;
        public String pcAddr;
        public String pcMobile;
        public String pcHomeTel;
        public String pcOtherPhone;
        public String pcMail;
        public String pcLuId;
        public String pcName;
        public String pcFirstName;
        public String pcMiddleName;
        public String pcLastName;
        public String pcNickName;
        public String pcPhoto;
        public String pcDepartment;
        public String pcCompanyTel;
        public String pcTitle;
        public String pcMemo;
        public String pcCompany;
        public String pcSoftPhone;
    };
}

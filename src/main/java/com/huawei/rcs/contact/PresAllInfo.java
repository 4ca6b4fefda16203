/*
 * Holds everything known about one buddy's presence as public, mutable fields with defaults: empty
 * strings, zero numbers and the group name rcs. updataPresByDb fills it from a stored presence
 * record and updataPresByNty from a presence notification, each overwriting fields in place.
 * transferToPres copies a subset of the fields into a new BO_Pres. userDataMap carries arbitrary
 * per-buddy values keyed by string, and neither update method touches it or bReadFlag.
 */
package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCapqCb;

import java.io.Serializable;
import java.util.HashMap;

public class PresAllInfo  implements Serializable
{
    /**
     * the tag for log.
     */
    private static final String TAG = "Contact_PresAllInfo";

    /**
     * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Serialized along with the object, so each stored value must itself be Serializable or
     * writing this object throws NotSerializableException.
     */
    public HashMap<String, Object> userDataMap = new HashMap<String, Object>();
    public int  iAutoDiscoveryFlag = 0;     // if this buddy is add from autodiscovery.
    /** @hide */ 
    public boolean bReadFlag = false;         // if this buddy's pre is read from DB.
    /** @hide */ 
    public String strIconEtag = "";
    /** @hide */
    public String strIconMD5 = "";
    /** @hide */
    public String strHDIconEtag = "";

    public String only_number = "";
    public String sip_number = "";
    /**
     * Stays rcs until an update copies pcGrpName over it.
     */
    public String strGrpName = "rcs";
    public  String strIconPath = "";   //icon small
    public String strHDIconPath = "";   //icon big
    public String strNickName = "";
    public String strNoteName = "";
    public String strHomepage = "";
    public String strSocialNetwork = "";
    public String strSelfNote  = "";
    public int  iFriendRelation = 0;
    
    public int iDeviceType = 0;
    /**
     * A long, unlike the int fields; both update methods reset it to 0 rather than read it from
     * the source.
     */
    public long iUserType = 0;
    
    public String strCustomText1 = "";
    public String strCustomText2 = "";
    public String strCustomText3 = "";
    public String strCustomText4 = "";
    public String strCustomText5 = "";
    public String strCustomText6 = "";
    public String strCustomText7 = "";
    public String strCustomText8 = "";

    /**
     * Returns null for null input. Only the friend relation, device type, group, nick name, note
     * name, homepage, social network, self note and the eight custom texts are carried over. The
     * numbers, icon paths and etags, flags, iUserType and userDataMap are not copied.
     */
    public static BO_Pres transferToPres(PresAllInfo info)
    {
        if (null == info)
        {
            return null;
        }
        BO_Pres presence = new BO_Pres();
        presence.setFriendRelation(info.iFriendRelation);
        presence.setDeviceType(info.iDeviceType);
        presence.setGrpName(info.strGrpName);
        presence.setNickName(info.strNickName);
        presence.setNoteName(info.strNoteName);
        presence.setHomepage(info.strHomepage);
        presence.setSocialNetwork(info.strSocialNetwork);
        presence.setSelfNote(info.strSelfNote); //signature
        presence.setCustomText1(info.strCustomText1);
        presence.setCustomText2(info.strCustomText2);
        presence.setCustomText3(info.strCustomText3);
        presence.setCustomText4(info.strCustomText4);
        presence.setCustomText5(info.strCustomText5);
        presence.setCustomText6(info.strCustomText6);
        presence.setCustomText7(info.strCustomText7);
        presence.setCustomText8(info.strCustomText8);
        return presence;
    }

    /**
     * get presence information from presence database.
     *
     * @param onlyNumber represents the onlynumber of number.
     * @param buddyInfo represents the BUDDY_PRES_DB_INFO of sci.
     * @hide
     */
    public void updataPresByDb(String onlyNumber, SciCapqCb.BUDDY_PRES_DB_INFO buddyInfo)
    {
       // A null record is logged and ignored, leaving every field as it was.
       if (null == buddyInfo)
       {
            LogApi.d(TAG, "updataPresByDb buddyInfo is null.");
               return;
       }
           // only_number comes from the argument, not from buddyInfo; the SIP number is taken from
           // pcBuddyURI.
           only_number = onlyNumber;
       sip_number = buddyInfo.pcBuddyURI;
       iAutoDiscoveryFlag = buddyInfo.iAutoDiscoveryFlag;
       iFriendRelation = buddyInfo.iFriendRelation;
       iDeviceType = buddyInfo.iDeviceType;
       strGrpName = buddyInfo.pcGrpName;
       strIconPath = buddyInfo.pcIconPath;
       strIconEtag = buddyInfo.pcEtag;
       strIconMD5 = buddyInfo.pcMD5;
       strHDIconPath = buddyInfo.pcHDIconPath;
       strHDIconEtag = buddyInfo.pcHDEtag;
       strNickName = buddyInfo.pcNickName;
       // The note name is read from pcLocalNickName, while strNickName comes from pcNickName.
       strNoteName = buddyInfo.pcLocalNickName;
       strHomepage = buddyInfo.pcHomePage;
       strSocialNetwork = buddyInfo.pcSocialNetwork;
       strSelfNote = buddyInfo.pcSelfNote;
       // Reset to 0 on every update, whatever value it held before.
       iUserType    = 0;
       strCustomText1 = buddyInfo.pcCustomText1;
       strCustomText2 = buddyInfo.pcCustomText2;
       strCustomText3 = buddyInfo.pcCustomText3;
       strCustomText4 = buddyInfo.pcCustomText4;
       strCustomText5 = buddyInfo.pcCustomText5;
       strCustomText6 = buddyInfo.pcCustomText6;
       strCustomText7 = buddyInfo.pcCustomText7;
       strCustomText8 = buddyInfo.pcCustomText8;
    }

    /**
     * Copies like updataPresByDb, except that iAutoDiscoveryFlag, strIconEtag and strHDIconEtag
     * are not set, so they keep whatever an earlier update or the defaults left.
     */
    public void updataPresByNty(String onlyNumber, SciCapqCb.BUDDY_PRES_NTY_INFO buddyInfo)
    {
       if (null == buddyInfo)
       {
            LogApi.d(TAG, "updataPresByNty buddyInfo is null.");
               return;
       }
           only_number = onlyNumber;
       sip_number = buddyInfo.pcBuddyURI;
       iFriendRelation = buddyInfo.iFriendRelation;
       iDeviceType = buddyInfo.iDeviceType;
       strGrpName   = buddyInfo.pcGrpName;
       strIconPath = buddyInfo.pcIconPath;
       strIconMD5   = buddyInfo.pcMD5;
       strHDIconPath = buddyInfo.pcHDIconPath;
       strNickName  = buddyInfo.pcNickName;
       strNoteName  = buddyInfo.pcLocalNickName;
       strHomepage  = buddyInfo.pcHomePage;
       strSocialNetwork = buddyInfo.pcSocialNetwork;
       strSelfNote = buddyInfo.pcSelfNote;
       iUserType    = 0;
       strCustomText1 = buddyInfo.pcCustomText1;
       strCustomText2 = buddyInfo.pcCustomText2;
       strCustomText3 = buddyInfo.pcCustomText3;
       strCustomText4 = buddyInfo.pcCustomText4;
       strCustomText5 = buddyInfo.pcCustomText5;
       strCustomText6 = buddyInfo.pcCustomText6;
       strCustomText7 = buddyInfo.pcCustomText7;
       strCustomText8 = buddyInfo.pcCustomText8;
       // Logs all eight custom texts on one line after they have been copied.
       LogApi.i(TAG, "updataPresByNty "
                                    + " strCustomText1 : " + strCustomText1
                                    + " strCustomText2 : " + strCustomText2
                                    + " strCustomText3 : " + strCustomText3
                                    + " strCustomText4 : " + strCustomText4
                                    + " strCustomText5 : " + strCustomText5
                                    + " strCustomText6 : " + strCustomText6
                                    + " strCustomText7 : " + strCustomText7
                                    + " strCustomText8 : " + strCustomText8);
    }
}

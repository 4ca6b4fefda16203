package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;

import java.io.Serializable;

/**
 * <p>
 * The Phone class is used to provide an entry to get other user's information.
 */
public class Phone implements Serializable
{
    /**
     * The tag of log.
     */
    private final static String TAG = "Contact_Phone";

    /**
     * The id of phone.
     */
    private long id;

    /**
     * The type of phone.
     * 
     * @see #getType()
     */
    private int type;

    /**
     * The number of phone.
     * 
     * @see #getNumber()
     */
    private String number;

    /**
     * The contact id of phone, the id of the contact this phone belongs to.
     * 
     * @see #getContactId()
     * @see #setContactId(long)
     */
    private long contactId;

    /**
     * The sortkey of phone.
     * 
     * @see #getSortkey()
     * @see #setSortkey(String)
     */
    private String sortkey;
    
    /**
     * The display name of phone.
     * 
     * @see #getDisplayname()
     * @see #setDisplayname(String)
     */
    private String displayname;

    /**
     * The photo id of phone.
     * 
     * @see #getPhotoid()
     * @see #setPhotoid(long)
     */
    private long photoid;

    /**
     * Null until setSearchMatchInfo is called; the search getters then return 0 or "".
     */
    private SearchMatchInfo mSearchInfo;
    private Presence presence;

    /**
     * The status of phone.
     */
    private int iStatus;

    /**
     * Not set by the constructor, so it starts at 0, unlike the three fields set to 255.
     */
    private int iRealStatus;
    private int iServiceStatus;
    private int iRCSType;

    private Capability capability;
    private String nickName;
    private String sipNumber;
    /**
     * Fixed so serialized Phone objects stay readable when fields change.
     */
    private static final long serialVersionUID = 4577269544435216084L;

    /**
     * Instantiates a new RCS phone object, the data members are initialized to
     * default values:
     * <ul>
     * <li>displayname is empty string.
     * <li>presence and capability are null.
     * <li>status, service status and RCS type are 255.
     * </ul>
     * 
     * @param number A {@link String} representing the phone number.
     */
    public Phone(String number)
    {
        this.number = number;
        this.displayname = "";
        this.presence = null;
        this.capability = null;
        // 255 marks status, service status and RCS type as not yet known; isRcsUser is false for
        // it.
        this.iStatus = 0xFF;
        this.iServiceStatus = 0xFF;
        this.iRCSType = 0xFF;
    }

    /**
     * Adds the phone number to contact network, you can control the presence and
     * status by the friendrelation between two contacters, if add successful,
     * the friendrelation of contact is 1.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations
     *                can get apps resources and classes, that can not be null.
     * @return A {@link int}; 0 for success, otherwise failed.
     */
    public int addBuddy(Context context)
    {
        // Relation comes from the attached presence if present, else from the cached presence map
        // keyed by the normalized number; 0 if neither has it.
        int iFriendRelation = 0;
        if (this.presence != null)
        {
            iFriendRelation = this.presence.getFriendRelation();
        }
        else
        {
            String dbNum = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(this.number));
            PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(context).getPres().get(dbNum);
            if (null != presInfo)
            {
                iFriendRelation = presInfo.iFriendRelation;
            }
        }
        LogApi.i(TAG, "addBuddy iFriendRelation : " + iFriendRelation);

        // Relations 1 and 2 already count as added, so no request is sent and 0 is returned.
        if (1 != iFriendRelation && 2 != iFriendRelation)
        {
            if (this.presence != null)
            {
                // The local copy is set to 1 before the request, whatever the request returns.
                this.presence.setFriendRelation(1);
            }
            return CapabilityApi.getInstance(context).addBuddy(number);
        }
        return 0;
    }

    /**
     * Removes the phone number from contact network, you can control the presence
     * and status by the friendrelation between two contacters, if remove successful,
     * the friendrelation of contact is 0.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations
     *                can get apps resources and classes, that can not be null.
     * @return A {@link int}; 0 for success, otherwise failed.
     */
    public int rmvBuddy(Context context)
    {
        int iFriendRelation = 0;
        if (this.presence != null)
        {
            iFriendRelation = this.presence.getFriendRelation();
        }
        else
        {
            String dbNum = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(this.number));
            PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(context).getPres().get(dbNum);
            if (null != presInfo)
            {
                iFriendRelation = presInfo.iFriendRelation;
            }
        }

        // Only relations 1 and 2 can be removed; for any other value nothing is sent and 0 is
        // returned.
        if (1 == iFriendRelation || 2 == iFriendRelation)
        {
            if (this.presence != null)
            {
                // Cleared to 0 locally before the request, whatever its result.
                this.presence.setFriendRelation(0);
            }
            return CapabilityApi.getInstance(context).rmvBuddy(number);
        }
        return 0;
    }

    /** @hide */
    public int checkRcsUser(Context context)
    {
        SciLog.logApi(TAG, "checkRcsUser peerNumber : " + number);
        // The boolean passed to requestCapabilities is the inverse of the forced option query
        // setting.
        if (CapabilityApi.getIsSuptForceOptionQuery())
        {
            CapabilityApi.getInstance(context).requestCapabilities(number, false);
        }
        else
        {
            CapabilityApi.getInstance(context).requestCapabilities(number, true);
        }
        return 0;
    }

    /**
     * Adds other's presence rule.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations 
     *                can get apps resources and classes, that can not be null.
     * @param groupID A {@code long} represents the phone number groupid.
     * @param number A {@code String} represents the phone number of the rule.
     * @param value A {@code int} that represents the value of the rule.
     * @return A {@code int} value, 0 represents success, otherwise failed code.
     */
    public int putPresenceRules(Context context, long groupID, String number, int value)
    {
        return CapabilityApi.getInstance(context).putPresenceRules(groupID, number, value);
    }

    /**
     * Deletes other's presence rule, please see {@link #putPresenceRules(Context, long, String, int)}
     * to know more about presence rule.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations 
     *                can get apps resources and classes, that can not be null.
     * @param groupID A {@code long} represents the phone number groupid which will be removed.
     * @param peerNumber A {@code String} represents the phone number which will be removed.
     * @return A {@code int} value, 0 represents success, otherwise failed code.
     */
    public int delPresenceRules(Context context, long groupID, String peerNumber)
    {
        return CapabilityApi.getInstance(context).delPresenceRules(groupID, peerNumber);
    }

    /**
     * Gets other's presence rule, please see {@link #putPresenceRules(Context, long, String, int)}
     * to know more about presence rule.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations 
     *                can get apps resources and classes, that can not be null.
     * @param peerNumber represent the got other's peernumber
     * @return A {@code int} value, 0 represents success, otherwise failed code.
     */
    public int getPresenceRules(Context context, String peerNumber)
    {
        return CapabilityApi.getInstance(context).getPresenceRules(peerNumber);
    }

    /**
     * Queries the RCS capabilities of phone number.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations
     *                can get apps resources and classes, that can not be null.
     * @return A {@link int} value, always 0.
     */
    public int queryCapability(Context context)
    {
        // Fire and forget: the result is not awaited and 0 is always returned.
        CapabilityApi.getInstance(context).optionQuery(number);
        return 0;
    }

    /**
     * The method {@code refuseBuddy(Context)} refuses the request of add phone number
     * to contact network, only when the friendrelation between two contacters is 3.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations
     *                can get apps resources and classes, that can not be null.
     * @return A {@code int}; 0 for success or nothing to refuse, otherwise failed.
     */
    public int refuseBuddy(Context context)
    {
        int iFriendRelation = 0;
        if (this.presence != null)
        {
            iFriendRelation = this.presence.getFriendRelation();
        }
        else
        {
            String dbNum = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(this.number));
            PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(context).getPres().get(dbNum);
            if (null != presInfo)
            {
                iFriendRelation = presInfo.iFriendRelation;
            }
        }

        // Only a pending relation of 3 can be refused; otherwise nothing is sent and 0 is
        // returned.
        if (3 == iFriendRelation)
        {
            return CapabilityApi.getInstance(context).refuseBuddy(number);
        }

        return 0;
    }

    /**
     * Sets the note name for phone number, it only shows for self.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations
     *                can get apps resources and classes, that can not be null.
     * @param noteName A {@link String} specifies the name which will be note to phone number.
     * @return A {@link int} value, 0 represents success, otherwise failed code.
     */
    public int setNoteName(Context context, String noteName)
    {
        return CapabilityApi.getInstance(context).setNoteName(number, noteName);
    }

    /**
     * Gets phone information include presence, it returned by other side.
     * 
     * @return A {@code Presence} object which represents other side information.
     */
    public Presence getPresence()
    {
        return presence;
    }

    /**
     * Gets phone RCS capabilities.
     * 
     * @return A {@link Capability} object which represents the capabilities.
     */
    public Capability getCapability()
    {
        return capability;
    }

    /**
     * Gets phone id, it is an identity of phone in local database. 
     * 
     * @return A {@code long}, if success return a real id,
     *         otherwise return 0.
     */
    public long getId()
    {
        return id;
    }

    /**
     * Gets phone type.
     * 
     * @return A {@code int}, the type of phone.
     */
    public int getType()
    {
        return type;
    }

    /**
     * Gets phone contactId, the associated contact id that it belongs to.
     * 
     * @return A {@code long}, if success return a real contactid,
     *         otherwise return 0.
     */
    public long getContactId()
    {
        return contactId;
    }

    /** @hide */
    public String getSortkey()
    {
        return sortkey;
    }

    /**
     * Gets phone number. 
     * 
     * @return A {@code String}, the phone number.
     */
    public String getNumber()
    {
        return number;
    }

    /**
     * Gets the uri of phone number, spaces and dashes are stripped before conversion.
     * 
     * @return A {@code String}, the uri of phone number.
     */
    public String getUri()
    {
        // Spaces and dashes are removed first, e.g. "138 0013-8000" becomes "13800138000" before
        // conversion.
        return SciCfg.adjustNumberToUriX(number.replaceAll(" ", "").replaceAll("-", ""));
    }

    /**
     * Sets phone number. 
     * 
     * @param number the phone number
     */
    public void setNumber(String number)
    {
        this.number = number;
    }

    /**
     * Gets the RCS type of phone number.
     * 
     * @return A {@code int}, the RCS type; 255 when unknown.
     */
    public int getRCSType()
    {
        return iRCSType;
    }

    /**
     * Gets the status of phone number.
     * 
     * @return A {@code int}, the status; 255 when unknown.
     */
    public int getStatus()
    {
        return iStatus;
    }

    /**
     * Gets the nick name of this phone number.
     * 
     * @return A {@code String}, the nick name of this phone number.
     */
    public String getNickName()
    {
        return nickName;
    }

    /**
     * Sets the real status of phone number.
     * 
     * @param status The status value.
     */
    protected void setRealStatus(int status)
    {
        iRealStatus = status;
    }

    /**
     * Gets the real status of phone number.
     * 
     * @return A {@code int}, the real status.
     */
    public int getRealStatus()
    {
        return iRealStatus;
    }

    /**
     * Gets the service status of phone number.
     * 
     * @return A {@code int}, the service status; 255 when unknown.
     */
    public int getServiceStatus()
    {
        return iServiceStatus;
    }

    /**
     * Gets the search match begin, after search by phone in Search.
     * 
     * @return A {@code int}, begin match in searching.
     */
    public int getSearchMatchBegin()
    {
        return this.mSearchInfo == null ? 0 : this.mSearchInfo.getBegin();
    }

    /**
     * Gets the search match end, after search by phone in Search.
     * 
     * @return A {@code int}, end match in searching.
     */
    public int getSearchMatchEnd()
    {
        return this.mSearchInfo == null ? 0 : this.mSearchInfo.getEnd();
    }

    /**
     * Gets the search match content, after search by phone in Search.
     * 
     * @return A {@code String}, match content in searching.
     */
    public String getSearchMatchContent()
    {
        return this.mSearchInfo == null ? "" : this.mSearchInfo.getContent();
    }

    /**
     * Sets the sortkey of phone number.
     * 
     * @param strPinyin represents the sortkey.
     */
    protected void setSortkey(String strPinyin)
    {
        sortkey = strPinyin;
    }

    /**
     * Sets the Display name of phone.
     * 
     * @param displayname represents the display name.
     */
    protected void setDisplayname(String displayname)
    {
        this.displayname = displayname;
    }

    /**
     * Gets the Display name of phone.
     * 
     * @return A {@code String} object which represents the display name of phone.
     */
    public String getDisplayname()
    {
        return displayname;
    }

    protected void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    /**
     * Gets the Photo Id of phone.
     * 
     * @return A {@code long} object which represents the Photo Id of phone.
     */
    public long getPhotoid()
    {
        return photoid;
    }

    /**
     * Sets the Photo Id of phone.
     * 
     * @param id represents the Photo Id of phone.
     */
    protected void setPhotoid(long id)
    {
        this.photoid = id;
    }

    /**
     * Sets the capability of phone.
     * 
     * @param cap represents the capability of phone.
     */
    protected void setCapability(Capability cap)
    {
        this.capability = cap;
    }

    protected void setPres(Presence pre)
    {
        this.presence = pre;
    }

    /**
     * Sets the id of phone.
     * 
     * @param id represents the id of phone.
     */
    protected void setId(long id)
    {
        this.id = id;
    }

    /**
     * Sets the type of phone.
     * 
     * @param type represents the type of phone.
     */
    protected void setType(int type)
    {
        this.type = type;
    }

    /**
     * Sets the contactId of phone.
     * 
     * @param contactId represents the contactId of phone.
     */
    protected void setContactId(long contactId)
    {
        this.contactId = contactId;
    }

    protected void setSipNumber(String sipNumber)
    {
        this.sipNumber = sipNumber;
    }

    /**
     * Gets the sip number of phone.
     * 
     * @return A {@code String} object which represents the sip number of phone.
     */
    public String getSipNumber()
    {
        return sipNumber;
    }

    protected void setStatus(int status)
    {
        iStatus = status;
    }

    protected void setRCSType(int type)
    {
        iRCSType = type;
    }

    protected void setServiceStatus(int status)
    {
        iServiceStatus = status;
    }

    protected void setSearchMatchInfo(SearchMatchInfo info)
    {
        this.mSearchInfo = info;
    }

    /**
     * Sets private data for this phone number; a null value removes the key.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations
     *                can get apps resources and classes, that can not be null.
     * @param key A {@code String} object which represents the key of data.
     * @param val An {@code Object} object which represents the value of data.
     * @return Return {@code 0} if set success, otherwise return {@code 1}.
     * @see #getUserData(Context, String)
     */
    public int setUserData(Context context, String key, Object val)
    {
        int ret = 1;
        // Same normalization as the buddy methods, so the key matches the presence map entry.
        String dbnumber = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(this.number));
        PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(context).getPres().get(dbnumber);
        // Fails with 1 when the number has no cached presence or the key is null; nothing is
        // stored then.
        if (null == presInfo || null == key)
        {
            ret = 1;
            LogApi.d(TAG, "setUserData presInfo or key is null.");
        }
        else
        {
            ret = 0;
            if (null != val)
            {
                // Writes into the shared cached entry, so the value is seen by every Phone with
                // the same normalized number.
                presInfo.userDataMap.put(key, val);
            }
            else
            {
                presInfo.userDataMap.remove(key);
            }
        }

        return ret;
    }

    /**
     * Gets private data stored for this phone number.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations 
     *                can get apps resources and classes, that can not be null.
     * @param key A {@code String} object which represents the key of data.
     * @return An {@code Object} object which represents the value of data.
     *         Return null value if get failed.
     * @see #setUserData(Context, String, Object)
     */
    public Object getUserData(Context context, String key)
    {
        Object info = null;
        String dbnumber = SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(this.number));
        PresAllInfo presInfo = (PresAllInfo) CapabilityApi.getInstance(context).getPres().get(dbnumber);
        // Returns null both for a missing entry or key and for a key with no stored value; callers
        // cannot tell them apart.
        if (null == presInfo || null == key)
        {
            LogApi.d(TAG, "getUserData presInfo or key is null.");
        }
        else
        {
            info = presInfo.userDataMap.get(key);
        }

        return info;
    }
    
    /**
     * Gets user's contact photo by use the method {@link ContactsManager#getPhoto(long)}.
     * 
     * @param context A {@code Context} object which is an abstract class whose implementations
     *                can get apps resources and classes, that can not be null.
     * @return A {@code Bitmap} object which represents the photo instance.
     */
    public Bitmap getPhoto(Context context)
    {
        // Looks up by contactId, so a phone with contactId 0 asks for contact 0.
        return ContactsManager.getInstance().getPhoto(contactId);
    }

    /**
     * The method {@code isRcsUser()} is used judge whether it is a RCS user by
     * testing whether the RCS type is 0 or 1. 
     * 
     * @return A {@code boolean}; return true means the phone number is a RCS user.
     */
    public boolean isRcsUser()
    {
        // Only types 0 and 1 count; the default 255 means not an RCS user.
        return (0 == iRCSType) || (1 == iRCSType);
    }
}

/*
 * Converts internal contact records (BO_Capability, BO_Pres, BO_Phone, _ContactSummary,
 * BO_Recommend) into the public entity classes that the contact API hands out. Except for
 * transfer2Recommend, each transfer2 method returns null for a null input and otherwise copies the
 * fields one by one. transfer2Phone passes the nested capability and presence to
 * transfer2Capability and transfer2Presence, and it derives the status fields through CapqUtil.
 * The only shared state is the static Context set by init. The ContactInfo overload of
 * transfer2Phone passes that context to CapabilityApi to read cached capability and presence, so
 * init has to run before that overload.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

public final class TransferUtil {
    /**
     * Context handed to CapabilityApi.getInstance by the ContactInfo overload of transfer2Phone;
     * it stays null until init runs.
     */
    private static Context ctx;
    private static final String TAG = TransferUtil.class.getSimpleName();
    /**
     * Looks up the phone record by number through ContactsManager and converts it; a lookup that
     * yields null gives null, because transfer2Phone maps null to null.
     */
    protected static Phone getPhone(String number) {
        return TransferUtil.transfer2Phone(ContactsManager.getInstance().getPhoneInfoByNumber(number, true));
    }
    
    /**
     * Stores the context for later capability lookups; each call replaces the context stored by
     * the previous one.
     */
    protected static void init(Context context){
        ctx = context;
    }
    
    /**
     * Builds a new Capability from values read through getters: the supported-service flags, the
     * last check time and the bar-cycle flag. The result holds no reference to capabilitytmp
     * itself.
     */
    protected static Capability transfer2Capability(BO_Capability capabilitytmp) {
        Capability enityCapability = null;
        if (capabilitytmp == null) {
            enityCapability = null;
        } else {
            enityCapability = new Capability();
            enityCapability.setIsSuptAc(capabilitytmp.getIsSuptAc());
            enityCapability.setIsSuptCs(capabilitytmp.getIsSuptCs());
            enityCapability.setIsSuptDp(capabilitytmp.getIsSuptDp());
            enityCapability.setIsSuptFt(capabilitytmp.getIsSuptFt());
            enityCapability.setIsSuptIm(capabilitytmp.getIsSuptIm());
            enityCapability.setIsSuptIs(capabilitytmp.getIsSuptIs());
            enityCapability.setIsSuptLs(capabilitytmp.getIsSuptLs());
            enityCapability.setIsSuptMt(capabilitytmp.getIsSuptMt());
            enityCapability.setIsSuptNab(capabilitytmp.getIsSuptNab());
            enityCapability.setIsSuptPs(capabilitytmp.getIsSuptPs());
            enityCapability.setIsSuptSms(capabilitytmp.getIsSuptSms());
            enityCapability.setIsSuptSp(capabilitytmp.getIsSuptSp());
            enityCapability.setIsSuptVc(capabilitytmp.getIsSuptVc());
            enityCapability.setVsSuptVs(capabilitytmp.getIsSuptVs());
            enityCapability.setIsSuptFtViaHttp(capabilitytmp.getIsSuptFtViaHttp());
            enityCapability.setLastCheckTime(capabilitytmp.getLastCheckTime());
            enityCapability.setIsSuptBarCycle(capabilitytmp.getIsSuptBarCycle());
        }
        return enityCapability;
    }

    protected static ContactSummary transfer2ContactSummary(_ContactSummary summary) {
        ContactSummary contactSum = null;
        if (summary == null) {
            contactSum = null;
        } else {
            contactSum = new ContactSummary();
            contactSum.setContactId(summary.getContactId());
            contactSum.setPhotoId(summary.getPhotoId());
            // TextUtils.isEmpty treats null and "" alike, so the summary never carries a null
            // display name or sort key; either case comes out as "".
            contactSum.setDisplayName(TextUtils.isEmpty(summary.getDisplayName()) ? "" : summary.getDisplayName());
            contactSum.setSortkey(TextUtils.isEmpty(summary.getSortkey()) ? "" : summary.getSortkey());
            contactSum.setRcsUser(summary.isRcsUser());
            contactSum.setNote(summary.getNote());
            // Status is clamped: values up to 4 pass through and anything above 4 becomes 255. For
            // example, 3 stays 3 while 9 becomes 255; negative values are copied unchanged.
            if(summary.getStatus() > 4) {
                contactSum.setStatus(255);
            } else {
                contactSum.setStatus(summary.getStatus());
            }
            // The same SearchMatchInfo reference, read through the protected getter, is handed to
            // the new summary rather than a copy.
            contactSum.setSearchMatchInfo(summary.getSearchMatchInfo());
        }
        
        return contactSum;
    }

    protected static Phone transfer2Phone(BO_Phone phone) {
        Phone entityPhone = null;
        if (phone == null) {
            entityPhone = null;
        } else {
            // The number goes to the constructor and again to transfer2Presence, where it fills
            // the photo slot of the presence map.
            entityPhone = new Phone(phone.getNumber());
            entityPhone.setDisplayname(phone.getDisplayname());
            BO_Capability capability = phone.getCapability();
            BO_Pres pres = phone.getPres();
            entityPhone.setContactId(phone.getContact_id());
            entityPhone.setCapability(TransferUtil.transfer2Capability(capability));
            entityPhone.setPres(TransferUtil.transfer2Presence(pres, phone.getNumber()));
            entityPhone.setId(phone.getId());
            // With no capability record, the RCS type defaults to 2 and the three status fields to
            // 255. Otherwise CapqUtil computes status from both capability and presence, while
            // real and service status come straight from the capability.
            entityPhone.setRCSType(capability == null ? 2 : capability.getRCSType());
            entityPhone.setStatus(capability == null ? 255 : CapqUtil.getInstance().getStatus(capability, pres));
            entityPhone.setRealStatus(capability == null ? 255 : capability.getRealStatus());
            entityPhone.setServiceStatus(capability == null ? 255 : capability.getActiveStatus());
            entityPhone.setPhotoid(phone.getPhotoId());
            entityPhone.setSortkey(phone.getSortkey());
            entityPhone.setType(phone.getType());
            entityPhone.setSearchMatchInfo(phone.getSearchMatchInfo());
        }
        
        return entityPhone;
    }
    
    protected static Phone transfer2Phone(ContactInfo contactInfo, Contact contact) {
        Phone phone = null;
        if (contactInfo == null) {
            phone = null;
        } else {
            phone = new Phone(contactInfo.getContact());
            // The capability and presence caches are keyed by the number normalized through
            // getOnlyUri, while the Phone itself keeps the raw contact string.
            String number = SysApi.PhoneUtils.getOnlyUri(contactInfo.getContact());
            BO_Capability capability = CapabilityApi.getInstance(ctx).getCapabilities().get(number);
            BO_Pres pres = PresAllInfo.transferToPres(CapabilityApi.getInstance(ctx).getPres().get(number));
            phone.setCapability(TransferUtil.transfer2Capability(capability));
            phone.setPres(TransferUtil.transfer2Presence(pres, contactInfo.getContact()));
            // Unlike the BO_Phone overload, a missing capability yields RCS type 255 here, not 2.
            phone.setRCSType(capability == null ? 255 : capability.getRCSType());
            phone.setStatus(capability == null ? 255 : CapqUtil.getInstance().getStatus(capability, pres));
            phone.setServiceStatus(capability == null ? 255 : capability.getActiveStatus());
            phone.setRealStatus(capability == null ? 255 : capability.getRealStatus());
            // Name, photo id and sort key come from contact, so contact must be non-null whenever
            // contactInfo is.
            phone.setDisplayname(contact.getDisplayName());
            phone.setContactId(contactInfo.getContactId());
            phone.setId(contactInfo.getId());
            phone.setPhotoid(contact.getPhotoId());
            phone.setSortkey(contact.getSortkey());
            phone.setType(contactInfo.getContactType());
        }
        
        return phone;
    }

    protected static Presence transfer2Presence(BO_Pres presence, String number) {
        Presence presseceInfo = null;
        if (presence == null) {
            presseceInfo = null;
        } else {
            presseceInfo = new Presence();
            // Presence fields go into numbered slots of the Presence map. Custom texts 1 to 8 fill
            // slots 20 to 27 in order, and slot 5 receives the phone number through
            // setPresPhotoToHashMap instead of a presence field.
            presseceInfo.setPresToHashMap(2, presence.getHomepage());
            presseceInfo.setPresToHashMap(1, presence.getNickName());
            presseceInfo.setPresToHashMap(7, presence.getNoteName());
            presseceInfo.setPresToHashMap(0, presence.getSelfNote());
            presseceInfo.setPresToHashMap(3, presence.getSocialNetwork());
            presseceInfo.setFriendRelation(presence.getFriendRelation());
            presseceInfo.setPresPhotoToHashMap(5, number);
            presseceInfo.setPresToHashMap(20, presence.getCustomText1());
            presseceInfo.setPresToHashMap(21, presence.getCustomText2());
            presseceInfo.setPresToHashMap(22, presence.getCustomText3());
            presseceInfo.setPresToHashMap(23, presence.getCustomText4());
            presseceInfo.setPresToHashMap(24, presence.getCustomText5());
            presseceInfo.setPresToHashMap(25, presence.getCustomText6());
            presseceInfo.setPresToHashMap(26, presence.getCustomText7());
            presseceInfo.setPresToHashMap(27, presence.getCustomText8());
            
            // Logs all eight custom texts at info level on every non-null conversion.
            LogApi.i(TAG, "transfer2Presence " + " strCustomText1 : " + presence.getCustomText1()
                    + " strCustomText2 : " + presence.getCustomText2() + " strCustomText3 : " + presence.getCustomText3()
                    + " strCustomText4 : " + presence.getCustomText4() + " strCustomText5 : " + presence.getCustomText5()
                    + " strCustomText6 : " + presence.getCustomText6() + " strCustomText7 : " + presence.getCustomText7()
                    + " strCustomText8 : " + presence.getCustomText8());
        }
        
        return presseceInfo;
    }

    /**
     * This conversion reads recommendtmp without a null check, so callers must not pass null.
     * Capability and presence are handed over exactly as the BO object returns them, not through
     * transfer2Capability or transfer2Presence.
     */
    protected static Recommend transfer2Recommend(BO_Recommend recommendtmp) {
        Recommend re = new Recommend(recommendtmp.getId(), recommendtmp.getSipNumber(), recommendtmp.getDisplayName(), recommendtmp.getReadFlag());
        re.setCapability(recommendtmp.getCapability());
        re.setPresence(recommendtmp.getPres());
        return re;
    }
}

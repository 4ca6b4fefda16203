/*
 * Holds one recommended contact: a row id, two number forms, a display name and a read flag, with
 * capability and presence attached later through the setters. The status, note and RCS-user
 * queries hold no logic of their own; each hands the current capability and presence to the
 * CapqUtil singleton, so their answers change whenever setCapability or setPres runs.
 * transferToPhone turns an entry into a BO_Phone.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

public class BO_Recommend implements Serializable {
    private static final long serialVersionUID = 1;
    private boolean bReadFlag;
    private BO_Capability capability;
    private String displayname;
    private long id;
    private String only_number;
    private BO_Pres pres;
    private String sip_number;

    public BO_Recommend(long id, String only_number, String sip_number, String displayname, boolean bReadFlag) {
        this.id = id;
        this.only_number = only_number;
        this.sip_number = sip_number;
        this.displayname = displayname;
        this.bReadFlag = bReadFlag;
        // Capability and presence start empty, so until the setters run the CapqUtil queries
        // receive null for both.
        this.capability = null;
        this.pres = null;
    }

    /**
     * Returns null for null input; otherwise the id fills three BO_Phone slots and the SIP number
     * is carried over rather than only_number, while the read flag is dropped.
     */
    public static BO_Phone transferToPhone(BO_Recommend boRecommond) {
        if (boRecommond == null) {
            return null;
        }
        return new BO_Phone(boRecommond.id, boRecommond.id, boRecommond.id, boRecommond.sip_number, boRecommond.displayname, 0, "", 1L);
    }

    public BO_Capability getCapability() {
        return this.capability;
    }

    public String getDisplayName() {
        return this.displayname;
    }

    public long getId() {
        return this.id;
    }

    public String getNote() {
        return CapqUtil.getInstance().getNote(this.capability, this.pres);
    }

    public String getOnlyNumber() {
        return this.only_number;
    }

    public BO_Pres getPres() {
        return this.pres;
    }

    public boolean getReadFlag() {
        return this.bReadFlag;
    }

    public String getSipNumber() {
        return this.sip_number;
    }

    public int getStatus() {
        return CapqUtil.getInstance().getStatus(this.capability, this.pres);
    }

    public int getStatusByIM() {
        return CapqUtil.getInstance().getStatusByIM(this.capability, this.pres);
    }

    public boolean isRcsUser() {
        return CapqUtil.getInstance().isRcsUser(this.capability);
    }

    public void setCapability(BO_Capability capability) {
        this.capability = BO_Capability.setCapability(capability);
    }

    public void setDisplayName(String displayName) {
        this.displayname = displayName;
    }

    public void setPres(BO_Pres pres) {
        this.pres = BO_Pres.setPres(pres);
    }

    public void setReadFlag(boolean bReadFlag) {
        this.bReadFlag = bReadFlag;
    }
}

/*
 * Holds a contact's capability flags, sixteen booleans, together with the time they were last
 * checked, as a Serializable object. Getters are public but setters are protected, so only classes
 * in the same package or subclasses can change a value. Unlike Capabilities, it also carries
 * bIsSuptBarCycle and a check time and has no Parcel support.
 */
package com.huawei.rcs.contact;

import java.io.Serializable;

public class Capability implements Serializable {
    /**
     * Streams written earlier load only while this value stays the same, so keep it when adding
     * fields and change it only to reject old data.
     */
    private static final long serialVersionUID = -316958664760641456L;
    private boolean bIsSuptAc;
    private boolean bIsSuptBarCycle;
    private boolean bIsSuptCs;
    private boolean bIsSuptDp;
    private boolean bIsSuptFt;
    private boolean bIsSuptFtViaHttp;
    private boolean bIsSuptIm;
    private boolean bIsSuptIs;
    private boolean bIsSuptLs;
    private boolean bIsSuptMt;
    private boolean bIsSuptNab;
    private boolean bIsSuptPs;
    private boolean bIsSuptSms;
    private boolean bIsSuptSp;
    private boolean bIsSuptVc;
    private boolean bIsSuptVs;
    /**
     * Last check time as a long, 0 until setLastCheckTime runs; this class does not fix its unit.
     */
    private long iLastCheckTime;

    /**
     * Getters return stored values only; a new instance answers false for every flag because Java
     * defaults boolean fields to false.
     */
    public boolean getIsSuptAc() {
        return this.bIsSuptAc;
    }

    public boolean getIsSuptBarCycle() {
        return this.bIsSuptBarCycle;
    }

    public boolean getIsSuptCs() {
        return this.bIsSuptCs;
    }

    public boolean getIsSuptDp() {
        return this.bIsSuptDp;
    }

    public boolean getIsSuptFt() {
        return this.bIsSuptFt;
    }

    public boolean getIsSuptFtViaHttp() {
        return this.bIsSuptFtViaHttp;
    }

    public boolean getIsSuptIm() {
        return this.bIsSuptIm;
    }

    public boolean getIsSuptIs() {
        return this.bIsSuptIs;
    }

    public boolean getIsSuptLs() {
        return this.bIsSuptLs;
    }

    public boolean getIsSuptMt() {
        return this.bIsSuptMt;
    }

    public boolean getIsSuptNab() {
        return this.bIsSuptNab;
    }

    public boolean getIsSuptPs() {
        return this.bIsSuptPs;
    }

    public boolean getIsSuptSms() {
        return this.bIsSuptSms;
    }

    public boolean getIsSuptSp() {
        return this.bIsSuptSp;
    }

    public boolean getIsSuptVc() {
        return this.bIsSuptVc;
    }

    public boolean getIsSuptVs() {
        return this.bIsSuptVs;
    }

    public long getLastCheckTime() {
        return this.iLastCheckTime;
    }

    /**
     * Protected setters store the value without any checks, so code outside the package must
     * subclass to use them.
     */
    protected void setIsSuptAc(boolean bIsSuptAc) {
        this.bIsSuptAc = bIsSuptAc;
    }

    protected void setIsSuptBarCycle(boolean bIsSuptBarCycle) {
        this.bIsSuptBarCycle = bIsSuptBarCycle;
    }

    protected void setIsSuptCs(boolean bIsSuptCs) {
        this.bIsSuptCs = bIsSuptCs;
    }

    protected void setIsSuptDp(boolean bIsSuptDp) {
        this.bIsSuptDp = bIsSuptDp;
    }

    protected void setIsSuptFt(boolean bIsSuptFt) {
        this.bIsSuptFt = bIsSuptFt;
    }

    protected void setIsSuptFtViaHttp(boolean bIsSuptFtViaHttp) {
        this.bIsSuptFtViaHttp = bIsSuptFtViaHttp;
    }

    protected void setIsSuptIm(boolean bIsSuptIm) {
        this.bIsSuptIm = bIsSuptIm;
    }

    protected void setIsSuptIs(boolean bIsSuptIs) {
        this.bIsSuptIs = bIsSuptIs;
    }

    protected void setIsSuptLs(boolean bIsSuptLs) {
        this.bIsSuptLs = bIsSuptLs;
    }

    protected void setIsSuptMt(boolean bIsSuptMt) {
        this.bIsSuptMt = bIsSuptMt;
    }

    protected void setIsSuptNab(boolean bIsSuptNab) {
        this.bIsSuptNab = bIsSuptNab;
    }

    protected void setIsSuptPs(boolean bIsSuptPs) {
        this.bIsSuptPs = bIsSuptPs;
    }

    protected void setIsSuptSms(boolean bIsSuptSms) {
        this.bIsSuptSms = bIsSuptSms;
    }

    protected void setIsSuptSp(boolean bIsSuptSp) {
        this.bIsSuptSp = bIsSuptSp;
    }

    protected void setIsSuptVc(boolean bIsSuptVc) {
        this.bIsSuptVc = bIsSuptVc;
    }

    /**
     * Stores whatever time the caller passes, with no conversion and no ordering against an
     * earlier value.
     */
    protected void setLastCheckTime(long iLastCheckTime) {
        this.iLastCheckTime = iLastCheckTime;
    }

    /**
     * Sets bIsSuptVs; this flag is reached under this name rather than under setIsSuptVs.
     */
    protected void setVsSuptVs(boolean bIsSuptVs) {
        this.bIsSuptVs = bIsSuptVs;
    }
}

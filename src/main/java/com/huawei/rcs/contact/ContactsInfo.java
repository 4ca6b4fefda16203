/*
 * Holds one address-book contact together with the search data kept alongside it: the sort key,
 * the fulSp and briSp strings and their ToNum forms, the pingyin and pyNumber lists, and the
 * sIndex, eIndex, hlTimes and hlIndex values. The short constructor fills only the id, phone, sort
 * key, name and photo id, so every other field keeps its Java default (null, 0 or false) until a
 * setter runs. The full constructor fills all of them. Every getter and setter reads or writes one
 * field directly, with no checks or conversion.
 */
package com.huawei.rcs.contact;

import java.util.List;

public class ContactsInfo
{
    private   long id_info;             //id in phone address book.
    private   String   name_info;       //name in phone address book.
    private   String   phone_info;      //phone in phone address book.
    private   String sortkey_info; 
    private   String   fulSp_info;
    private   String   briSp_info;

    /**
     * These three are set only by the full constructor or by their setters; after the short
     * constructor they are null.
     */
    private   String   nameToNum; 
    private   String   fulSpToNum;
    private   String   briSpToNum;
    /**
     * No range is checked on these three; all of them start at 0 after the short constructor.
     */
    private   int sIndex;
    private   int eIndex;   
    private   int hlTimes;
    private   int    photoid_info;     //Contact's Photo id.
    private   boolean isMark;
    private   boolean isPhone;
    private   boolean isChinese;

    /**
     * The lists are kept by reference, never copied, so a caller that changes a passed or returned
     * list changes this object too; any of them may be null.
     */
    private List<String> pingyin;
    private List<String> pyNumber;
    private   List<Integer> hlIndex;

    /**
     * Fields not named here keep their defaults; for example, isPhone stays false and hlIndex
     * stays null.
     */
    public ContactsInfo(long inid, String inphone, String inSort, String name, int phid) 
    {
        this.id_info        = inid;
        this.phone_info     = inphone;
        this.sortkey_info  = inSort;
        this.name_info     = name;
        this.photoid_info   = phid;
    }

    /**
     * The parameters do not follow field order: inphone is second but in_name is fourth. in_ext
     * and in_extNum feed fulSp_info and fulSpToNum, and in_bri and in_briNum feed briSp_info and
     * briSpToNum. Swapping two String arguments still compiles but stores the values in the wrong
     * fields.
     */
    public ContactsInfo(long inid,String inphone,String insortKey,String in_name, String in_num, 
                                                                                                     String in_ext, String in_extNum, 
                                                                                                     String in_bri, String in_briNum , 
                                                                                                     int in_s, int in_e ,int in_h, int phid, 
                                                                                                     boolean in_ism, boolean in_isp, boolean in_isc,
                                                                                                     List<String> in_py, List<String> in_pn , List<Integer> in_hi)
    {
        this.id_info        = inid;
        this.name_info     = in_name;
        this.sortkey_info  = insortKey;
        this.phone_info     = inphone;
        
        this.nameToNum   = in_num;
        this.fulSp_info    = in_ext;
        this.fulSpToNum    = in_extNum;
        this.briSp_info    = in_bri;
        this.briSpToNum    = in_briNum;
        
        this.sIndex   = in_s;
        this.eIndex   = in_e;
        this.hlTimes = in_h;
        
        this.photoid_info  = phid;
        this.isMark        = in_ism;
        this.isPhone      = in_isp;     
        this.isChinese    = in_isc;
        
        this.pingyin = in_py;
        this.pyNumber = in_pn;
        this.hlIndex  = in_hi;
    }

    public String getBriSpToNum() {
        return briSpToNum;
    }

    public String getBriSp_info() {
        return briSp_info;
    }

    public String getFulSpToNum() {
        return fulSpToNum;
    }

    public String getFulSp_info() {
        return fulSp_info;
    }

    public List<Integer> getHlIndex() {
        return hlIndex;
    }

    public int getHlTimes() {
        return hlTimes;
    }

    public long getId_info() {
        return id_info;
    }

    public String getNameToNum() {
        return nameToNum;
    }

    public String getName_info() {
        return name_info;
    }

    public String getPhone_info() {
        return phone_info;
    }

    public int getPhotoid_info() {
        return photoid_info;
    }

    public List<String> getPingyin() {
        return pingyin;
    }

    public List<String> getPyNumber() {
        return pyNumber;
    }

    public String getSortkey_info() {
        return sortkey_info;
    }

    /**
     * Named after the field eIndex, so the accessor reads geteIndex rather than getEIndex.
     */
    public int geteIndex() {
        return eIndex;
    }

    public int getsIndex() {
        return sIndex;
    }

    public boolean isChinese() {
        return isChinese;
    }

    public boolean isMark() {
        return isMark;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setBriSpToNum(String briSpToNum) {
        this.briSpToNum = briSpToNum;
    }

    public void setBriSp_info(String briSp_info) {
        this.briSp_info = briSp_info;
    }

    /**
     * Writes isChinese; the setter names for the three flags drop the field's is prefix.
     */
    public void setChinese(boolean isChinese) {
        this.isChinese = isChinese;
    }

    public void setFulSpToNum(String fulSpToNum) {
        this.fulSpToNum = fulSpToNum;
    }

    public void setFulSp_info(String fulSp_info) {
        this.fulSp_info = fulSp_info;
    }

    public void setHlIndex(List<Integer> hlIndex) {
        this.hlIndex = hlIndex;
    }

    public void setHlTimes(int hlTimes) {
        this.hlTimes = hlTimes;
    }

    public void setId_info(long id_info) {
        this.id_info = id_info;
    }

    public void setMark(boolean isMark) {
        this.isMark = isMark;
    }

    public void setNameToNum(String nameToNum) {
        this.nameToNum = nameToNum;
    }

    public void setName_info(String name_info) {
        this.name_info = name_info;
    }

    /**
     * Sets only the isPhone flag; the number itself is changed through setPhone_info.
     */
    public void setPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }

    public void setPhone_info(String phone_info) {
        this.phone_info = phone_info;
    }

    public void setPhotoid_info(int photoid_info) {
        this.photoid_info = photoid_info;
    }

    public void setPingyin(List<String> pingyin) {
        this.pingyin = pingyin;
    }

    public void setPyNumber(List<String> pyNumber) {
        this.pyNumber = pyNumber;
    }

    public void setSortkey_info(String sortkey_info) {
        this.sortkey_info = sortkey_info;
    }

    public void seteIndex(int eIndex) {
        this.eIndex = eIndex;
    }

    public void setsIndex(int sIndex) {
        this.sIndex = sIndex;
    }
}

/*
 * Holds fifteen string values, among them a phone number, nonce, SMS code, password, invite code,
 * app ID and an AES key and IV, as public fields, each with its own getter and setter. Nothing is
 * validated or derived: each value is stored and returned exactly as passed, and any may be null.
 */
package com.huawei.rcs.system;

/**
 * This class defines Joint info.
 */
public class SysJointInfo {
        /**
         * Every field is public, so code may bypass the accessors; a direct write and a setter
         * call have the same effect.
         */
        public String Param_A;
        
        /**
         * Phone number.
         */
        public String Phone;
        
        public String Fix;
        
        public String Param_B;
        
        public String Param_SRC;
        
        /**
         * Nonce.
         */
        public String Nonce;
        
        /**
         * SMS code.
         */
        public String SmsCode;
        
        /**
         * Password length.
         */
        public String PasswdLen;
        
        /**
         * Password.
         */
        public String Passwd;
        
        /**
         * Invite code.
         */
        public String InviteCode;
        
        /**
         * Invite code length.
         */
        public String InviteCodeLen;
        
        public String Param_C;
        
        /**
         * App ID.
         */
        public String AppID;
        
        /**
         * AES key.
         */
        public String AesKey;
        
        /**
         *  AES IV.
         */
        public String AesIv;
        
        

        /**
         * Leaves every field null until it is set through a setter or a direct field write.
         */
        public SysJointInfo(){
        }
        /**
         * Arguments follow field declaration order and are assigned one to one; since all fifteen
         * are Strings, swapping two still compiles, so callers must match this order exactly.
         */
        public SysJointInfo(
                        String Param_A,
                        String Phone,
                        String Fix,
                        String Param_B,
                        String Param_SRC,
                        String Nonce,
                        String SmsCode,
                        String PasswdLen,
                        String Passwd,
                        String InviteCode,
                        String InviteCodeLen,
                        String Param_C,
                        String AppID,
                        String AesKey,
                        String AesIv){
                // The parameters shadow the fields of the same name, so the this. prefix is what
                // makes each assignment reach the field.
                this.Param_A = Param_A;
                this.Phone = Phone;
                this.Fix = Fix;
                this.Param_B = Param_B;
                this.Param_SRC = Param_SRC;
                this.Nonce = Nonce;
                this.SmsCode = SmsCode;
                // PasswdLen and InviteCodeLen are held as strings and are not checked against
                // Passwd or InviteCode; keeping them in step is left to whoever fills this object.
                this.PasswdLen = PasswdLen;
                this.Passwd = Passwd;
                this.InviteCode = InviteCode;
                this.InviteCodeLen = InviteCodeLen;
                this.Param_C = Param_C;
                this.AppID = AppID;
                this.AesKey = AesKey;
                this.AesIv = AesIv;
        }
        /**
         * Each getter returns its field as stored, with no default, so an unset field reads as
         * null.
         */
        public String getAesIv() {
                return AesIv;
        }
        public String getAesKey() {
                return AesKey;
        }
        public String getAppID() {
                return AppID;
        }
        public String getFix() {
                return Fix;
        }
        public String getInviteCode() {
                return InviteCode;
        }
        public String getInviteCodeLen() {
                return InviteCodeLen;
        }
        public String getNonce() {
                return Nonce;
        }
        public String getParam_A() {
                return Param_A;
        }
        public String getParam_B() {
                return Param_B;
        }
        public String getParam_C() {
                return Param_C;
        }
        public String getParam_SRC() {
                return Param_SRC;
        }
        public String getPasswd() {
                return Passwd;
        }
        public String getPasswdLen() {
                return PasswdLen;
        }
        public String getPhone() {
                return Phone;
        }
        public String getSmsCode() {
                return SmsCode;
        }
        /**
         * Setters take lower-camel parameter names that do not shadow the capitalized fields, so
         * each one assigns without a this. prefix.
         */
        public void setAesIv(String aesIv) {
                AesIv = aesIv;
        }
        public void setAesKey(String aesKey) {
                AesKey = aesKey;
        }
        public void setAppID(String appID) {
                AppID = appID;
        }
        public void setFix(String fix) {
                Fix = fix;
        }
        public void setInviteCode(String inviteCode) {
                InviteCode = inviteCode;
        }
        public void setInviteCodeLen(String inviteCodeLen) {
                InviteCodeLen = inviteCodeLen;
        }
        public void setParam_A(String param_A) {
                Param_A = param_A;
        }
        public void setParam_B(String param_B) {
                Param_B = param_B;
        }
        public void setParam_C(String param_C) {
                Param_C = param_C;
        }
        /**
         * Despite its Param_ prefix, this setter writes the Nonce field, which getNonce reads.
         */
        public void setParam_Nonce(String nonce) {
                Nonce = nonce;
        }
        public void setParam_SRC(String param_SRC) {
                Param_SRC = param_SRC;
        }
        public void setPasswd(String passwd) {
                Passwd = passwd;
        }
        public void setPasswdLen(String passwdLen) {
                PasswdLen = passwdLen;
        }
        public void setPhone(String phone) {
                Phone = phone;
        }
        public void setSmsCode(String smsCode) {
                SmsCode = smsCode;
        }
        
}

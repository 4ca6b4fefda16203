/*
 * Defines the content-URI authority, table path segments and column names for the myinfo, presence
 * and capability tables that ContactProvider serves. AUTHORITY is a mutable static that
 * ContactProvider.setAuth overwrites when it rebuilds its URI matcher. Each nested class computes
 * its CONTENT_URI once, when that class is initialized, from whatever AUTHORITY holds at that
 * moment. A CONTENT_URI that has already been built therefore keeps its authority after a later
 * setAuth call.
 */
package com.huawei.rcs.contact;

import android.net.Uri;

public class ContactConsts {

    /**
     * Package-private and non-final so that ContactProvider.setAuth can replace it. The nested
     * classes' static initializers and the provider's matcher both read it.
     */
    static String AUTHORITY = "org.gsma.joyn.contact";

    /**
     * Peer-type codes from 0 to 4, kept as long values.
     */
    public static final class PresPeerType {
        public static final long TYPE_UNKNWON = 0;
        public static final long TYPE_ACTIVE = 1;
        public static final long TYPE_PASSIVE = 2;
        public static final long TYPE_INDIRECT = 3;
        public static final long TYPE_DOUBLE = 4;
    }
    
    /**
     * Column names of the myinfo table. The ETag columns and the path segment are package-private,
     * so only code in this package can name them.
     */
    public static class MyInfo {
        public static final String ID = "_id";

        public static final String SIP_NUMBER = "sip_number";

        public static final String NICK_NAME = "nickName";

        public static final String ICON_PATH = "iconPath";

        static final String ICON_ETAG = "iconEtag";

        public static final String HDICON_PATH = "HDIconPath";

        static final String HDICON_ETAG = "HDIconEtag";

        public static final String NOTE = "note";

        public static final String STATUS = "status";

        static final String PATH_MYINFO = "myinfo";

        public static final String SOCIAL_NETWORK = "socialNetwork";

        public static final String HOME_PAGE = "homePage";

        /**
         * Built from AUTHORITY at class initialization, with the content scheme prepended.
         */
        private static final Uri URI = Uri.parse("content://" + AUTHORITY);

        /**
         * ContactProvider matches this path to TABLE_MYINFO_ID and queries the MyInfo table. The
         * value stays fixed once computed, even if setAuth later changes AUTHORITY.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(URI, PATH_MYINFO);
    }
    
    /**
     * Column names of the presence table, which the provider exposes as the Presence table.
     */
    public static class Presence {
        public static final String ID = "_id";

        public static final String SIP_NUMBER = "sip_number";

        public static final String NOTE = "note";

        public static final String NICK_NAME = "nickName";

        public static final String ICON_PATH = "iconPath";

        public static final String HDICON_PATH = "HDIconPath";

        static final String ICON_ETAG = "iconEtag";

        static final String HDICON_ETAG = "HDIconEtag";
        
        public static final String SOCIAL_NETWORK = "socialNetwork";

        static final String PATH_PRESENCE = "presence";

        static final String NOTE_NAME = "noteName";

        static final String IS_AUTO_DISCOVERED = "autoDiscoveryFlag";

        /**
         * The column text matches Capability.NUMBER_SUFFIX.
         */
        public static final String NUMBER_SUFFIX = "only_number";

        public static final String HOME_PAGE = "homePage";

        private static final Uri URI = Uri.parse("content://" + AUTHORITY);

        /**
         * ContactProvider matches this path to TABLE_PRESENCE_ID and queries the Presence table.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(URI, PATH_PRESENCE);

        public static final String GROUP = "sGroup";

        public static final String USER_TYPE = "userType";

        public static final String RELATION = "relation";

        public static final String DEVICE_TYPE = "ideviceType";
        
        public static final String READ = "bRead";


    }
    
    /**
     * Column names of the capability table. Flag columns carry a b prefix and numeric columns an i
     * prefix.
     */
    public static class Capability {
        public static final String ID = "_id";

        public static final String SIP_NUMBER = "sip_number";

        public static final String STATUS = "iActiveStatus";

        static final String LAST_CHECK_TIME = "iLastCheckTime";

        public static final String RCS_TYPE = "iRCSType";

        public static final String IS_SUPPPORT_IM = "bIsSuptIm";

        public static final String IS_SUPPORT_NAB = "bIsSuptNab";

        public static final String IS_SUPPORT_SP = "bIsSuptSp";

        public static final String IS_SUPPORT_FT = "bIsSuptFt";

        static final String IS_SUPPORT_BARCYCLE = "bIsSuptBarCycle";

        public static final String IS_SUPPORT_IS = "bIsSuptIs";

        public static final String IS_SUPPORT_VS = "bIsSuptVs";

        public static final String IS_SUPPORT_LS = "bIsSuptLs";

        public static final String IS_SUPPORT_CS = "bIsSuptCs";

        public static final String IS_SUPPORT_PS = "bIsSuptPs";

        public static final String IS_SUPPORT_DP = "bIsSuptDp";

        /**
         * The column text ends in Ac while the constant name ends in AS, so callers must use the
         * constant rather than build the name themselves.
         */
        public static final String IS_SUPPORT_AS = "bIsSuptAc";

        public static final String IS_SUPPORT_MT = "bIsSuptMt";

        public static final String IS_SUPPORT_VC = "bIsSuptVc";

        static final String PATH_CAPABILITY = "capability";

        private static final Uri URI = Uri.parse("content://" + AUTHORITY);

        /**
         * ContactProvider matches this path to TABLE_CAPABILITY_ID and queries the Capability
         * table.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(URI, PATH_CAPABILITY);

        static final String IS_SUPPORT_SMS = "bIsSuptSms";

        static final String IS_SUPPORT_FT_VIA_HTTP = "bIsSuptFTvHTTP";

        public static final String NUMBER_SUFFIX = "only_number";
    }
}

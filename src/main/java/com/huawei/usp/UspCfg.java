/*
 * Defines integer identifiers for configuration modules (the JUCFG_ constants) and for the items
 * inside them (the JEN_ constants), and wraps an instance id and a module id so values can be read
 * and written through native code. Each instance method adds the stored mInstId and mCfgId in
 * front of its own arguments and forwards to the static native overload of the same name, so the
 * object holds no configuration values itself. Scalar accessors take one key, and the array
 * accessors add a subKey to address one element under that key. exportFile is the only native call
 * that takes neither an instance nor a module id.
 */
package com.huawei.usp;

public class UspCfg
{
    /**
     * Item keys restart at small numbers in each group, so values collide across groups: 0 is the
     * country code here, the user name in the registration group and the forbidden flag in the
     * presence group. A key is meaningful only together with the module id it is used with.
     */
    public static final int JEN_UBASE_CFG_COUNTRY_CODE         = 0;
    public static final int JEN_UBASE_CFG_AREA_CODE            = 1;
    public static final int JEN_UBASE_CFG_COLLECTLOG_PATH      = 14;
    public static final int JEN_UBASE_CFG_UE_CELL_PHONE_MODEL  = 17;
    public static final int JEN_UBASE_CFG_UE_OS_VERSION        = 18;

    public static final int JEN_ULGN_CFG_NETDELAYRPT_TIME      = 1;

    public static final int JEN_UPRESENCE_CFG_FORBIDDEN        = 0;

    public static final int JEN_UCALL_CFG_AUDIO_SRTP           = 10;
    public static final int JEN_UCALL_CFG_VIDEO_MODE           = 51;
    public static final int JEN_UCALL_CFG_SPTAVPF              = 52;
    public static final int JEN_UCALL_CFG_MAXBR_MODE           = 53;
    public static final int JEN_UCALL_CFG_PLAY_SOUND_WITHOUT_100REL = 54;

    /**
     * Registration keys run from 0 to 10 without gaps, then jump to 49 and 50, which are declared
     * in reverse order.
     */
    public static final int JEN_UREG_CFG_USRNAME               = 0;
    public static final int JEN_UREG_CFG_PASSWORD              = 1;
    public static final int JEN_UREG_CFG_AUTHNAME              = 2;
    public static final int JEN_UREG_CFG_DOMAIN                = 3;
    public static final int JEN_UREG_CFG_NICKNAME              = 4;
    public static final int JEN_UREG_CFG_TRANS_TYPE            = 5;
    public static final int JEN_UREG_CFG_PRIVATE_IP            = 6;
    public static final int JEN_UREG_CFG_VIRTUAL_IP            = 7;
    public static final int JEN_UREG_CFG_LOCAL_PORT            = 8;
    public static final int JEN_UREG_CFG_REG_IP                = 9;
    public static final int JEN_UREG_CFG_REG_PORT              = 10;
    public static final int JEN_UREG_CFG_REG_IP_COUNT          = 50;
    public static final int JEN_UREG_CFG_DNS_TYPE              = 49;

    public static final int JEN_USOCK_CFG_TRUST_CA_FILE        = 5;
    public static final int JEN_USOCK_CFG_TLS_CIPHERS          = 16;
    public static final int JEN_USOCK_CFG_TLS_VERIFY_MODE      = 18;
    public static final int JEN_USOCK_CFG_TLS_VERIFY_DOMAIN_AND_IP = 19;

    /**
     * Unlike the surrounding keys, these two names have no _CFG_ part and form a two-value set, 0
     * and 1.
     */
    public static final int JEN_UTLS_VERY_NONE                   =0;
    public static final int JEN_UTLS_VERY_REQUIRE                =1;

    public static final int JEN_UICE_CFG_SERVER_ADDR           = 0;
    public static final int JEN_UICE_CFG_SERVER_PORT           = 1;
    public static final int JEN_UICE_CFG_TURN_USERNAME         = 3;
    public static final int JEN_UICE_CFG_TURN_PASSWORD         = 4;

    public static final int JEN_UBIND_CFG_BIND_ADDR            = 1;
    public static final int JEN_UBIND_CFG_BIND_PORT            = 2;

    /**
     * Keys in this group are not declared in numeric order (1 comes before 0), and 2 to 4 and 6 to
     * 9 are not defined here.
     */
    public static final int JEN_UMME_CFG_HME_LOGPATH           = 1;
    public static final int JEN_UMME_CFG_PAUSE_MODE            = 0;
    public static final int JEN_UMME_CFG_REMOTE_VIDEO_DISPLAY_MODE = 5;

    public static final int JEN_UMME_CFG_ALOGLEVEL             = 10;
    public static final int JEN_UMME_CFG_VLOGLEVEL             = 11;
    public static final int JEN_UMME_CFG_CONF_MAX_ENCLEVEL     = 12;

    /**
     * Module ids are declared among the item keys here and for the CAMCALL group below, so they
     * are not all in the module-id block further down.
     */
    public static final int JUCFG_OMP                           = 29;
    public static final int JEN_UOMP_CFG_ADD_OMP                = 24;


    public static final int JUCFG_CAMCALL                      = 43;
    public static final int JEN_UCAMCALL_CFG_SECLEVEL          = 1;
    public static final int JEN_UCAMCALL_CFG_DEF_QULITYLEVEL   = 2;
    public static final int JEN_UCAMCALL_CFG_RESOLUTION        = 3;
    public static final int JEN_UCAMCALL_CFG_FRAMERATIO        = 4;
    public static final int JEN_UCAMCALL_CFG_BITRATE           = 5;
    /**
     * The CAMCALL key with value 0 comes after 1 to 5, and 6 follows it, so together the keys
     * cover 0 to 6 without gaps.
     */
    public static final int JEN_UCAMCALL_CFG_SUPSRTP           = 0;
    public static final int JEN_UCAMCALL_CFG_SETAUDIO		   = 6;

    /**
     * Portal keys run from 0 to 26 without gaps, then 28 and 30; 27 and 29 are not defined here.
     */
    public static final int JEN_UPORTAL_CFG_USERNAME           = 0;
    public static final int JEN_UPORTAL_CFG_PASSWORD           = 1;
    public static final int JEN_UPORTAL_CFG_AUTHNAME           = 2;
    public static final int JEN_UPORTAL_CFG_DOMIN              = 3;
    public static final int JEN_UPORTAL_CFG_ADDR               = 4;
    public static final int JEN_UPORTAL_CFG_PORT               = 5;
    public static final int JEN_UPORTAL_CFG_TRANSTYPE          = 6;
    public static final int JEN_UPORTAL_CFG_STATUS             = 7;
    public static final int JEN_UPORTAL_CFG_USERAGENT          = 8;
    public static final int JEN_UPORTAL_CFG_TOKEN              = 9;
    public static final int JEN_UPORTAL_CFG_FORGETPWD          = 10;
    public static final int JEN_UPORTAL_CFG_HOMEPAGE           = 11;
    public static final int JEN_UPORTAL_CFG_PROXY              = 12;
    public static final int JEN_UPORTAL_CFG_GROUPSERVER        = 13;
    public static final int JEN_UPORTAL_CFG_NAB                = 14;
    public static final int JEN_UPORTAL_CFG_CAB                = 15;
    public static final int JEN_UPORTAL_CFG_CABCONFIG          = 16;
    public static final int JEN_UPORTAL_CFG_PUSHSERVER         = 17;
    public static final int JEN_UPORTAL_CFG_MEDIAX             = 18;
    public static final int JEN_UPORTAL_CFG_DMS                = 19;
    public static final int JEN_UPORTAL_CFG_EAB                = 20;
    public static final int JEN_UPORTAL_CFG_MMTEL              = 21;
    public static final int JEN_UPORTAL_CFG_CONFERENCEFACTORY  = 22;
    public static final int JEN_UPORTAL_CFG_CONFRESOURCELIST   = 23;
    public static final int JEN_UPORTAL_CFG_PROFILE            = 24;
    public static final int JEN_UPORTAL_CFG_TOKENTYPE          = 25;
    public static final int JEN_UPORTAL_CFG_CURRADDR           = 26;
    public static final int JEN_UPORTAL_CFG_UI_TOKEN           = 28;
    public static final int JEN_UPORTAL_CFG_USERCMD            = 30;

    /**
     * The JUCFG_ values here and elsewhere in the class are neither contiguous nor declared in
     * order (JUCFG_IM is 5 but is listed after 61). A new module id must be checked against all of
     * them so that no number is reused.
     */
    public static final int JUCFG_BASE              = 1;
    public static final int JUCFG_LGN               = 2;
    public static final int JUCFG_REG               = 3;
    public static final int JUCFG_CALL              = 4;
    public static final int JUCFG_SOCK              = 8;
    public static final int JUCFG_ICE               = 11;
    public static final int JUCFG_BIND              = 12;
    public static final int JUCFG_PRESENCE          = 61;
    public static final int JUCFG_IM                = 5;
    public static final int JUCFG_SIP               = 30;


    public static final int JUCFG_DMA               = 31;
    public static final int JUCFG_UPORTAL           = 33;
    public static final int JUCFG_STG               = 34;

    /**
     * Matrix keys 1 to 16 continue further down with 17 to 28, so a new matrix key must be checked
     * against both blocks.
     */
    public static final int JEN_UMATRIX_CFG_NA_ADDR                     = 1;
    public static final int JEN_UMATRIX_CFG_NA_PORT                     = 2;
    public static final int JEN_UMATRIX_CFG_NA_RMQ_IP                   = 3;
    public static final int JEN_UMATRIX_CFG_NA_RMQ_PORT                 = 4;
    public static final int JEN_UMATRIX_CFG_NA_USERNAME                 = 5;
    public static final int JEN_UMATRIX_CFG_NA_PWD                      = 6;
    public static final int JEN_UMATRIX_CFG_NA_RMQ_ID                   = 7;
    public static final int JEN_UMATRIX_CFG_NA_RMQ_TOPIC                = 8;
    public static final int JEN_UMATRIX_CFG_NA_ATOKEN                   = 9;
    public static final int JEN_UMATRIX_CFG_NA_RTOKEN                   = 10;
    public static final int JEN_UMATRIX_CFG_NA_EXPIRE_TIME              = 11;
    public static final int JEN_UMATRIX_CFG_NA_TOKEN_TYPE               = 12;
    public static final int JEN_UMATRIX_CFG_OBJ_ID                      = 13;
    public static final int JEN_UMATRIX_CFG_HTTP_STATE_CODE             = 14;
    public static final int JEN_UMATRIX_CFG_HTTP_BODY                   = 15;
    public static final int JEN_UMATRIX_CFG_TCP_TLS                     = 16;

    public static final int JUCFG_LWDM              = 38;
    public static final int JEN_UDMA_CFG_USRNAME               = 0;
    public static final int JEN_UDMA_CFG_PASSWORD              = 1;
    public static final int JEN_UDMA_CFG_DM_MODE               = 2;
    public static final int JEN_UDMA_CFG_DM_IP                 = 3;
    public static final int JEN_UDMA_CFG_DM_PORT               = 4;

    /**
     * The DNS server keys and the five request-type constants both start at 0, so
     * JEN_UDNS_NAPTR_REQ and JEN_UDNS_CFG_SERVER_ADDR share the value 0, and a bare value cannot
     * show which set it came from.
     */
    public static final int JEN_UDNS_CFG_SERVER_ADDR           = 0;
    public static final int JEN_UDNS_CFG_SERVER_PORT           = 1;
    public static final int JEN_UDNS_NAPTR_REQ                 = 0;
    public static final int JEN_UDNS_SRV_REQ                   = 1;
    public static final int JEN_UDNS_A_REQ                     = 2;
    public static final int JEN_UDNS_SRVA_REQ                  = 3;
    public static final int JEN_UDNS_RSP                       = 4;
    public static final int JUCFG_MME               = 40;

    /**
     * IOCMREG keys start at 1, not 0, as do the IODEV, MQTA and MQTT keys below.
     */
    public static final int JUCFG_IOCMREG               = 57;
    public static final int JEN_UIOCMREG_CFG_APPID      = 1;
    public static final int JEN_UIOCMREG_CFG_DEVICEID   = 2;
    public static final int JEN_UIOCMREG_CFG_PWD        = 3;
    public static final int JEN_UIOCMREG_CFG_IOCM_ADDR  = 4;
    public static final int JEN_UIOCMREG_CFG_IOCM_PORT  = 5;
    public static final int JUCFG_DNS               = 36;
    public static final int JUCFG_HWPUSH               = 48;
    public static final int JUCFG_IODEV               = 49;
    public static final int JEN_UIODEV_CFG_ADDR         =1;
    public static final int JEN_UIODEV_CFG_PORT         =2;
    public static final int JEN_UIODEV_CFG_ACCTOKEN     =3;
    public static final int JEN_UIODEV_CFG_DEVICEID     =4;

    /**
     * These two module ids are declared apart from the item keys that share their prefixes.
     */
    public static final int JUCFG_MATRIX                =51;
    public static final int JUCFG_MQTT                  =52;

    public static final int JUCFG_MQTA                  =45;
    public static final int JEN_UMQTA_CFG_ACCTOKEN      =1;
    public static final int JEN_UMQTA_CFG_DEVICEID      =2;
    public static final int JEN_UMQTA_CFG_DECODE_SWITCH =3;

    public static final int JEN_UMQTT_CFG_ADDR          =1;
    public static final int JEN_UMQTT_CFG_PORT          =2;
    public static final int JEN_UMQTT_CFG_CID           =3;
    public static final int JEN_UMQTT_CFG_TOPIC         =4;
    public static final int JEN_UMQTT_CFG_TCP_TLS       =5;
    public static final int JEN_UMQTT_CFG_USERNAME      =6;
    public static final int JEN_UMQTT_CFG_PWD           =7;
    public static final int JEN_UMQTT_CFG_MSGTOPIC      =8;


    public static final int JUCFG_OVFRECORD             =54;
    public static final int JUCFG_OVFIMAGE              =55;

    /**
     * This second block of matrix keys is out of order: COOKIE (17) and VERYFYCODE (18) come after
     * 19 to 25, and 26 to 28 follow them.
     */
    public static final int JEN_UMATRIX_CFG_OS = 19;
    public static final int JEN_UMATRIX_CFG_NA_VERSION = 20;
    public static final int JEN_UMATRIX_CFG_DEVICEMODODEL = 21;
    public static final int JEN_UMATRIX_CFG_OSVESION = 22;
    public static final int JEN_UMATRIX_CFG_APPVERSION = 23;
    public static final int JEN_UMATRIX_CFG_DEVICEID = 24;
    public static final int JEN_UMATRIX_CFG_LANG = 25;
    public static final int JEN_UMATRIX_CFG_COOKIE = 17;
    public static final int JEN_UMATRIX_CFG_VERYFYCODE = 18;
    public static final int JEN_UMATRIX_CFG_DEV_RANDOMCODE = 26;
    public static final int JEN_UMATRIX_CFG_DEV_VERIFYCODE = 27;
    public static final int JEN_UMATRIX_CFG_USER_TYPE = 28;

    public static final int JUCFG_ONVIF             =53;
    /**
     * Instance id passed as the first argument to every native call made through this object; it
     * is set once, in the constructor.
     */
    private int mInstId;

    /**
     * Module id passed as the second argument to every native call; together with mInstId it
     * scopes every key that this object reads or writes.
     */
    private int mCfgId;

    /**
     * Nothing is checked or allocated here; the ids are first used when an accessor runs.
     */
    public UspCfg(int instId, int cfgId)
    {
        mInstId = instId;
        mCfgId = cfgId;
    }

    /**
     * The static form takes the instance id, module id and key explicitly, so callers need no
     * UspCfg object. The instance overload only fills in the first two from the fields and returns
     * the native int unchanged.
     */
    public static native int setUint(int id, int cfgId, int key, int value);
    public int setUint(int key, int value)
    {
        return setUint(mInstId, mCfgId, key, value);
    }
    /**
     * Same forwarding for string values. No null check is made on the Java side, so the String
     * reaches native code as given.
     */
    public static native int setString(int id, int cfgId, int key, String str);
    public int setString(int key, String str)
    {
        return setString(mInstId, mCfgId, key, str);
    }
    /**
     * Policy values travel as a Java char, a 16-bit unsigned type, so an int argument must be
     * cast, and anything above 65535 is cut to its low 16 bits by that cast.
     */
    public static native int setPolicy(int id, int cfgId, int key, char value);
    public int setPolicy(int key, char value)
    {
        return setPolicy(mInstId, mCfgId, key, value);
    }
    /**
     * The value read and any status the native side reports both arrive as the same single int;
     * this layer adds nothing to tell them apart.
     */
    public static native int getUint(int id, int cfgId, int key);
    public int getUint(int key)
    {
        return getUint(mInstId, mCfgId, key);
    }
    /**
     * Returns whatever reference the native code produces; no null check is made on this side.
     */
    public static native String getString(int id, int cfgId, int key);
    public String getString(int key)
    {
        return getString(mInstId, mCfgId, key);
    }

    /**
     * The array forms add subKey to select one element under a key. The pair (key, subKey) is
     * forwarded unchanged, with no bounds check in Java.
     */
    public static native int arraySetUint(int id, int cfgId, int key, int subKey, int value);
    public int arraySetUint(int key, int subKey, int value)
    {
        return arraySetUint(mInstId, mCfgId, key, subKey, value);
    }
    public static native int arraySetString(int id, int cfgId, int key, int subKey, String str);
    public int arraySetString(int key, int subKey, String str)
    {
        return arraySetString(mInstId, mCfgId, key, subKey, str);
    }
    /**
     * Reads mirror the array setters: the same four ids, with the element selected by subKey.
     */
    public static native int arrayGetUint(int id, int cfgId, int key, int subKey);
    public int arrayGetUint(int key, int subKey)
    {
        return arrayGetUint(mInstId, mCfgId, key, subKey);
    }
    public static native String arrayGetString(int id, int cfgId, int key, int subKey);
    public String arrayGetString(int key, int subKey)
    {
        return arrayGetString(mInstId, mCfgId, key, subKey);
    }
    /**
     * This method is static only and has no instance counterpart, so it acts outside any single
     * instance and module pair.
     */
    public static native int exportFile(String path);
}

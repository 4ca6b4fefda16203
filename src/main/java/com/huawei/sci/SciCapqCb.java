/*
 * Declares the constants, plain record classes and listener interface through which a presence and
 * capability-query layer exchanges data with the application. The record classes hold only public
 * fields and no logic. The NTY variants are the shapes passed to the notification callbacks. The
 * DB variants carry the same fields plus version tags, and for buddies an auto-discovery flag, for
 * the sciCapqDb persistence methods. A single static Callback, installed with setCallback,
 * receives both the notification and the db methods, so one implementation must cover both roles.
 */
package com.huawei.sci;

public class SciCapqCb {

    /**
     * Result codes for capability-query operations: 0 to 2 are contiguous, and the unknown marker
     * 0xFF sits well outside that range.
     */
    public static final int EN_CAPQ_OPERATE_UNKNOWN = 0xFF;
    public static final int EN_CAPQ_OPERATE_SUCCESS = 0;
    public static final int EN_CAPQ_OPERATE_TIMEOUT = 1;
    public static final int EN_CAPQ_OPERATE_NOT_RCSUSER = 2;

    /**
     * Notification operation codes are not declared in value order and leave gaps (0x5, 0x9, 0x11,
     * 0x16 and 0x17 are unused within 0x4 to 0x1F), so check the whole list before picking a new
     * value to avoid a duplicate.
     */
    public static final int EN_COPS_NTY_ADD_BUDDY_TO_GRP = 0x4;
    public static final int EN_COPS_NTY_ADD_BUDDY_TO_BLKGRP = 0x08;
    public static final int EN_COPS_NTY_RMV_BUDDY_FROM_BLKGRP = 0x0a;
    public static final int EN_COPS_NTY_RMV_BUDDY_FROM_GRP = 0x07;
    public static final int EN_COPS_NTY_SET_BUDDY_NICK_NAME = 0x06;
    public static final int EN_COPS_NTY_SET_NICKNAME = 0x0b;
    public static final int EN_COPS_NTY_SET_HOMEPAGE = 0xc;
    public static final int EN_COPS_NTY_SET_SOCIALNETWORK = 0xd;
    public static final int EN_COPS_NTY_SET_NOTE = 0xe;
    public static final int EN_COPS_NTY_SET_ACTIVESTATUS = 0xf;
    public static final int EN_COPS_NTY_SET_ICON = 0x10;
    public static final int EN_COPS_NTY_GET_PRE_RULES = 0x12;
    public static final int EN_COPS_NTY_MOD_PRE_RULES = 0x13;
    public static final int EN_COPS_NTY_DEL_PRE_RULES = 0x14;

    public static final int EN_COPS_NTY_DEL_BUDDY_NOTIFY = 0x15;

    /**
     * The eight custom-text codes run consecutively from 0x18 to 0x1F, so custom text n maps to
     * 0x17 + n; for example text 3 is 0x17 + 3 = 0x1A.
     */
    public static final int EN_COPS_NTY_SET_CUSTOM_TEXT_1 = 0x18;
    public static final int EN_COPS_NTY_SET_CUSTOM_TEXT_2 = 0x19;
    public static final int EN_COPS_NTY_SET_CUSTOM_TEXT_3 = 0x1A;
    public static final int EN_COPS_NTY_SET_CUSTOM_TEXT_4 = 0x1B;
    public static final int EN_COPS_NTY_SET_CUSTOM_TEXT_5 = 0x1C;
    public static final int EN_COPS_NTY_SET_CUSTOM_TEXT_6 = 0x1D;
    public static final int EN_COPS_NTY_SET_CUSTOM_TEXT_7 = 0x1E;
    public static final int EN_COPS_NTY_SET_CUSTOM_TEXT_8 = 0x1F;

    /****************************************
    * 自动发现相关定义
    ****************************************/
    /* 自动发现 */
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_INIT = 0;    /* 初始化 */
    /**
     * With INIT (0) above, these are the auto-discovery states; 0xFF is an extension marker
     * outside the 0 to 1 range, and BUDDY_PRES_DB_INFO.iAutoDiscoveryFlag is the field named for
     * this state.
     */
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_FINISH = 1;  /* 完成 */
    public static final int EN_CAPQ_RCS_AUTO_DISCOVERY_BUT = 0xFF;  /* 扩展 */

    /* 用户类型 */
    public static final int USER_TYPE_RCS = 0;                      /* RCS用户 */
    /**
     * USER_TYPE_RCS (0) and USER_TYPE_RCS_E (1) share their values with the 0/1 RCS type
     * documented on the iRCSType fields, while 0xFF marks a non-RCS user.
     */
    public static final int USER_TYPE_RCS_E = 1;                    /* RCS-e用户 */
    public static final int USER_TYPE_RCS_RCSE_USER = 2;            /* RCSE用户 */
    public static final int USER_TYPE_VOBB_USER = 3;                /* VOBB用户 */
    public static final int USER_TYPE_NOT_RCS = 0xFF;               /* 非RCS */

    /**
     * Peer user modes are declared long, the same type as USER_INFO.iUserType, so they compare
     * with that field without a cast; they run from 0 (unknown) to 4.
     */
    public static final long PEER_USER_TYPE_UNKNWON = 0x00;    //0：未知，
    public static final long PEER_USER_TYPE_ACTIVE = 0x01;     //1：主动模式
    public static final long PEER_USER_TYPE_PASSIVE = 0x02;    //2：被动模式
    public static final long PEER_USER_TYPE_INDIRECT = 0x03;   //3：间接模式
    public static final long PEER_USER_TYPE_DOUBLE = 0x04;     //4：双向模式

    /****************************************
    * 状态机相关定义
    ****************************************/
    public static final int EN_CAPQ_PRES_NORMAL = 0x00;             /* 缺省 */
    /**
     * Presence state-machine states follow NORMAL (0): PENDING through BLOCK run 1 to 5, and BUFF
     * stands apart at 0xFF, so a range test such as state <= EN_CAPQ_PRES_BLOCK leaves the
     * buffered state out.
     */
    public static final int EN_CAPQ_PRES_PENDING = 0x01;            /* 正在操作 */
    public static final int EN_CAPQ_PRES_ACTIVE = 0x02;             /* 激活 */
    public static final int EN_CAPQ_PRES_WAITING = 0x03;            /* Waiting */
    public static final int EN_CAPQ_PRES_DELING = 0x04;             /* Deling */
    public static final int EN_CAPQ_PRES_BLOCK = 0x05;             /* Blocking */

    public static final int EN_CAPQ_PRES_BUFF = 0xFF;               /* 缓存中 */

    /*centralized presence buddy real status*/
    public static final int STAT_ONLINE = 0;
    /**
     * Real-status values 0 to 7 for the iRealStatus fields, counting up from STAT_ONLINE (0).
     */
    public static final int STAT_BUSY = 1;
    public static final int STAT_AWAY = 2;
    public static final int STAT_CALLING = 3;
    public static final int STAT_OFFLINE = 4;
    public static final int STAT_MEETING = 5;
    public static final int STAT_NO_DISTURBING = 6;
    public static final int STAT_REPAST = 7;

    /*centralized presence buddy device type*/
    public static final int EN_SDK_PRES_BUDDY_DEVICE_UNKNOWN = 0;
    /**
     * Device types for the iDeviceType fields; 0 means unknown, which is also what an unset int
     * field holds.
     */
    public static final int EN_SDK_PRES_BUDDY_DEVICE_IOS = 1;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_ANDROID = 2;
    public static final int EN_SDK_PRES_BUDDY_DEVICE_WIN = 3;

    /**
     * Two kinds of entry in a presence rule list: 0 for its URIs and 1 for its attribute array.
     */
    public static final int EN_CAPQ_PRESENCE_RULES_LST_URI = 0;      /* 规则链表中的URI */
    public static final int EN_CAPQ_PRESENCE_RULES_LST_ACT_PRIVILEDGE = 1; /* 规则链表的属性数组 */

    /**
     * A fixed string constant whose value is its own name.
     */
    public static final String EAB_EAB = "EAB_EAB";

    /*****************数据结构定义*********************************************/
    public static class CAP {
        public boolean bIsSuptIm;    /* 支持IM */
        public boolean bIsSuptFt;    /* 支持FT */
        public boolean bIsSuptPs;    /* 支持PS */
        public boolean bIsSuptNab;   /* 支持NAB */
        public boolean bIsSuptVc;    /* 支持VC */
        public boolean bIsSuptSp;    /* 支持SP */
        public boolean bIsSuptAc;    /* 支持AC */
        public boolean bIsSuptIs;    /* 支持IS */
        public boolean bIsSuptSms;   /* 支持SMS */
        public boolean bIsSuptMt;    /* 支持MT */
        public boolean bIsSuptCs;    /*直接重发后缓呼*/
        public boolean bIsSuptVs;    /*支持视频共享*/
        public boolean bIsSuptDp;    /*支持DP消息大小扩展*/
        public boolean bIsSuptBarCycle;    /*支持VOICE周期性*/
        public boolean bIsSuptLs;    /*支持离线*/
        public boolean bIsSuptFTvHTTP;    /*支持经HTTP文件传输*/
    };

    /**
     * Capability record used by the peer callbacks and by the cap and user db methods; stCap
     * starts null, so check it before reading any flag.
     */
    public static class CAP_INFO {
        public int iActiveStatus;            /* 关联的PresTbl.xml中的statusIcon的号码,即Active状态 */
        public int iRCSType;                 /* RCS类型 0：RCS ；1：RCS-e  */
        public long iLastCheckTime;           /* 上一次更新时间 */
        public CAP stCap;                   /* 能力信息 */
    };

    /**
     * Peer user details; iUserType is long to match the PEER_USER_TYPE constants.
     */
    public static class USER_INFO {
        public long iUserType;       /* 用户类型 */
        public String pcNickName;    /* 昵称 */
        public String pcRelNumber1;  /* 关联号码一 */
        public String pcRelNumber2;  /* 关联号码二*/
    };

    /**
     * Buddy presence as passed to sciCapqCbNtyBuddyInfo, which takes an array so several buddies
     * arrive in one call. It has the fields of BUDDY_PRES_DB_INFO minus the two etags and the
     * auto-discovery flag, and the two classes share no base type, so converting between them
     * means copying each field.
     */
    public static class BUDDY_PRES_NTY_INFO {
        public int iRealStatus;              /* 联系人真实状态，在线/离线/BUSY/AWAY/呼叫中*/
        public int iActiveStatus;            /* 联系人Active状态，在线/离线/闹钟状态 */
        public int iDeviceType;              /* 联系人所用终端类型*/
        public String pcBuddyURI;            /* 联系人URI */
        public String pcLocalNickName;       /* 本地联系人昵称 */
        public String pcGrpName;             /* 联系人分组 */
        public String pcIconPath;            /* 联系人个性化图标(低分辨率) */
        public String pcHDIconPath;          /* 联系人个性化图标(高分辨率) */
        public String pcSelfNote;            /* 个人说明 */
        public String pcHomePage;            /* 个人主页地址 */

        /**
         * These eight slots line up in number with the EN_COPS_NTY_SET_CUSTOM_TEXT codes 1 to 8.
         */
        public String pcCustomText1;         /* 联系人扩展状态1，在pcSelfNote中进行区分 */
        public String pcCustomText2;         /* 联系人扩展状态2，在pcSelfNote中进行区分 */
        public String pcCustomText3;         /* 联系人扩展状态3，在pcSelfNote中进行区分 */
        public String pcCustomText4;         /* 联系人扩展状态4，在pcSelfNote中进行区分 */
        public String pcCustomText5;         /* 联系人扩展状态5，在pcSelfNote中进行区分 */
        public String pcCustomText6;         /* 联系人扩展状态6，在pcSelfNote中进行区分 */
        public String pcCustomText7;         /* 联系人扩展状态7，在pcSelfNote中进行区分 */
        public String pcCustomText8;         /* 联系人扩展状态8，在pcSelfNote中进行区分 */

        public String pcSocialNetwork;       /* 社交网络地址 */
        public long iLastCheckTime;          /* 上次更新时间 */
        public int iRCSType;               /* RCS类型 0：RCS ；1：RCS-e  */
        public int iFriendRelation;        /* 数据类型, 例如，自己添加的联系人数据， 或者是别人添加的联系人信息,或者是自己屏蔽的联系人信息*/
        public String pcNickName;          /* 昵称 */
        public String pcMD5;               /* pres.xml中联系人所对应的md5值 */
        public CAP stCap;                   /* 能力信息 */

    };

    /**
     * Stored buddy record read and written in arrays by sciCapqDbReadBuddyInfo and
     * sciCapqDbWriteBuddyInfo; a field added to the notification class does not appear here unless
     * it is added to this class too.
     */
    public static class BUDDY_PRES_DB_INFO {
        public int iRealStatus;              /* 联系人真实状态，在线/离线/BUSY/AWAY/呼叫中*/
        public int iActiveStatus;            /* 联系人Active状态，在线/离线/闹钟状态 */
        public int iDeviceType;              /* 联系人所用终端类型*/
        public String pcBuddyURI;            /* 联系人URI */
        public String pcLocalNickName;       /* 本地联系人昵称 */
        public String pcGrpName;             /* 联系人分组 */
        public String pcIconPath;            /* 联系人个性化图标(低分辨率) */
        public String pcHDIconPath;          /* 联系人个性化图标(高分辨率) */
        public String pcSelfNote;            /* 个人说明 */
        public String pcHomePage;            /* 个人主页地址 */

        public String pcCustomText1;         /* 联系人扩展状态1，在pcSelfNote中进行区分 */
        public String pcCustomText2;         /* 联系人扩展状态2，在pcSelfNote中进行区分 */
        public String pcCustomText3;         /* 联系人扩展状态3，在pcSelfNote中进行区分 */
        public String pcCustomText4;         /* 联系人扩展状态4，在pcSelfNote中进行区分 */
        public String pcCustomText5;         /* 联系人扩展状态5，在pcSelfNote中进行区分 */
        public String pcCustomText6;         /* 联系人扩展状态6，在pcSelfNote中进行区分 */
        public String pcCustomText7;         /* 联系人扩展状态7，在pcSelfNote中进行区分 */
        public String pcCustomText8;         /* 联系人扩展状态8，在pcSelfNote中进行区分 */

        public String pcSocialNetwork;       /* 社交网络地址 */
        public long iLastCheckTime;          /* 上次更新时间 */
        public int iRCSType;               /* RCS类型 0：RCS ；1：RCS-e  */
        public int iFriendRelation;        /* 数据类型, 例如，自己添加的联系人数据， 或者是别人添加的联系人信息,或者是自己屏蔽的联系人信息*/
        public String pcNickName;          /* 昵称 */
        public String pcMD5;               /* pres.xml中联系人所对应的md5值 */
        public String pcEtag;              /* pres.xml文件的版本信息 */
        public String pcHDEtag;            /* hdpic.xml文件的版本信息*/
        /**
         * Named for the EN_CAPQ_RCS_AUTO_DISCOVERY states; a new record starts at 0, the INIT
         * value.
         */
        public int iAutoDiscoveryFlag;     /* 是否已经完成User自动发现*/
        public CAP stCap;                   /* 能力信息 */
    };

    /**
     * Pairs a numbers string with a long cookie, an RCS type and a last-check time.
     */
    public static class CAP_READ_NUMBERS_INFO {
        public String acNumbers;
        public long dwCookie;
        public int iRCSType;               /* RCS类型 0：RCS ；1：RCS-e */
        public long iLastCheckTime;          /* 上次更新时间 */
    };

    /**
     * The local user's own presence as passed to sciCapqCbNtyMyInfo; unlike the buddy records it
     * has no device type, group, capability or relation fields.
     */
    public static class MY_PRES_NTY_INFO {
        public int   iRealStatus;              /* 联系人真实状态，在线/离线/BUSY/AWAY/呼叫中*/
        public int   iActiveStatus;            /* 联系人Active状态，在线/离线/闹钟状态 */
        public String pcMyURI;                  /* 联系人URI */
        public String pcNickName;              /* 昵称 */
        public String pcIconPath;              /* 联系人个性化图标(低分辨率) */
        public String pcHDIconPath;            /* 联系人个性化图标(高分辨率) */
        public String pcSelfNote;              /* 个人说明 */
        public String pcHomePage;              /* 个人主页地址 */

        public String pcCustomText1;             /* 联系人扩展状态1，在pcSelfNote中进行区分 */
        public String pcCustomText2;             /* 联系人扩展状态2，在pcSelfNote中进行区分 */
        public String pcCustomText3;             /* 联系人扩展状态3，在pcSelfNote中进行区分 */
        public String pcCustomText4;             /* 联系人扩展状态4，在pcSelfNote中进行区分 */
        public String pcCustomText5;             /* 联系人扩展状态5，在pcSelfNote中进行区分 */
        public String pcCustomText6;             /* 联系人扩展状态6，在pcSelfNote中进行区分 */
        public String pcCustomText7;             /* 联系人扩展状态7，在pcSelfNote中进行区分 */
        public String pcCustomText8;             /* 联系人扩展状态8，在pcSelfNote中进行区分 */

        public String pcSocialNetwork;         /* 社交网络地址 */
    };

    /**
     * Stored form of the local user's presence: the fields of MY_PRES_NTY_INFO plus the two etags.
     * sciCapqDbReadMyInfo takes an array of these, so a read can store its result in an element
     * that the caller then sees, while sciCapqDbWriteMyInfo takes a single record.
     */
    public static class MY_PRES_DB_INFO {
        public int iRealStatus;              /* 联系人真实状态，在线/离线/BUSY/AWAY/呼叫中*/
        public int iActiveStatus;            /* 联系人Active状态，在线/离线/闹钟状态 */
        public String pcMyURI;                /* 联系人URI */
        public String pcNickName;              /* 昵称 */
        public String pcIconPath;              /* 联系人个性化图标(低分辨率) */
        public String pcHDIconPath;            /* 联系人个性化图标(高分辨率) */
        public String pcSelfNote;              /* 个人说明 */
        public String pcHomePage;              /* 个人主页地址 */

        public String pcCustomText1;             /* 联系人扩展状态1，在pcSelfNote中进行区分 */
        public String pcCustomText2;             /* 联系人扩展状态2，在pcSelfNote中进行区分 */
        public String pcCustomText3;             /* 联系人扩展状态3，在pcSelfNote中进行区分 */
        public String pcCustomText4;             /* 联系人扩展状态4，在pcSelfNote中进行区分 */
        public String pcCustomText5;             /* 联系人扩展状态5，在pcSelfNote中进行区分 */
        public String pcCustomText6;             /* 联系人扩展状态6，在pcSelfNote中进行区分 */
        public String pcCustomText7;             /* 联系人扩展状态7，在pcSelfNote中进行区分 */
        public String pcCustomText8;             /* 联系人扩展状态8，在pcSelfNote中进行区分 */

        public String pcSocialNetwork;         /* 社交网络地址 */
        public String pcEtag;                 /* pres.xml文件的版本信息 */
        public String pcHDEtag;               /* hdpic.xml文件的版本信息*/
    };

    /* 回调函数类定义 */
    public static interface Callback {
        /**
         * Mixes notification callbacks (sciCapqCb) with persistence methods (sciCapqDb); every
         * method returns an int except sciCapqCbFindIfInContact, which returns a boolean.
         */
        int sciCapqCbPresenceRulesOperRst(long dwCookie, int iRulesType, long dwResCode, long dwListNum);
        int sciCapqCbRcvAddBuddyReq(String   pcBuddyURI, String pcContactInfo);
        int sciCapqCbNtyBuddyInfo(BUDDY_PRES_NTY_INFO[] pstBuddyInfo);
        int sciCapqCbBatFinishNty();
        int sciCapqCbPresOperRst(long  dwCookie, long dwResCode, String pcUri, String pcValue, long dwValue);
        int sciCapqCbNtyMyInfo(MY_PRES_NTY_INFO pstMyPres);
        int sciCapqCbRcvLoutTimestamp(String buddyUri);
        int sciCapqCbNtyRefreshOffline();
        int sciCapqCbNtyUserDataOperResult(long    dwCookie, long dwResCode, String pcUri, String pcValue, long dwValue);
        int sciCapqCbNtyGetPhotoResult(long  dwCookie, long dwResCode, String pcUri, String pcValue);

        int sciCapqCbNtyClear();
        /**
         * The String[] parameter lets an implementation hand strings back by filling its elements,
         * alongside the boolean answer.
         */
        boolean sciCapqCbFindIfInContact( String  pcUri, String[] ppcGrpList);
        int sciCapqCbNtyPeerUserInfo(long dwCookie, String pcUri, USER_INFO pstUserInfo, CAP_INFO pstCAPInfo);
        int sciCapqCbNtyPeerCapInfo(long dwCookie, String pcUri, CAP_INFO pstCAPInfo);

        //db接口回调
        int  sciCapqDbReadMyInfo(String  pcMyURI, MY_PRES_DB_INFO[] pstMyInfo);
        int  sciCapqDbWriteMyInfo(String  pcMyURI, MY_PRES_DB_INFO pstMyInfo);
        int  sciCapqDbReadBuddyInfo(BUDDY_PRES_DB_INFO[] pstBuddyInfo);
        int  sciCapqDbWriteBuddyInfo(BUDDY_PRES_DB_INFO[] pstBuddyInfo);
        int  sciCapqDbWriteCapInfo(long  dwCookie, String  pcUri, CAP_INFO pstCap);
        int  sciCapqDbReadAllBuddyInfo();
        int  sciCapqDbReadAllContactInfo();
        int  sciCapqDbClear();
        int  sciCapqDbRefreshOffline();
        int  sciCapqDbReadCapInfo(long  dwCookie, String  pcUri, CAP_INFO[] pstCapInfo);
        int  sciCapqDbWriteUserInfo(long   dwCookie, String  pcUri, USER_INFO pstUser, CAP_INFO pstCap);
    }

    /**
     * One listener shared by every user of this class; package-private, so only classes in the
     * same package read it, and null until setCallback runs.
     */
    static Callback mCallback = null;

    /**
     * Replaces any listener set earlier; passing null removes it.
     */
    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

}

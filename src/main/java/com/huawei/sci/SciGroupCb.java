/*
 * Routes group events to a single application-registered handler. setGroupCallBack stores a
 * GroupCallBack in a static field. Each static groupCb method checks that field, logs under the
 * SCI_GROUP tag, forwards its long cmdId to the matching handler method and returns the handler's
 * int result. When no handler is set, the forwarders log an error and return 1 instead. The class
 * also defines int parameter keys in numbered blocks: base notification keys offset from 100, and
 * group and member keys offset from 200.
 */
package com.huawei.sci;

public class SciGroupCb {

    /**
     * Single shared handler for every forwarder below. It starts null, so an event that arrives
     * before setGroupCallBack runs gets the fallback result 1. Because it is package-private,
     * other classes in com.huawei.sci can read or overwrite it without going through the setter.
     */
    static GroupCallBack groupCallBack;
    /**
     * Log tag shared by every forwarder. The debug path and the missing-handler error path use the
     * same message text, so only the log level tells the two cases apart.
     */
    private static String SCI_GROUP_LOG = "SCI_GROUP";

    /**
     * Every forwarder follows this pattern. It starts from 1, replaces it with the handler's
     * return value only when a handler is registered, and passes cmdId through unchanged. The
     * handler's value is returned as is, with no range check.
     */
    public static int groupCbCreateGrpWithMemberRsp(long cmdId){

        // 1 is what callers get when no handler is installed. A handler that itself returns 1
        // cannot be told apart from that case by the return value alone.
        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbCreateGrpWithMemberRsp");
            rst = groupCallBack.sciGroupCbCreateGrpWithMemberRsp(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbCreateGrpWithMemberRsp");
        }

        return rst;
    }

    /**
     * Its log entries read groupCbJoinGroupRsp rather than the method name, so a log search for
     * groupCbJoinGrpRsp finds nothing.
     */
    public static int groupCbJoinGrpRsp(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbJoinGroupRsp");
            rst = groupCallBack.sciGroupCbJoinGrpRsp(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbJoinGroupRsp");
        }

        return rst;
    }
    public static int groupCbMemberEntered(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbMemberEntered");
            rst = groupCallBack.sciGroupCbMemberEntered(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbMemberEntered");
        }

        return rst;
    }
    public static int groupCbMemberLeft(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbMemberLeft");
            rst = groupCallBack.sciGroupCbMemberLeft(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbMemberLeft");
        }

        return rst;
    }
    public static int groupCbGrpInvitationIncoming(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbGrpInvitationIncoming");
            rst = groupCallBack.sciGroupCbGrpInvitationIncoming(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbGrpInvitationIncoming");
        }

        return rst;
    }
    /**
     * Forwards to sciGroupCbInviteMemberRsp. The handler method lacks the Grp that the static
     * entry point and its log text carry.
     */
    public static int groupCbGrpInviteMemberRsp(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbGrpInviteMemberRsp");
            rst = groupCallBack.sciGroupCbInviteMemberRsp(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbGrpInviteMemberRsp");
        }

        return rst;
    }
    public static int groupCbSelfDeleted(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbSelfDeleted");
            rst = groupCallBack.sciGroupCbSelfDeleted(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbSelfDeleted");
        }

        return rst;
    }
    public static int groupCbGrpDismissed(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbGrpDismissed");
            rst = groupCallBack.sciGroupCbGrpDismissed(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbGrpDismissed");
        }

        return rst;
    }
    public static int groupCbOwnerTransfered(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbOwnerTransfered");
            rst = groupCallBack.sciGroupCbOwnerTransfered(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbOwnerTransfered");
        }

        return rst;
    }

    public static int groupCbMbNameChangeRsp(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbMbNameChangeRsp");
            rst = groupCallBack.sciGroupCbMbNameChangeRsp(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbMbNameChangeRsp");
        }

        return rst;
    }

    public static int groupCbMemberStateChanged(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbMemberStateChanged");
            rst = groupCallBack.sciGroupCbMemberStateChanged(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbMemberStateChanged");
        }

        return rst;
    }

    public static int groupCbJoinGrpRequestIncoming(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbJoinGrpRequestIncoming");
            rst = groupCallBack.sciGroupCbJoinGrpRequestIncoming(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbJoinGrpRequestIncoming");
        }

        return rst;
    }

    public static int groupCbModifyGroupInfoRsp(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbModifyGroupInfoRsp");
            rst = groupCallBack.sciGroupCbModifyGroupInfoRsp(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbModifyGroupInfoRsp");
        }

        return rst;
    }

    public static int groupCbSearchGrpRsp(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbSearchGrpRsp");
            rst = groupCallBack.sciGroupCbSearchGrpRsp(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbSearchGrpRsp");
        }

        return rst;
    }

    public static int groupCbQueryGrpRsp(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbQueryGrpRsp");
            rst = groupCallBack.sciGroupCbQueryGrpRsp(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbQueryGrpRsp");
        }

        return rst;
    }

    /**
     * As with every forwarder here, cmdId is the only data handed to the handler.
     */
    public static int groupCbCommonOptRsp(long cmdId) {

        int rst = 1;
        if(groupCallBack != null) {
            SciLog.d(SCI_GROUP_LOG, "groupCbCommonOptRsp");
            rst = groupCallBack.sciGroupCbCommonOptRsp(cmdId);
        }else {
            SciLog.e(SCI_GROUP_LOG, "groupCbCommonOptRsp");
        }

        return rst;
    }

    /**
     * Contract an application implements to receive group events. It has one method per static
     * forwarder above, each taking the same cmdId and returning the int that the forwarder hands
     * back to its caller. Adding an event means adding a method here plus a matching forwarder,
     * and every implementation must then implement it.
     */
    public interface GroupCallBack {
        int sciGroupCbCreateGrpWithMemberRsp(long cmdId);
        int sciGroupCbJoinGrpRsp(long cmdId);
        int sciGroupCbMemberEntered(long cmdId);
        int sciGroupCbMemberLeft(long cmdId);
        int sciGroupCbGrpInvitationIncoming(long cmdId);
        int sciGroupCbInviteMemberRsp(long cmdId);
        int sciGroupCbSelfDeleted(long cmdId);
        int sciGroupCbGrpDismissed(long cmdId);
        int sciGroupCbOwnerTransfered(long cmdId);
        int sciGroupCbMbNameChangeRsp(long cmdId);
        int sciGroupCbMemberStateChanged(long cmdId);
        int sciGroupCbJoinGrpRequestIncoming(long cmdId);
        int sciGroupCbModifyGroupInfoRsp(long cmdId);
        int sciGroupCbSearchGrpRsp(long cmdId);
        int sciGroupCbQueryGrpRsp(long cmdId);
        int sciGroupCbCommonOptRsp(long cmdId);
    }

    /**
     * Installs or replaces the handler used by all forwarders, and the last call wins. Passing
     * null sends every forwarder back to logging an error and returning 1.
     */
    public static void setGroupCallBack(GroupCallBack cb) {
        groupCallBack = cb;
    }

    //群组消息字段segment起始值
    public static final int EN_CGS_BASE_NTY_PARA_MAX=(200);
    //群组通知消息字段segment起始值
    public static final int EN_CGS_NTY_PARA_MAX=(100);

    // 群组基本通知参数循环
    public static final int EN_GROUP_BASE_NTY_PARA_COOKIE = (EN_CGS_NTY_PARA_MAX + 0);		/*Unsigned64*/
    /**
     * Base notification keys occupy 100 to 105, counted from EN_CGS_NTY_PARA_MAX: COOKIE is 100 +
     * 0 = 100, CMDID is 100 + 1 = 101, and GRP_STATE is 100 + 5 = 105. The trailing comments give
     * the value type for each key.
     */
    public static final int EN_GROUP_BASE_NTY_PARA_CMDID = (EN_CGS_NTY_PARA_MAX +1);			/*String*/
    public static final int EN_GROUP_BASE_NTY_PARA_RESULT = (EN_CGS_NTY_PARA_MAX +2);			/*String*/
    public static final int EN_GROUP_BASE_NTY_PARA_RSTCODE = (EN_CGS_NTY_PARA_MAX +3);			/*String*/
    public static final int EN_GROUP_BASE_NTY_PARA_SUBCMD_TYPE = (EN_CGS_NTY_PARA_MAX +4);		/*Unsigned32*/
    public static final int EN_GROUP_BASE_NTY_PARA_GRP_STATE = (EN_CGS_NTY_PARA_MAX +5);		/*String*/

    // 群组通知参数循环
    public static final int EN_GROUP_NTY_PARA_GROUP_NUM		= (EN_CGS_BASE_NTY_PARA_MAX + 1);		    /*String*/
    /**
     * Group notification keys start at 201 rather than at EN_CGS_BASE_NTY_PARA_MAX itself, because
     * GROUP_NUM uses offset 1. URL is 200 + 2 = 202, and the block runs up to USER_OPTION at 217.
     */
    public static final int EN_GROUP_NTY_PARA_GROUP_URL	    = (EN_CGS_BASE_NTY_PARA_MAX + 2);          	/*String*/
    public static final int EN_GROUP_NTY_PARA_GROUP_ETAG	= (EN_CGS_BASE_NTY_PARA_MAX + 3);       	    /*UnSigned32*/
    public static final int EN_GROUP_NTY_PARA_GROUP_ID	    = (EN_CGS_BASE_NTY_PARA_MAX + 4);         	/*String*/
    public static final int EN_GROUP_NTY_PARA_GROUP_URI	    = (EN_CGS_BASE_NTY_PARA_MAX + 5);          	/*String*/
    public static final int EN_GROUP_NTY_PARA_DISPLAY_NAME 	= (EN_CGS_BASE_NTY_PARA_MAX + 6); 		    /*String*/
    public static final int EN_GROUP_NTY_PARA_CREATE_TIME 	= (EN_CGS_BASE_NTY_PARA_MAX + 7);		    /*Unsigned32, UTC time*/
    public static final int EN_GROUP_NTY_PARA_COMPANY_ID 	= (EN_CGS_BASE_NTY_PARA_MAX + 8);		    /*String*/
    public static final int EN_GROUP_NTY_PARA_DESCRIPTION 	= (EN_CGS_BASE_NTY_PARA_MAX + 9);		    /*String*/
    public static final int EN_GROUP_NTY_PARA_BULLETIN 	    = (EN_CGS_BASE_NTY_PARA_MAX + 10);		    /*String*/
    public static final int EN_GROUP_NTY_PARA_OWNER 	    = (EN_CGS_BASE_NTY_PARA_MAX + 11);		 	/*String*/
    public static final int EN_GROUP_NTY_PARA_CREATOR 	    = (EN_CGS_BASE_NTY_PARA_MAX + 12);		    /*String*/
    public static final int EN_GROUP_NTY_PARA_NEED_PERMIT 	= (EN_CGS_BASE_NTY_PARA_MAX + 13); 			/*String*/
    public static final int EN_GROUP_NTY_PARA_DETAIL_INFO 	= (EN_CGS_BASE_NTY_PARA_MAX + 14); 			/*String*/
    public static final int EN_GROUP_NTY_PARA_USER_URI	    = (EN_CGS_BASE_NTY_PARA_MAX + 15); 			/*String*/
    public static final int EN_GROUP_NTY_PARA_USER_NAME	    = (EN_CGS_BASE_NTY_PARA_MAX + 16); 			/*String*/
    public static final int EN_GROUP_NTY_PARA_USER_OPTION	= (EN_CGS_BASE_NTY_PARA_MAX + 17); 			/*String*/
    /**
     * BUTT, at 218, ends the group key block and carries no value type. The member block continues
     * directly after it instead of restarting from a new base.
     */
    public static final int EN_GROUP_NTY_PARA_BUTT			= (EN_CGS_BASE_NTY_PARA_MAX + 18);

    //群组成员通知参数循环
    public static final int EN_GROUP_MEMBER_NTY_PARA_NUM				= (EN_CGS_BASE_NTY_PARA_MAX + 19); 		        /*String: num*/
    /**
     * Member keys continue the same offset sequence, from NUM at 219 and NAME at 220 up to STATE
     * at 232. Inserting a key in the group block above means renumbering every later constant by
     * hand.
     */
    public static final int EN_GROUP_MEMBER_NTY_PARA_NAME 			    = (EN_CGS_BASE_NTY_PARA_MAX + 20); 		        /*String: mpu name*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_URI 			    = (EN_CGS_BASE_NTY_PARA_MAX + 21); 		        /*String-- group member uri*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_NATIVE_NAME	    = (EN_CGS_BASE_NTY_PARA_MAX + 22); 		        /*String*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_NICK_NAME			= (EN_CGS_BASE_NTY_PARA_MAX + 23); 		        /*String*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_DISPLAY_NAME		= (EN_CGS_BASE_NTY_PARA_MAX + 24); 		        /*String*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_ACCOUNT			= (EN_CGS_BASE_NTY_PARA_MAX + 25); 		        /*String*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_SERVICE_NUMBER		= (EN_CGS_BASE_NTY_PARA_MAX + 26); 		        /*String*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_WORK_ID			= (EN_CGS_BASE_NTY_PARA_MAX + 27); 		        /*String*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_GENDER				= (EN_CGS_BASE_NTY_PARA_MAX + 28); 		        /*String*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_SINGATURE			= (EN_CGS_BASE_NTY_PARA_MAX + 29); 		        /*String*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_STATUS				= (EN_CGS_BASE_NTY_PARA_MAX + 30); 		        /*String*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_ISOWNER			= (EN_CGS_BASE_NTY_PARA_MAX + 31); 		        /*String*/
    public static final int EN_GROUP_MEMBER_NTY_PARA_STATE				= (EN_CGS_BASE_NTY_PARA_MAX + 32); 		        /*String*/
    /**
     * End marker at 233, one past STATE at 232.
     */
    public static final int EN_GROUP_MEMBER_NTY_PARA_BUTT			    = (EN_CGS_BASE_NTY_PARA_MAX + 33);


}

/*
 * Declares the Java side of group management: one initializer that loads a library, plus static
 * native methods. Those methods create, change, query, search and dismiss groups, manage members,
 * and read or write configuration values. initial() has to run first, because it loads the
 * sci_group library before it calls the native init. After that the other natives are called
 * directly; most return an int and carry a caller-supplied userdata value. Integer constants
 * declared alongside them name command codes, group states and IE identifiers.
 */
package com.huawei.sci;

public class SciGroup {

    /**
     * The command codes run from 0 to 18 without gaps, one code for each group operation listed.
     */
    public static final int EN_GROUP_CMD_LIST_GROUP = 0;
    public static final int EN_GROUP_CMD_CREATE_GROUP = 1;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_NAME = 2;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_DESCRIPTION = 3;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_BULLETIN = 4;
    public static final int EN_GROUP_CMD_MODIFY_GROUP_PERMIT = 5;
    public static final int EN_GROUP_CMD_QUERY_GROUP = 6;
    public static final int EN_GROUP_CMD_DISMISS_GROUP = 7;
    public static final int EN_GROUP_CMD_SEARCH_GROUP = 8;
    public static final int EN_GROUP_CMD_TRANSFER_OWNER = 9;
    public static final int EN_GROUP_CMD_INVITE_MEMBER = 10;
    public static final int EN_GROUP_CMD_ACCEPT_INVITATION = 11;
    public static final int EN_GROUP_CMD_REJECT_INVITATION = 12;
    public static final int EN_GROUP_CMD_JOIN_GROUP = 13;
    public static final int EN_GROUP_CMD_ACCEPT_JOIN = 14;
    public static final int EN_GROUP_CMD_REJECT_JOIN = 15;
    public static final int EN_GROUP_CMD_DELETE_MEMBER = 16;
    public static final int EN_GROUP_CMD_EXIT_GROUP = 17; //exit group
    public static final int EN_GROUP_CMD_MODIFY_MY_DISPLAY_NAME = 18;

    private static native int init();

    /**
     * Order matters here: the library is loaded and a log line is written before the native init
     * is called. The int that init returns is passed back unchanged.
     */
    public static int initial() {
        SciSys.loadLib("sci_group");
        SciLog.i("Scigroup:", "scigroupinit");
        return init();
    }

    public static native int destroy();

    /**
     * Only getGroupList, createGroup and dismissGrp take a callback handle as well as userdata;
     * the other request methods take userdata alone.
     */
    public static native int getGroupList(long userdata, long callback);

    public static native int createGroup(String uri, String name, String desc, int type, long userdata, long callback);

    public static native int modifyGrpName(String uri, String grpId, String name, long userdata);

    public static native int modifyGrpDescription(String uri, String grpId, String description, long userdata);

    public static native int modifyGrpBulletin(String uri, String grpId, String bulletin, long userdata);

    public static native int modifyGrpPermit(String uri, String grpId, int permit, long userdata);

    public static native int queryGroupInfo(String grpId, long userdata);

    public static native int dismissGrp(String grpId, long userdata, long callback);

    public static native int searchGrp(int index, int number, int searchType, String keyword, int type, long userdata);

    public static native int transferOwner(String uri, String grpId, String newOwerUri, long userdata);

    public static native int addMember(String uri, String grpId, String memberUri, String displayName, String desc, long userdata);

    public static native int acceptAdminInvite(String uri, String grpId, long userdata);

    public static native int rejectAdminInvite(String uri, String grpId, long userdata);

    public static native int join(String uri, String grpId, String displayName, long userdata);

    public static native int acceptJoinRequest(String rejectUrl, String rejectGid, String rejecteeUri, long userdata);

    public static native int rejectJoinRequest(String rejectUrl, String rejectGid, String rejecteeUri, long userdata);

    public static native int deleteMember(String uri, String grpId, String displayName, long userdata);

    public static native int exit(String uri, String grpId, long userdata);

    public static native int modifyMyDisplayName(String uri, String grpId, String displayName, long userdata);

    /**
     * Changes the name, description and bulletin type in one call, whereas modifyGrpName and
     * modifyGrpDescription each change a single value.
     */
    public static native int modifyGrpInfo(String uri, String grpId, String name, String desc,
                                           int bulletinType, long userdata);

    /**
     * Configuration entries are addressed by a flag and an index. setCfgValue returns an int,
     * while getCfgValue returns the stored value as a String.
     */
    public static native int setCfgValue(int flag, int idx, String value);

    public static native String getCfgValue(int flag, int idx);

    /**
     * The state values 0 to 4 overlap numerically with the command codes, so the two sets cannot
     * be told apart by value alone.
     */
    public static final int EN_GROUP_STATE_ADD = 0;
    public static final int EN_GROUP_STATE_UPDATE = 1;
    public static final int EN_GROUP_STATE_DELETE = 2;
    public static final int EN_GROUP_STATE_QUERY = 3;
    public static final int EN_GROUP_STATE_NO_UPDATE = 4;
    /**
     * The IE identifiers are hex values starting at 0xD00 and are not consecutive, so none of them
     * can be derived from another.
     */
    public static final int EN_GROUP_IE_COOKIE = 0xD00;
    public static final int EN_GROUP_IE_MB_URI = 0xD0C;
    public static final int EN_GROUP_IE_MB_INFO = 0xD14;
    public static final int EN_GROUP_IE_MB_COUNT = 0xD1D;

}

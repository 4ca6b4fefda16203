/*
 * Routes the results and notifications of EAB operations to two listeners that the application
 * supplies. One RequestCallback receives responses and error responses, and one NotifyCallback
 * receives notifications; both are held in static fields shared by the whole process. Each static
 * eabCb* entry point takes a long cookie, passes it unchanged to the matching interface method and
 * returns that method's int result. When no listener of that kind is registered, the entry point
 * returns 1 instead. The class also defines the result codes and the numeric field identifiers
 * that belong to these events.
 */
package com.huawei.sci;

public class SciEabCb {
    // 结果码
    public static final int EAB_RESULT_CODE_NO_ERROR = 0; // 无错误
    public static final int EAB_RESULT_CODE_CLIENT_ERROR = 1; // 客户端错
    public static final int EAB_RESULT_CODE_SERVER_ERROR = 2; // 服务端错
    public static final int EAB_RESULT_CODE_NOT_FOUND = 3; // 未找到
    public static final int EAB_RESULT_CODE_NOT_MODIFIED = 4; // 无更新
    public static final int EAB_RESULT_CODE_UNAUTHORIZED = 5; // 未授权
    public static final int EAB_RESULT_CODE_NOT_LATEST = 6; // 非最新的

    // 接口字段
    public static final int EN_EAB_NTY_PARA_COOKIE = 1;
    /**
     * Field identifiers start at 1 with the cookie just above and go up without gaps to 77, so no
     * field uses 0. A new field needs 78 or higher, because reusing a number would make two fields
     * impossible to tell apart.
     */
    public static final int EN_EAB_NTY_PARA_CONTACT_ID = 2;
    public static final int EN_EAB_NTY_PARA_NAME = 3;
    public static final int EN_EAB_NTY_PARA_NATIVE_NAME = 4;
    public static final int EN_EAB_NTY_PARA_NICK_NAME = 5;
    public static final int EN_EAB_NTY_PARA_ACCOUNT = 6; // 联系人账号
    public static final int EN_EAB_NTY_PARA_SERVICE_NUMBER = 7; // 服务号码
    public static final int EN_EAB_NTY_PARA_WORK_ID = 8; // 工号
    public static final int EN_EAB_NTY_PARA_GENDER = 9; // 性别
    public static final int EN_EAB_NTY_PARA_TITLE = 10; // 职称
    public static final int EN_EAB_NTY_PARA_COMPANY = 11; // 公司
    public static final int EN_EAB_NTY_PARA_DEPARTMENT = 12; // 部门
    public static final int EN_EAB_NTY_PARA_MOBILEPHONE = 13; // 手机号码
    public static final int EN_EAB_NTY_PARA_FIXEDPHONE = 14; // 固定电话
    public static final int EN_EAB_NTY_PARA_HOMEPHONE = 15; // 家庭电话
    public static final int EN_EAB_NTY_PARA_EXTENSION = 16; // 分机
    public static final int EN_EAB_NTY_PARA_FAX = 17; // 传真
    public static final int EN_EAB_NTY_PARA_OHTERPHONE = 18; // 其它电话
    public static final int EN_EAB_NTY_PARA_EMAIL = 19; // 邮箱
    public static final int EN_EAB_NTY_PARA_ZIPCODE = 20; // 邮政编码
    public static final int EN_EAB_NTY_PARA_HOMEPAGE = 21; // 主页
    public static final int EN_EAB_NTY_PARA_ADDRESS = 22; // 地址
    public static final int EN_EAB_NTY_PARA_SIGNATURE = 23; // 个性签名
    public static final int EN_EAB_NTY_PARA_ETAGS = 24; // 联系人版本标识
    public static final int EN_EAB_NTY_PARA_TYPE = 25; // 业务类型
    public static final int EN_EAB_NTY_PARA_OLD_GRP_NAME = 26; // 修改前组名
    public static final int EN_EAB_NTY_PARA_GRP_NAME = 27; // 分组名
    public static final int EN_EAB_NTY_PARA_GRP_ID = 28; // 分组ID
    public static final int EN_EAB_NTY_PARA_NUMBER = 29; // 数量
    public static final int EN_EAB_NTY_PARA_ARRAY_POINT = 30; // 联系人数组的首地址
    public static final int EN_EAB_NTY_PARA_GRP_ARRAY_POINT = 31; // 组信息数组的首地址
    public static final int EN_EAB_NTY_PARA_CONTACT_ARRAY_POINT = 32; // uri数组的首地址
    public static final int EN_EAB_NTY_PARA_RSP_STATUS = 33; // 响应状态
    public static final int EN_EAB_NTY_PARA_DEL_GRP_TYPE = 34; // 删除分组的类型
    public static final int EN_EAB_NTY_PARA_MEMBER_COUNT = 35; //群组成员个数
    public static final int EN_EAB_NTY_PARA_GRP_COUNT = 36; // 群组个数
    public static final int EN_EAB_NTY_PARA_GRP_CONTACT_COUNT = 37; // 在分组下的联系人个数
    public static final int EN_EAB_NTY_PARA_URI = 38;
    public static final int EN_EAB_NTY_PARA_RESULT_CODE = 39; // 结果码
    public static final int EN_EAB_NTY_PARA_BASIC = 40; // 联系人基本信息
    public static final int EN_EAB_NTY_PARA_ERROR_STATE_CODE = 41; // 错误代码
    public static final int EN_EAB_NTY_PARA_DESCRIPTION = 42; // 描述
    public static final int EN_EAB_NTY_PARA_BUFFER_ID = 43;
    public static final int EN_EAB_NTY_PARA_DISPLAY_NAME = 44; //显示名
    public static final int EN_EAB_NTY_PARA_MEMBER_TYPE = 45; // 用户类型
    public static final int EN_EAB_NTY_PARA_START_PAGE = 46; // 起始页
    public static final int EN_EAB_NTY_PARA_PAGE_SIZE = 47; // 每页大小
    public static final int EN_EAB_NTY_PARA_TOTAL_PAGE = 48; // 总页数
    public static final int EN_EAB_NTY_PARA_TOTAL_COUNT = 49; // 总记录数
    public static final int EN_EAB_NTY_PARA_POC_NUM = 50; // POC号码
    public static final int EN_EAB_NTY_PARA_MSG_NUM = 51; // msg号码
    public static final int EN_EAB_NTY_PARA_ATUO_TEL = 52;
    public static final int EN_EAB_NTY_PARA_OFFICE_TEL = 53; // 办公电话
    public static final int EN_EAB_NTY_PARA_SENCOND_HOME_TEL = 54; // 第二个Home电话
    public static final int EN_EAB_NTY_PARA_SENCOND_OFFICE_TEL = 55;// 第二个Office电话
    public static final int EN_EAB_NTY_PARA_SENCOND_MOBILE_TEL = 56; // 第二个Mobile电话
    public static final int EN_EAB_NTY_PARA_HOME_ADDRESS = 57; // 家庭住址
    public static final int EN_EAB_NTY_PARA_OFFICE_ADDRESS = 58; // 办公地址
    public static final int EN_EAB_NTY_PARA_OTHER_ADDRESS = 59;//其他地址
    public static final int EN_EAB_NTY_PARA_AGE = 60; //年龄
    public static final int EN_EAB_NTY_PARA_BIRTHDAY = 61; // 生日
    public static final int EN_EAB_NTY_PARA_INTEREST = 62; //兴趣
    public static final int EN_EAB_NTY_PARA_COUNTRY = 63; //国家
    public static final int EN_EAB_NTY_PARA_ZONE = 64; // 分区
    public static final int EN_EAB_NTY_PARA_CITY = 65; //城市
    public static final int EN_EAB_NTY_PARA_BUFFER_COUNT = 66;
    public static final int EN_EAB_NTY_PARA_DEPT_COUNT = 67; // 部门个数
    public static final int EN_EAB_NTY_PARA_DEPT_NAME = 68;
    public static final int EN_EAB_NTY_PARA_DEPT_CODE = 69;
    public static final int EN_EAB_NTY_PARA_TO_GRP_NAME = 70; // 分组名
    public static final int EN_EAB_NTY_PARA_TO_GRP_ID = 71; // 分组id
    public static final int EN_EAB_NTY_PARA_TO_GRP_ETAG = 72; // 分组的tag
    /**
     * These four use a different prefix but continue the same sequence, 73 to 76, so they share
     * one value space with the EN_EAB_NTY_PARA_* identifiers.
     */
    public static final int EN_CES_EAB_PARA_TYPE_BOOK = 73; // 同步的类型
    public static final int EN_CES_EAB_PARA_USER_TYPE = 74; // 用户类型
    public static final int EN_CES_EAB_PARA_QUERY_TYPE = 75; //查询组成员的类型
    public static final int EN_CES_EAB_PARA_WARNCODE = 76;//预警码
    public static final int EN_EAB_NTY_PARA_PRIVATE_ACCOUNT = 77;//私有账号
    // 同步结果代码
    public static final String SEARCH_EAB_PEER_INFO_CHANGE = "50000"; // 有更新
    public static final String SEARCH_EAB_PEER_INFO_NO_CHANGE = "50001"; // 无变化
    public static final String SEARCH_EAB_PEER_INFO_FAILED = "50002"; // 失败
    /**
     * Unlike the three codes above, this warning code is an int, and its value 8 lies outside the
     * EAB_RESULT_CODE_* range of 0 to 6.
     */
    public static final int WARN_CODE_SEARCH_CONTACT_EXCEED_MAX_NUM = 8;

    /**
     * Both listener fields start as null and are set through the two setters below. Until a setter
     * has stored a listener, every entry point for that listener returns 1.
     */
    static RequestCallback mRequestCallback = null; // 请求回调
    static NotifyCallback mNotifyCallback = null; // 通知回调

    /**
     * The methods come in pairs, a response and an error response for each of 13 operations, 26 in
     * all. Each method receives only the cookie, and the int it returns is passed back by the
     * matching static entry point.
     */
    public interface RequestCallback {
        int sciEabCbModifyPrvEabRsp(long cookie); // 修改个人资料响应

        int sciEabCbModifyPrvEabErrRsp(long cookie); // 修改个人资料错误响应

        int sciEabCbQueryPrvEabRsp(long cookie); // 查询个人资料响应

        int sciEabCbQueryPrvEabErrRsp(long cookie); // 查询个人资料错误响应

        int sciEabCbQueryEabRsp(long cookie); // 同步联系人列表响应

        int sciEabCbQueryEabErrRsp(long cookie); // 同步联系人列表错误响应

        int sciEabCbAddGroupRsp(long cookie); // 添加分组响应

        int sciEabCbAddGroupErrRsp(long cookie); // 添加分组错误响应

        int sciEabCbModGroupRsp(long cookie); // 修改分组响应

        int sciEabCbModGroupErrRsp(long cookie); // 修改分组错误响应

        int sciEabCbDelGroupRsp(long cookie); // 删除分组响应

        int sciEabCbDelGroupErrRsp(long cookie); // 删除分组错误响应

        int sciEabCbGroupAddContactRsp(long cookie); // 新增分组联系人响应

        int sciEabCbGroupAddContactErrRsp(long cookie); // 新增分组联系人错误响应

        int sciEabCbGroupDelContactRsp(long cookie); // 删除分组联系人响应

        int sciEabCbGroupDelContactErrRsp(long cookie); // 删除分组联系人错误响应

        int sciEabCbGroupDelContactRelationRsp(long cookie); // 解除联系人与组之间的关系响应

        int sciEabCbGroupDelContactRelationErrRsp(long cookie); // 解除联系人与组之间的关系错误响应

        int sciEabCbModCusContactRsp(long cookie); // 修改分组联系人响应

        int sciEabCbModCusContactErrRsp(long cookie); // 修改分组联系人错误响应

        int sciEabCbMoveContactRsp(long cookie); // 移动分组联系人响应

        int sciEabCbMoveContactErrRsp(long cookie); // 移动分组联系人错误响应

        int sciEabCbSearchEabRsp(long cookie); // 信息查询响应

        int sciEabCbSearchEabErrRsp(long cookie); // 信息查询错误响应

        int sciEabCbSearchStructureRsp(long cookie); // 获取分组信息响应

        int sciEabCbSearchStructureErrRsp(long cookie); // 获取分组信息错误响应
    }

    /**
     * There are three notifications, and each again receives only the cookie; unlike
     * RequestCallback, none has an error variant.
     */
    public interface NotifyCallback {
        int sciEabCbBuddyInviteNty(long cookie); // 好友邀请通知

        int sciEabCbSyncCusContactNty(long cookie); // 同步自定义联系人通知

        int sciEabCbSyncGroupNty(long cookie); // 同步分组通知
    }

    /**
     * Replaces any earlier listener, and passing null unregisters it so the request entry points
     * return 1 again. Register the listener before any responses are expected, because an event
     * that arrives while the field is null is not kept for later delivery.
     */
    public static void setRequestCallback(RequestCallback rc) {
        mRequestCallback = rc;
    }

    /**
     * Sets the listener for the three notification entry points only. It is independent of the
     * request listener, so either one can be registered without the other.
     */
    public static void setNotifyCallback(NotifyCallback rc) {
        mNotifyCallback = rc;
    }

    /**
     * With a listener set, the result is exactly what sciEabCbModifyPrvEabRsp returns; for
     * example, a listener that returns 0 makes this method return 0.
     */
    public static int eabCbModifyPrvEabRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbModifyPrvEabRsp(cookie);
        }
        // This is the fallback when no request listener is registered: the cookie goes nowhere and
        // 1 is returned. Every entry point below returns this same value in the same case.
        return 1;
    }

    /**
     * This is the error path of the same operation. It reads the same mRequestCallback field, so
     * one listener object handles both outcomes.
     */
    public static int eabCbModifyPrvEabErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbModifyPrvEabErrRsp(cookie);
        }
        return 1;
    }

    public static int eabCbQueryPrvEabRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbQueryPrvEabRsp(cookie);
        }
        return 1;
    }

    public static int eabCbQueryPrvEabErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbQueryPrvEabErrRsp(cookie);
        }
        return 1;
    }

    public static int eabCbQueryEabRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbQueryEabRsp(cookie);
        }
        return 1;
    }

    public static int eabCbQueryEabErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbQueryEabErrRsp(cookie);
        }
        return 1;
    }

    /**
     * The group operations from here on have the same check-then-forward shape. No entry point
     * catches exceptions, so anything a listener throws propagates to whoever called the entry
     * point.
     */
    public static int eabCbAddGroupRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbAddGroupRsp(cookie);
        }
        return 1;
    }

    public static int eabCbAddGroupErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbAddGroupErrRsp(cookie);
        }
        return 1;
    }

    public static int eabCbModGroupRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbModGroupRsp(cookie);
        }
        return 1;
    }

    public static int eabCbModGroupErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbModGroupErrRsp(cookie);
        }
        return 1;
    }

    public static int eabCbDelGroupRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbDelGroupRsp(cookie);
        }
        return 1;
    }

    public static int eabCbDelGroupErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbDelGroupErrRsp(cookie);
        }
        return 1;
    }

    public static int eabCbGroupAddContactRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbGroupAddContactRsp(cookie);
        }
        return 1;
    }

    public static int eabCbGroupAddContactErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbGroupAddContactErrRsp(cookie);
        }
        return 1;
    }

    public static int eabCbGroupDelContactRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbGroupDelContactRsp(cookie);
        }
        return 1;
    }

    public static int eabCbGroupDelContactErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbGroupDelContactErrRsp(cookie);
        }
        return 1;
    }

    /**
     * Removing the relation between a contact and a group is a separate operation from
     * eabCbGroupDelContactRsp above and reaches its own listener method. A listener must implement
     * both methods to see both results.
     */
    public static int eabCbGroupDelContactRelationRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbGroupDelContactRelationRsp(cookie);
        }
        return 1;
    }

    public static int eabCbGroupDelContactRelationErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbGroupDelContactRelationErrRsp(cookie);
        }
        return 1;
    }

    public static int eabCbModCusContactRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbModCusContactRsp(cookie);
        }
        return 1;
    }

    public static int eabCbModCusContactErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbModCusContactErrRsp(cookie);
        }
        return 1;
    }

    public static int eabCbMoveContactRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbMoveContactRsp(cookie);
        }
        return 1;
    }

    public static int eabCbMoveContactErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbMoveContactErrRsp(cookie);
        }
        return 1;
    }

    /**
     * The cookie is passed through as a long with no checks, so zero or any other value reaches
     * the listener unchanged.
     */
    public static int eabCbSearchEabRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbSearchEabRsp(cookie);
        }
        return 1;
    }

    public static int eabCbSearchEabErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbSearchEabErrRsp(cookie);
        }
        return 1;
    }

    public static int eabCbSearchStructureRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbSearchStructureRsp(cookie);
        }
        return 1;
    }

    public static int eabCbSearchStructureErrRsp(long cookie) {
        if (null != mRequestCallback) {
            return mRequestCallback.sciEabCbSearchStructureErrRsp(cookie);
        }
        return 1;
    }

    /**
     * The notification entry points read mNotifyCallback instead, so a registered request listener
     * never receives these events. With no notify listener set, these methods return 1.
     */
    public static int eabCbBuddyInviteNty(long cookie) {
        if (null != mNotifyCallback) {
            return mNotifyCallback.sciEabCbBuddyInviteNty(cookie);
        }
        return 1;
    }

    public static int eabCbSyncCusContactNty(long cookie) {
        if (null != mNotifyCallback) {
            return mNotifyCallback.sciEabCbSyncCusContactNty(cookie);
        }
        return 1;
    }

    public static int eabCbSyncGroupNty(long cookie) {
        if (null != mNotifyCallback) {
            return mNotifyCallback.sciEabCbSyncGroupNty(cookie);
        }
        return 1;
    }

}

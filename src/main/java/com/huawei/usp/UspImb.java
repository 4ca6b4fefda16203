/*
 * Holds the integer codes used with the native IMB layer, and wraps that layer's native start-up
 * and object allocation. The codes cover notification and message kinds, request kinds named after
 * IMAP commands, error and status codes, delivery-report kinds, flags and element identifiers.
 * initial loads the "uspimap" library, then "uspimb", and then runs the native init. setCallback
 * registers a UspSysCb for a conversation id with UspSys under component number 76. Each code is a
 * bare int and many values repeat across groups, so only the slot a value fills gives it meaning.
 */
package com.huawei.usp;

public class UspImb {
	/**
	 *  \name  通知类型
	 */
	/** @{ */
	public final static int JEN_IMB_NTY_CON = 100;
	/**
	 * Notification codes run from 100 to 110 with no gaps, above the 0-based message and request
	 * codes.
	 */
	public final static int JEN_IMB_NTY_LST = 101;
	public final static int JEN_IMB_NTY_EXS = 102;
	public final static int JEN_IMB_NTY_CPM = 103;
	public final static int JEN_IMB_NTY_MULTI = 104;
	public final static int JEN_IMB_NTY_SESS = 105;
	public final static int JEN_IMB_NTY_GROUP = 106;
	public final static int JEN_IMB_NTY_IMDN = 107;
	public final static int JEN_IMB_NTY_RET = 108;
	public final static int JEN_IMB_NTY_ERR = 109;
	public final static int JEN_IMB_NTY_UID_NEXT = 110;
	/** @} */

	/**
	 *  \name  通信类型
	 */
	/** @{ */
	public final static int JEN_IMB_MSG_REQ = 0;
	/**
	 * The message kinds are REQ 0, GETFILE 1 and CANCEL 2.
	 */
	public final static int JEN_IMB_MSG_GETFILE = 1;
	public final static int JEN_IMB_MSG_CANCEL = 2;
	/** @} */

	/**
	 *  \name  请求类型
	 */
	/** @{ */
	public final static int JEN_IMB_REQ_CAPABILITY = 0;
	/**
	 * Request kinds 0 to 24 follow IMAP command names from CAPABILITY through UID. MSGID_STORE at
	 * 25 is the only entry with no same-named IMAP command.
	 */
	public final static int JEN_IMB_REQ_NOOP = 1;
	public final static int JEN_IMB_REQ_LOGOUT = 2;
	public final static int JEN_IMB_REQ_STARTTLS = 3;
	public final static int JEN_IMB_REQ_AUTHENTICATE = 4;
	public final static int JEN_IMB_REQ_LOGIN = 5;
	public final static int JEN_IMB_REQ_SELECT = 6;
	public final static int JEN_IMB_REQ_EXAMINE = 7;
	public final static int JEN_IMB_REQ_CREATE = 8;
	public final static int JEN_IMB_REQ_DELETE = 9;
	public final static int JEN_IMB_REQ_RENAME = 10;
	public final static int JEN_IMB_REQ_SUBSCRIBE = 11;
	public final static int JEN_IMB_REQ_UNSUBSCRIBE = 12;
	public final static int JEN_IMB_REQ_LIST = 13;
	public final static int JEN_IMB_REQ_LSUB = 14;
	public final static int JEN_IMB_REQ_STATUS = 15;
	public final static int JEN_IMB_REQ_APPEND = 16;
	public final static int JEN_IMB_REQ_CHECK = 17;
	public final static int JEN_IMB_REQ_CLOSE = 18;
	public final static int JEN_IMB_REQ_EXPUNGE = 19;
	public final static int JEN_IMB_REQ_SEARCH = 20;
	public final static int JEN_IMB_REQ_FETCH = 21;
	public final static int JEN_IMB_REQ_STORE = 22;
	public final static int JEN_IMB_REQ_COPY = 23;
	public final static int JEN_IMB_REQ_UID = 24;
	public final static int JEN_IMB_REQ_MSGID_STORE = 25;
	/** @} */

	/**
	 *  \name 错误类型
	 */
	/** @{ */
	public final static int JEN_IMB_ERRCODE_CLIENT = 0;
	/**
	 * The error kinds are CLIENT 0, TRANS 1 and SERVER 2. A finer cause travels in its own
	 * sub-code, since ERRCODE and ERRSUBCODE are separate elements.
	 */
	public final static int JEN_IMB_ERRCODE_TRANS = 1;
	public final static int JEN_IMB_ERRCODE_SERVER = 2;
	/** @} */

	/**
	 *  \name 子错误类型
	 */
	/** @{ */
	public final static int JEN_IMB_ERRSUBCODE_NO = 0;
	/**
	 * Sub-code 0 is NO, and the named causes INNER through RETTAG take 1 to 7.
	 */
	public final static int JEN_IMB_ERRSUBCODE_INNER = 1;
	public final static int JEN_IMB_ERRSUBCODE_TIMEOUT = 2;
	public final static int JEN_IMB_ERRSUBCODE_TRANS = 3;
	public final static int JEN_IMB_ERRSUBCODE_REQTYPE = 4;
	public final static int JEN_IMB_ERRSUBCODE_DNS = 5;
	public final static int JEN_IMB_ERRSUBCODE_BUSY = 6;
	public final static int JEN_IMB_ERRSUBCODE_RETTAG = 7;
	/** @} */

	/**
	 *  \name 状态类型
	 */
	/** @{ */
	public final static int JEN_IMB_RETCODE_OK = 0;
	/**
	 * Status OK is 0 and NO is 1, so here 0 means success, whereas in the flag groups below 0
	 * means no.
	 */
	public final static int JEN_IMB_RETCODE_NO = 1;
	/** @} */

	/**
	 *  \name 子状态类型
	 */
	/** @{ */
	public final static int JEN_IMB_RETSUBCODE_OK = 0;
	/**
	 * The sub-status adds BAD at 2 to OK 0 and NO 1, which matches the three IMAP response
	 * statuses OK, NO and BAD.
	 */
	public final static int JEN_IMB_RETSUBCODE_NO = 1;
	public final static int JEN_IMB_RETSUBCODE_BAD = 2;
	/** @} */

	/**
	 *  \name IMDN类型
	 */
	/** @{ */
	public final static int JEN_IMB_IMDN_DELIVERED = 0;
	/**
	 * DELIVERED is 0 and DISPLAYED is 1, and IMDN_BUTT at 2 is one past them.
	 */
	public final static int JEN_IMB_IMDN_DISPLAYED = 1;
	public final static int JEN_IMB_IMDN_BUTT = 2;
	/** @} */

	/**
	 *  \name 是否备份标识
	 */
	/** @{ */
	public final static int JEN_IMB_BACKUPOK_NO = 0;
	/**
	 * Each yes/no pair in this class, namely backup, send, display receipt and thumbnail, uses 0
	 * for no and 1 for yes.
	 */
	public final static int JEN_IMB_BACKUPOK_YES = 1;
	/** @} */

	/**
	 *  \name 是否发送标识
	 */
	/** @{ */
	public final static int JEN_IMB_ISSEND_NO = 0;
	public final static int JEN_IMB_ISSEND_YES = 1;
	public final static int JEN_IMB_ISSEND_BUTT = 2;
	/** @} */

	/**
	 *  \name 聊天类型
	 */
	/** @{ */
	public final static int JEN_IMB_CHAT_GROUP = 0;
	/**
	 * For the chat kind, GROUP is 0 and SINGLE is 1, so a zero here means group and not "no".
	 */
	public final static int JEN_IMB_CHAT_SINGLE = 1;
	public final static int JEN_IMB_CHAT_BUTT = 2;
	/** @} */

	/**
	 *  \name 是否需要显示回执标识
	 */
	/** @{ */
	public final static int JEN_IMB_NEEDDISP_NO = 0;
	public final static int JEN_IMB_NEEDDISP_YES = 1;
	public final static int JEN_IMB_NEEDDISP_BUTT = 2;
	/** @} */

	/**
	 *  \name 是否有缩略图
	 */
	/** @{ */
	public final static int JEN_IMB_THUMB_EXIST = 1;
	/**
	 * NOT_EXIST is listed second but is 0, which keeps it in line with the other flags where 0
	 * means no.
	 */
	public final static int JEN_IMB_THUMB_NOT_EXIST = 0;
	/** @} */

	/*
	 * \name IMAP IE
	 */
	/** @{ */
	/**
	 * 请求类型信元
	 */
	public final static int JEN_IMB_IE_REQ_TYPE = 0;
	/**
	 * 用户名信元
	 */
	public final static int JEN_IMB_IE_USERNAME = 1;
	/**
	 * 密码信元
	 */
	public final static int JEN_IMB_IE_PASSWORD = 2;
	/**
	 * 列表URL信元
	 */
	public final static int JEN_IMB_IE_LIST_URL = 3;
	/**
	 * 选取URL信元
	 */
	public final static int JEN_IMB_IE_SELECT_URL = 4;
	/**
	 * 下载开始号信元
	 */
	public final static int JEN_IMB_IE_FETCH_STARTNUM = 5;
	/**
	 * 下载结束号信元
	 */
	public final static int JEN_IMB_IE_FETCH_ENDNUM = 6;
	/**
	 * 存储开始号信元
	 */
	public final static int JEN_IMB_IE_STORE_STARTNUM = 7;
	/**
	 * 存储结束号信元
	 */
	public final static int JEN_IMB_IE_STORE_ENDNUM = 8;
	/**
	 * 删除URL信元
	 */
	public final static int JEN_IMB_IE_DELETE_URL = 9;
	/**
	 * 连接信息信元
	 */
	public final static int JEN_IMB_IE_CONINFO = 10;
	/**
	 * 列表路径信元
	 */
	public final static int JEN_IMB_IE_LSTPATH = 11;
	/**
	 * 列表名信元
	 */
	public final static int JEN_IMB_IE_LSTNAME = 12;
	/**
	 * 存在消息数信元
	 */
	public final static int JEN_IMB_IE_EXSNUM = 13;
	/**
	 * 状态类型信元
	 */
	public final static int JEN_IMB_IE_RETCODE = 14;
	/**
	 * 状态子类型信元
	 */
	public final static int JEN_IMB_IE_RETSUBCODE = 15;
	/**
	 * 错误类型信元
	 */
	public final static int JEN_IMB_IE_ERRCODE = 16;
	/**
	 * 错误子类型信元
	 */
	public final static int JEN_IMB_IE_ERRSUBCODE = 17;
	/**
	 * 对端URI信元
	 */
	public final static int JEN_IMB_IE_PEER_URI = 18;
	/**
	 * 对端名字信元
	 */
	public final static int JEN_IMB_IE_PEER_NAME = 19;
	/**
	 * 会话ID信元
	 */
	public final static int JEN_IMB_IE_CONV_ID = 20;
	/**
	 * 内容ID信元
	 */
	public final static int JEN_IMB_IE_CONT_ID = 21;
	/**
	 * 时间信元
	 */
	public final static int JEN_IMB_IE_DATE_TIME = 22;
	/**
	 * 消息ID信元
	 */
	public final static int JEN_IMB_IE_GLOBAL_MSGID = 23;
	/**
	 * 是否发送标识信元
	 */
	public final static int JEN_IMB_IE_IS_SEND = 24;
	/**
	 * 是否需要IMDN信元
	 */
	public final static int JEN_IMB_IE_IS_NEED_DISP = 25;
	/**
	 * IMDN类型信元
	 */
	public final static int JEN_IMB_IE_IMDN_TYPE = 26;
	/**
	 * 正文信元
	 */
	public final static int JEN_IMB_IE_TEXT = 27;
	/**
	 * 文件名信元
	 */
	public final static int JEN_IMB_IE_FILE_NAME = 28;
	/**
	 * 文件大小信元
	 */
	public final static int JEN_IMB_IE_FILE_SIZE = 29;
	/**
	 * 文件哈希信元
	 */
	public final static int JEN_IMB_IE_FILE_HASH = 30;
	/**
	 * 文件路径信元
	 */
	public final static int JEN_IMB_IE_FILE_PATH = 31;
	/**
	 * 缩略图路径信元
	 */
	public final static int JEN_IMB_IE_THUMB_PATH = 32;
	/**
	 * 事务ID信元
	 */
	public final static int JEN_IMB_IE_GLOBAL_TRANSID = 33;
	/**
	 * 参与者数目信元
	 */
	public final static int JEN_IMB_IE_PARTICPANT_NUM = 34;
	/**
	 * 参与者名字信元
	 */
	public final static int JEN_IMB_IE_PARTICPANT_NAME = 35;
	/**
	 * 参与者地址信元
	 */
	public final static int JEN_IMB_IE_PARTICPANT_ADDR = 36;
	/**
	 * 是否为单聊信元
	 */
	public final static int JEN_IMB_IE_IS_SINGLE_CHAT = 37;
	/**
	 * 消息主题信元
	 */
	public final static int JEN_IMB_IE_SUBJECT = 38;
	/**
	 * 聊天URI信元
	 */
	public final static int JEN_IMB_IE_CHAT_URI = 39;
	/**
	 * 是否文件备份成功信元
	 */
	public final static int JEN_IMB_IE_IS_FILE_BACKUPOK = 40;
	/**
	 * 备份ID信元
	 */
	public final static int JEN_IMB_IE_BACKUPID = 41;
	/**
	 * 是否有缩略图信元
	 */
	public final static int JEN_IMB_IE_IS_THUMB_EXIST = 42;
	/**
	 * 文件类型信元
	 */
	public final static int JEN_IMB_IE_FILE_TYPE = 43;
	/**
	 * UID信元
	 */
	public final static int JEN_IMB_IE_UID = 44;
	/**
	 * UID Next信元
	 */
	public final static int JEN_IMB_IE_UID_NEXT = 45;
	/**
	 * CPIM消息类型信元
	 */
	public final static int JEN_IMB_IE_CPIM_TYPE = 46;
	/**
	 * 缩略图大小
	 */
	public final static int JEN_IMB_IE_THUMB_SIZE = 47;
	/**
	 * 缩略图类型
	 */
	public final static int JEN_IMB_IE_THUMB_TYPE = 48;
	/**
	 * 缩略图URL
	 */
	public final static int JEN_IMB_IE_THUMB_URL = 49;
	/**
	 * 文件URL信元
	 */
	public final static int JEN_IMB_IE_FILE_URL = 50;
	/**
	 * 消息总数信元
	 */
	public final static int JEN_IMB_IE_TOTAL_MSG_COUNT = 51;
	/**
	 * 持续时间信元
	 */
	public final static int JEN_IMB_IE_DURATION = 52;
	/** @} */

	public static int initial() {
		// uspimap is loaded before uspimb, and init runs only once both are loaded. A native
		// method called before its library is loaded throws UnsatisfiedLinkError.
		UspSys.loadLibrary("uspimap");
		UspSys.loadLibrary("uspimb");
		// The native init status is returned unchanged.
		return (init());
	}

	public static int setCallback(int convId, UspSysCb usysCb) {
		// 76 is this layer's component number in UspSys and differs from the 6 used by UspHttp, so
		// each layer's callback is registered under its own number.
		return (UspSys.registerCallBack(76, convId, usysCb));
	}

	/**
	 * The int that objAlloc returns is the only handle Java gets. Nothing in this class tracks it,
	 * so pairing it with objFree is up to the caller.
	 */
	public static native int objAlloc(int conv_url, int component);
	public static native void objFree(int conv_id);

	/**
	 * init is private, so outside code reaches it only through initial.
	 */
	private static native int init();
	private static native int destroy();
}

/*
 * Holds the integer codes that callers pass to and read from the native HTTP layer, and wraps its
 * native start-up, shutdown and object allocation. The codes cover message and notification kinds,
 * media types and subtypes, authentication modes, methods, header indices, element identifiers and
 * the HTTP/HTTPS choice. initial loads the "usphttp" library through UspSys and then runs the
 * native init, so it comes before the other native calls. setCallback registers a UspSysCb for a
 * conversation id with UspSys under the fixed component number 6. Every code is a bare int, so
 * nothing checks that a value comes from the right group.
 */
package com.huawei.usp;

public class UspHttp {
	/**
	 *  \name  参数类型
	 */
	/** @{ */
	public final static int JEN_UHTTP_MSG_REQ = 0;
	/**
	 * Message kinds count up from 0: REQ is 0, NEXT_REQ is 1 and RSP is 2. These values repeat in
	 * most groups below, so an int only means something in the slot it was sent for.
	 */
	public final static int JEN_UHTTP_MSG_NEXT_REQ = 1;
	public final static int JEN_UHTTP_MSG_RSP = 2;
	/** @} */
	/**
	 *  \name  通知类型
	 */
	/** @{ */
	public final static int JEN_UHTTP_NTY_CONNECT = 102;
	/**
	 * Notification codes sit at 100 and above, clear of the 0-based message kinds. ERR is 100 and
	 * CONNECT is 102, and this group defines no constant for 101.
	 */
	public final static int JEN_UHTTP_NTY_ERR = 100;
	/** @} */

	/**
	 *  \name  消息参数-Accept请求域的值
	 */
	/** @{ */
	public final static int JEN_UHTTP_MTYPE_DISC_TEXT = 0;
	/**
	 * Accept media kinds run from 0 to 6 with no gaps.
	 */
	public final static int JEN_UHTTP_MTYPE_DISC_IMAGE = 1;
	public final static int JEN_UHTTP_MTYPE_DISC_AUDIO = 2;
	public final static int JEN_UHTTP_MTYPE_DISC_VIDEO = 3;
	public final static int JEN_UHTTP_MTYPE_DISC_APP = 4;
	public final static int JEN_UHTTP_MTYPE_COMP_MSG = 5;
	public final static int JEN_UHTTP_MTYPE_COMP_MULTI = 6;
	/** @} */

	/**
	 *  \name  消息参数-Content type请求域的值
	 */
	/** @{ */
	public final static int JEN_UHTTP_MSUBTYPE_PLAIN = 0;
	/**
	 * Content subtypes run from 0 to 55 with no gaps, ending with JSON at 55, so a subtype added
	 * after it would take 56.
	 */
	public final static int JEN_UHTTP_MSUBTYPE_HTTP = 1;
	public final static int JEN_UHTTP_MSUBTYPE_OCTET_STRM = 2;
	public final static int JEN_UHTTP_MSUBTYPE_XML = 3;
	public final static int JEN_UHTTP_MSUBTYPE_AUTH_POLICY_XML = 4;
	public final static int JEN_UHTTP_MSUBTYPE_XCAP_EL_XML = 5;
	public final static int JEN_UHTTP_MSUBTYPE_XCAP_ATT_XML = 6;
	public final static int JEN_UHTTP_MSUBTYPE_XCAP_NS_XML = 7;
	public final static int JEN_UHTTP_MSUBTYPE_XCAP_ERR_XML = 8;
	public final static int JEN_UHTTP_MSUBTYPE_XCAP_CAPS_XML = 9;
	public final static int JEN_UHTTP_MSUBTYPE_XCAP_DIFF_XML = 10;
	public final static int JEN_UHTTP_MSUBTYPE_RES_LSTS_XML = 11;
	public final static int JEN_UHTTP_MSUBTYPE_RLS_SRV_XML = 12;
	public final static int JEN_UHTTP_MSUBTYPE_OMA_XCAP_DIR_XML = 13;
	public final static int JEN_UHTTP_MSUBTYPE_OMA_DIR_XML = 14;
	public final static int JEN_UHTTP_MSUBTYPE_OMA_VND_XCAP_DIR_XML = 15;
	public final static int JEN_UHTTP_MSUBTYPE_OMA_VND_GRP_USG_LST_XML = 16;
	public final static int JEN_UHTTP_MSUBTYPE_OMA_VND_POC_GRPS_XML = 17;
	public final static int JEN_UHTTP_MSUBTYPE_OMA_VND_PRES_CTT_XML = 18;
	public final static int JEN_UHTTP_MSUBTYPE_OMA_VND_SEARCH_XML = 19;
	public final static int JEN_UHTTP_MSUBTYPE_PIDF_XML = 20;
	public final static int JEN_UHTTP_MSUBTYPE_SOAP_XML = 21;
	public final static int JEN_UHTTP_MSUBTYPE_SYNCML_XML = 22;
	public final static int JEN_UHTTP_MSUBTYPE_DM_XML = 23;
	public final static int JEN_UHTTP_MSUBTYPE_GZIP = 24;
	public final static int JEN_UHTTP_MSUBTYPE_HTTP_FT_XML = 25;
	public final static int JEN_UHTTP_MSUBTYPE_XCAP_UT_XML = 26;
	public final static int JEN_UHTTP_MSUBTYPE_X_WWW_FORM_URLENCODED_XML = 27;
	public final static int JEN_UHTTP_MSUBTYPE_FORM_DATA = 28;
	public final static int JEN_UHTTP_MSUBTYPE_XCAP_PUBGRP_XML = 29;
	public final static int JEN_UHTTP_MSUBTYPE_XCAP_GRP_SEARCH_XML = 30;
	public final static int JEN_UHTTP_MSUBTYPE_XCAP_PRV_EAB_XML = 31;
	public final static int JEN_UHTTP_MSUBTYPE_IMAGE_JPEG = 32;
	public final static int JEN_UHTTP_MSUBTYPE_IMAGE_GIF = 33;
	public final static int JEN_UHTTP_MSUBTYPE_IMAGE_BMP = 34;
	public final static int JEN_UHTTP_MSUBTYPE_IMAGE_PNG = 35;
	public final static int JEN_UHTTP_MSUBTYPE_AUDIO_AMR = 36;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_MPEG = 37;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_3GP = 38;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_3G2 = 39;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_3GPP = 40;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_TS = 41;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_MP4 = 42;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_WEBM = 43;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_WVM = 44;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_RM = 45;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_RMVB = 46;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_RV = 47;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_WMV = 48;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_ASF = 49;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_MPG = 50;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_M4V = 51;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_MKV = 52;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_AVI = 53;
	public final static int JEN_UHTTP_MSUBTYPE_VIDEO_FLV = 54;
	public final static int JEN_UHTTP_MSUBTYPE_JSON = 55;
	/** @} */

	/**
	 *  \name  消息参数-鉴权类型
	 */
	/** @{ */
	public final static int JEN_UHTTP_AUTHEN_WWW = 0;
	/**
	 * Authentication modes are WWW 0, PROXY 1 and NONE 2.
	 */
	public final static int JEN_UHTTP_AUTHEN_PROXY = 1;
	public final static int JEN_UHTTP_AUTHEN_NONE = 2;
	/** @} */

	/**
	 *  \name  消息参数-HTTP方法
	 */
	/** @{ */
	public final static int JEN_UHTTP_METHOD_OPTIONS = 0;
	/**
	 * The method codes start with OPTIONS at 0, so GET is 1 and POST is 3. Because of this, 0 is a
	 * valid method and not an unset marker.
	 */
	public final static int JEN_UHTTP_METHOD_GET = 1;
	public final static int JEN_UHTTP_METHOD_HEAD = 2;
	public final static int JEN_UHTTP_METHOD_POST = 3;
	public final static int JEN_UHTTP_METHOD_PUT = 4;
	public final static int JEN_UHTTP_METHOD_DELETE = 5;
	public final static int JEN_UHTTP_METHOD_TRACE = 6;
	public final static int JEN_UHTTP_METHOD_CONNECT = 7;
	/** @} */

	/**
	 *  \name  消息参数-HTTP请求域列表
	 */
	/** @{ */
	public final static int JEN_UHTTP_HDR_ACCEPT = 0;
	/**
	 * Header indices run from 0 to 59 with no gaps. The list ends with EXT at 58 and EXT_ALL at
	 * 59.
	 */
	public final static int JEN_UHTTP_HDR_ACCEPT_CHARSET = 1;
	public final static int JEN_UHTTP_HDR_ACCEPT_ENCODING = 2;
	public final static int JEN_UHTTP_HDR_ACCEPT_LANGUAGE = 3;
	public final static int JEN_UHTTP_HDR_ACCEPT_RANGES = 4;
	public final static int JEN_UHTTP_HDR_AGE = 5;
	public final static int JEN_UHTTP_HDR_ALLOW = 6;
	public final static int JEN_UHTTP_HDR_AUTHORIZATION = 7;
	public final static int JEN_UHTTP_HDR_CACHE_CONTROL = 8;
	public final static int JEN_UHTTP_HDR_CONNECTION = 9;
	public final static int JEN_UHTTP_HDR_CONTENT_ENCODING = 10;
	public final static int JEN_UHTTP_HDR_CONTENT_LANGUAGE = 11;
	public final static int JEN_UHTTP_HDR_CONTENT_LENGTH = 12;
	public final static int JEN_UHTTP_HDR_CONTENT_LOCATION = 13;
	public final static int JEN_UHTTP_HDR_CONTENT_MD5 = 14;
	public final static int JEN_UHTTP_HDR_CONTENT_RANGE = 15;
	public final static int JEN_UHTTP_HDR_CONTENT_TYPE = 16;
	public final static int JEN_UHTTP_HDR_DATE = 17;
	public final static int JEN_UHTTP_HDR_ETAG = 18;
	public final static int JEN_UHTTP_HDR_EXPECT = 19;
	public final static int JEN_UHTTP_HDR_EXPIRES = 20;
	public final static int JEN_UHTTP_HDR_FROM = 21;
	public final static int JEN_UHTTP_HDR_HOST = 22;
	public final static int JEN_UHTTP_HDR_IF_MATCH = 23;
	public final static int JEN_UHTTP_HDR_IF_MODIFIED_SINCE = 24;
	public final static int JEN_UHTTP_HDR_IF_NONE_MATCH = 25;
	public final static int JEN_UHTTP_HDR_IF_RANGE = 26;
	public final static int JEN_UHTTP_HDR_IF_UNMODIFIED_SINCE = 27;
	public final static int JEN_UHTTP_HDR_LAST_MODIFIED = 28;
	public final static int JEN_UHTTP_HDR_LOCATION = 29;
	public final static int JEN_UHTTP_HDR_MAX_FORWARDS = 30;
	public final static int JEN_UHTTP_HDR_PRAGMA = 31;
	public final static int JEN_UHTTP_HDR_PROXY_AUTHENTICATE = 32;
	public final static int JEN_UHTTP_HDR_PROXY_AUTHORIZATION = 33;
	public final static int JEN_UHTTP_HDR_RANGE = 34;
	public final static int JEN_UHTTP_HDR_REFERER = 35;
	public final static int JEN_UHTTP_HDR_RETRY_AFTER = 36;
	public final static int JEN_UHTTP_HDR_SERVER = 37;
	public final static int JEN_UHTTP_HDR_TE = 38;
	public final static int JEN_UHTTP_HDR_TRAILER = 39;
	public final static int JEN_UHTTP_HDR_TRANSFER_ENCODING = 40;
	public final static int JEN_UHTTP_HDR_UPGRADE = 41;
	public final static int JEN_UHTTP_HDR_USER_AGENT = 42;
	public final static int JEN_UHTTP_HDR_VARY = 43;
	public final static int JEN_UHTTP_HDR_VIA = 44;
	public final static int JEN_UHTTP_HDR_WARNING = 45;
	public final static int JEN_UHTTP_HDR_WWW_AUTHENTICATE = 46;
	/**
	 * From 47 onward the indices name headers outside the standard HTTP set, and they follow that
	 * set in the numbering.
	 */
	public final static int JEN_UHTTP_HDR_X_XCAP_AID = 47;
	public final static int JEN_UHTTP_HDR_X_3GPP_IID = 48;
	public final static int JEN_UHTTP_HDR_X_3GPP_AID = 49;
	public final static int JEN_UHTTP_HDR_X_3GPP_AFLAG = 50;
	public final static int JEN_UHTTP_HDR_SOAP_ACT = 51;
	public final static int JEN_UHTTP_HDR_SET_COOKIE = 52;
	public final static int JEN_UHTTP_HDR_COOKIE = 53;
	public final static int JEN_UHTTP_HDR_X_UP_CALLING_LINE_ID = 54;
	public final static int JEN_UHTTP_HDR_DISPOSITION = 55;
	public final static int JEN_UHTTP_HDR_ACCESSMSISDN = 56;
	public final static int JEN_UHTTP_HDR_APPLICATION_ID = 57;
	public final static int JEN_UHTTP_HDR_EXT = 58;
	public final static int JEN_UHTTP_HDR_EXT_ALL = 59;
	/** @}  */

	/**
	 *  \name  消息参数-信元类型
	 */
	/** @{ */
	public final static int JEN_UHTTP_IE_METHOD = 0;
	/**
	 * Element identifiers run from 0 to 21 in order.
	 */
	public final static int JEN_UHTTP_IE_AUTHNAME = 1;
	public final static int JEN_UHTTP_IE_AUTHPASSWORD = 2;
	public final static int JEN_UHTTP_IE_REQUESTURI = 3;
	public final static int JEN_UHTTP_IE_SERVERHOST = 4;
	public final static int JEN_UHTTP_IE_SERVERADDR = 5;
	public final static int JEN_UHTTP_IE_HTTPTYPE = 6;
	public final static int JEN_UHTTP_IE_AUTHWITHBODY = 7;
	public final static int JEN_UHTTP_IE_CONTENTTYPE = 8;
	public final static int JEN_UHTTP_IE_SUBCONTENTTYPE = 9;
	public final static int JEN_UHTTP_IE_CONTENTPARA = 10;
	public final static int JEN_UHTTP_IE_CONTENTBODY = 11;
	public final static int JEN_UHTTP_IE_STATCODE = 12;
	public final static int JEN_UHTTP_IE_USERAGENT = 13;
	public final static int JEN_UHTTP_IE_ACCESSTOKEN = 14;
	public final static int JEN_UHTTP_IE_ACCESSMSISDN = 15;
	public final static int JEN_UHTTP_IE_NONCE = 16;
	public final static int JEN_UHTTP_IE_PORT = 17;
	public final static int JEN_UHTTP_IE_EXTHDR = 18;
	public final static int JEN_UHTTP_IE_ERRCODE = 19;
	public final static int JEN_UHTTP_IE_HTTPMSG = 20;
	public final static int JEN_UHTTP_IE_CONTENT_DISP = 21;
	/**
	 * The cookie element jumps to 26, and this class defines no element for 22 to 25.
	 */
	public final static int JEN_UHTTP_IE_HDR_COOKIE = 26;
	/** @} */

	/**
	 *  \name  HTTP协议类型
	 */
	/** @{ */
	public final static int JEN_UHTTP_HTTP = 0;
	/**
	 * For the transport choice, HTTP is 0 and HTTPS is 1.
	 */
	public final static int JEN_UHTTP_HTTPS = 1;
	/** @} */

	public static int initial(){
		// Loading comes first because calling a native method before its library is loaded throws
		// UnsatisfiedLinkError.
		UspSys.loadLibrary("usphttp");
		// The native init status is returned unchanged and is not checked here.
		return(init());
	}

	public static int setCallback(int convId, UspSysCb usysCb){
		// 6 is this layer's fixed component number in UspSys, and convId picks the conversation
		// the callback is tied to. The result of registerCallBack is passed back as is.
		return(UspSys.registerCallBack(6, convId, usysCb));
	}

	public static int deactivate(){
		// This goes straight to the native destroy and does not call UspSys, so callbacks set
		// through setCallback are not unregistered here.
		return(UspHttp.destroy());
	}

	/**
	 * The int that objAlloc returns is the only reference Java gets, and nothing in this class
	 * tracks it or calls objFree for it.
	 */
	public static native int objAlloc(int conv_url, int component);
	public static native void objFree(int conv_id);
	/**
	 * init and destroy are private, so outside code reaches them only through initial and
	 * deactivate.
	 */
	private static native int init();
	private static native int destroy();
}

/*
 * A static facade over the messaging layer, built around init, which must succeed before most
 * other methods. init wires in a context, the content-provider authorities, database observers, an
 * optional receiver for incoming SMS and local broadcast receivers, then caches the Messaging
 * singleton. getConfig and setConfig route each major key to the Messaging singleton, SmsTable,
 * ChatManager.MessageConfig or the SciIm engine. Send methods hand work to Messaging and read the
 * stored record back from MessageTable by the returned id. Results and errors reach callers as
 * LocalBroadcastManager intents named by the EVENT_ constants, with extras keyed by the PARAM_
 * constants.
 */
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.huawei.rcs.im_sms_ct.ImSmsCtApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.provider.JoynMessageProvider;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginUserInfo;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessagingApi
{
    private static final String TAG = "IM_MessagingApi";

    private static final String CFG_VALUE_NO = "0";

    private static final String CFG_VALUE_YES = "1";

    /**
     * Major configuration keys. setConfig handles every key from 200 up itself, plus 20, 29 and
     * 36; any other key goes to SciIm.setCfgValue. getConfig reads only a few of the 200-and-up
     * keys locally and sends the rest to SciIm.getCfgValue.
     */
    public static final int CONFIG_MAJOR_SMS_PREFERRED_DOVER_IP = 0;

    public static final int CONFIG_MAJOR_SMS_MODE = 1;

    public static final int CONFIG_MAJOR_SMS_CT_MAX_MSG_SIZE = 2;

    public static final int CONFIG_MAJOR_IM_MODE = 3;

    public static final int CONFIG_MAJOR_IM_IS_SUP_QUICK_MODE = 4;

    public static final int CONFIG_MAJOR_IM_MAX_PAGE_MSG_SIZE = 5;

    public static final int CONFIG_MAJOR_IM_GROUP_FACTORY = 7;

    public static final int CONFIG_MAJOR_IM_GROUP_IS_SUP_PERM = 8;

    public static final int CONFIG_MAJOR_NEED_DELIVER_NTY = 9;

    public static final int CONFIG_MAJOR_NEED_DISPLAY_NTY = 10;

    public static final int CONFIG_MAJOR_REFUSE_DISPLAY_NTY = 11;

    public static final int CONFIG_MAJOR_SHARE_MAX_IMAGE_SIZE = 15;

    public static final int CONFIG_MAJOR_SHARE_MAX_FILE_SIZE = 16;

    public static final int CONFIG_MAJOR_SHARE_IS_SUP_OFFLINE = 17;

    public static final int CONFIG_MAJOR_SHARE_IS_SUP_AT_2G = 18;

    public static final int CONFIG_MAJOR_SHARE_IS_SUP_ICON = 19;

    public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 20;

    public static final int CONFIG_MAJOR_CPIM_ANONYMOUS = 23;

    public static final int CONFIG_MAJOR_GROUP_AUTO_ACCEPT = 24;

    public static final int CONFIG_MAJOR_FT_AUTO_ACCEPT = 25;

    public static final int CONFIG_MAJOR_GROUP_REPORT = 26;

    public static final int CONFIG_MAJOR_IS_SUP_IM_EXT = 29;

    public static final int CONFIG_MAJOR_GROUP_DEPARTED = 30;

    public static final int CONFIG_MAJOR_IM_USE_BASE64 = 31;

    public static final int CONFIG_MAJOR_IM_PAGE_TO_LARGE_RULE = 32;

    public static final int CONFIG_MAJOR_IS_SUP_FILE_RESUME = 34;

    public static final int CONFIG_MAJOR_REJECT_INVITATION_WHEN_EXIT_GROUP = 36;

    public static final int CONFIG_MAJOR_GROUP_PARTP_LEAVE_IN_FULL_NTY = 37;

    public static final int CONFIG_MAJOR_IM_FT_HTTP_CS_URI = 38;

    public static final int CONFIG_MAJOR_IM_FT_HTTP_CS_USER = 39;

    public static final int CONFIG_MAJOR_IM_FT_DEFAULT_MECH = 40;

    public static final int CONFIG_MAJOR_SHARE_SERIAL_SEND = 45;

    public static final int CONFIG_MAJOR_USE_SYS_SMS = 200;

    public static final int CONFIG_MAJOR_IS_AUTO_ACCEPT = 201;

    public static final int CONFIG_MAJOR_VS_AUTO_ACCEPT = 202;

    public static final int CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT = 203;

    public static final int CONFIG_MAJOR_AUTO_RESEND_POLICY = 204;

    public static final int CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE = 205;

    public static final int CONFIG_MAJOR_VCARD_FILE_ANALYSIS = 207;

    public static final int CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST = 208;

    public static final int CONFIG_MAJOR_GROUP_MEMBER_ENTER_INFO_ENABLE = 209;

    public static final int CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER = 210;

    public static final int CONFIG_MAJOR_SUPPORT_IM_DATA_BASE = 211;

    public static final int CONFIG_MAJOR_INSERT_MEMBER_ENTER_MSG_FOR_MANUAL_ACCEPT = 212;

    public static final int CONFIG_MAJOR_IS_SUPPORT_UNDELIVERED = 213;

    public static final int CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER = 214;

    public static final int CONFIG_MAJOR_DELAY_BROADCAST_FAILURE = 215;

    public static final int CONFIG_MAJOR_ADJUST_CONTACT_URI = 216;

    public static final int CONFIG_MAJOR_IS_AUTO_ACCEPT_GROUP_VCARD = 217;

    public static final int CONFIG_MAJOR_USE_SYS_SMS_INIT = 218;

    public static final int CONFIG_MAJOR_FILE_STORE_PATH = 219;

    public static final int CONFIG_MAJOR_THUMBNAIL_MAX_SIZE = 220;

    public static final int CONFIG_MAJOR_SHOW_MEMBER_EXIT_GROUP = 221;

    public static final int CONFIG_MAJOR_GET_MESSAGES_ORDER_BY_DATETIME = 222;

    public static final int CONFIG_MAJOR_SUPT_MESSAGE_LIKE = 223;

    protected static final String KPI_EVENT_GROUP = "SA_Group_SendSuccessRate";

    protected static final String KPI_EVENT_GROUP_AUTOTEST = "SA_Group_SendSuccessRate_AutoTest";

    protected static final String KPI_EVENT_SINGLE = "SA_Single_SendSuccessRate";

    protected static final String KPI_EVENT_SINGLE_AUTOTEST = "SA_Single_SendSuccessRate_AutoTest";

    protected static final String KPI_PARAM_FILE = "Ca_IFi";

    protected static final String KPI_PARAM_GEO = "Ca_IMGeoLocation";

    protected static final String KPI_PARAM_IM = "Ca_ITe";

    protected static final String KPI_PARAM_IMAGE = "Ca_IPi";

    protected static final String KPI_PARAM_IPMSG = "Ca_IMIPMessage";

    protected static final String KPI_PARAM_LOCATION = "Ca_ILo";

    protected static final String KPI_PARAM_PTT = "Ca_IPT";

    protected static final String KPI_PARAM_VCARD = "Ca_IVC";

    protected static final String KPI_PARAM_VIDEO = "Ca_IVi";

    protected static final String KPI_VALUE_CANCEL = "Send_Cancel";

    protected static final String KPI_VALUE_FAIL = "Send_Failed";

    protected static final String KPI_VALUE_NO_NET = "Send_NoNet";

    protected static final String KPI_VALUE_SUCCESS = "Send_Success";

    /**
     * Actions for local broadcasts. This class itself sends EVENT_DATABASE_CHANGE,
     * EVENT_MESSAGE_ERROR_NOTIFY, EVENT_MESSAGE_INCOMING and EVENT_INSERT_CUSTOM_MESSAGE; the
     * other actions are only declared here.
     */
    public final static String EVENT_MESSAGE_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED";

    public final static String EVENT_MESSAGE_PROGRESS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED";

    public final static String EVENT_GROUP_CREATE = "com.huawei.rcs.message.EVENT_GROUP_CREATE";

    public final static String EVENT_SESSION_RELEASED = "com.huawei.rcs.message.EVENT_SESSION_RELEASED";

    public final static String EVENT_MESSAGE_INCOMING = "com.huawei.rcs.message.EVENT_MESSAGE_INCOMING";

    public final static String EVENT_VOICE_MESSAGE_PLAY_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_VOICE_PLAY";

    /**
     * Unlike its neighbours, this action has no package prefix, so a receiver's IntentFilter must
     * use exactly this bare string.
     */
    public final static String EVENT_MESSAGE_ERROR_NOTIFY = "EVENT_MESSAGE_ERROR_NOTIFY";

    public final static String EVENT_GROUP_MEMBER_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE";

    public final static String EVENT_GROUP_MEMBER_ADD_RESULT = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_ADD_RESULT";

    public final static String EVENT_GROUP_SUBJECT_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE";

    public final static String EVENT_GROUP_SUBJECT_MODIFY_RESULT = "com.huawei.rcs.message.EVENT_GROUP_SUBJECT_MODIFY_RESULT";

    public final static String EVENT_GROUP_DELETED = "com.huawei.rcs.message.EVENT_GROUP_DELETED";

    public final static String EVENT_GROUP_CANCELED = "com.huawei.rcs.message.EVENT_GROUP_CANCELED";

    public final static String EVENT_DATABASE_CHANGE = "com.huawei.rcs.message.EVENT_DATABASE_CHANGE";

    public final static String EVENT_GROUP_MEMBER_REMOVE_RESULT = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_REMOVE_RESULT";

    public final static String EVENT_GROUP_PARTP_INFO_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE";

    public final static String EVENT_MESSAGE_GROUP_CONVERSATION_CONTACT_CHANGED_NOTIFY = "com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY";

    public final static String EVENT_COMPOSING = "com.huawei.rcs.message.COMPOSING";

    public final static String EVENT_GROUP_INVITE = "com.huawei.rcs.message.EVENT_GROUP_INVITE";

    public final static String EVENT_MEETING_INVITE_INCOMING = "com.huawei.rcs.message.MEETING_INVITE_INCOMING";

    public static final String EVENT_INSERT_CUSTOM_MESSAGE = "com.huawei.rcs.message.EVENT_INSERT_CUSTOM_MESSAGE";

    //category group end
    public static final int PARAM_GROUP_END_REASON_DEFAULT = 1;

    public static final int PARAM_GROUP_END_REASON_DISMISSED = 2;

    public static final int PARAM_GROUP_END_REASON_KICKED = 3;

    public static final int PARAM_GROUP_END_NOT_ALLOW_REJOIN = 4;

    /**
     * Extra keys for the broadcast intents. receiveSms and insertCustomMsg put the Message object
     * under PARAM_MESSAGE.
     */
    public final static String PARAM_GROUP_ID = "group_id";

    public final static String PARAM_PCURI = "pc_uri";

    public final static String PARAM_STATUS = "status";

    public final static String PARAM_REASON = "reason";

    public final static String PARAM_COUNT = "count";

    public final static String PARAM_MESSAGE_KEYID = "message_id";

    public final static String PARAM_RSP_MESSAGE = "rspMessage";

    public final static String PARAM_MESSAGE = "message";

    public final static String PARAM_SUBJECT = "subject";

    public final static String PARAM_NUMBER = "number";

    public final static String PARAM_CONVERSION = "conversion";

    public final static String PARAM_COMPOSING_STATUS = "composing_status";

    public static final String PARAM_TEXTINIMAGE = "textInImage";

    public static final String PARAM_PEER_INFO = "peer_info";

    public static final String PARAM_TYPE_PARTP_INFO = "param_type_partp_info";

    public static final int PARAM_PARTP_INFO_TYPE_ROLE = 1;

    public static final int PARAM_PARTP_INFO_TYPE_DISPNAME = 2;

    //error type
    public static final int ERROR_SYSTEM_SMS = -1;

    /**
     * Extra key for the error code in EVENT_MESSAGE_ERROR_NOTIFY. The check methods below put
     * MESSAGE_ERROR_NOT_SUPPORT_2G, MESSAGE_ERROR_MAXSIZE or MESSAGE_ERROR_THUMBNAIL_MAXSIZE under
     * it.
     */
    public final static String PARAM_MESSAGE_ERROR_TYPE = "PARAM_MESSAGE_ERROR_TYPE";

    public static final int MESSAGE_ERROR_NOT_SUPPORT_2G = 1;

    public static final int MESSAGE_ERROR_NOT_SUPPORT_OFFLINE_MESSAGE = 3;

    public static final int MESSAGE_ERROR_NOT_SUPPORT_IN_TEMP_GROUP = 5;

    public static final int MESSAGE_ERROR_MAXSIZE = 6;

    public static final int MESSAGE_ERROR_THUMBNAIL_MAXSIZE = 7;

    public static final int ERROR_COPING_SMS = -2;

    public static final int ERROR_COPY_FAIL = -3;

    /**
     * Content-type codes accepted by setMessageContent, which maps each one to a MessageTable
     * setter and ignores any other value.
     */
    public static final int PARAM_MESSAGE_CONTENT_TYPE_FILE = 1;

    public static final int PARAM_MESSAGE_CONTENT_TYPE_IMAGE = 2;

    public static final int PARAM_MESSAGE_CONTENT_TYPE_PTT = 3;

    public static final int PARAM_MESSAGE_CONTENT_TYPE_VCARD = 4;

    public static final int PARAM_MESSAGE_CONTENT_TYPE_VIDEO = 5;

    //just single chat
    public static final int UNREAD_MESSAGE_COUNT_PATTERN_SINGLE = 0;

    /**
     * Assigned only in init, so it is null before the first successful init. Helpers such as
     * getMessageList and getConversation pass it on as it is; broadcastDbChanged checks it first.
     */
    static Context mContext = null;

    /**
     * Set to true only at the end of a successful init. Every early return leaves it false, so the
     * next init call runs the whole sequence again, including registrations that already happened.
     */
    private static boolean hasInit = false;

    /**
     * Prevents a second registration of connectStatusChangeReceiver, because both init and
     * setConfig with CONFIG_MAJOR_IS_SUP_IM_EXT can register it.
     */
    private static boolean bHasRegisterConnectStatusChangeBroadcast = false;

    protected static Context getContext()
    {
        return mContext;
    }

    protected final static String TYPE_USE_SYS_SMS = "TYPE_USE_SYS_SMS";

    /**
     * This class gives no special handling to this minor type; getConfig and setConfig pass
     * minorType through unchanged.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;

    /**
     * Cached in init from Messaging.getInstance(context). Methods that dereference it directly,
     * such as sendComposing or setRequestDeliveryStatus, throw NullPointerException if init has
     * not assigned it.
     */
    private static Messaging messagingInstance = null;

    /**
     * Assigned in init. checkShareFileError and the setConfig branch for
     * CONFIG_MAJOR_IS_SUP_IM_EXT use it without a null check, so they depend on init having run.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * Handles login status broadcasts. Statuses 1 to 3 point the message database at the current
     * user, and status 1 also applies login-time config and resets file transfers left mid-way.
     */
    private static BroadcastReceiver connectStatusChangeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            // Resolved on every broadcast, before the status is examined, so the database switch
            // always follows the user currently held by SciCfg.
            String userName = getCurUserName();

            // A missing extra yields -1, which matches no handled status, so such an intent has no
            // effect.
            int status = intent.getIntExtra("new_status", -1);

            if (status == 1 || status == 3 || status == 2)
            {
                //change data base if login new user
                if (null != userName && !userName.trim().equals(""))
                {
                    MessageProvider.changeDB(context, userName);
                }

                if (status == 1)
                {
                    //call only if ok
                    ChatManager.MessageConfig.setCfgOnLoginOk();
                }
            }

            //only when login is ready, reset the status of transferring files
            if (status == 1 && !SmsTable.isSystemSms())
            {
                long startTime = System.currentTimeMillis();
                // The three resets run in this order and their row counts are summed only for the
                // log line. For example, 2 single file messages, 1 sending file SMS and 3 group
                // transfers log a count of 6.
                int updateCount = MessageTable.updateAllFileMessageStatus(context, 7)
                        + MessageTable.updateAllSendingFileSmsStatus(context, 64)
                        + GroupMessageTable.updateAllTransferingFileStatus(
                        context.getContentResolver(), 4);
                long endTime = System.currentTimeMillis();
                long duration = endTime - startTime;
                LogApi.i(TAG, "onReceive update all transfering files status,  message count : " + updateCount + " duration : " + duration + " ms");
            }
        }
    };

    /**
     * Creates a local group chat record for a public group announced over a local broadcast,
     * unless a conversation with that chat URI already exists.
     */
    private static BroadcastReceiver mPubGroupInfoInsertReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            long startTime = System.currentTimeMillis();
            String chatURI = null;
            String subject = null;
            String groupId = null;
            try
            {
                chatURI = intent.getStringExtra("PARAM_PUBGROUP_GROUP_ID");
                subject = intent.getStringExtra("PARAM_PUBGROUP_GROUP_NAME");
                // The local group name is generated here and is independent of the chat URI. If
                // reading the extras throws, the method still goes on with whatever values were
                // set before the exception.
                groupId = MessageTable.getInstance().generateGroupName();

            }
            catch (Exception e)
            {
                LogApi.e(TAG, "mPubGroupInfoInsertReceiver exception : " + e.getMessage());
            }
            LogApi.i(TAG, "mPubGroupInfoInsertReceiver chat_uri : " + chatURI + " subject : " + subject);

            // Deduplicates on the chat URI, so a repeated broadcast for the same group creates no
            // second record.
            GroupConversation conversation = GroupConversation.getConversationByUri(chatURI);
            if (null != conversation)
            {
                LogApi.i(TAG, "mPubGroupInfoInsertReceiver has found a GroupConversation with the same chatUri");
                return;
            }

            // The entry uses startTime, which was captured when the broadcast arrived, rather than
            // the time of insertion.
            long threadId = MessageTable.getInstance().addOutgoingChatGroupEntry(0, groupId,
                    subject, startTime, null, null, null,
                    1, null, null);

            // The global id, ready mark and clear-mark message are written only when resetting the
            // thread id to itself succeeds; otherwise the new entry is left as first inserted.
            if (MessageTable.getInstance().resetGroupThreadId(threadId, threadId))
            {
                String globalGroupId = SciIm.imGenerateGlobalGrpId();
                MessageTable.getInstance().saveGroupGlobalGroupId(threadId, globalGroupId, chatURI);
                MessageTable.getInstance().markChatGroupStatusAsReady(threadId);
                MessageTable.getInstance().addClearMarkTextGroupMessage(threadId, System.currentTimeMillis());
                // The second lookup comes after saveGroupGlobalGroupId has stored the chat URI
                // against the thread, and the found conversation is hidden from the conversation
                // list.
                GroupConversation groupConversation = GroupConversation.getConversationByUri(chatURI);
                if (null != groupConversation)
                {
                    groupConversation.hideFromConversationList();
                }
            }
        }

    };

    /**
     * Renames an existing public group. Broadcasts for chat URIs with no conversation are ignored,
     * and any exception is logged, not rethrown.
     */
    private static BroadcastReceiver mPubGroupInfoUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String chatURI = null;
            String subject = null;
            try
            {
                chatURI = intent.getStringExtra("PARAM_PUBGROUP_GROUP_ID");
                subject = intent.getStringExtra("PARAM_PUBGROUP_GROUP_NAME");

                GroupConversation conversation = GroupConversation.getConversationByUri(chatURI);
                if (null == conversation)
                {
                    return;
                }
                // The thread id is looked up by chat URI; the subject update then targets that
                // thread.
                long threadId = GroupMessageTable.getGroupThreadIdByChatUri(null, chatURI);
                MessageTable.getInstance().updateGroupSubject(threadId, subject);
            }
            catch (Exception e)
            {
                LogApi.e(TAG, "mPubGroupInfoUpdateReceiver exception : " + e.getMessage());
            }
        }

    };

    /**
     * Package-wide switch read by broadcastDbChanged. Clearing it suppresses EVENT_DATABASE_CHANGE
     * for every observed content change until it is set again.
     */
    static boolean isNeedBroadCastDBChanged = true;

    /**
     * Looks the message up by message id and chat type, then analyses it with needAnalyse false.
     */
    protected static void ananlysis(long lMsgID, int nChatType)
    {
        ananlysis(MessageTable.getInstance().getMessageByMessageId(lMsgID, nChatType), false);
    }

    /**
     * Looks the message up as a file message by its transfer record id, not its message id.
     */
    protected static void ananlysis(long lRecordID, boolean needAnalyse)
    {
        ananlysis(MessageTable.getInstance().getFileMessageByRecordId(lRecordID), needAnalyse);
    }

    protected static void ananlysis(Message message)
    {
        ananlysis(message, false);
    }

    protected static void ananlysis(Message message, boolean needAnalyse)
    {
        // A failed lookup in the overloads above arrives here as null and ends the analysis with
        // only a debug log.
        if (null == message)
        {
            LogApi.d(TAG, "ananlysis msg is null");
            return;
        }
        LogApi.d(TAG, "ananlysis isSend:" + message.isSender() + ",type:" + message.getType()
                + ", status:" + message.getStatus() + ", isGroup:" + (message.getChatType() == 2));
        if (message.isSender())
        {
            // send message
            if (message.getChatType() == 2)
            {
            }
            else
            {
            }
            switch (message.getType())
            {
            case 1:
                if (message instanceof TextMessage
                        && !TextUtils.isEmpty(((TextMessage) message).getTextParam("latitude")))
                {
                }
                break;

            default:
                break;
            }

            if (!needAnalyse && message.getStatus() == 64)
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (null != connectivityManager)
                {
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (null != activeNetInfo)
                    {
                        if (!activeNetInfo.isAvailable())
                        {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a new single-thread executor on every call and returns at once, so the database
     * clean-up finishes after init has already returned.
     */
    private static void initMessage()
    {
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.submit(new Runnable()
        {

            @Override
            public void run()
            {
                // The preference defaults to true, so an install that has never written it counts
                // as a first run.
                boolean firstInit = HwRCSPreference.getBoolean("rcs_uninstalled", true);
                //on later runs, mark messages left in sending state as failed
                if (!firstInit)
                {
                    // On later runs, group messages still marked as sending are failed first, then
                    // single-chat ones. Only the single-chat step is guarded, so its exception is
                    // logged and the run continues.
                    MessageTable.markAllSendingGroupMessageStatusAsFailed();
                    try
                    {
                        MessageTable.markAllSendingMessageStatusAsFailed();
                    }
                    catch (Exception e)
                    {
                        LogApi.d(TAG,
                                "initMessage markAllSendingMessageStatusAsFailed error:" + e);
                    }
                }
                else
                {
                    // The flag is written before markAllMediaMessageTypeAsIm runs, so a crash
                    // inside that step still counts the next start as a later run.
                    HwRCSPreference.commitBoolean("rcs_uninstalled", false);
                }
                //on the first run, mark all media messages as IM type
                if (firstInit)
                {
                    try
                    {
                        MessageTable.markAllMediaMessageTypeAsIm();
                    }
                    catch (Exception e)
                    {
                        LogApi.d(TAG,
                                "initMessage markAllMediaMessageTypeAsIm error:" + e);
                    }
                }
            }
        });
    }

    /**
     * Posts EVENT_DATABASE_CHANGE locally, but only when isNeedBroadCastDBChanged is set and init
     * has stored a context; otherwise the change is dropped silently.
     */
    protected static void broadcastDbChanged()
    {
        if (MessagingApi.isNeedBroadCastDBChanged && null != MessagingApi.mContext)
        {
            Intent intent = new Intent(MessagingApi.EVENT_DATABASE_CHANGE);

            LocalBroadcastManager.getInstance(MessagingApi.mContext).sendBroadcast(intent);
        }
    }

    /**
     * Returns null when SciCfg has no user info or the user name is null or blank. Otherwise it
     * normalises the name to a URI and keeps only its user part.
     */
    private static String getCurUserName()
    {
        String curUserName = null;
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if (null != scUserInfo && null != scUserInfo.userName
                && !scUserInfo.userName.trim().equals(""))
        {
            curUserName = SciCfg.getUriUserPart(SciCfg.adjustNumberToUriX(scUserInfo.userName));
        }
        else
        {
            LogApi.d(TAG, "getCurUserName scUserInfo is null");
            return null;
        }
        return curUserName;
    }

    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so that thread
     * needs a Looper, and onChange calls arrive on it.
     */
    private static ContentObserver contentObserver = new ContentObserver(new Handler())
    {
        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            broadcastDbChanged();
        }
    };

    private static BroadcastReceiver smsBroadcastReceiver = null;

    private static final int WHAT_RECEIVE_SMS = 1;

    /**
     * Watches both the single-chat and group message URIs, including descendant URIs, and forwards
     * each change through broadcastDbChanged. A null context registers nothing.
     */
    private static void observerDBChanged(final Context context)
    {
        if (null != context)
        {
            //this may be called several times, so unregister the previous observer first
            context.getContentResolver().unregisterContentObserver(contentObserver);
            context.getContentResolver().registerContentObserver(
                    MessageConversation.getMessageContentUri(), true, contentObserver);
            context.getContentResolver().registerContentObserver(
                    GroupConversation.MESSAGE_CONTENT_URI, true, contentObserver);
        }
    }

    /**
     * Returns 0 on success or when already initialised, and -1 if LoginApi is not initialised, the
     * SciIm engine fails to start or no Messaging instance is obtained. Later steps depend on
     * earlier ones, so keep the order.
     */
    public static int init(Context context)

    {
        int result = -1;

        if (hasInit)
        {
            return 0;
        }

        if (!LoginApi.isInit())
        {
            LogApi.e(TAG, "init LoginApi is not init!");
            return result;
        }

        //init sci
        if (SciIm.imInital() != 0)
        {
            // Any non-zero result from the engine start aborts before mContext is set, leaving the
            // class unusable.
            LogApi.e(TAG, "SciIm.imInital failed!");
            return result;
        }

        // Must come before BasePreference.initPreference and setProviderAuth, both of which read
        // mContext.
        MessagingApi.mContext = context;

        BasePreference.initPreference(mContext, "MessageApi");

        //init instance
        setProviderAuth();
        // setSmsBroadcastReceive runs after this step and registers its SMS receiver only if
        // SmsTable.IS_SYSTEM_SMS is true at that moment.
        SmsTable.setIsSystemSms();
        observerDBChanged(context);
        setSmsBroadcastReceive(context);
        messagingInstance = Messaging.getInstance(context);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);

        ImSmsCtApi.init(context);
        // Runs in the background; see initMessage. It is started before the Messaging null check,
        // so it runs even when init then fails.
        initMessage();

        // By this point the observers, the SMS receiver and ImSmsCtApi are already set up; a
        // failure here returns -1 without undoing them.
        if (null == messagingInstance)
        {
            LogApi.e(TAG, "init get messagingInstance failed!");
            return result;
        }

        mLocalBroadcastManager.registerReceiver(mPubGroupInfoInsertReceiver, new IntentFilter(
                "EVENT_DB_CHANGED_GROUP_INFO_INSERT"));
        mLocalBroadcastManager.registerReceiver(mPubGroupInfoUpdateReceiver, new IntentFilter(
                "EVENT_DB_CHANGED_GROUP_INFO_UPDATE"));

        // With a shared database the login receiver is not registered here. setConfig with
        // CONFIG_MAJOR_IS_SUP_IM_EXT set to "1" can still register it later.
        if (!SysApi.isDbShare())
        {
            bHasRegisterConnectStatusChangeBroadcast = true;
            mLocalBroadcastManager.registerReceiver(connectStatusChangeReceiver,
                    new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
            // A sign-in that ended before init broadcast its status to no one here: take it now.
            connectStatusChangeReceiver.onReceive(context, new Intent().putExtra("new_status", LoginApi.getStatus()));
        }
        // Set before the contact URI map and message config are loaded, so an exception in those
        // two calls still leaves the class marked as initialised.
        hasInit = true;

        ChatManager.initContactUriMap(context);

        ChatManager.MessageConfig.init();

        return 0;
    }

    /**
     * Locally handled keys return String.valueOf of a boolean. For example, after
     * setConfig(CONFIG_MAJOR_IS_AUTO_ACCEPT, m, "1") this returns "true", not "1". They return
     * null when no Messaging instance exists.
     */
    public static String getConfig(int majorType, int minorType)
    {
        String strCfgValue = null;
        switch (majorType)
        {
        case CONFIG_MAJOR_USE_SYS_SMS:
        {
            // Reported from SmsTable directly, whether or not init has run.
            strCfgValue = String.valueOf(SmsTable.isSystemSms());
        }
            break;

        case CONFIG_MAJOR_IS_AUTO_ACCEPT:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean autoAccept = instance.getImageShareAutoAccept();

                strCfgValue = String.valueOf(autoAccept);

            }
        }
            break;

        case CONFIG_MAJOR_VS_AUTO_ACCEPT:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean autoAccept = instance.getVideoShareAutoAccept();

                strCfgValue = String.valueOf(autoAccept);

            }
        }
            break;

        case CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean autoAccept = instance.getGroupFileAutoAccept();

                strCfgValue = String.valueOf(autoAccept);

            }
        }
            break;

        case CONFIG_MAJOR_AUTO_RESEND_POLICY:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean autoResend = instance.getSupAutoResend();

                strCfgValue = String.valueOf(autoResend);

            }
        }
            break;

        case CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean idleExitSendBye = instance.getIdleExitGrpSendBye();

                strCfgValue = String.valueOf(idleExitSendBye);

            }
        }
            break;

        case CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {

                strCfgValue = String.valueOf(instance.getIsSupGroupLocationViaFt());

            }
        }
            break;

        default:
            // Every other key, including 200-and-up keys such as CONFIG_MAJOR_FILE_STORE_PATH, is
            // read from the SciIm engine.
            strCfgValue = SciIm.getCfgValue(majorType, minorType);
            break;
        }

        return strCfgValue;
    }

    /***
     * set all configuration
     * @param majorType
     * @param minorType 
     * @param strCfgValue
     * @return 0 if no error.
     */
    public static int setConfig(int majorType, int minorType, String strCfgValue)
    {
        // A null value returns 1 before any logging. Most handled keys return 0 regardless of
        // effect; CONFIG_MAJOR_TYPE_USER_AGENT, CONFIG_MAJOR_REJECT_INVITATION_WHEN_EXIT_GROUP and
        // unknown keys return the callee's own result.
        if (null == strCfgValue)
        {
            return 1;
        }

        SciLog.logApi(TAG, "setConfig majorType:" + majorType + " minorType:" + minorType + " value:" + strCfgValue);
        switch (majorType)
        {
        case CONFIG_MAJOR_TYPE_USER_AGENT:
            return SciCfg.setUserAgent(strCfgValue);

        case CONFIG_MAJOR_USE_SYS_SMS:
        {
            // Only the exact strings "0" and "1" are acted on; any other value, such as "true", is
            // ignored and still returns 0.
            if (!TextUtils.isEmpty(strCfgValue)
                    && (strCfgValue.equals(CFG_VALUE_YES) || strCfgValue
                            .equals(CFG_VALUE_NO)))
            {
                //save flag
                BasePreference.commitBoolean(TYPE_USE_SYS_SMS,
                        strCfgValue.equals(CFG_VALUE_YES));

                //post change
                SmsTable.setIsSystemSms();

                //reset content observer
                observerDBChanged(mContext);
            }
        }
            // The observers are registered again after the flag changes, because observerDBChanged
            // reads the content URIs afresh.
            break;

        case CONFIG_MAJOR_IS_AUTO_ACCEPT:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                // Boolean keys below treat only the exact string "1" as true. For example, "1"
                // enables the option while "true", "yes" or "0" all disable it. Each such key is
                // skipped silently when no Messaging instance exists.
                boolean autoAccept = "1".equals(strCfgValue);
                instance.setImageShareAutoAccept(autoAccept);
            }
        }
            break;
        case CONFIG_MAJOR_IS_AUTO_ACCEPT_GROUP_VCARD:
            // Applied to FileTransferManager statically, so it needs no Messaging instance.
            FileTransferManager.setIsAutoAcceptGroupVcard("1".equals(strCfgValue));
            break;
        case CONFIG_MAJOR_VS_AUTO_ACCEPT:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean autoAccept = "1".equals(strCfgValue);
                instance.setVideoShareAutoAccept(autoAccept);
            }
        }
            break;

        case CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean autoAccept = "1".equals(strCfgValue);
                instance.setGroupFileAutoAccept(autoAccept);
            }
        }
            break;

        case CONFIG_MAJOR_AUTO_RESEND_POLICY:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean autoResend = "1".equals(strCfgValue);
                instance.setSupAutoResend(autoResend);
            }
        }
            break;

        case CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean idleExitSendBye = "1".equals(strCfgValue);
                instance.setIdleExitGrpSendBye(idleExitSendBye);
            }
        }
            break;

        case CONFIG_MAJOR_IS_SUP_IM_EXT:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean isSupport = "1".equals(strCfgValue);
                instance.setIsSuptPrvImExt(isSupport);
                // The value goes to the local instance and also to the engine, and the login
                // receiver is registered at most once thanks to
                // bHasRegisterConnectStatusChangeBroadcast.
                SciIm.setCfgValue(majorType, minorType, strCfgValue);
                if (isSupport && !bHasRegisterConnectStatusChangeBroadcast)
                {
                    bHasRegisterConnectStatusChangeBroadcast = true;
                    mLocalBroadcastManager.registerReceiver(connectStatusChangeReceiver,
                            new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
                }
            }
        }
            break;

        case CONFIG_MAJOR_VCARD_FILE_ANALYSIS:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean autoResend = "1".equals(strCfgValue);
                instance.setVcardIsNotToAnalysis(autoResend);
            }
        }
            break;

        case CONFIG_MAJOR_REJECT_INVITATION_WHEN_EXIT_GROUP:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean needToRejectInvitationWhenExitGroup = "1".equals(strCfgValue);
                instance.setIsNeedToRejectInvitationWhenExitGroup(needToRejectInvitationWhenExitGroup);
            }
            // The engine result is returned even when no Messaging instance exists and the local
            // flag was not set.
            return SciIm.setCfgValue(majorType, minorType, strCfgValue);
        }
        case CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean rejoinWithList = "1".equals(strCfgValue);
                instance.setGroupRejoinWithRecipientList(rejoinWithList);
                // The engine is told under major type 33, not under this key, and only when a
                // Messaging instance exists.
                SciIm.setCfgValue(33, minorType, strCfgValue);
            }
        }
            break;

        case CONFIG_MAJOR_GROUP_MEMBER_ENTER_INFO_ENABLE:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean abled = "1".equals(strCfgValue);
                instance.setMemberEnterInfoEnable(abled);
            }
        }
            break;
        case CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean abled = "1".equals(strCfgValue);
                instance.setIsSupGroupLocationViaFt(abled);
            }
        }
            break;
        case CONFIG_MAJOR_SUPPORT_IM_DATA_BASE:
        {
            boolean abled = "1".equals(strCfgValue);
            // A static setter, applied even before init.
            Messaging.setSupDb(abled);
        }
            break;
        case CONFIG_MAJOR_INSERT_MEMBER_ENTER_MSG_FOR_MANUAL_ACCEPT:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean insert = "1".equals(strCfgValue);
                instance.setInsertMemberEnterMsgForManualAccept(insert);
            }
        }
            break;
        case CONFIG_MAJOR_IS_SUPPORT_UNDELIVERED:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean supportUndelivered = "1".equals(strCfgValue);
                instance.setImIsSupportUndelivered(supportUndelivered);
                FileTransferManager.setFtIsSupportUndelivered(supportUndelivered);
            }

        }
            break;

        case CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean isSupport = "1".equals(strCfgValue);
                instance.setIsSuptHtmlFilter(isSupport);
            }
        }
            break;

        case CONFIG_MAJOR_DELAY_BROADCAST_FAILURE:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean support = "1".equals(strCfgValue);
                instance.setSupBroadFailure(support);
            }
        }
            break;

        case CONFIG_MAJOR_ADJUST_CONTACT_URI:
        {
            Messaging instance = Messaging.getInstance();
            if (null != instance)
            {
                boolean needToAdjustUri = "1".equals(strCfgValue);
                instance.setIsNeedToAdjustUri(needToAdjustUri);
            }
        }
            break;

        case CONFIG_MAJOR_USE_SYS_SMS_INIT:
        {
            // Unlike CONFIG_MAJOR_USE_SYS_SMS, this stores nothing in preferences and does not
            // re-register the database observers.
            if (!TextUtils.isEmpty(strCfgValue)
                    && (strCfgValue.equals(CFG_VALUE_YES) || strCfgValue
                            .equals(CFG_VALUE_NO)))
            {
                //just init no post
                SmsTable.InitSetSystemSms(strCfgValue.equals(CFG_VALUE_YES));
            }
        }
            break;

        // These keys are only stored in ChatManager.MessageConfig under their own names.
        // checkPreviewFileSizeError, for example, reads "CFG_THUMB_MAX_SIZE" back as an int.
        case CONFIG_MAJOR_FILE_STORE_PATH:
        {
            //just init no post
            ChatManager.MessageConfig.set("CFG_FILE_STORE_PATH",
                    strCfgValue);
        }
            break;

        case CONFIG_MAJOR_THUMBNAIL_MAX_SIZE:
        {
            //just init no post
            ChatManager.MessageConfig.set("CFG_THUMB_MAX_SIZE",
                    strCfgValue);
        }
            break;

        case CONFIG_MAJOR_SHOW_MEMBER_EXIT_GROUP:
        {
            //just init no post
            ChatManager.MessageConfig.set("CFG_SHOW_MEMBER_EXIT_GROUP",
                    strCfgValue);
            break;
        }

        case CONFIG_MAJOR_GET_MESSAGES_ORDER_BY_DATETIME:
        {
            //just init no post
            ChatManager.MessageConfig.set(
                    "CFG_GET_MESSAGES_ORDER_BY_DATETIME", strCfgValue);
            break;
        }
        case CONFIG_MAJOR_SUPT_MESSAGE_LIKE:
        {
            //just init no post
            ChatManager.MessageConfig.set(
                    "CFG_SUPT_MESSAGE_LIKE", strCfgValue);
            break;
        }

        default:
        {
            // Keys without a case, including below-200 keys such as CONFIG_MAJOR_IM_MODE, go
            // straight to the engine, and its return value is passed back.
            return SciIm.setCfgValue(majorType, minorType, strCfgValue);
        }
        }

        // Reached by every handled key that breaks out of the switch, whether or not the value was
        // applied.
        return 0;

    }

    /**
     * Returns null before init, or when the stored record for the returned id is not a
     * TextMessage.
     */
    public static TextMessage sendText(String number, String message)
    {
        if (!hasInit)
        {
            return null;
        }
        final long rspMessage = messagingInstance.sendTextMessageNew(number, message, null);

        // The id returned by the send is looked up with chat type 1.
        Message uiMessage = MessageTable.getInstance().getMessageByMessageId(rspMessage, 1);
        return uiMessage instanceof TextMessage ? (TextMessage) uiMessage : null;
    }

    /**
     * set Message Filter, Does not specify the message type delete and not save the DB
     */
    public static int setMsgTypeFilter(int msgTypeFilter)
    {
        SciLog.logApi(TAG, "setMsgTypeFilter msgType : " + msgTypeFilter);
        // Returns 1 when no Messaging instance exists; otherwise it applies the filter with the
        // second argument true and returns 0.
        Messaging instance = Messaging.getInstance();
        if (null != instance)
        {
            instance.setMsgTypeFilter(msgTypeFilter, true);
            return 0;
        }
        else
        {
            return 1;
        }
    }

    public static List<Message> getMessageList(String strNumber, int limit)
    {
        return getMessageList(strNumber, limit, 0);
    }

    /**
     * The two-argument overload asks for page 0. The result comes straight from MessageTable, and
     * mContext is null before init.
     */
    public static List<Message> getMessageList(String strNumber, int limit, int pageNo)
    {
        return MessageTable.getAllMessage(mContext, strNumber, limit, pageNo);
    }

    public static List<MessageConversation> getConversationList()
    {
        return getConversationList(0);
    }

    public static List<MessageConversation> getConversationList(int limit)
    {
        LogApi.d(TAG, "getConversationList() limit:" + limit);
        // Negative limits are clamped to 0, the same value the no-argument overload passes.
        int ilimit = limit <= 0 ? 0 : limit;
        return ConversationTable.getConversationList(mContext, ilimit);
    }

    public static MessageConversation getConversation(String number)
    {
        return ConversationTable.getConversation(mContext, number);
    }

    public static List<Conversation> getGroupListInContact()
    {
        return ConversationTable.getGroupConversationListSaveInContact(0);
    }

    public static int copySMSToRCS()
    {
        return MessageTable.copySmsToRcs();
    }

    public static long getFileDownloadBufferSize()
    {
        return FileTransferManager.getDownloadBufferSize();
    }

    /**
     * All three updates always run because each result is computed before the OR. The method
     * returns true if any of them reports success.
     */
    public static boolean markAllMessageAsRead()
    {
        boolean singleMarked = MessageTable.getInstance().markAllMessageAsRead();
        boolean groupMarked = GroupMessageTable.markAllMessageStatusAsRead();
        boolean oprateCodeMarked = GroupMessageTable.markMessageOprateCode();
        return singleMarked || groupMarked || oprateCodeMarked;
    }

    public static void sendComposing(String telNo)
    {
        // The country code is added only when LoginApi reports support for numbers with country
        // codes; otherwise the number is sent as given.
        if (LoginApi.getIsSuptTelNumberWithCountryCode())
        {
            telNo = CountryCodeUtil.addCountryCodeToNumber(telNo);
        }
        messagingInstance.sendComposingStatus(telNo);
    }

    /**
     * Returns null for an empty path or receiver, a missing Messaging instance, no session, or a
     * stored record that is not a FileMessage. A RemoteException from getSessionId is swallowed
     * and also gives null.
     */
    public static FileMessage sendFile(String filePath, String receiver) throws RemoteException
    {
        FileMessage fileMsg = null;
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(receiver))
        {
            Messaging messaging = Messaging.getInstance();
            if (messaging != null)
            {
                Message message = null;
                // The session id doubles as the transfer record id, so the stored message is found
                // through getFileMessageByRecordId.
                IFileTransferSession session = messaging.transferFile(filePath, receiver, -1, null, 0, -1, null);
                if (session != null)
                {
                    try
                    {
                        message = MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
                        if (message instanceof FileMessage)
                        {
                            fileMsg = (FileMessage) message;
                            // Only the returned object gets the current local time; nothing here
                            // writes that time back to the table.
                            fileMsg.setLocalDateTime(System.currentTimeMillis());
                        }
                    }
                    catch (RemoteException e)
                    {

                    }
                }
            }
        }
        return fileMsg;
    }

    protected static boolean checGroupkShareFileError(String filePath, boolean isFirstShare)
    {
        return checkShareFileError(filePath, isFirstShare);
    }

    /**
     * Returns true when the file fails the thumbnail checks. An empty path returns false, and a
     * path that is not a readable file returns true without any broadcast.
     */
    protected static boolean checkPreviewFileSizeError(String filePath)
    {
        boolean result = false;

        if (!TextUtils.isEmpty(filePath))
        {
            File file = new File(filePath);
            if (file.isFile() && file.canRead())
            {
                long fileSize = file.length();
                int thumbMaxSize = ChatManager.MessageConfig.getInt("CFG_THUMB_MAX_SIZE");
                LogApi.d(TAG, "checkPreviewFileSize() file:" + filePath + ",filesize:" + fileSize + " limitSize : " + thumbMaxSize + "KB");
                // The limit is in KB, widened to long before scaling. For example, a limit of 200
                // rejects files of 204800 bytes or more, and it rejects empty files as well.
                if (fileSize == 0 || fileSize >= (thumbMaxSize * 1024L))
                {
                    SciLog.logNty(TAG, "EVENT_MESSAGE_ERROR_NOTIFY checkPreviewFileSizeError");
                    Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_ERROR_NOTIFY);
                    intent.putExtra(MessagingApi.PARAM_MESSAGE_ERROR_TYPE,
                            MessagingApi.MESSAGE_ERROR_THUMBNAIL_MAXSIZE);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    result = true;
                }
            }
            else
            {
                result = true;
            }
        }

        return result;
    }

    protected static boolean checkShareFileError(String filePath, boolean isGroupChat)
    {
        return checkShareFileError(filePath, false, isGroupChat);
    }

    protected static boolean checkShareImageError(String filePath, boolean isGroupChat)
    {
        return checkShareFileError(filePath, true, isGroupChat);
    }

    /**
     * Performs at most one check with a broadcast, and returns true if that check failed. A
     * missing, unreadable or empty file keeps fileSize at 0 and so always fails the size check.
     */
    protected static boolean checkShareFileError(String filePath, boolean isImage,
            boolean isGroupChat)
    {
        boolean result = false;
        long fileSize = 0;
        if (!TextUtils.isEmpty(filePath))
        {
            File file = new File(filePath);

            if (file.isFile() && file.canRead())
            {
                fileSize = file.length();
            }
        }

        int netType = SysApi.NetUtils.getNetworkType(mContext);
        // Images and other files use different server maximums, both in KB; a value of 0 or less
        // turns the size limit off.
        long fileDMSize = isImage ? messagingInstance.getMaxImageShareSize() : messagingInstance
                .getMaxFileShareSize();
        LogApi.d(TAG, "checkShareFileError() file:" + filePath + ",dmSize:" + fileDMSize
                + ",filesize:" + fileSize);

        // The 2G check runs only for one-to-one chats and takes priority, so a 2G failure never
        // also reports MESSAGE_ERROR_MAXSIZE.
        Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_ERROR_NOTIFY);

        // network type 3 is 2G
        if (!isGroupChat && 3 == netType
                && !messagingInstance.isSupShareAt2G())
        {
            result = true;
            intent.putExtra(MessagingApi.PARAM_MESSAGE_ERROR_TYPE,
                    MessagingApi.MESSAGE_ERROR_NOT_SUPPORT_2G);
            SciLog.logNty(TAG,
                    "EVENT_MESSAGE_ERROR_NOTIFY checkShareFileError MESSAGE_ERROR_NOT_SUPPORT_2G");
            mLocalBroadcastManager.sendBroadcast(intent);
        }
        else if (fileSize <= 0
                || (fileDMSize > 0 && ((fileSize / 1024) >= fileDMSize)))
        {
            // The size compare uses whole kilobytes. With a 1024 KB limit, a file of 1048575 bytes
            // gives 1023 and passes, while 1048576 bytes gives 1024 and fails.
            result = true;
            intent.putExtra(MessagingApi.PARAM_MESSAGE_ERROR_TYPE,
                    MessagingApi.MESSAGE_ERROR_MAXSIZE);
            SciLog.logNty(TAG,
                    "EVENT_MESSAGE_ERROR_NOTIFY checkShareFileError MESSAGE_ERROR_MAXSIZE");
            mLocalBroadcastManager.sendBroadcast(intent);
        }

        return result;
    }

    /**
     * A maximum of 0 disables the check. An unreadable video measures 0 seconds and therefore
     * passes; an over-long one is reported with MESSAGE_ERROR_MAXSIZE.
     */
    protected static boolean checkShareTimeError(String filePath)
    {
        boolean result = false;
        int duration = getVideoDuration(filePath);
        int dmDuration = (int) SciIm.imShareGetMaxTimeVideoShare();

        if ((dmDuration != 0) && (duration > dmDuration))
        {
            SciLog.logNty(TAG, "EVENT_MESSAGE_ERROR_NOTIFY checkShareTimeError "
                    + " dmDuration:" + dmDuration + ", duration:" + duration);
            Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_ERROR_NOTIFY);
            intent.putExtra(MessagingApi.PARAM_MESSAGE_ERROR_TYPE,
                    MessagingApi.MESSAGE_ERROR_MAXSIZE);
            mLocalBroadcastManager.sendBroadcast(intent);
            result = true;
        }

        return result;
    }

    /**
     * Returns whole seconds, or 0 when the file cannot be opened or the duration metadata is
     * missing or not numeric.
     */
    protected static int getVideoDuration(String filePath)
    {
        int duration = 0;
        MediaMetadataRetriever retriever = null;
        try
        {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String time = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try
            {
                // Integer division truncates; for example, "61999" milliseconds gives 61 seconds.
                duration = Integer.parseInt(time) / 1000; //convert to second
            }
            catch (Exception e)
            {
                LogApi.e(TAG, "getVideoDuration parseInt exception");
            }
        }
        catch (Exception e)
        {
            LogApi.e(TAG, "getVideoDuration file:" + filePath + ", error:" + e.getMessage());
        }
        LogApi.d(TAG, "getVideoDuration file:" + filePath + ", duration:" + duration);
        return duration;
    }

    /**
     * Uses Messaging.getInstance() rather than the cached instance.
     */
    public static boolean isSupShareAt2G()
    {
        return Messaging.getInstance().isSupShareAt2G();
    }

    public static Message getMessageByMsgId(long key, int chatType, int type)
    {
        Message message = null;
        LogApi.d(TAG, "getMessageByMsgId() messageId:" + key + " chatType:" + chatType + " msgType:" + type);
        // Ids of 0 or less, and message types outside the two groups below, return null without a
        // query.
        if (key > 0)
        {
            // Types 0 to 3 are read as ordinary messages, and types 4 to 8 and 25 through the file
            // message lookup, both by message id and chat type.
            switch (type)
            {
            case 0:
            case 1:
            case 2:
            case 3:
                {
                    message = MessageTable.getInstance().getMessageByMessageId(key, chatType);
                    break;
                }

                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 25:
                    {
                        message = MessageTable.getInstance().getFileMessageByMessageId(key, chatType);
                        break;
                    }
            }
        }

        return message;

    }

    /**
     * get the total unread message count
     * @return 
     */
    public static int getTotalUnreadMessageCount(int pattern)
    {
        int iCount = 0;

        // Only the single-chat pattern is counted; any other pattern returns 0.
        if (pattern == UNREAD_MESSAGE_COUNT_PATTERN_SINGLE)
        {
            iCount = ConversationTable.getTotalUnreadMessageCount();
        }

        SciLog.logApi(TAG, "getTotalUnreadMessageCount pattern : " + pattern + " iUnreadCount : " + iCount);
        return iCount;
    }

    /**
     * get and Conversation List
     * @return 
     */
    public static List<Conversation> getConversations(int limit)
    {

        // Negative limits are clamped to 0, the value getAllConversations passes.
        return ConversationTable.getConversationList(limit <= 0 ? 0 : limit);
    }

    public static List<Conversation> getAllConversations()
    {

        return getConversations(0);

    }

    protected static void sendDisplayNotification(String telNo, long msgId)
    {
        // Always sends with the third argument true; the result is not checked.
        messagingInstance.sendDisplayIndicator(telNo, msgId, true);

    }

    /**
     * send Message
     * 
     * @param contentPath
     * @param telNo
     * @return can be null if open seesion failed. */
    public static ImageMessage sendImage(String contentPath, String telNo)
    {
        ImageMessage imageMessage = null;

        // An empty path or number skips the transfer and returns null, as do a null session or a
        // swallowed RemoteException.
        if (!TextUtils.isEmpty(contentPath) && !TextUtils.isEmpty(telNo))
        {
            IFileTransferSession session = messagingInstance.transferImageFile(
                    contentPath, telNo, -1, null, 0, null, 0);

            if (null != session)
            {
                try
                {
                    Message message = MessageTable.getInstance().getFileMessageByRecordId(
                            session.getSessionId());
                    if (message instanceof ImageMessage)
                    {
                        imageMessage = (ImageMessage) message;

                        imageMessage.setLocalDateTime(System.currentTimeMillis());
                    }
                }
                catch (RemoteException e)
                {

                }

            }
        }

        return imageMessage;
    }

    public static LocationMessage sendLocation(String number, double longitude, double latitude)
    {
        if (TextUtils.isEmpty(number))
        {
            return null;
        }
        // The location travels as a map query URL with latitude before longitude. The stored
        // record is then looked up with chat type 1 and returned only if it is a LocationMessage.
        String text = "http://maps.google.com/?q=" + latitude + "," + longitude;

        long transId = messagingInstance.sendLocationMessage(number, text, null);

        Message message = MessageTable.getInstance().getMessageByMessageId(transId, 1);
        return message instanceof LocationMessage ? (LocationMessage) message : null;
    }

    /**************************************ImSmsCt******************************/

    public static void setWelcomeMessage(String telNo, String name)
    {
        SciLog.logApi(TAG, "setWelcomeMessage servicesNumber : " + telNo);
        if (!TextUtils.isEmpty(telNo))
        {
            // Gets the instance with mContext rather than using the cached instance; an empty
            // number does nothing.
            Messaging.getInstance(mContext).addSecretaryMessageToInbox(telNo, name);
        }
    }

    /*IPMessage*/
    //send IPMessage: value fill of SmsCtSendMsg
    public static int sendIPMessage(String strMsgId, String anonymousNumber, IpMessage ipMessage)
    {
        SciLog.logApi(TAG, "sendIPMessage pcMsgId : " + strMsgId + " pcUri : " + anonymousNumber);
        SciIm.SmsCtSendMsg sendMsg = new SciIm.SmsCtSendMsg();
        // Each IpMessage field is copied into the engine struct. The global message time becomes
        // the schedule delivery time, and the receipt-done time becomes the valid end time. A null
        // ipMessage throws NullPointerException here.
        sendMsg.setarray(ipMessage.getByteArray());
        sendMsg.setDataCoding(ipMessage.getMsgDataCoding());
        sendMsg.setLongMsgId(ipMessage.getLongMsgId());
        sendMsg.setLongMsgSeq(ipMessage.getLongMsgSeq());
        sendMsg.setLongMsgSum(ipMessage.getLongMsgSum());
        sendMsg.setMsgClass(ipMessage.getMsgClass());
        sendMsg.setMsgLen(ipMessage.getMsgLen());
        sendMsg.setPriority(ipMessage.getPriotity());
        sendMsg.setRequestDeliverReport(ipMessage.getbRequestDeliverReport());
        sendMsg.setScheduleDeliverTime(ipMessage.getGlobalMsgTime());
        sendMsg.setSmsMsg(ipMessage.getSmsMsg());
        sendMsg.setValidEndTime(ipMessage.getReceiptDoneTime());
        return ImSmsCtApi.sendMsg(strMsgId, anonymousNumber, sendMsg);
    }

    /*getMaxMSGLen*/
    public static int getMaxMsgLen()
    {
        return ImSmsCtApi.getMaxMsgLen();
    }

    /*setAllowSendDisplayStatus*/
    public static int setAllowSendDisplayStatus(boolean param)
    {
        SciLog.logApi(TAG, "setAllowSendDisplayStatus allow : " + param);
        // The preference stores the allow flag, while the engine is given its negation as a refuse
        // flag. For example, false stores false and calls imSetRefuseSentDisp(true).
        HwRCSPreference.commitBoolean("key_send_request_display_notify", param);
        SciIm.imSetRefuseSentDisp(!param);
        return 0;
    }

    /*getAllowSendDisplayStatus*/
    public static boolean getAllowSendDisplayStatus()
    {
        // Defaults to true when setAllowSendDisplayStatus has never been called.
        return HwRCSPreference.getBoolean("key_send_request_display_notify", true);
    }

    /*deleteFavorite*/

    public static int deleteFavoriteMessage(long keyID)
    {
        SciLog.logApi(TAG, "deleteFavoriteMessage messageId : " + keyID);
        return MessageTable.deleteFavoriteMessage(keyID);
    }

    /*getAllFavoriteList*/
    public static List<FavoriteMessage> getAllFavoriteMessageList()
    {
        LogApi.d(TAG, "getAllFavoriteMessageList enter");
        // Passes -1 to the list query.
        return MessageTable.getFavoritMessageList(-1);
    }

    public static boolean isSupOfflineSend()
    {
        // These accessors read the cached instance and throw NullPointerException before a
        // successful init.
        return messagingInstance.isSupOfflineSend();
    }

    public static boolean isSupOfflineShare()
    {
        return messagingInstance.isSupOfflineShare();
    }

    public static long getWarnFileShareSize()
    {
        return SciIm.imShareGetWarnFileSize();
    }

    public static long getWarnImageShareSize()
    {
        return SciIm.imShareGetWarnImageSize();
    }

    public static int setRequestDeliveryStatus(boolean deliveryStatus)
    {
        SciLog.logApi(TAG, "setRequestDeliveryStatus request : " + deliveryStatus);
        // The following setters always return 0, and the value is passed to the cached instance
        // unchanged.
        messagingInstance.setSendRequestDeli(deliveryStatus);
        return 0;
    }

    public static boolean getRequestDeliveryStatus()
    {
        return messagingInstance.getSendRequestDeli();
    }

    public static int setRequestDisplayStatus(boolean displayStatus)
    {
        SciLog.logApi(TAG, "setRequestDisplayStatus request : " + displayStatus);
        messagingInstance.setSendRequestDisp(displayStatus);
        return 0;
    }

    public static boolean getRequestDisplayStatus()
    {
        return messagingInstance.getSendRequestDisp();
    }

    protected static Date getGlobalTime(String _time)
    {
        if (TextUtils.isEmpty(_time))
        {
            return null;
        }
        // The GMT string is converted to UTC seconds and then to local seconds; Date needs
        // milliseconds, hence the factor 1000.
        long lTempUtc = SciIm.convertGMTToUTC(_time);
        long lTempLoc = SciIm.UTCToLocalTimeSec(lTempUtc);

        return new Date(lTempLoc * 1000);
    }

    private static void setSmsBroadcastReceive(Context context)
    {
        // The receiver is created and registered only when system SMS is active at init. A later
        // change through setConfig does not register it afterwards.
        if (SmsTable.IS_SYSTEM_SMS)
        {
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Maximum priority places this receiver ahead of lower-priority receivers for ordered
            // SMS broadcasts.
            intentFilter.setPriority(Integer.MAX_VALUE);
            smsBroadcastReceiver = new BroadcastReceiver()
            {

                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Once system SMS is switched off, the first SMS that arrives unregisters this
                    // receiver instead of being handled.
                    if (!SmsTable.IS_SYSTEM_SMS)
                    {
                        mContext.unregisterReceiver(smsBroadcastReceiver);
                    }
                    else
                    {
                        Bundle bundle = null;
                        try
                        {
                            bundle = intent.getExtras();
                        }
                        catch (Exception e)
                        {
                            LogApi.e(TAG, "smsBroadcastReceiver exception : " + e.getMessage());
                        }
                        if (bundle == null)
                        {
                            return;
                        }
                        // A missing bundle or a missing pdus array ends handling without a
                        // broadcast.
                        Object[] objs = (Object[]) bundle.get("pdus");
                        if (null != objs)
                        {
                            LogApi.d(TAG, "smsBroadcastReceiver onReceive");
                        }
                        else
                        {
                            return;
                        }
                        // only the first pdu is used to get the sender's number
                        if (objs.length > 0)
                        {
                            // Only the sender address is taken from the first PDU; the message
                            // text is read later from storage by receiveSms.
                            SmsMessage sms = SmsMessage.createFromPdu((byte[]) objs[0]);
                            LogApi.d(TAG, "smsBroadcastReceiver onReceive have sms and number:"
                                    + sms.getOriginatingAddress());
                            // The sender number is handed to mHandler with a one-second delay
                            // before the stored SMS is looked up.
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(
                                    WHAT_RECEIVE_SMS, sms.getOriginatingAddress()), 1000);
                        }
                    }
                }

            };
            context.registerReceiver(smsBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Dispatches WHAT_RECEIVE_SMS and ignores all other what values. Like contentObserver, it
     * binds to the Looper of the thread that loads this class.
     */
    private static Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case WHAT_RECEIVE_SMS:
                receiveSms(msg);
                break;
            }
        }
    };

    /**
     * Looks up the latest stored SMS from the sender and broadcasts it as EVENT_MESSAGE_INCOMING.
     * A null number or no stored message sends nothing.
     */
    private static void receiveSms(android.os.Message msg)
    {
        LogApi.d(TAG, "receiveSms number:" + msg.obj);
        if (null != msg.obj)
        {
            Message message = TextMessage.getLastestSms((String) msg.obj);
            if (null != message)
            {
                Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_INCOMING);
                intent.putExtra(MessagingApi.PARAM_MESSAGE, message);
                SciLog.logNty(TAG, "EVENT_MESSAGE_INCOMING receiveSms keyId : " + message.getKeyId());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    }

    public static void openTolistUncompletedMessage()
    {
        SciLog.logApi(TAG, "openTolistUncompletedMessage");
        // Passes false to FileTransferManager.setbIsaddAfterCompleted and takes no arguments.
        FileTransferManager.setbIsaddAfterCompleted(false);
    }

    /**
     * set Message key content
     * 
     * @param fileType
     * @param key
     */
    public static void setMessageContent(int fileType, String key)
    {
        SciLog.logApi(TAG, "setMessageContent contentType : " + fileType + " value : " + key);
        switch (fileType)
        {
        case 1:
            MessageTable.setMessageContentTypeFile(key);
            break;
        case 2:
            MessageTable.setMessageContentTypeImage(key);
            break;
        case 3:
            MessageTable.setMessageContentTypePtt(key);
            break;
        case 4:
            MessageTable.setMessageContentTypeVcard(key);
            break;
        case 5:
            MessageTable.setMessageContentTypeVideo(key);
            break;
        }
    }

    public static List<Conversation> searchConversations(String number, List<Conversation> lst,
            HashMap<String, String> mapSelect)
    {
        SciLog.logApi(TAG, "searchConversations searchText : " + number);
        // The search text is passed last, after the list and selection map, to MessageTable.
        return MessageTable.searchTextMessagesByCondition(lst, mapSelect, number);
    }

    public static void groupInviteAccept(String invite_id)
    {
        SciLog.logApi(TAG, "groupInviteAccept groupId : " + invite_id);
        messagingInstance.groupInviteAccept(invite_id);
    }

    public static void groupInviteReject(String invite_id)
    {
        SciLog.logApi(TAG, "groupInviteReject groupId : " + invite_id);
        messagingInstance.groupInviteReject(invite_id);
    }

    private static Message getCustomMessage(long messageKey)
    {
        Message customMessage = null;
        // Custom messages are read with chat type 1.
        customMessage = MessageTable.getInstance().getMessageByMessageId(messageKey, 1);
        return customMessage;
    }

    /*insert Custom inbox sms to database*/
    public static void insertCustomMsg(Context context, String destinationAddress, String type,
            String message, boolean bRead, long startTime)
    {
        SciLog.logApi(TAG, "insertCustomMsg number : " + destinationAddress + " type : " + type
                + " bRead : " + bRead + " date : " + startTime);
        // Inserts into the inbox with "service_center" holding the type and "status" 0. If the
        // insert returns null, no extension row and no broadcast follow.
        Uri newUri = SmsTable.Sms.Inbox.CONTENT_URI;
        ContentValues contentValues = new ContentValues();
        contentValues.put("read", bRead);
        contentValues.put("address", destinationAddress);
        contentValues.put("date", startTime);
        contentValues.put("service_center", type);
        contentValues.put("body", message);
        contentValues.put("status", 0);
        Uri uri = context.getContentResolver().insert(newUri, contentValues);
        if (uri != null)
        {
            long threadId = MessageTable.getConversationIdByAddress(destinationAddress);
            // The new row id comes from the last path segment of the returned URI; a non-numeric
            // segment throws NumberFormatException.
            long key = Long.parseLong(uri.getLastPathSegment());
            LogApi.d(TAG, "insertCustomMsg msgId:" + key + ", threadId:" + threadId);
            // The extension row records the thread of the address, marks the message true, and
            // repeats the type and address.
            SmsExtTable.addExtMessage(context.getContentResolver(), key, threadId, true,
                    0, null, null,
                    type, destinationAddress, null, null, null, false, 0, null, 0);
            SciLog.logNty(TAG, "EVENT_INSERT_CUSTOM_MESSAGE insertCustomMsg msgId : " + key);
            // The broadcast carries the message read back by its key, which may be null if that
            // lookup finds nothing.
            Message msg = getCustomMessage(key);
            Intent intent = new Intent(MessagingApi.EVENT_INSERT_CUSTOM_MESSAGE);
            intent.putExtra(MessagingApi.PARAM_MESSAGE, msg);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        }
    }

    public static boolean insertCustomConversation(String conversationId, String subject)
    {
        SciLog.logApi(TAG, "insertCustomConversation number : " + conversationId + " displayName : "
                + subject);
        final long curTime = System.currentTimeMillis();
        // A return of -1 means no entry exists yet for this id.
        long threadId = MessageTable.getInstance().queryCustomEntry(conversationId);
        boolean isAlreadyExist = (threadId != -1l);
        boolean isOk = false;
        if (isAlreadyExist)
        {
            isOk = MessageTable.getInstance().updateCustomEntry(threadId, conversationId,
                    subject, curTime);
        }
        else
        {
            threadId = MessageTable.getInstance().addChatCustomEntry(
                    0, conversationId, subject, curTime);
            // For a new entry, the result comes from resetting its thread id to itself; for an
            // existing one, from updating its subject and time.
            isOk = MessageTable.getInstance().resetMassThreadId(threadId, threadId);
        }
        return isOk;
    }

    /**
     * Reads this package's declared providers and gives each message provider class the authority
     * declared for it, matching class names case-insensitively. mContext must be set before this
     * is called.
     */
    private static void setProviderAuth()
    {
        try
        {
            ProviderInfo[] providerInfos = mContext
                    .getPackageManager()
                    .getPackageInfo(mContext.getApplicationContext().getPackageName(),
                            PackageManager.GET_PROVIDERS).providers;
            if (null != providerInfos)
            {
                for (ProviderInfo info : providerInfos)
                {
                    if (MessageProvider.class.getName().equalsIgnoreCase(info.name))
                    {
                        MessageProvider.setAuth(info.authority);
                    }
                    else if (JoynMessageProvider.class.getName().equalsIgnoreCase(info.name))
                    {
                        JoynMessageProvider.setAuth(info.authority);
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogApi.e(TAG, "getPackageInfo name not found exception:" + e.getMessage());
        }
    }

    public static List<Message> getMessageList(int filterType, Message fromMessage, int limit,
            boolean orderAsc)
    {
        List<Message> messagelist = null;
        long lMessgeID = -1;
        long iDate = 0;
        // Without a start message, the key id stays -1 and the date 0.
        if (null != fromMessage)
        {
            lMessgeID = fromMessage.getKeyId();
            iDate = fromMessage.getDateTime();
        }

        // Group and single-chat queries page by message key id, while FILTER_ALL_MESSAGES pages by
        // date time. Any other filter returns null.
        switch (filterType)
        {
        case FILTER_ALL_GROUP_CHAT_MESSAGES:
        {
            messagelist = MessageTable.getGroupChatMessageList(lMessgeID, limit, orderAsc);
        }
            break;

        case FILTER_ALL_SINGLE_CHAT_MESSAGES:
        {
            messagelist = MessageTable.getSingleChatMessageList(lMessgeID, limit, orderAsc);
        }
            break;

        case FILTER_ALL_MESSAGES:
        {
            messagelist = MessageTable.getAllMessageList(iDate, limit, orderAsc);
        }
            break;
        }
        int messageCount = (null != messagelist) ? messagelist.size() : 0;
        LogApi.i(TAG, "getMessageList " + " filterType : " + filterType + " msgId : " + lMessgeID
                + " dateTime : " + iDate + " limit : " + limit + " isLatest : " + orderAsc
                + " message count : " + messageCount);
        return messagelist;
    }

    /**
     * Filter values for getMessageList(int, Message, int, boolean).
     */
    public static final int FILTER_ALL_SINGLE_CHAT_MESSAGES = 0;

    public static final int FILTER_ALL_GROUP_CHAT_MESSAGES = 1;

    public static final int FILTER_ALL_MESSAGES = 2;
}

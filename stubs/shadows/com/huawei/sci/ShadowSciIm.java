/*
 * Stands in for the native IM module of com.huawei.sci.SciIm (SCI IM library) and the servers
 * behind it that cannot be had here: the IMS messaging server (one-to-one and group sends) and the
 * group chat server (conference factory). It keeps the groups it was asked to create or was
 * invited to (members and topic) and answers LATER on the main looper through the project's own
 * callbacks (static SciImCb methods), computing each answer from what the code sent: a send (text
 * or location) to a known group or to a non-empty recipient is reported sent, anything else failed.
 * Entries play the network's side: a text from a remote user (textFrom), a text from a member
 * to a group (groupTextFrom), a member leaving a group (leaves), an invite to a group (inviteFrom).
 * It also gives out the global ids the stack makes, and reports the file auto-accept setting from
 * the operator's provisioning (the DM parameter ftAutAccept), and the largest file it lets through:
 * the operator's provisioned MaxSizeFileTr (KB), or the file-transfer server's own limit when none
 * is provisioned. ShadowSciShare sends group files to
 * the groups kept here. It keeps the client's setting whether it refuses to send read (display)
 * reports.
 */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.rcs.message.Messaging;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.message.provider.RcsProviderHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.util.ReflectionHelpers;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

@DoNotInstrument
@Implements(value = SciIm.class, isInAndroidSdk = false)
public class ShadowSciIm {
    private static final int ZOK = 0;
    private static final int ZFAILED = 1;

    /** A group as the group chat server keeps it. */
    public static final class Group {
        long clientId;
        long scId;
        public String subject;
        public final List<String> members = new ArrayList<String>();
        public final List<String> texts = new ArrayList<String>();
        public String globalId;
        String chatUri;
        String convId;
    }

    private static final List<Group> groups = new ArrayList<Group>();
    private static final List<Group> invites = new ArrayList<Group>();
    private static final List<String> sent = new ArrayList<String>();
    private static long nextScId = 1;
    private static boolean refuseSentDisp;

    /**
     * On a device each start of the app is a new process: the IM module and the messaging SDK
     * bound to it start over. Robolectric keeps static state between tests, so the SDK's
     * process-wide instance (bound to an earlier test's Application) is dropped here too, with the
     * helper of its message store (bound to an earlier test's files): a test starts on a new
     * install.
     */
    @Resetter
    public static synchronized void reset() {
        RcsProviderHelper.clearInstance();
        ReflectionHelpers.setStaticField(MessagingApi.class, "hasInit", false);
        ReflectionHelpers.setStaticField(MessagingApi.class, "messagingInstance", null);
        ReflectionHelpers.setStaticField(Messaging.class, "instance", null);
        groups.clear();
        invites.clear();
        sent.clear();
        nextScId = 1;
        refuseSentDisp = false;
    }

    /** The group the server keeps under this topic, or null. */
    public static synchronized Group group(String subject) {
        for (Group group : groups) {
            if (TextUtils.equals(group.subject, subject)) {
                return group;
            }
        }
        return null;
    }

    /** The one-to-one texts accepted, as "recipient:text". */
    public static synchronized List<String> sentTexts() {
        return new ArrayList<String>(sent);
    }

    /**
     * A remote user sends this client a one-to-one text: the server delivers it later, with the
     * sender as the network names him (a URI such as "sip:+375291111111@ims").
     */
    public static void textFrom(final String fromUri, final String text) {
        final String time = now();
        later(new Runnable() {
            @Override
            public void run() {
                try {
                    SciImCb.imCbRecvMsg(UUID.randomUUID().toString(), time, null, fromUri, text.getBytes("utf-8"),
                            UUID.randomUUID().toString(), UUID.randomUUID().toString(), null, null, true, 0);
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /**
     * A member sends a text to a group the server keeps: the server delivers it later to this
     * client's group (the arguments in the order SciImGroupCbImpl reads them: global id, time, the
     * client's group, sender, sender's name, body, contribution id, service kind).
     */
    public static synchronized void groupTextFrom(String subject, final String fromUri, final String text) {
        final Group group = group(subject);
        group.texts.add(text);
        final String time = now();
        later(new Runnable() {
            @Override
            public void run() {
                try {
                    SciImCb.imCbRecvGrpMsg(UUID.randomUUID().toString(), time, group.clientId, fromUri, null,
                            text.getBytes("utf-8"), UUID.randomUUID().toString(), 0);
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /**
     * A member leaves a group the server keeps: the server tells this client's group later, naming
     * him by his URI (such as "sip:+375291111111@ims").
     */
    public static synchronized void leaves(String subject, final String memberUri) {
        final Group group = group(subject);
        later(new Runnable() {
            @Override
            public void run() {
                SciImCb.imCbGroupPartpLeave(group.clientId, 0, memberUri, null, null);
            }
        });
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A remote user invites this client to a new group: the server offers it later. */
    public static synchronized void inviteFrom(final String from, String subject, List<String> members) {
        final Group group = new Group();
        group.scId = nextScId++;
        group.subject = subject;
        group.members.addAll(members);
        group.globalId = UUID.randomUUID().toString();
        group.chatUri = "sip:" + group.globalId + "@conf-factory";
        group.convId = UUID.randomUUID().toString();
        invites.add(group);
        final long list = ShadowSciPartp.listOf(group.members);
        later(new Runnable() {
            @Override
            public void run() {
                SciImCb.imCbGroupInvite(group.scId, list, group.globalId, group.subject, from, group.convId,
                        group.chatUri);
            }
        });
    }

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Group byScId(long scId) {
        for (Group group : groups) {
            if (group.scId == scId) {
                return group;
            }
        }
        return null;
    }

    /** The group the server keeps under this global id, or null (for the file-transfer server). */
    static synchronized Group byGlobalId(String globalId) {
        for (Group group : groups) {
            if (TextUtils.equals(group.globalId, globalId)) {
                return group;
            }
        }
        return null;
    }

    private static void created(final Group group) {
        later(new Runnable() {
            @Override
            public void run() {
                SciImCb.imCbGroupCreated(group.clientId, 0, group.globalId, group.chatUri, group.convId, null, null);
            }
        });
    }

    @Implementation
    protected static String imGenerateGlobalMsgId() {
        return UUID.randomUUID().toString();
    }

    /** Files are taken without asking when the operator's provisioning (DM) says so. */
    @Implementation
    protected static boolean imShareIsAutoAccept() {
        return "1".equals(SciCfg.getDmParam("./IM/RCS/Ext/RCS-e/ftAutAccept"));
    }

    /** The largest file in bytes: the operator's provisioned limit (in KB), else the server's own. */
    @Implementation
    protected static long imShareGetMaxFileSize() {
        String kb = SciCfg.getDmParam("./IM/RCS/Ext/RCS/MaxSizeFileTr");
        return TextUtils.isEmpty(kb) ? ShadowSciShare.MAX_FILE_SIZE : Long.parseLong(kb) * 1024;
    }

    @Implementation
    protected static String imGenerateGlobalGrpId() {
        return UUID.randomUUID().toString();
    }

    @Implementation
    protected static String imGenerateGlobalMsgIdExt() {
        return UUID.randomUUID().toString();
    }

    @Implementation
    protected static synchronized int imCreateGroup(long clientId, String subject, long partpList, long[] ids) {
        List<String> members = ShadowSciPartp.uris(partpList);
        if (members.isEmpty()) {
            return ZFAILED;
        }
        Group group = new Group();
        group.clientId = clientId;
        group.scId = nextScId++;
        group.subject = subject;
        group.members.addAll(members);
        group.globalId = UUID.randomUUID().toString();
        group.chatUri = "sip:" + group.globalId + "@conf-factory";
        group.convId = UUID.randomUUID().toString();
        groups.add(group);
        if (ids != null && ids.length > 0) {
            ids[0] = group.scId;
        }
        created(group);
        return ZOK;
    }

    @Implementation
    protected static synchronized int groupInviteAccept(long clientId, long scId, String convId, String chairMan) {
        for (Iterator<Group> it = invites.iterator(); it.hasNext();) {
            Group group = it.next();
            if (TextUtils.equals(group.convId, convId)) {
                it.remove();
                group.clientId = clientId;
                groups.add(group);
                created(group);
                return ZOK;
            }
        }
        return ZFAILED;
    }

    @Implementation
    protected static synchronized int groupInviteReject(long clientId, long scId, String convId, long reason,
            String text) {
        for (Iterator<Group> it = invites.iterator(); it.hasNext();) {
            if (TextUtils.equals(it.next().convId, convId)) {
                it.remove();
                return ZOK;
            }
        }
        return ZFAILED;
    }

    @Implementation
    protected static synchronized int imSendGrpMsgG(final long msgId, long scId, String globalMsgId, String text,
            int kind) {
        final Group group = byScId(scId);
        if (group != null) {
            group.texts.add(text);
        }
        later(new Runnable() {
            @Override
            public void run() {
                if (group != null) {
                    SciImCb.imCbGroupSendMsgOk(msgId);
                } else {
                    SciImCb.imCbGroupSendMsgFailed(msgId);
                }
            }
        });
        return ZOK;
    }

    @Implementation
    protected static synchronized int imSendMsgG(final long msgId, String recipient, String text, String globalMsgId,
            int mode, String convId, String contribId, String replyToContrib, String replyTo, int kind) {
        final boolean ok = !TextUtils.isEmpty(recipient);
        if (ok) {
            sent.add(recipient + ":" + text);
        }
        final String global = globalMsgId;
        later(new Runnable() {
            @Override
            public void run() {
                SciImCb.imCbSendMsgStatus(msgId, ok ? 0 : 1, global, null, null, null);
            }
        });
        return ZOK;
    }

    /** A one-to-one location (its map link), answered as a text is. */
    @Implementation
    protected static synchronized int imSendLocPosG(final long msgId, String recipient, String location,
            final String globalMsgId, int kind) {
        final boolean ok = !TextUtils.isEmpty(recipient);
        if (ok) {
            sent.add(recipient + ":" + location);
        }
        later(new Runnable() {
            @Override
            public void run() {
                SciImCb.imCbSendMsgStatus(msgId, ok ? 0 : 1, globalMsgId, null, null, null);
            }
        });
        return ZOK;
    }

    @Implementation
    protected static synchronized int imAddMemberX(long scId, long partpList) {
        final Group group = byScId(scId);
        if (group == null) {
            return ZFAILED;
        }
        final List<String> added = ShadowSciPartp.uris(partpList);
        group.members.addAll(added);
        later(new Runnable() {
            @Override
            public void run() {
                for (String uri : added) {
                    SciImCb.imCbGroupPartpAddOk(group.clientId, 0, 0);
                    SciImCb.imCbGroupPartpEnter(group.clientId, 0, uri, null, null);
                }
            }
        });
        return ZOK;
    }

    @Implementation
    protected static synchronized int imModifySubject(long scId, final String subject) {
        final Group group = byScId(scId);
        if (group == null) {
            return ZFAILED;
        }
        group.subject = subject;
        later(new Runnable() {
            @Override
            public void run() {
                SciImCb.imCbGroupSubjectModifyStat(group.clientId, true);
                SciImCb.imCbGroupSubjectChange(group.clientId, subject);
            }
        });
        return ZOK;
    }

    @Implementation
    protected static synchronized int imExitGroup(long scId, String convId) {
        Group group = byScId(scId);
        return group != null && groups.remove(group) ? ZOK : ZFAILED;
    }

    @Implementation
    protected static synchronized int imExitGroupX(String groupUri, String globalId, String chatUri, String convId) {
        for (Iterator<Group> it = groups.iterator(); it.hasNext();) {
            if (TextUtils.equals(it.next().globalId, globalId)) {
                it.remove();
                return ZOK;
            }
        }
        return ZFAILED;
    }

    @Implementation
    protected static synchronized int imSetRefuseSentDisp(boolean enabled) {
        refuseSentDisp = enabled;
        return ZOK;
    }

    @Implementation
    protected static synchronized boolean imGetRefuseSentDisp() {
        return refuseSentDisp;
    }
}

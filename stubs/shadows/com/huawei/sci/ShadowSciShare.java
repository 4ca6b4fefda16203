/*
 * Stands in for the native file-share module of com.huawei.sci.SciShare (SCI share library) and
 * the file-transfer server behind it (MSRP/HTTP), which cannot be had here. It keeps each transfer
 * it was handed or offers (peer, name, content) under the transfer id it gives out, and answers
 * LATER on the main looper through the project's own callbacks (static SciShareCb methods), in
 * the order a transfer runs: accepted, progress in two steps, done. What it answers is computed
 * from what the code sent: a file that can be read, going to a non-empty recipient or to a group
 * the group chat server (ShadowSciIm) keeps, is delivered; anything else fails. A file offered by
 * the network (offerFile) is written where the code accepts it. Each event carries the transfer id
 * and then the code's record id, the order in which SciImShareCbImpl reads its arguments.
 */
package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

@DoNotInstrument
@Implements(value = SciShare.class, isInAndroidSdk = false)
public class ShadowSciShare {
    private static final int ZOK = 0;
    private static final int ZFAILED = 1;
    /** Time one step of a transfer takes on the wire. */
    public static final long STEP_MS = 100;
    /** The largest file the server carries (10 MB), when the operator provisions no limit. */
    public static final long MAX_FILE_SIZE = 10L * 1024 * 1024;

    /** A transfer as the server keeps it. */
    public static final class Transfer {
        public long id;
        /** Recipient number or URI, or the global id of the group. */
        public String peer;
        public String name;
        public byte[] content;
        public boolean incoming;
        public boolean done;
        boolean cancelled;
    }

    private static final List<Transfer> transfers = new ArrayList<Transfer>();
    private static long nextId = 1;

    /** The server starts over with each new install of the app (a new test). */
    public static synchronized void reset() {
        transfers.clear();
        nextId = 1;
    }

    /** The transfers sent by this client, in order. */
    public static synchronized List<Transfer> sent() {
        List<Transfer> list = new ArrayList<Transfer>();
        for (Transfer transfer : transfers) {
            if (!transfer.incoming) {
                list.add(transfer);
            }
        }
        return list;
    }

    /**
     * A remote user offers this client a file: the server announces it later. shareType is one of
     * SciShare.SHARE_TYPE_* (image, file, ptt, video, location), as the sender's client marked it.
     */
    public static synchronized Transfer offerFile(final String fromUri, final String name, byte[] content,
            final int shareType) {
        final Transfer transfer = newTransfer(fromUri, name, content, true);
        final String convId = UUID.randomUUID().toString();
        final String globalMsgId = UUID.randomUUID().toString();
        final String globalTransId = UUID.randomUUID().toString();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String time = format.format(new Date());
        later(0, new Runnable() {
            @Override
            public void run() {
                // As SciImShareCbImpl reads them: reserved, transfer id, display name, sender, spare,
                // name, size, global msg id, time, global transfer id, duration, share type, url,
                // validity, transfer type (0 MSRP), conversation id, contribution id, reply-to,
                // display report, file id, service kind, extra.
                SciShareCb.shareCbSetRecvFile(null, transfer.id, null, fromUri, null, name, transfer.content.length,
                        globalMsgId, time, globalTransId, 0, shareType, null, 0, 0, convId,
                        UUID.randomUUID().toString(), null, false, null, 0, null);
            }
        });
        return transfer;
    }

    private static Transfer newTransfer(String peer, String name, byte[] content, boolean incoming) {
        Transfer transfer = new Transfer();
        transfer.id = nextId++;
        transfer.peer = peer;
        transfer.name = name;
        transfer.content = content;
        transfer.incoming = incoming;
        transfers.add(transfer);
        return transfer;
    }

    private static Transfer byId(long id) {
        for (Transfer transfer : transfers) {
            if (transfer.id == id) {
                return transfer;
            }
        }
        return null;
    }

    private static void later(long delayMs, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    private static byte[] read(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Uploads a file the code hands over: the peer accepts it, it goes in two steps, it is done. */
    private static int upload(final long recordId, String peer, String path, boolean reachable, long[] ids) {
        final byte[] content = read(path);
        final Transfer transfer = newTransfer(peer, path == null ? null : new File(path).getName(), content, false);
        if (ids != null && ids.length > 0) {
            ids[0] = transfer.id;
        }
        if (content == null || !reachable) {
            later(STEP_MS, new Runnable() {
                @Override
                public void run() {
                    SciShareCb.shareCbSetSendFailed(transfer.id, recordId, 404);
                }
            });
            return ZOK;
        }
        final long total = content.length;
        later(STEP_MS, new Runnable() {
            @Override
            public void run() {
                if (!transfer.cancelled) {
                    SciShareCb.shareCbSetAccepted(transfer.id, recordId, null, null);
                    SciShareCb.shareCbSetSending(transfer.id, recordId, total / 2, total);
                }
            }
        });
        later(2 * STEP_MS, new Runnable() {
            @Override
            public void run() {
                if (!transfer.cancelled) {
                    transfer.done = true;
                    SciShareCb.shareCbSetSending(transfer.id, recordId, total, total);
                    SciShareCb.shareCbSetSendOk(transfer.id, recordId);
                }
            }
        });
        return ZOK;
    }

    @Implementation
    protected static String genGlobalTransferId() {
        return UUID.randomUUID().toString();
    }

    /** A one-to-one file (image, file, voice, video): sendFile(recipient, recordId, path, ...). */
    @Implementation
    protected static synchronized int sendFile(String recipient, long recordId, String filePath, long duration,
            String globalTransId, long[] transferIds, String previewImage, boolean isResend, int shareType,
            String conversationId, String contributionId, String replyToContributionId, int serviceKind,
            String reserved, int deviceType) {
        return upload(recordId, recipient, filePath, !TextUtils.isEmpty(recipient), transferIds);
    }

    /** A group file: sendGrpFile(recordId, globalGroupId, chatUri, subject, members, path, ...). */
    @Implementation
    protected static synchronized int sendGrpFile(long recordId, String globalGroupId, String chatUri,
            String subject, long members, String filePath, long duration, String globalTransId, long[] transferIds,
            String previewImage, boolean isResend, int shareType, String conversationId, String contributionId,
            String extraInfo) {
        return upload(recordId, globalGroupId, filePath, ShadowSciIm.byGlobalId(globalGroupId) != null,
                transferIds);
    }

    /** The code accepts an offered file into a path: it is written there in two steps. */
    @Implementation
    protected static synchronized int accept(long transferId, final long recordId, final String path) {
        final Transfer transfer = byId(transferId);
        if (transfer == null || !transfer.incoming || TextUtils.isEmpty(path)) {
            return ZFAILED;
        }
        final long total = transfer.content.length;
        later(STEP_MS, new Runnable() {
            @Override
            public void run() {
                if (!transfer.cancelled) {
                    SciShareCb.shareCbSetRecving(transfer.id, recordId, total / 2, total);
                }
            }
        });
        later(2 * STEP_MS, new Runnable() {
            @Override
            public void run() {
                if (transfer.cancelled) {
                    return;
                }
                try {
                    File file = new File(path);
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(transfer.content);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    SciShareCb.shareCbSetRecvFailed(transfer.id, recordId, 500);
                    return;
                }
                transfer.done = true;
                SciShareCb.shareCbSetRecving(transfer.id, recordId, total, total);
                SciShareCb.shareCbSetRecvOk(transfer.id, recordId);
            }
        });
        return ZOK;
    }

    @Implementation
    protected static synchronized int reject(long transferId) {
        Transfer transfer = byId(transferId);
        if (transfer == null || !transfer.incoming) {
            return ZFAILED;
        }
        transfer.cancelled = true;
        return ZOK;
    }

    /** Stops a transfer; the code reports the cancel itself (NodeSciAdapter.cancelFileTransfer). */
    @Implementation
    protected static synchronized int cancel(long transferId) {
        Transfer transfer = byId(transferId);
        if (transfer == null || transfer.done) {
            return ZFAILED;
        }
        transfer.cancelled = true;
        return ZOK;
    }
}

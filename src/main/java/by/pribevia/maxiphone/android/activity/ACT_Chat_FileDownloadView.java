/*
 * Full-screen viewer for one image or video file message: it shows the finished file, or a preview
 * with download progress and a cancel button while the file arrives. onCreate reads the
 * FileMessage and a MIME-type extra, which readIntent turns into one of two type tags. It then
 * registers status and progress receivers, draws the content for the current status and sets
 * whether the menu button is enabled. Status events replace fileMessage and fileStatus and redraw
 * through the same showImageContent or showVideoContent methods. Progress events replace
 * fileMessage and rewrite only the progress text. The firstAccept and cancelled flags are shared
 * between the redraw and cancel paths and decide whether a failed transfer is accepted again
 * automatically.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.adapter.BaseMessageAdapter;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.BitmapTools;
import by.pribevia.maxiphone.android.widget.MatrixView;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileMessage;

import java.io.File;
import java.io.IOException;

public class ACT_Chat_FileDownloadView extends Activity {
    private String TAG = "ACT_Chat_FileDownloadView";

    private View menuView;
    private PopupWindow popupMenu;
    private ImageView fileMenuButton;

    private ImageButton cancelButton;
    /**
     * Flipped by toggleHeader; true means the header is hidden.
     */
    private boolean headerHidden;
    private RelativeLayout headerView;
    private FileMessage fileMessage;
    private ImageView largeVideoView;
    private MatrixView largeImageView;
    private ImageView compressFileView;
    private TextView progressText;
    private ImageView startVideoView;
    /**
     * After readIntent holds only "filetypeimage" or "filetypevideo", the two tags every branch in
     * this class compares against.
     */
    private String fileType;
    /**
     * Key id read once from the starting message; receivers match incoming events against it even
     * after fileMessage has been replaced.
     */
    private long fileId;
    /**
     * Last status seen, from the intent or from a status event; it picks the branch in both show
     * methods and in updateSendButton.
     */
    private int fileStatus;
    /**
     * Once non-null the preview is not loaded again, so repeated redraws during a transfer do not
     * reset the small image.
     */
    private Bitmap previewBitmap;
    private Bitmap thumbnailBitmap;
    /**
     * Set only when a finished or sent video is drawn; onClick_startVideoFile opens this path.
     */
    private String filePath;

    /**
     * Keeps the automatic re-accept after status 64 to one call per activity instance.
     */
    private boolean firstAccept = true;
    /**
     * Set by onClick_cancelFileDownload; after that a status-64 redraw keeps the cancel text and
     * skips the re-accept.
     */
    private boolean cancelled = false;

    /**
     * The screen size comes from the default display. A video gets BitmapTools.getVideoFrame on
     * the file, and an image gets BitmapTools.decodeResizedBitmap with the screen width and height
     * as limits. The result goes straight to the caller without checks.
     */
    private Bitmap createThumbnail(FileMessage fileMessage) {
        String fileName = fileMessage.getFileName();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Bitmap bmp = null;
        if ("filetypevideo".equals(fileType)) {
            bmp = BitmapTools.getVideoFrame(fileName, 0, 0);
        } else {
            bmp = BitmapTools.decodeResizedBitmap(fileName, width, height);
        }
        return bmp;
    }

    /**
     * menuView is inflated once; onClick_menu later wraps the same view in a new PopupWindow each
     * time it opens.
     */
    private void initPopupMenu() {
        menuView = getLayoutInflater().inflate(R.layout.nav_bar_show_image_menu, null);
        popupMenu = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.setOutsideTouchable(true);
        popupMenu.setTouchable(true);
        popupMenu.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
    }

    private void readIntent(Intent intent) {
        fileMessage = (FileMessage) intent
                .getSerializableExtra("filemessageinfo");
        fileId = fileMessage.getKeyId();
        fileStatus = fileMessage.getStatus();
        fileType = intent.getStringExtra("filemessagetype");

        LogApi.d(TAG, "initData fileId = " + fileId + "fileStatu = "
                + fileStatus + "fileType = " + fileType);
        if (fileType.equals("image/*")) {
            fileType = "filetypeimage";
        } else {
            fileType = "filetypevideo";
        }
    }

    /**
     * The sender can always use the menu; a receiver can use it only when fileStatus is 4.
     */
    private void updateSendButton() {
        if (!fileMessage.isSender() && 4 != fileStatus) {
            fileMenuButton.setEnabled(false);
        } else {
            fileMenuButton.setEnabled(true);
        }
    }

    private void showContentByType() {
        if ("filetypeimage".equals(fileType)) {
            showImageContent();
        } else {
            showVideoContent();
        }
    }

    /**
     * A sent video and a received one at status 4 share the finished layout with a thumbnail and a
     * start button. Status 64 shows the failure drawable, 2 and 32 show the preview with progress
     * and cancel, and any other status leaves the views unchanged.
     */
    private void showVideoContent() {
        if (fileMessage.isSender()) {
            AndroidUtils.setVisibilityIfChanged(largeImageView, View.GONE);
            AndroidUtils.setVisibilityIfChanged(largeVideoView, View.VISIBLE);
            AndroidUtils.setVisibilityIfChanged(compressFileView, View.GONE);
            AndroidUtils.setVisibilityIfChanged(cancelButton, View.GONE);
            AndroidUtils.setVisibilityIfChanged(progressText, View.GONE);
            AndroidUtils.setVisibilityIfChanged(startVideoView, View.VISIBLE);
            thumbnailBitmap = createThumbnail(fileMessage);
            largeVideoView.setImageBitmap(thumbnailBitmap);
            filePath = fileMessage.getFileName();

        } else {
            switch (fileStatus) {
                case 4:
                    AndroidUtils.setVisibilityIfChanged(largeImageView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(largeVideoView, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(compressFileView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(cancelButton, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(progressText, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(startVideoView, View.VISIBLE);
                    thumbnailBitmap = createThumbnail(fileMessage);
                    largeVideoView.setImageBitmap(thumbnailBitmap);
                    filePath = fileMessage.getFileName();
                    break;
                case 64:
                    AndroidUtils.setVisibilityIfChanged(largeImageView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(largeVideoView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(compressFileView, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(progressText, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(cancelButton, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(startVideoView, View.GONE);
                    compressFileView.setImageResource(R.drawable.video_download_failed);
                    // After a user cancel the "cancel download" text set by
                    // onClick_cancelFileDownload stays, and no new accept is sent.
                    if (!cancelled) {
                        progressText.setText(R.string.video_download_failed);
                    }
                    if (firstAccept && !cancelled) {
                        fileMessage.accept();
                        firstAccept = false;
                    }
                    break;
                case 2:
                    // accept runs every time this branch is drawn, including each status event
                    // that reports status 2 again.
                    fileMessage.accept();
                    AndroidUtils.setVisibilityIfChanged(largeImageView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(largeVideoView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(compressFileView, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(cancelButton, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(progressText, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(startVideoView, View.GONE);
                    // The preview is taken only when the message has one, so previewBitmap stays
                    // null and later redraws try again.
                    if (previewBitmap == null
                            && fileMessage.getPreviewImage() != null) {
                        previewBitmap = fileMessage.getPreviewImage();
                        compressFileView.setImageBitmap(previewBitmap);
                    }
                    progressText.setText(getProgressText());
                    break;
                case 32:
                    AndroidUtils.setVisibilityIfChanged(largeImageView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(largeVideoView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(compressFileView, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(cancelButton, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(progressText, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(startVideoView, View.GONE);
                    if (previewBitmap == null
                            && fileMessage.getPreviewImage() != null) {
                        previewBitmap = fileMessage.getPreviewImage();
                        compressFileView.setImageBitmap(previewBitmap);
                    }
                    progressText.setText(getProgressText());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same status handling as showVideoContent, but the finished file goes into the MatrixView,
     * with picture failure drawables and strings and no start button. getBmpWidthAndHeight is
     * called right after each new bitmap is set on the MatrixView.
     */
    private void showImageContent() {
        if (fileMessage.isSender()) {
            AndroidUtils.setVisibilityIfChanged(largeImageView, View.VISIBLE);
            AndroidUtils.setVisibilityIfChanged(largeVideoView, View.GONE);
            AndroidUtils.setVisibilityIfChanged(compressFileView, View.GONE);
            AndroidUtils.setVisibilityIfChanged(cancelButton, View.GONE);
            AndroidUtils.setVisibilityIfChanged(progressText, View.GONE);
            thumbnailBitmap = createThumbnail(fileMessage);
            largeImageView.setImageBitmap(thumbnailBitmap);
            largeImageView.getBmpWidthAndHeight();
        } else {
            switch (fileStatus) {
                case 4:
                    AndroidUtils.setVisibilityIfChanged(largeImageView, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(largeVideoView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(compressFileView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(cancelButton, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(progressText, View.GONE);
                    thumbnailBitmap = createThumbnail(fileMessage);
                    largeImageView.setImageBitmap(thumbnailBitmap);
                    largeImageView.getBmpWidthAndHeight();
                    break;
                case 64:
                    AndroidUtils.setVisibilityIfChanged(largeImageView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(largeVideoView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(compressFileView, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(progressText, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(cancelButton, View.GONE);
                    compressFileView
                            .setImageResource(R.drawable.picture_download_failed);
                    if (!cancelled) {
                        progressText.setText(R.string.image_download_failed);
                    }
                    if (firstAccept && !cancelled) {
                        fileMessage.accept();
                        firstAccept = false;
                    }
                    break;
                case 2:
                    fileMessage.accept();
                    AndroidUtils.setVisibilityIfChanged(largeImageView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(largeVideoView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(compressFileView, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(cancelButton, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(progressText, View.VISIBLE);
                    // Unlike the video path, getPreviewImage is stored even when null;
                    // previewBitmap then stays null and the next redraw tries again.
                    if (previewBitmap == null) {
                        previewBitmap = fileMessage.getPreviewImage();
                        compressFileView.setImageBitmap(previewBitmap);
                    }
                    progressText.setText(getProgressText());
                    break;
                case 32:
                    AndroidUtils.setVisibilityIfChanged(largeImageView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(largeVideoView, View.GONE);
                    AndroidUtils.setVisibilityIfChanged(compressFileView, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(cancelButton, View.VISIBLE);
                    AndroidUtils.setVisibilityIfChanged(progressText, View.VISIBLE);
                    if (previewBitmap == null) {
                        previewBitmap = fileMessage.getPreviewImage();
                        compressFileView.setImageBitmap(previewBitmap);
                    }
                    progressText.setText(getProgressText());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called by both show methods and by progressReceiver. Byte counts become whole KB by integer
     * division before any other step.
     */
    private String getProgressText() {
        long totalSize = fileMessage.getFileTotalSize() / 1024;
        long size = fileMessage.getFileCurSize() / 1024;
        LogApi.d(TAG, "getProgress size = " + size + ",totalSize = "
                + totalSize);
        // Both sizes are in KB before the division, so for example 300 KB of 1200 KB gives 25%. A
        // total under 1 KB gives 0 and shows 0%.
        long percent = totalSize > 0 ? size * 100 / totalSize : 0;
        String text = String.format(
                getResources().getString(R.string.download_progress),
                percent + "%", size + "K", totalSize + "K");
        return text;
    }

    private void findViews() {
        largeVideoView = (ImageView) findViewById(R.id.show_large_video_file_view);
        largeImageView = (MatrixView) findViewById(R.id.show_large_image_file_view);
        compressFileView = (ImageView) findViewById(R.id.show_compress_file_view);
        progressText = (TextView) findViewById(R.id.show_file_download_progress);
        cancelButton = (ImageButton) findViewById(R.id.show_cancel_button);
        headerView = (RelativeLayout) findViewById(R.id.show_header_view);
        fileMenuButton = (ImageView) findViewById(R.id.show_file_menu);
        startVideoView = (ImageView) findViewById(R.id.start_video_file_view);
    }

    /**
     * Both receivers use LocalBroadcastManager, so only in-process broadcasts with exactly these
     * actions reach them.
     */
    private void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                statusReceiver,
                new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED"));
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(progressReceiver,
                        new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED"));
    }

    private void unregisterReceivers() {
        if (progressReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    progressReceiver);
        }
        if (statusReceiver != null) {

            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    statusReceiver);
        }
    }

    /**
     * Flips headerHidden and hides or shows the header to match.
     */
    public void toggleHeader() {
        headerHidden = !headerHidden;
        if (headerHidden) {
            AndroidUtils.setVisibilityIfChanged(headerView, View.GONE);
        } else {
            AndroidUtils.setVisibilityIfChanged(headerView, View.VISIBLE);
        }
    }

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTransferStatusChanged(intent);
        }
    };

    /**
     * On a matching id the new message and status replace the stored ones before redrawing,
     * because both show methods and updateSendButton read those fields. Events for other messages
     * only log.
     */
    protected void onTransferStatusChanged(Intent intent) {
        FileMessage msg = (FileMessage) intent.getSerializableExtra("message");
        long id = msg.getKeyId();
        LogApi.d(TAG, "transferStatuChangeReceiver messageId = " + id
                + ",currentId = " + fileMessage.getKeyId());
        if (id == fileId) {
            fileMessage = msg;
            fileStatus = fileMessage.getStatus();
            LogApi.d(TAG, "changeViewByReceiver fileId = " + fileId
                    + "fileStatu = " + fileStatus);
            if ("filetypeimage".equals(fileType)) {
                showImageContent();
            } else {
                showVideoContent();
            }
            updateSendButton();
        }
    }

    /**
     * Replacing fileMessage lets getProgressText and later menu actions use the newest sizes;
     * fileStatus and the layout stay as they are.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileMessage msg = (FileMessage) intent
                    .getSerializableExtra("message");
            long id = msg.getKeyId();
            LogApi.d(TAG, "fileProgressChangedReceiver messageId = " + id
                    + ",currentId = " + fileMessage.getKeyId());
            if (id == fileId) {
                fileMessage = msg;
                progressText.setText(getProgressText());
            }
        }
    };

    /**
     * Takes the contact chosen in ACT_SelectSinglePhone, started by onClick_forward with code 5 or
     * 902, and forwards the current file message to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogApi.d(TAG, "onActivityResult");
        if (resultCode == RESULT_OK) {
            if (requestCode == 5 || requestCode == 902) {
                String number = data.getStringExtra("contactId");
                LogApi.d(TAG, "onActivityResult number =" + number);
                ACT_Chat.launchByForward(this, number, fileMessage);
            }
        }
    }

    public void onClick_Back(View view) {
        finish();
    }

    public void onClick_cancelFileDownload(View view) {
        progressText.setText(R.string.cancel_download);
        // Set before cancel is issued, so that a status-64 event arriving afterwards already sees
        // it and keeps the cancel text.
        cancelled = true;
        AndroidUtils.setVisibilityIfChanged(cancelButton, View.GONE);
        fileMessage.cancel();
    }

    /**
     * Stores the message through BaseMessageAdapter.setCurrentMessage; chat type 2 uses request
     * code 902, any other type 5.
     */
    public void onClick_forward(View view) {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        BaseMessageAdapter.setCurrentMessage(fileMessage);
        ACT_SelectSinglePhone.start(this, fileMessage.getChatType() == 2 ? 902 : 5);

    }

    public void onClick_menu(View view) {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        // A new focusable PopupWindow is built each time; the focusable flag lets it close on
        // outside touches and back.
        popupMenu = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.showAsDropDown(view, 0, 0);
    }

    public void onClick_save(View view) throws IOException {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        // Unlike the video screen, this activity stays open after saving; an IOException goes to
        // the caller.
        String filePath = fileMessage.getFileName();
        AndroidUtils.saveImageToSdCard(this, filePath);
    }

    public void onClick_startVideoFile(View view) {
        try {
            // Opens the file in any app that handles its MIME type from AndroidUtils.getMimeType;
            // when none exists the ActivityNotFoundException is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    AndroidUtils.getMimeType(filePath));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogApi.d(TAG, "onclickFile exception=" + e.getMessage());
        }
    }

    /**
     * Views must be found and the intent read before showContentByType draws, and fileId is set
     * before the receivers start comparing against it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_downloadfile);
        findViews();
        initPopupMenu();
        readIntent(getIntent());
        registerReceivers();
        showContentByType();
        updateSendButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers stay registered until here, so events can still change views while the
        // activity is stopped.
        unregisterReceivers();
    }
}

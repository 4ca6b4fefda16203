/*
 * Shows one video message full screen: a frame taken from the downloaded file with its size and
 * duration, or, while the transfer runs, a preview image with download progress. onCreate builds
 * the views, reads the Message from the intent, registers status and progress receivers and then
 * picks the first layout. The receivers act only on events whose key id equals the one read at
 * startup, and redraw the same views as the transfer moves on. The showBigImage flag is shared
 * state: showVideoLayout sets it, showDownloadingView clears it, and showImage reads it to decide
 * which view gets the bitmap and how.
 */
package by.pribevia.maxiphone.android.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.adapter.BaseMessageAdapter;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;

import java.io.IOException;

public class ACT_Chat_DownloadImage extends ACT_AnalysisBase {
    private String TAG = "ACT_Chat_ShowImage";
    private View menuView;
    private PopupWindow popupMenu;

    private ImageView bigImageView;
    private TextView progressText;
    private ImageView pressImageView;
    private ImageView startVideoButton;
    private ImageView cancelDownloadView;
    /**
     * Flipped by onClick_FullDisplay; true means the header is hidden.
     */
    private boolean fullDisplay = false;
    private String savedFileName;
    private ImageButton menuButton;
    private TextView sizeAndTimeText;
    /**
     * Holds the frame or preview last drawn by showImage; null makes showImage fall back to a
     * placeholder drawable.
     */
    private Bitmap bitmap = null;
    private RelativeLayout headerView;
    /**
     * Keeps the automatic accept for status 64 in initViewByType to one call per activity
     * instance.
     */
    private boolean firstAccept = true;
    private boolean showBigImage;

    private Message message;
    /**
     * Key id taken once in readIntent; both receivers compare incoming messages against it, so
     * events for other messages are ignored.
     */
    private long messageId;

    /**
     * The message travels as a Serializable extra under "Param_Mesage", the same key readIntent
     * reads, so both spellings must stay identical.
     */
    public static void start(Context context, Message message) {
        Intent i = new Intent(context, ACT_Chat_DownloadImage.class);
        i.putExtra("Param_Mesage", message);
        context.startActivity(i);
    }

    /**
     * Chooses the starting layout from the message direction and status. Every branch then calls
     * showImage, which depends on the showBigImage flag that showVideoLayout and
     * showDownloadingView have just set.
     */
    private void initViewByType() {
        LogApi.d(TAG, "initVietByType getStatus = " + message.getStatus() + "mMessage.isSender() = " + message.isSender());
        if (message.isSender()) {
            showVideoLayout();
        } else {
            // For a received message each status gets its own first screen. Status 2 calls accept
            // before the progress view is shown. Status 32 shows progress and disables the menu
            // while the transfer runs. Status 64 accepts again only on the first pass. Any other
            // status goes straight to the finished layout and tries to take a frame from the file.
            switch (message.getStatus()) {
                case 2:// resume
                    ((FileMessage) message).accept();
                    showDownloadingView();
                    break;
                case 32:// set progress
                    showDownloadingView();
                    menuButton.setEnabled(false);
                    break;
                case 64:// set failed ,so you can rety
                    if (firstAccept) {
                        ((FileMessage) message).accept();// rety
                        firstAccept = false;
                    }
                    showDownloadingView();
                    break;
                default:
                    showVideoLayout();
                    break;
            }
        }
        // Casts to FileMessage, so a message of another kind throws ClassCastException here.
        showImage((FileMessage) message);

    }

    /**
     * In big-image mode the frame comes from the local file through MediaMetadataRetriever;
     * otherwise the message's preview image is used. If the file name is empty in big-image mode,
     * bitmap keeps the value it already had.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private void showImage(FileMessage message) {
        if (showBigImage) {
            String fileName = message.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
                // setDataSource throws IllegalArgumentException for a path it cannot open. The
                // bitmap is then left null so that the placeholder is shown.
                try {
                    mediaRetriever.setDataSource(fileName);
                    bitmap = mediaRetriever.getFrameAtTime();
                } catch (IllegalArgumentException e) {
                    LogApi.e(TAG, "showImage setDataSource failed");
                    bitmap = null;
                }
                // From API 29 release() declares IOException.
                try {
                    mediaRetriever.release();
                } catch (java.io.IOException e) {
                    LogApi.e(TAG, "showImage release MediaMetadataRetriever failed");
                }
            }
        } else {
            bitmap = message.getPreviewImage();
        }

        LogApi.d(TAG, "showImage() mIsShowBigImage = " + showBigImage + ",status = " + message.getStatus() + ",bitmap = " + bitmap);
        // Four outcomes: frame plus size text on the big view, preview on the small view, or a
        // placeholder on whichever view is active.
        if (bitmap != null) {
            if (showBigImage) {
                bigImageView.setImageBitmap(bitmap);
                // showVideoSize casts the field message to VideoMessage, so this path needs a
                // video message.
                showVideoSize();
            } else {
                pressImageView
                        .setImageBitmap(bitmap);
            }
        } else if (showBigImage) {
            // not download complete and decode error
            bigImageView
                    .setImageResource(R.drawable.video_cannot_get_bitmap);
        } else {
            pressImageView.setImageResource(
                    R.drawable.video_download_failed);
        }
    }

    /**
     * Receives the contact chosen in ACT_SelectSinglePhone, which onClick_forward starts with
     * request code 5 or 902, and forwards the current message to that contact.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogApi.d(TAG, "onActivityResult");
        if (resultCode == RESULT_OK) {
            if (requestCode == 5 || requestCode == 902) {
                String number = data.getStringExtra("contactId");
                LogApi.d(TAG, "onActivityResult number =" + number);
                ACT_Chat.launchByForward(this, number, message);
            }
        }
    }

    private void readIntent() {
        // Get intent params
        Intent i = getIntent();
        message = (Message) i.getSerializableExtra("Param_Mesage");
        // Get details
        messageId = message.getKeyId();


    }

    private void findViews() {
        headerView = (RelativeLayout) findViewById(R.id.rlShowVideoHeader);
        bigImageView = (ImageView) findViewById(R.id.videoShowBigImage);
        progressText = (TextView) findViewById(R.id.tvVideoProgress);
        pressImageView = (ImageView) findViewById(R.id.videoShowPressImage);
        startVideoButton = (ImageView) findViewById(R.id.ivStartVideo);
        cancelDownloadView = (ImageView) findViewById(R.id.cancelVideoDownload);
        menuButton = (ImageButton) findViewById(R.id.show_video_menu);
        sizeAndTimeText = (TextView) findViewById(R.id.download_video_size_and_time);
    }

    /**
     * Both receivers use LocalBroadcastManager, so only broadcasts sent through this process's
     * local manager with these exact actions arrive.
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

    /**
     * Changes visibility only; the image and the size text are set later by showImage.
     */
    private void showVideoLayout() {
        showBigImage = true;
        AndroidUtils.setVisibilityIfChanged(bigImageView, View.VISIBLE);
        AndroidUtils.setVisibilityIfChanged(progressText, View.GONE);
        AndroidUtils.setVisibilityIfChanged(pressImageView, View.GONE);
        AndroidUtils.setVisibilityIfChanged(startVideoButton, View.VISIBLE);
    }

    /**
     * Clears showBigImage so that showImage draws the preview. Sizes are shown in whole KB.
     */
    private void showDownloadingView() {
        showBigImage = false;
        long totalSize = ((FileMessage) message).getFileTotalSize();
        long size = ((FileMessage) message).getFileCurSize();
        AndroidUtils.setVisibilityIfChanged(cancelDownloadView, View.VISIBLE);
        AndroidUtils.setVisibilityIfChanged(bigImageView, View.GONE);
        AndroidUtils.setVisibilityIfChanged(progressText, View.VISIBLE);
        AndroidUtils.setVisibilityIfChanged(pressImageView, View.VISIBLE);
        // Multiplying by 100 before dividing keeps the integer result from truncating to 0. For
        // example 512000 of 2048000 bytes gives 25%, shown with 500K and 2000K.
        long percent = 100 * size / totalSize;
        String progress = String.format(
                getResources().getString(R.string.download_progress),
                percent + "%", size / 1024 + "K", totalSize / 1024 + "K");
        progressText.setText(progress);
        AndroidUtils.setVisibilityIfChanged(startVideoButton, View.GONE);
    }

    private void showVideoSize() {
        // The duration is split by 60, so a value of 135 gives minutes 2 and seconds 15; the
        // seconds go through AndroidUtils.padTwoDigits and the size is shown in whole K.
        int minutes = ((VideoMessage) message).getDuration() / 60;
        int seconds = ((VideoMessage) message).getDuration() % 60;
        long size = ((VideoMessage) message).getFileTotalSize();
        sizeAndTimeText.setText(size / 1024 + "K  " + minutes + ":"
                + AndroidUtils.padTwoDigits(seconds));

    }

    private void unregisterReceivers() {
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    statusReceiver);
        }
        if (progressReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    progressReceiver);
        }
    }

    /**
     * menuView is inflated once and reused; onClick_more builds a new PopupWindow around it each
     * time, replacing the window created here.
     */
    private void initPopupMenu() {
        menuView = getLayoutInflater().inflate(R.layout.nav_bar_show_image_menu, null);
        popupMenu = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.setOutsideTouchable(true);
        popupMenu.setTouchable(true);
        popupMenu.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
    }

    /**
     * Status 4 switches to the finished layout, status 32 redraws the progress view, status 64
     * shows the failure image and text, and any other status is ignored.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = (Message) intent.getSerializableExtra("message");
            long id = msg.getKeyId();
            LogApi.d(TAG, "transferStatuChangeReceiver messageId = " + id + ",mMsgId = " + messageId);
            if (id == messageId) {
                int state = msg.getStatus();
                LogApi.d(TAG, "transferStatuChangeReceiver statu  = " + state);
                switch (state) {
                    case 4:
                        menuButton.setEnabled(true);
                        AndroidUtils.setVisibilityIfChanged(cancelDownloadView, View.GONE);
                        // The updated message has to be stored before showVideoLayout and
                        // showImage run, because showVideoSize reads from the field.
                        message = msg;
                        showVideoLayout();
                        showImage((FileMessage) msg);
                        break;
                    // showDownloadingView reads sizes from the field message, which this branch
                    // does not replace with msg.
                    case 32:
                        showDownloadingView();
                        break;
                    // Sets the views directly rather than through showDownloadingView, so the
                    // progress line shows the failure string; no accept is issued here.
                    case 64:
                        AndroidUtils.setVisibilityIfChanged(cancelDownloadView, View.GONE);
                        AndroidUtils.setVisibilityIfChanged(bigImageView, View.GONE);
                        AndroidUtils.setVisibilityIfChanged(progressText, View.VISIBLE);
                        AndroidUtils.setVisibilityIfChanged(pressImageView, View.VISIBLE);
                        AndroidUtils.setVisibilityIfChanged(startVideoButton, View.GONE);
                        pressImageView.setImageResource(R.drawable.video_download_failed);
                        progressText.setText(R.string.video_download_failed);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Updates only the progress text and the cancel button; the message field and the layout mode
     * stay as they are.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileMessage msg = (FileMessage) intent.getSerializableExtra("message");
            long id = msg.getKeyId();
            if (id == messageId) {
                AndroidUtils.setVisibilityIfChanged(cancelDownloadView, View.VISIBLE);
                // Both sizes are shown in whole KB. The percentage is taken from the byte counts,
                // so for example 512000 of 1024000 bytes gives 50%.
                long size = msg.getFileCurSize() / 1024;
                long toalSize = msg.getFileTotalSize() / 1024;
                LogApi.d(TAG,
                        "transferProcessingReceiver size = " + size
                                + ",totalSize = " + toalSize);
                // The percentage comes from the byte counts, not from the rounded KB values.
                long percent = 100 * msg.getFileCurSize() / msg.getFileTotalSize();
                String progress = String.format(
                        getResources().getString(R.string.download_progress),
                        percent + "%", size + "K", toalSize + "K");
                progressText.setText(progress);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling.
        finish();
    }

    public void onClick_BackToChat(View view) {
        finish();
    }

    public void onClick_FullDisplay(View view) {
        fullDisplay = !fullDisplay;
        if (fullDisplay) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The player starts only when the message has a file name, but this activity closes in both
     * cases.
     */
    public void onClick_StartVideo(View view) {
        String videoFilePath = ((VideoMessage) message).getFileName();
        LogApi.d(TAG, " onclickVideo videoFilePath = " + videoFilePath);
        if (!TextUtils.isEmpty(videoFilePath)) {
            ACT_Chat_ShowVideo.launch(this, message);
        }
        finish();
    }

    /**
     * Changes the text and hides the button at once; later views follow the status events that
     * statusReceiver handles.
     */
    public void onClick_cancelVideoDownload(View view) {
        progressText.setText(R.string.cancel_download);
        AndroidUtils.setVisibilityIfChanged(cancelDownloadView, View.GONE);
        ((VideoMessage) message).cancel();

    }

    /**
     * The message is stored through BaseMessageAdapter.setCurrentMessage, and chat type 2 picks
     * request code 902, any other type 5, which onActivityResult accepts.
     */
    public void onClick_forward(View view) {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        BaseMessageAdapter.setCurrentMessage(message);
        ACT_SelectSinglePhone.start(this, message.getChatType() == 2 ? 902 : 5);
    }

    public void onClick_more(View view) {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        popupMenu = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.showAsDropDown(view, 0, 0);
    }

    /**
     * Copies the message's file through AndroidUtils.saveImageToSdCard and closes the activity; an
     * IOException goes to the caller.
     */
    public void onClick_save(View view) throws IOException {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        savedFileName = ((FileMessage) message).getFileName();
        AndroidUtils.saveImageToSdCard(this, savedFileName);
        finish();
    }

    /**
     * Order matters: views must exist and the message must be read before initViewByType draws,
     * and messageId is set before the receivers are registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen except on these models
        if (!(("HTC One S".equals(Build.MODEL)) || ("HTC Z715e".equals(Build.MODEL)))) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.chat_download_video);
        initPopupMenu();
        findViews();
        readIntent();
        registerReceivers();
        initViewByType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers are removed here, so they stay active while the activity is stopped and can
        // still change its views.
        unregisterReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

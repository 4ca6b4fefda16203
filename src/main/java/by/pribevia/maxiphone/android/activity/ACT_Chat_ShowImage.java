/*
 * start() packs the tapped message and its conversation as Serializable extras. onCreate collects
 * the conversation's image messages, finds the tapped one by key id, and otherwise shows that
 * image alone. Every page change goes through selectPage, which writes the static position and key
 * id. The popup menu shows only while menuEnabled holds, and forward and save act on
 * images.get(currentPosition). Because this state is static, a later instance of this activity
 * overwrites it.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import by.pribevia.maxiphone.android.adapter.BaseMessageAdapter;
import by.pribevia.maxiphone.android.adapter.ShowImagePagerAdapter;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The image gallery of a chat: a pager over the conversation's image messages, opened at the
 * tapped one. The page on screen and its message id are kept statically for ShowImagePagerAdapter,
 * which also switches the save/forward menu off while a received image is still downloading.
 */
public class ACT_Chat_ShowImage extends ACT_AnalysisBase {
    /**
     * Index into images of the page on screen; static, so it can be read without a reference to
     * the activity.
     */
    private static int currentPosition = 0;
    private static long currentMessageId = 0;
    /**
     * onCreate resets it to true, so a menu switched off in an earlier gallery does not stay off.
     */
    private static boolean menuEnabled = true;
    private List<ImageMessage> images = new ArrayList<ImageMessage>();
    /**
     * Starts true to match the FULLSCREEN flag that onCreate sets.
     */
    private boolean fullDisplay = true;
    private PopupWindow popupMenu;

    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static void start(Context context, Message item, Conversation conversation) {
        Intent intent = new Intent(context, ACT_Chat_ShowImage.class);
        intent.putExtra("Param_Mesage", item);
        intent.putExtra("CONVERSATION", conversation);
        context.startActivity(intent);
    }

    public static int getCurrentPosition() {
        return currentPosition;
    }

    public static void setMenuEnabled(boolean enabled) {
        menuEnabled = enabled;
    }

    /**
     * The key id of the image on screen.
     */
    public static long getCurrentMessageId() {
        return currentMessageId;
    }

    /**
     * The first call leaves fullscreen, because the activity opens in fullscreen.
     */
    public void toggleFullDisplay() {
        fullDisplay = !fullDisplay;
        if (fullDisplay) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * position must lie within images.
     */
    private void selectPage(int position) {
        currentPosition = position;
        currentMessageId = images.get(position).getKeyId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Message item = (Message) getIntent().getSerializableExtra("Param_Mesage");
        Conversation conversation = (Conversation) getIntent().getSerializableExtra("CONVERSATION");
        if (conversation != null) {
            // Keeps the conversation's message order, so the pager pages through the images in
            // that order.
            for (Message message : conversation.getAllMessageList()) {
                if (message instanceof ImageMessage) {
                    images.add((ImageMessage) message);
                }
            }
        }
        // -1 means not found; messages are matched by key id, not by reference.
        int position = -1;
        for (int i = 0; item != null && i < images.size(); i++) {
            if (images.get(i).getKeyId() == item.getKeyId()) {
                position = i;
                break;
            }
        }
        // Without the conversation (or when the image is not in it) only the tapped image is shown.
        if (position < 0) {
            // A null or non-image item closes the activity before any view is set.
            if (!(item instanceof ImageMessage)) {
                finish();
                return;
            }
            images.clear();
            images.add((ImageMessage) item);
            position = 0;
        }
        // Setting both statics before the pager is built means they describe the opening page even
        // if no page-change event fires for it.
        menuEnabled = true;
        selectPage(position);

        ViewPager viewPager = new ViewPager(this);
        setContentView(viewPager);
        viewPager.setAdapter(new ShowImagePagerAdapter(this, images));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
        viewPager.setCurrentItem(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single placeholder item makes the system offer a menu, so onMenuOpened gets called.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menuEnabled) {
            // Closes any popup still open, so two popups never stack.
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
            View menuView = getLayoutInflater().inflate(R.layout.nav_bar_show_image_menu, null);
            popupMenu = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            // A background drawable lets the focusable popup be dismissed by touches outside it.
            popupMenu.setBackgroundDrawable(new BitmapDrawable());
            popupMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        // Returning false keeps the system menu from opening; the popup replaces it.
        return false;
    }

    public void onClick_forward(View view) {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        // Stores the image for BaseMessageAdapter, then opens the contact picker with request code
        // 902 for chat type 2, else 5.
        ImageMessage message = images.get(currentPosition);
        BaseMessageAdapter.setCurrentMessage(message);
        ACT_SelectSinglePhone.start(this, message.getChatType() == 2 ? 902 : 5);
    }

    public void onClick_save(View view) throws IOException {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        AndroidUtils.saveImageToSdCard(this, images.get(currentPosition).getFileName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5 and 902 are the request codes onClick_forward passes, as in ACT_Chat_DownloadImage.
        if (resultCode == RESULT_OK && (requestCode == 5 || requestCode == 902)) {
            // The contactId extra names the chosen contact; the image sent is the one on screen
            // when the result arrives.
            ACT_Chat.launchByForward(this, data.getStringExtra("contactId"), images.get(currentPosition));
        }
    }
}

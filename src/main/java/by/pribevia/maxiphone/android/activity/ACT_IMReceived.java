/*
 * Shows a popup for incoming messages, one message at a time, moved through with the arrow buttons
 * or a horizontal swipe. The list here is the one held in SingleMessageReceiver, so every read,
 * delete or reply removes the record there as well. After each change, dismissMessage or
 * replyOnClick adjusts MessageReceiver's sender and notify counts, then cancels the notification
 * or posts it again. show() redraws from the first message, or closes the popup once the list is
 * empty. The popup registers itself in SingleMessageReceiver.popupActivities and finishes whenever
 * it is paused.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.HwRCSApplication;
import by.pribevia.maxiphone.android.model.MessageRecord;
import by.pribevia.maxiphone.android.receiver.MessageReceiver;
import by.pribevia.maxiphone.android.receiver.SingleMessageReceiver;
import by.pribevia.maxiphone.android.util.AvatarUtil;
import by.pribevia.maxiphone.android.util.TextFormatUtil;
import by.pribevia.maxiphone.android.util.XSNotification;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Popup that pages through the messages in SingleMessageReceiver.popupInfos. It also keeps the
 * notification and MessageReceiver's counters in step as messages are read, deleted or replied to.
 */
public class ACT_IMReceived extends ACT_AnalysisBase implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, SingleMessageReceiver.Popup {
    
    private final String logTag = "IM_" + getClass().getSimpleName();
    
    private ImageView ivAvatar;
    
    private TextView tvName;
    
    private TextView tvNumber;
    
    private TextView tvContent;
    
    private TextView tvTime;
    
    private TextView tvCount;
    
    private ImageView ivLeftArrow;
    
    private ImageView ivRightArrow;
    
    private GestureDetector gDetector;
    
    private NotificationManager notificationManager;
    
    /**
     * Index of the message on screen within msgList. Paging keeps it in the range 0 to size minus
     * 1, and show() resets it to 0.
     */
    private int location = 0;
    
    /**
     * Holds the same list object as SingleMessageReceiver.popupInfos, so removals here also change
     * the receiver's list.
     */
    private List<MessageRecord> msgList = SingleMessageReceiver.popupInfos;
    
    Context context = this;
    
    /**
     * MessageReceiver's list, which showNotification falls back on when the popup list is empty.
     */
    private List<MessageRecord> messageList = MessageReceiver.senderInfos;
    
    private LinearLayout llPopup;
    
    /**
     * Formats the time as "yyyy-MM-dd HH:mm". Characters 0–4 hold the year, 5–10 the month and
     * day, and 11–16 the hours and minutes. A message from this year but another day keeps
     * characters 5 to 16 ("MM-dd HH:mm"). A message from today becomes the "today" string followed
     * by "HH:mm". Other years keep the full form. An index out of range returns the current time
     * instead.
     */
    private String formatTime(int index, List<MessageRecord> msgList) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = sdf.format(Long.valueOf(System.currentTimeMillis()));
        
        int listLength = msgList.size() - 1;
        if (index >= 0 && index <= listLength) {
            Date date = new Date(msgList.get(index).message.getDateTime());
            time = sdf.format(date);
            // 只显示YYYY-MM-DD HH:mm
            if (time.length() >= 16) {
                time = time.substring(0, 16);
            }
            // 今年的消息
            if (currentTime.substring(0, 4).equals(time.substring(0, 4))) {
                // 不是今天的,只显示月日时分,eg:06-15 09:29
                if (!currentTime.substring(5, 10).equals(time.substring(5, 10))) {
                    time = time.substring(5, 16);
                } else {
                    // 若是今天,只显示时分,eg:18:53
                    time = getString(R.string.im_today) + " " + time.substring(11, 16);
                }
                
            }
        } else {
            time = currentTime;
        }
        
        return time;
    }
    
    // 初始化界面控件
    private void initViews() {
        
        // This detector is fed both by dispatchTouchEvent and by llPopup's touch listener, and it
        // reports swipes to onFling.
        gDetector = new GestureDetector(this);
        
        llPopup = (LinearLayout) findViewById(R.id.llIMPopup);
        llPopup.setOnTouchListener(this);
        llPopup.setLongClickable(true);
        ivAvatar = (ImageView) findViewById(R.id.ivIMPopupAvatar);
        tvName = (TextView) findViewById(R.id.tvIMPopupName);
        tvNumber = (TextView) findViewById(R.id.tvIMPopupNumber);
        tvContent = (TextView) findViewById(R.id.tvIMPopupContent);
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        
        tvTime = (TextView) findViewById(R.id.tvIMPopupTime);
        tvCount = (TextView) findViewById(R.id.tvIMPopupCount);
        ivLeftArrow = (ImageView) findViewById(R.id.ivLeftArrow);
        ivRightArrow = (ImageView) findViewById(R.id.ivRightArrow);
        ivLeftArrow.setOnClickListener(this);
        ivRightArrow.setOnClickListener(this);
    }
    
    /**
     * Used when display restarts at the first message. A single message gets no arrows. Any other
     * length, including 0, hides the left arrow and shows the right arrow.
     */
    private void updateArrows(int length) {
        if (length == 1) {
            ivRightArrow.setVisibility(View.GONE);
            ivLeftArrow.setVisibility(View.GONE);
        } else {
            ivLeftArrow.setVisibility(View.GONE);
            ivRightArrow.setVisibility(View.VISIBLE);
        }
    }
    
    private void showMessage(int index, boolean fromLeft) {
        String numString = msgList.get(index).number;
        Phone phone = ContactApi.getPhone(numString);
        // Without a contact photo, an avatar resource chosen from the contact id is shown instead.
        if (phone.getPhoto(this) == null) {
            ivAvatar.setImageResource(AvatarUtil.getAvatarResId(phone.getContactId()));
        } else {
            ivAvatar.setImageBitmap(phone.getPhoto(this));
        }
        if (!TextUtils.isEmpty(msgList.get(index).name)) {
            tvName.setText(msgList.get(index).name);
        } else {
            tvName.setText(R.string.unknow);
        }
        
        String time = formatTime(index, msgList);
        
        tvNumber.setText(numString);
        
        // Swipes pass true so that the new message's text starts scrolled to the top. The arrow
        // handlers scroll to the top themselves before calling this.
        if (fromLeft == true) {
            // scroll the content to top
            tvContent.scrollTo(0, 0);
        }
        tvContent.setText(TextFormatUtil.getInstance(this).format(msgList.get(index).body, false));
        tvTime.setText(time);
        // Counter is one-based: at index 0 of 3 messages it reads "1/3".
        tvCount.setText(((index + 1) + "/" + msgList.size()));
    }
    
    /**
     * size is the number of distinct senders. The title, body and number come from the first popup
     * record, or from the first MessageReceiver record when the popup list is empty. With neither,
     * the notification is cancelled and both counters are reset to zero.
     */
    private void showNotification(Context context, int size, int notifyCount) {
        String title = "";
        String content = "";
        String address = "";
        
        int smsLenth = msgList.size() - 1;
        int imLength = messageList.size() - 1;
        if (smsLenth >= 0) {
            title = msgList.get(0).name;
            content = TextFormatUtil.getInstance(this.context).format(msgList.get(0).body, false).toString();
            address = msgList.get(0).number;
        } else if (imLength >= 0) {
            title = messageList.get(0).name;
            content = TextFormatUtil.getInstance(this.context).format(messageList.get(0).body, false).toString();
            address = messageList.get(0).number;
        } else {
            new XSNotification(context).cancelNotification();
            MessageReceiver.setSenderCount(0);
            MessageReceiver.setNotifyCount(0);
            return;
        }
        // With more than one sender, the body becomes the generic senders text and tapping opens
        // ACT_Main. Otherwise tapping opens ACT_TurnToChat with the sender's number.
        if (size > 1) {
            content = context.getString(R.string.im_senders);
        }
        
        Intent notificationIntent;
        if (size <= 1) {
            notificationIntent = new Intent(context, ACT_TurnToChat.class);
            notificationIntent.putExtra("papam_number", address);
        } else {
            notificationIntent = new Intent(context, ACT_Main.class);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        HwRCSApplication.showNotification(context, title, content, contentIntent, R.drawable.im_notification_icon);
        
    }
    
    /**
     * Collects every record from this number, then removes them all and lowers the notify count by
     * how many there were. For example, 3 records with 2 from this number leave 1 record and lower
     * the count by 2.
     */
    private void removeMessagesFrom(String address) {
        List<MessageRecord> list = new ArrayList<MessageRecord>();
        
        int len = 0;
        if (msgList.size() >= 1) {
            for (int i = 0; i < msgList.size(); i++) {
                MessageRecord msgDto = msgList.get(i);
                if (address.equals(msgDto.number)) {
                    list.add(msgDto);
                    len++;
                }
            }
        }
        msgList.removeAll(list);
        MessageReceiver.setNotifyCount(MessageReceiver.getNotifyCount() - len);
    }
    
    private void finishIfNoMessages() {
        // No messages are pending, so the popup opens the main screen instead and closes.
        if (MessageReceiver.getNotifyCount() == 0) {
            Intent intent = new Intent(context, ACT_Main.class);
            startActivity(intent);
            finish();
        }
    }
    
    /**
     * Called after the current record is already removed. If another record from the same number
     * remains, the sender is still pending and the sender count is kept. Otherwise it drops by
     * one. The notify count always drops by one. At zero the notification is cancelled and the
     * sender count is reset. Otherwise the notification is shown again with the new counts.
     */
    private void dismissMessage(String address) {
        boolean isFinish = false;
        if (msgList.size() >= 1) {
            for (int i = 0; i < msgList.size(); i++) {
                MessageRecord msgDto = msgList.get(i);
                if (address != null && address.equals(msgDto.number)) {
                    isFinish = true;
                    break;
                }
            }
            
            if (!isFinish) {
                MessageReceiver.setSenderCount(MessageReceiver.getSenderCount() - 1);
            }
            MessageReceiver.setNotifyCount(MessageReceiver.getNotifyCount() - 1);
            if (MessageReceiver.getNotifyCount() == 0) {
                notificationManager.cancel(R.layout.chat);
                MessageReceiver.setSenderCount(0);
            } else {
                showNotification(this, MessageReceiver.getSenderCount(), MessageReceiver.getNotifyCount());
            }
        } else {
            notificationManager.cancel(R.layout.chat);
            MessageReceiver.setSenderCount(0);
            MessageReceiver.setNotifyCount(0);
        }
        
    }
    
    @Override
    public void show(Object... params) {
        int size = SingleMessageReceiver.popupInfos.size();
        
        LogApi.d(logTag, "refresh popupList.size = " + size);
        // Any change to the list returns the display to the first message, and an empty list
        // closes the popup.
        if (size >= 1) {
            location = 0;
            showMessage(location, false);
            updateArrows(size);
        } else {
            finish();
        }
    }
    
    public void deleteOnClick(View view) {
        
        LogApi.d(logTag, " deleteOnClick location = " + location);
        
        int listLength = msgList.size() - 1;
        if (listLength >= 0) {
            if (location >= 0 && location <= listLength) {
                // The message is deleted through its own remove() before its record leaves the
                // list, and the sender's number is read before removal because dismissMessage
                // needs it.
                msgList.get(location).message.remove();
                String address = msgList.get(location).number;
                msgList.remove(location);
                dismissMessage(address);
                show(new Object[]{SingleMessageReceiver.popupInfos});
            }
        }
    }
    
    public void dismissOnClick(View view) {
        finish();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
        // Every touch goes to the gesture detector and to llPopup before normal dispatch, so
        // swipes register even over child views such as the scrolling content.
        gDetector.onTouchEvent(ev);
        
        llPopup.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
    
    public void leftArrowOnClick(View v) {
        // scroll the content to top
        tvContent.scrollTo(0, 0);
        
        int listLength = msgList.size() - 1;
        if (listLength >= 0) {
            // Does nothing on the first message. After stepping back, the left arrow hides at
            // index 0, and the right arrow is shown whenever there are at least two messages.
            if (location >= 1) {
                location--;
                showMessage(location, false);
                if (location == 0) {
                    ivLeftArrow.setVisibility(View.GONE);
                } else {
                    ivLeftArrow.setVisibility(View.VISIBLE);
                }
                if (msgList.size() >= 2) {
                    ivRightArrow.setVisibility(View.VISIBLE);
                }
            }
        }
        
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLeftArrow) {
            leftArrowOnClick(v);
        }
        if (v.getId() == R.id.ivRightArrow) {
            rightArrowOnClick(v);
        }
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_popup);
        
        finishIfNoMessages();
        // finish() does not stop onCreate, so this return keeps the popup from setting up views
        // and registering itself when there is nothing to show.
        if (MessageReceiver.getNotifyCount() == 0) {
            return;
        }
        initViews();
        
        // Registers this popup so that SingleMessageReceiver can reach it through the Popup
        // interface.
        SingleMessageReceiver.popupActivities.add(this);
        
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        int listLength = msgList.size() - 1;
        
        LogApi.d(logTag, "onCreate length = " + listLength);
        
        updateArrows(msgList.size());
        
        if (listLength >= 0) {
            showMessage(0, false);
        }
        
        LogApi.d(logTag, "SMSReceivedActivity onCreate! HashCode=" + this.hashCode() + " TaskId=" + this.getTaskId());
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogApi.d(logTag, "onDestroy! HashCode = " + this.hashCode() + "TaskId=" + this.getTaskId());
    }
    
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }
    
    @Override
    public boolean onFling(MotionEvent firstEvent, MotionEvent lastEvent, float velocityX, float velocityY) {
        boolean result = false;
        
        LogApi.d(logTag, " onFling location= " + location);
        
        int messagesLength = msgList.size() - 1;
        // The horizontal travel must exceed 120 pixels. For example, a touch moving from x=400 to
        // x=200 gives 200, so it moves forward one message. A touch moving from x=200 to x=400
        // gives -200, so it moves back one. Smaller movements are not treated as flings.
        if ((firstEvent.getX() - lastEvent.getX()) > 120.0F) {
            if (messagesLength >= 0) {
                if (location < messagesLength) {
                    location++;
                    showMessage(location, true);
                    if (location == messagesLength) {
                        ivRightArrow.setVisibility(View.GONE);
                    } else {
                        ivRightArrow.setVisibility(View.VISIBLE);
                    }
                    if (msgList.size() >= 2) {
                        ivLeftArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A long enough swipe counts as handled even at either end of the list, where location
            // does not change.
            result = true;
        } else if ((firstEvent.getX() - lastEvent.getX()) < -120.0F) {
            if (messagesLength >= 0) {
                if (location >= 1) {
                    location--;
                    showMessage(location, true);
                    if (location == 0) {
                        ivLeftArrow.setVisibility(View.GONE);
                    } else {
                        ivLeftArrow.setVisibility(View.VISIBLE);
                    }
                    if (msgList.size() >= 2) {
                        ivRightArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
            result = true;
        }
        
        return result;
    }
    
    @Override
    public void onLongPress(MotionEvent arg0) {
        
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogApi.d(logTag, "SMSReceivedActivity onNewIntent! HashCode=" + this.hashCode() + " TaskId=" + this.getTaskId());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        LogApi.d(logTag, "onPause");
        // The popup exists only while it is in the foreground: pausing unregisters every popup and
        // closes this one.
        SingleMessageReceiver.popupActivities.clear();
        finish();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float arg3) {
        
        return false;
    }
    
    @Override
    public boolean onSearchRequested() {
        return false;
    }
    
    @Override
    public void onShowPress(MotionEvent arg0) {
        
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gDetector.onTouchEvent(event);
    }
    
    public void readOnClick(View view) {
        int listLength = msgList.size() - 1;
        
        LogApi.d(logTag, "readOnClick location = " + location + " size = " + msgList.size());
        if (listLength >= 0) {
            if (location >= 0 && location <= listLength) {
                LogApi.d(logTag,
                        "readOnClick() message type:" + msgList.get(location).message.getType() + ",len:" + listLength);
                // read current message
                msgList.get(location).message.read();
                String address = msgList.get(location).number;
                msgList.remove(location);
                // dismiss notification after message has been readed
                dismissMessage(address);
                show(new Object[]{SingleMessageReceiver.popupInfos});
            }
        }
    }
    
    public void replyOnClick(View view) {
        LogApi.d(logTag, " replyOnClick location = " + location + ",msgSize:" + msgList.size());
        // Guards against a stale location after the list shrank.
        if (location < 0 || location >= msgList.size()) {
            return;
        }
        String phoneNumber = msgList.get(location).number;
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Replying clears every pending message from this sender at once. Because they all
            // came from one sender, the sender count drops by exactly one.
            removeMessagesFrom(phoneNumber);
            MessageReceiver.setSenderCount(MessageReceiver.getSenderCount()- 1);
            if (MessageReceiver.getNotifyCount() == 0) {
                notificationManager.cancel(R.layout.chat);
                MessageReceiver.setSenderCount(0);
            } else {
                showNotification(this, MessageReceiver.getSenderCount(), MessageReceiver.getNotifyCount());
            }
            // The chat is opened after the counters and notification are updated for the removed
            // messages.
            ACT_Chat.launch(this, phoneNumber, true);
        }
    }
    
    public void rightArrowOnClick(View v) {
        // scroll the content to top
        tvContent.scrollTo(0, 0);
        
        int listLength = msgList.size() - 1;
        if (listLength >= 0) {
            // Does nothing on the last message. After stepping forward, the right arrow hides at
            // the final index, and the left arrow is shown whenever there are at least two
            // messages.
            if (location < listLength) {
                location++;
                showMessage(location, false);
                if (location == listLength) {
                    ivRightArrow.setVisibility(View.GONE);
                } else {
                    ivRightArrow.setVisibility(View.VISIBLE);
                }
                if (msgList.size() >= 2) {
                    ivLeftArrow.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

/*
 * Shows a list of ContactCallLog entries as call-history rows, each with a name, number, time, a
 * direction icon and, for video calls, a video marker. The constructor resolves names for every
 * entry's peer number in one batch and keeps them in a number-to-name map. getView fills gaps in
 * that map with single contact lookups, so each number is queried at most once per adapter. Each
 * row's quick-call button opens a QuickActionWindow at the button, offering call, optional chat,
 * video call and details for that number. Use the three-argument constructor where quick-call
 * buttons can be tapped, because their click handler calls into the MainDialView.
 */
package by.pribevia.maxiphone.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import by.pribevia.maxiphone.android.activity.ACT_Chat;
import by.pribevia.maxiphone.android.activity.ACT_ContactDetail;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.widget.MainDialView;
import by.pribevia.maxiphone.android.widget.QuickActionWindow;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.ContactCallLog;
import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallLogListAdapter extends BaseAdapter {

    LayoutInflater inflater;

    List<ContactCallLog> callLogs;

    Context context;

    /**
     * Maps each peer number to a display name, where an empty string records a number with no
     * matching contact. The constructor builds it and getView adds to it, so rows shown again do
     * not repeat the contact query.
     */
    HashMap<String, String> phoneNameCache = null;

    /**
     * Set only by the three-argument constructor, and the quick-call handler calls hideKeyboard on
     * it.
     */
    private MainDialView mainDialView;

    private DialogUtil dialogUtil;

    public static class ViewHolder {
        public ImageView callTypeIcon;

        public TextView numberView;

        public ImageView quickCallButton;

        public TextView nameView;

        public TextView timeView;

        public ImageView videoIcon;

    }

    /**
     * Gathers the peer number of every entry, in list order, and resolves them with one
     * ContactApi.lookupPhonesName call. Every entry is dereferenced here, so each needs peer info
     * at construction.
     */
    public CallLogListAdapter(Context context, List<ContactCallLog> callLogs) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callLogs = callLogs;
        this.context = context;
        dialogUtil = new DialogUtil(this.context);
        if (phoneNameCache != null) {
            phoneNameCache.clear();
            phoneNameCache = null;
        }
        List<String> nums = new ArrayList<String>();
        for (ContactCallLog log : callLogs) {
            nums.add(log.getPeerInfo().getNumber());
        }
        phoneNameCache = ContactApi.lookupPhonesName(nums);
    }

    /**
     * Runs the two-argument constructor first, so names are already resolved before the dial view
     * is stored.
     */
    public CallLogListAdapter(Context context, List<ContactCallLog> callLogs, MainDialView mainDialView) {
        this(context, callLogs);
        this.mainDialView = mainDialView;
    }
    /**
     * Exposes the DialogUtil created for this adapter's context.
     */
    public DialogUtil getDialogUtil() {
        return dialogUtil;
    }

    @Override
    public int getCount() {
        return callLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return callLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row inflates the layout and keeps its child views in a ViewHolder stored as the
        // view tag. A recycled row reads that holder back, so findViewById runs once per row view,
        // not once per bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dial_calllog_list_item, null);
            holder = new ViewHolder();
            holder.callTypeIcon = (ImageView) convertView.findViewById(R.id.dial_call_type);
            holder.nameView = (TextView) convertView.findViewById(R.id.dial_contact_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.dial_contact_number);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.dial_is_video);
            holder.timeView = (TextView) convertView.findViewById(R.id.dial_call_time);
            holder.quickCallButton = (ImageView) convertView.findViewById(R.id.dial_quick_call);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactCallLog callLog = callLogs.get(position);
        if (callLog != null) {
            final String number = callLog.getPeerInfo().getNumber();
            String name;
            // Checks the cache first. On a miss, a contact with an id above zero supplies its
            // display name; otherwise the empty string is cached, so a number without a contact is
            // not looked up again on the next bind.
            if(phoneNameCache.containsKey(number)){
            	name = phoneNameCache.get(number);
            }
            else{
            	final Contact contact = ContactApi.getContact(number);
            	if (contact != null && contact.getId()>0) {
            		name = contact.getDisplayName();
            	}else{
            		name = "";
            	}
            	phoneNameCache.put(number, name);
            }
            // A null or empty name, including a cached empty string, shows the unknown label
            // instead.
            if (name != null && name.length() > 0) {
                holder.nameView.setText(name);
            } else {
                holder.nameView.setText(context.getResources().getString(R.string.unknow));
            }
            // Numbers that start with "-" or are exactly "0" show the unknown label. For example,
            // "-1" gives unknown, while "0123" is shown as is, because only the exact string "0"
            // is caught.
            if (!number.startsWith("-") && !number.equals("0")) {
                holder.numberView.setText(number);
            } else {
                LogApi.d("V2OIP", "CallLogListAdapter getView: callLog unknown Number is :" + number);
                holder.numberView.setText(context.getResources().getString(R.string.unknow));
            }
            holder.timeView.setText(callLog.getLastCallTime());
            // 1-3: voice incoming/outgoing/missed, 4-6: video incoming/outgoing/missed
            switch (callLog.getLastCallType()) {
                case 1: {
                    holder.videoIcon.setVisibility(View.GONE);
                    holder.callTypeIcon.setImageResource(R.drawable.dial_calllog_income);
                    break;
                }
                case 2: {
                    holder.videoIcon.setVisibility(View.GONE);
                    holder.callTypeIcon.setImageResource(R.drawable.dial_calllog_outgo);
                    break;
                }
                case 3: {
                    holder.videoIcon.setVisibility(View.GONE);
                    holder.callTypeIcon.setImageResource(R.drawable.dial_calllog_missed);
                }
                    break;

                case 4: {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    holder.callTypeIcon.setImageResource(R.drawable.dial_calllog_income);
                    break;
                }
                case 5: {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    holder.callTypeIcon.setImageResource(R.drawable.dial_calllog_outgo);
                    break;
                }
                case 6: {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                    holder.callTypeIcon.setImageResource(R.drawable.dial_calllog_missed);
                    break;
                }
                // For any other type, the icons keep whatever a recycled view last displayed,
                // because neither icon is touched here.
                default:
                    break;
            }
            // A new listener is set on every bind and replaces the one from the recycled row, so
            // the closure always refers to this row's number and holder.
            holder.quickCallButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mainDialView.hideKeyboard();
                    // isRcsUser decides whether the chat item is offered. contactId falls back to
                    // -1 when no contact matches the number, and that value is passed to the
                    // details screen.
                    boolean isRcsUser = ContactApi.getPhone(number).isRcsUser();
                    long contactId = ContactApi.getContact(number) != null ? ContactApi.getContact(number).getId() : -1;
                    // The button's window coordinates become the anchor rectangle. For example, a
                    // 48×48 button at (10, 200) gives Rect(10, 200, 58, 248).
                    int[] view_positon = new int[2];
                    holder.quickCallButton.getLocationInWindow(view_positon);
                    Rect rect2 = new Rect(view_positon[0], view_positon[1], view_positon[0]
                            + holder.quickCallButton.getWidth(), view_positon[1] + holder.quickCallButton.getHeight());
                    // Casts the adapter's context to Activity, so the adapter has to be built with
                    // an Activity for quick actions to open.
                    final QuickActionWindow window = new QuickActionWindow((Activity) context, holder.quickCallButton,
                            rect2);

                    window.addItem(context.getResources().getDrawable(R.drawable.call), context.getResources().getString(
                            R.string.lb_call), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                            CallUtil.launchCall(context, number, false);

                        }
                    });
                    // Chat is offered when the peer is an RCS user or the "show_cs_sms" setting is
                    // "1". Items appear in the order added: call, chat, video, details.
                    if (isRcsUser || ConfigUtil.getSetting("show_cs_sms").equals("1")) {
                        window.addItem(context.getResources().getDrawable(R.drawable.chat), context.getResources()
                                .getString(R.string.lb_chat), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                window.dismiss();
                                ACT_Chat.launch(context, number);
                            }

                        });

                    }
                    window.addItem(context.getResources().getDrawable(R.drawable.video), context.getResources().getString(
                            R.string.lb_video), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                            CallUtil.launchCall(context, number, true);
                        }
                    });
                    // Copies contactId into a final local so the anonymous details listener can
                    // capture it.
                    final long detailsContactId = contactId;
                    window.addItem(context.getResources().getDrawable(R.drawable.call_log), context.getResources().getString(
                            R.string.Details), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                            ACT_ContactDetail.startWithNumber(context, detailsContactId, number);
                        }
                    });
                    window.show();
                }
            });
        }
        return convertView;
    }

}

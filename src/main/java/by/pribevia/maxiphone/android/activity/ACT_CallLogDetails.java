/*
 * Shows the call history for one number, read from the "NUMBER" extra, under a header row with the
 * contact's name, photo, presence, phone type and favorite star. onResume rebuilds everything: it
 * reloads the logs, refreshes the header and sets a fresh adapter that reads callLogs directly. A
 * long press on a row asks for confirmation, removes that log and reloads the list. A local
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, updates the presence
 * icon and avatar when another component reports a change for the same number. With the "fromChat"
 * extra, no adapter is set, so only the header is listed.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.CallUtil;
import by.pribevia.maxiphone.android.util.ConfigUtil;
import by.pribevia.maxiphone.android.util.CountryUtil;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.PhoneUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.call.CallLog;
import com.huawei.rcs.call.CallLogApi;
import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.log.LogApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ACT_CallLogDetails extends ACT_AnalysisBase {
	private ImageView contactPicView;
	private TextView contactNameText;
	/**
	 * Replaced by loadCallLogs and set to null by clearCallLogs. It must be reloaded before an
	 * adapter is set, because CallLogAdapter reads this field on every call.
	 */
	private List<CallLog> callLogs = new ArrayList<CallLog>();
	private ListView callLogList;
	private String number;
	/**
	 * Set by the long-click listener and read by confirmDelete and deleteSelectedLog.
	 */
	private CallLog selectedCallLog;
	private ImageButton addContactsButton;
	private DialogUtil dialogUtil;
	private CallLogAdapter adapter;
	private View headerView;
	private TextView phoneText;
	private TextView phoneTypeText;
	private ImageView rcsStatusIcon;
	private ImageView favoriteIcon;

	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		LogApi.d( "V2OIP", "ACT_CallLogDetails onCreate........." );
		setContentView( R.layout.calllog );
		dialogUtil = new DialogUtil( this );
		// The number must be read before initHeader, which looks it up to decide whether to hide
		// the chat button.
		number = this.getIntent().getStringExtra( "NUMBER" );
		initHeader();
		setupListeners();

		if ( this.getIntent().getBooleanExtra( "fromChat", false ) ) {
			initTitle();
		}

		LocalBroadcastManager.getInstance( this ).registerReceiver( capabilityReceiver, new IntentFilter(
				"com.huawei.rcs.contact.PHONEINFO_CHANGED" ) );
		PhoneUtil.cancelNotification( this,
				Integer.MIN_VALUE );
	}

	public void initTitle() {
		( (TextView) this.findViewById( R.id.navbar_home_menu ) ).setText( R.string.contail_detail );
	}

	protected void onResume() {
		super.onResume();
		LogApi.d( "V2OIP", "ACT_CallLogDetails onResume........." );
		refreshContactInfo();
	}

	protected void onDestroy() {
		super.onDestroy();
		LogApi.d( "V2OIP", "ACT_CallLogDetails onDestroy........." );
		LocalBroadcastManager.getInstance( this ).unregisterReceiver( capabilityReceiver );
		clearCallLogs();
	}

	public void onClick_AddContact( View v ) {
		LogApi.d( "V2OIP", "ACT_CallLogDetails onClick_AddContact" );
		dialogUtil.showContactEditDialog(
				getResources().getString( R.string.save_to_contact ),
				R.string.Create_new_contact,
				R.string.Add_to_existing_contact, createContactListener,
				addToContactListener );
	}

	/**
	 * Back opens the main screen as a new activity, while goHome just finishes this one.
	 */
	public void onClick_Back( View v ) {
		LogApi.d( "V2OIP", "ACT_CallLogDetails onClick_Back" );
		Intent intent = new Intent( ACT_CallLogDetails.this, ACT_Main.class );
		startActivity( intent );
	}

	public void onClick_goHome( View v ) {
		LogApi.d( "V2OIP", "ACT_CallLogDetails onClick_goHome" );
		finish();
	}

	public void onClick_Phone( View v ) {
		LogApi.d( "V2OIP", "ACT_CallLogDetails onClick_voip" );
		CallUtil.launchCall( this, this.number, false );
	}

	public void onClick_Video( View v ) {
		LogApi.d( "V2OIP", "ACT_CallLogDetails onClick_video" );
		CallUtil.launchCall( this, this.number, true );
	}

	public void onClick_Chat( View v ) {
		LogApi.d( "V2OIP", "ACT_CallLogDetails onClick_Chat" );
		ACT_Chat.launch( this, number );
	}

	/**
	 * Opens the contact detail only when the number belongs to a stored contact with a positive
	 * id; otherwise the click does nothing.
	 */
	public void onClick_ContactDetail( View v ) {
		LogApi.d( "V2OIP", "ACT_CallLogDetails onClick_ContactDetail" );
		Phone contact = ContactApi.getPhone( number );

		if ( contact != null ) {
			long contactId = contact.getContactId();

			if ( contactId > 0 ) {
				ACT_ContactDetail.start( this, contactId );
			}
		}
	}

	/**
	 * Inflates the header and adds it to the list here, before setupAdapter first sets an adapter.
	 * For a known non-RCS number whose "show_cs_sms" setting is "0", the chat button and its
	 * separator are hidden and a padding view is shown.
	 */
	private void initHeader() {
		headerView = LayoutInflater.from( this )
				.inflate( R.layout.calllog_header, null );
		callLogList = (ListView) this.findViewById(
				R.id.listview );
		callLogList.addHeaderView( headerView );
		phoneText = (TextView) headerView
				.findViewById( R.id.phone );
		phoneTypeText = (TextView) headerView
				.findViewById( R.id.phonetype );
		contactPicView = (ImageView) headerView
				.findViewById( R.id.contact_pic );
		contactNameText = (TextView) headerView
				.findViewById( R.id.contact_name );
		rcsStatusIcon = (ImageView) headerView
				.findViewById( R.id.imageDialog );
		favoriteIcon = (ImageView) headerView
				.findViewById( R.id.calllog_collection_fav );
		addContactsButton = (ImageButton) this.findViewById(
				R.id.add_contacts );
		Phone phone = ContactApi.getPhone( number );

		// delete cs sms options if necessary
		if ( ( phone != null ) && ( !phone.isRcsUser() ) ) {
			String defaultSetting = ConfigUtil.getSetting( "show_cs_sms" );

			if ( defaultSetting.equals( "0" ) ) {
				// phone doesn't have IP message ability and do not set
				// chat button
				Button chatBtn = (Button) headerView
						.findViewById( R.id.calllog_chat );
				chatBtn.setVisibility( View.GONE );
				ImageView chatLineView = (ImageView) headerView
						.findViewById( R.id.calllog_chat_line );
				chatLineView.setVisibility( View.GONE );
				LinearLayout phonePadding = (LinearLayout) headerView
						.findViewById( R.id.calllog_padding );
				phonePadding.setVisibility( View.VISIBLE );
			}
		}
	}

	/**
	 * The logs are reloaded first, and the adapter is set last once the header is filled. A name
	 * that is empty or equal to the number itself shows as unknown. A phone with a negative
	 * contact id is treated like no phone: the add-contact button appears and the favorite star is
	 * hidden. Only stored contacts get a phone type and an RCS capability check.
	 */
	private void refreshContactInfo() {
		clearCallLogs();
		loadCallLogs();
		Phone phone = ContactApi.getPhone( number );

		if ( phone == null ) {
			showUnknownContact();
		} else {
			String contactName = phone.getDisplayname();

			if ( ( !TextUtils.isEmpty( contactName ) )
					&& ( contactName.equals( this.number ) == false ) ) {
				contactNameText.setText( contactName );
			} else {
				contactNameText.setText( R.string.unknow );
			}

			if ( phone.getContactId() < 0 ) {
				showUnknownContact();
			} else {
				favoriteIcon.setVisibility( View.VISIBLE );
				this.addContactsButton.setVisibility( View.GONE );
				showPhoneType();

				if ( !phone.isRcsUser() ) {
					phone.checkRcsUser( getApplicationContext() );
				}
			}

			updateFavoriteIcon( phone.getContactId() );
		}

		AvatarLoader.loadPhoneAvatar( phone, 0.0F, contactPicView,
				this.getApplicationContext() );
		AvatarLoader.setPhonePresence( phone, 1L, rcsStatusIcon );

		// A number starting with "-" or equal to "0" is shown as unknown instead of the raw
		// digits.
		if ( number.startsWith( "-" ) || number.equals( "0" ) ) {
			phoneText.setText( R.string.unknow );
		} else {
			phoneText.setText( number );
		}

		setupAdapter();
	}

	private void setupListeners() {
		callLogList
				.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick( AdapterView<?> parent,
							View view, int position, long id ) {
						// Positions below the header count are header rows and are not handled.
						// getItemAtPosition accounts for the header offset, so the item at
						// position 1 is the first call log when there is one header.
						if ( position < callLogList.getHeaderViewsCount() ) {
							return false;
						}
						ACT_CallLogDetails.this.selectedCallLog = ((CallLog) callLogList
								.getItemAtPosition( position ));
						confirmDelete();
						return true;
					}
				} );
	}

	private void confirmDelete() {
		// Only a log with a database id can be deleted; for others no dialog appears.
		if ( !TextUtils.isEmpty( this.selectedCallLog.getDbId() ) ) {
			this.dialogUtil.dismissDialog();
			this.dialogUtil.showSingleButtonDialogByRes(
					R.string.delete_call_log,
					R.string.delete_call_log_msg, this.deleteListener );
		}
	}

	/**
	 * The name is pre-filled in the new contact only when it is a real name. The "unknown"
	 * placeholder and a label equal to the number are left out, so just the phone number is
	 * passed.
	 */
	private View.OnClickListener createContactListener = new View.OnClickListener() {
		public void onClick( View view ) {
			LogApi.d( "V2OIP", "ACT_CallLogDetails create new contact button clicked" );
			ACT_CallLogDetails.this.dialogUtil.dismissDialog();
			String contactName = ACT_CallLogDetails.this.contactNameText
					.getText().toString();
			String tmpContactName = ACT_CallLogDetails.this.getResources()
					.getString( R.string.unknow );
			Intent intent = new Intent(
					Intent.ACTION_INSERT,
					ContactsContract.Contacts.CONTENT_URI );
			intent.putExtra(
					ContactsContract.Intents.Insert.PHONE,
					ACT_CallLogDetails.this.number );

			if ( ( contactName != null )
					&& ( contactName.equals( tmpContactName ) == false )
					&& ( contactName
							.equals( ACT_CallLogDetails.this.number ) == false ) ) {
				intent.putExtra( ContactsContract.Intents.Insert.NAME,
						contactName );
			}

			ACT_CallLogDetails.this.startActivity( intent );
		}
	};
	/**
	 * Lets the user pick an existing contact to receive the number through the system contacts
	 * editor.
	 */
	private View.OnClickListener addToContactListener = new View.OnClickListener() {
		public void onClick( View view ) {
			LogApi.d( "V2OIP", "ACT_CallLogDetails add to exist contact button clicked" );
			ACT_CallLogDetails.this.dialogUtil.dismissDialog();
			Intent intent = new Intent( Intent.ACTION_INSERT_OR_EDIT );
			intent.setType( ContactsContract.Contacts.CONTENT_ITEM_TYPE );
			intent.putExtra(
					ContactsContract.Intents.Insert.PHONE,
					ACT_CallLogDetails.this.number );
			ACT_CallLogDetails.this.startActivity( intent );
		}
	};
	private View.OnClickListener deleteListener = new View.OnClickListener() {
		public void onClick( View view ) {
			ACT_CallLogDetails.this.dialogUtil.dismissDialog();
			deleteSelectedLog();
		}
	};

	/**
	 * After removing the log, the list is reloaded and a new adapter is set, so the ListView
	 * redraws from the fresh data.
	 */
	private void deleteSelectedLog() {
		this.selectedCallLog.remove();
		clearCallLogs();
		loadCallLogs();
		setupAdapter();
	}

	/**
	 * A number containing "+" is looked up in its country-code-stripped form.
	 */
	private void loadCallLogs() {
		if ( this.number.contains( "+" ) ) {
			this.callLogs = CallLogApi.getCallLogListByNumber( CountryUtil
					.stripCountryCode( this.number ) );
		} else {
			this.callLogs = CallLogApi.getCallLogListByNumber( this.number );
		}
	}

	/**
	 * In "fromChat" mode the adapter is null, so the list shows only the header.
	 */
	private void setupAdapter() {
		if ( this.getIntent().getBooleanExtra( "fromChat", false ) ) {
			adapter = null;
		} else {
			adapter = new CallLogAdapter( this );
		}
		this.callLogList.setAdapter( adapter );
	}

	/**
	 * Used both when no phone is found and when the phone has a negative contact id.
	 */
	private void showUnknownContact() {
		this.contactNameText.setText( R.string.unknow );
		this.addContactsButton.setVisibility( View.VISIBLE );
		this.phoneTypeText.setText( R.string.other );
		this.favoriteIcon.setVisibility( View.GONE );
	}

	/**
	 * The number is looked up again, stripped of its country code if it contains "+". Type 1 shows
	 * home, 2 mobile, 3 work, and anything else shows other.
	 */
	private void showPhoneType() {
		int phoneType;

		if ( this.number.contains( "+" ) ) {
			phoneType = ((Phone) ContactApi.getPhone(
					CountryUtil.stripCountryCode( this.number ) ))
							.getType();
		} else {
			phoneType = ((Phone) ContactApi.getPhone( this.number ))
					.getType();
		}

		switch ( phoneType ) {
		case 1:
			this.phoneTypeText.setText( R.string.home );
			break;
		case 3:
			this.phoneTypeText.setText( R.string.work );
			break;
		case 2:
			this.phoneTypeText.setText( R.string.mobile );
			break;
		default:
			this.phoneTypeText.setText( R.string.other );
		}
	}

	/**
	 * Clears the list object and then drops the reference. Every caller reloads before the adapter
	 * can read callLogs again.
	 */
	private void clearCallLogs() {
		if ( this.callLogs != null ) {
			this.callLogs.clear();
			this.callLogs = null;
		}
	}

	/**
	 * Holds no copy of the data: the count and items come straight from the activity's current
	 * callLogs.
	 */
	private class CallLogAdapter extends BaseAdapter {
		private Context context;
		public CallLogAdapter( Context context ) {
			this.context = context;
		}

		public int getCount() {
			return ACT_CallLogDetails.this.callLogs.size();
		}

		public Object getItem( int position ) {
			return ACT_CallLogDetails.this.callLogs
					.get( position );
		}

		/**
		 * The id is simply the position.
		 */
		public long getItemId( int id ) {
			return id;
		}

		/**
		 * Recycled rows reuse the holder stored in the view's tag, so findViewById runs only when
		 * a row is first inflated.
		 */
		public View getView( int position, View convertView, ViewGroup parent ) {
			CallLogHolder holder;

			if ( convertView == null ) {
				convertView = LayoutInflater.from( this.context ).inflate(
						R.layout.calllog_item, null );
				holder = new CallLogHolder();
				holder.typeIcon = ((ImageView) convertView
						.findViewById( R.id.call ));
				holder.typeText = ((TextView) convertView
						.findViewById( R.id.calltype ));
				holder.durationText = ((TextView) convertView
						.findViewById( R.id.longtime ));
				holder.dateYmdText = ((TextView) convertView
						.findViewById( R.id.call_ymd ));
				holder.dateText = ((TextView) convertView
						.findViewById( R.id.call_date ));
				holder.videoIcon = ((ImageView) convertView
						.findViewById( R.id.call_video_icon ));
				holder.dividerIcon = ((ImageView) convertView
						.findViewById( R.id.call_divider ));
				holder.dateLayout = ((LinearLayout) convertView
						.findViewById( R.id.call_date_layout ));
				convertView.setTag( holder );
			} else {
				holder = (CallLogHolder) convertView.getTag();
			}

			ACT_CallLogDetails.this.bindCallType( position, holder );
			ACT_CallLogDetails.this.bindItem( position, holder );
			return convertView;
		}
	}

	/**
	 * Fires for every phone-info change. compareNumbers filters out changes for other numbers
	 * before the presence icon and avatar are updated.
	 */
	private BroadcastReceiver capabilityReceiver = new BroadcastReceiver() {
		public void onReceive( Context context, Intent intent ) {
			Phone phone = (Phone) intent.getSerializableExtra(
					"phone" );
			String capabilityNumber = phone.getNumber();
			LogApi.d( "V2OIP", "ACT_CallLogDetails receive capabilityBroadcast number : "
					+ capabilityNumber );

			if ( AndroidUtils.compareNumbers(
					ACT_CallLogDetails.this.number, capabilityNumber ) ) {
				AvatarLoader.setPhonePresence( phone, 1L, rcsStatusIcon );
				AvatarLoader.loadPhoneAvatar( phone, 0.0F,
						contactPicView, getApplicationContext() );
			}
		}
	};

	/**
	 * Types 1 to 3 are voice calls (incoming, outgoing, missed). Types 4 to 6 are the same three
	 * with the video icon shown. Any other value leaves the holder unchanged.
	 */
	private void bindCallType( int position, CallLogHolder holder ) {
		switch ( ((CallLog) this.callLogs.get( position )).getType() ) {
		case 1:
			holder.typeIcon.setImageResource( R.drawable.dial_calllog_income );
			holder.videoIcon.setVisibility( View.GONE );
			holder.typeText.setText( R.string.in );
			break; 
		case 2:
			holder.typeIcon.setImageResource( R.drawable.dial_calllog_outgo );
			holder.videoIcon.setVisibility( View.GONE );
			holder.typeText.setText( R.string.out );
			break; 
		case 3:
			holder.typeIcon.setImageResource( R.drawable.dial_calllog_missed );
			holder.videoIcon.setVisibility( View.GONE );
			holder.typeText.setText( R.string.miss );
			break; 
		case 4:
			holder.typeIcon.setImageResource( R.drawable.dial_calllog_income );
			holder.typeText.setText( R.string.in );
			holder.videoIcon.setVisibility( View.VISIBLE );
			break; 
		case 5:
			holder.typeIcon.setImageResource( R.drawable.dial_calllog_outgo );
			holder.typeText.setText( R.string.out );
			holder.videoIcon.setVisibility( View.VISIBLE );
			break; 
		case 6:
			holder.typeIcon.setImageResource( R.drawable.dial_calllog_missed );
			holder.typeText.setText( R.string.miss );
			holder.videoIcon.setVisibility( View.VISIBLE );
		}
	}

	private void bindItem( int position, CallLogHolder holder ) {
		// getBeginTime with these patterns is split at its first space: the part before it is the
		// "yyyy/MM/dd" day and the rest the "HH:mm" time. The day goes into dateText and the time
		// into dateYmdText.
		String dateFull = this.callLogs.get( position ).getBeginTime(
				"yyyy/MM/dd", "HH:mm" );
		String date = dateFull.substring( 0, dateFull.indexOf( " " ) );
		String time = dateFull.substring( dateFull.indexOf( " " ) + 1 );
		Resources res = getResources();
		holder.durationText.setText( this.callLogs.get( position )
				.getDuration(
						res.getString( R.string.call_log_hour ),
						res.getString( R.string.call_log_min ),
						res.getString( R.string.call_log_sec ) ) );
		holder.dateText.setText( date );
		holder.dateYmdText.setText( time );

		// The first row always shows its date header. A later row shows it only when the previous
		// row falls on another day. The divider is shown when the next row falls on the same day.
		// For three logs on days A, A and B, the date headers show on rows 0 and 2, and only row 0
		// shows a divider.
		if ( position == 0 ) {
			holder.dateLayout.setVisibility( View.VISIBLE );

			if ( 1 < this.callLogs.size() ) {
				showDividerIfSameDay( date, holder, 1 );
			}
		} else {
			updateDateVisibility( date, holder, position - 1 );

			if ( position + 1 < this.callLogs.size() ) {
				showDividerIfSameDay( date, holder, position + 1 );
			}
		}
	}

	/**
	 * Hides the date header when the row at pos, the previous one, has the same day as curDate.
	 */
	private void updateDateVisibility( String curDate,
			CallLogHolder holder, int pos ) {
		String dateText = formatDate(
				callLogs.get( pos ).getBeginTime() );

		if ( dateText != null ) {
			if ( curDate.equals( dateText ) ) {
				holder.dateLayout.setVisibility( View.GONE );
			} else {
				holder.dateLayout.setVisibility( View.VISIBLE );
			}
		}
	}

	/**
	 * Shows the divider when the row at pos, the next one, is on the same day as curDate.
	 */
	private void showDividerIfSameDay( String curDate,
			CallLogHolder holder, int pos ) {
		String dateText = formatDate(
				callLogs.get( pos ).getBeginTime() );

		if ( dateText != null ) {
			if ( curDate.equals( dateText ) ) {
				holder.dividerIcon.setVisibility( View.VISIBLE );
			} else {
				holder.dividerIcon.setVisibility( View.GONE );
			}
		}
	}

	/**
	 * Parses the begin time as epoch milliseconds, so a non-numeric string throws
	 * NumberFormatException. It must use the same "yyyy/MM/dd" pattern as bindItem for the day
	 * comparisons to match. The default locale and time zone apply.
	 */
	private String formatDate( String timestamp ) {
		long time = Long.parseLong( timestamp );
		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy/MM/dd" );
		return dateFormat.format( Long.valueOf( time ) );
	}

	private static class CallLogHolder {
		public LinearLayout dateLayout;
		public TextView dateYmdText, dateText, durationText, typeText;
		public ImageView typeIcon, videoIcon, dividerIcon;
	}

	/**
	 * Starts the screen for one number; the "NUMBER" key must match what onCreate reads.
	 */
	public static void launch( Context context, String number ) {
		Intent intent = new Intent( context, ACT_CallLogDetails.class );
		intent.putExtra( "NUMBER", number );
		context.startActivity( intent );
	}

	/**
	 * A starred value of 1 shows the pressed star; any other value shows the plain one.
	 */
	private void updateFavoriteIcon( long contactId ) {
		Contact model = ContactApi.getContact( contactId );
		favoriteIcon
				.setImageResource( model.getStarred() == 1 ? R.drawable.contactdetail_favorite_press
						: R.drawable.contactdetail_favorite );
		favoriteIcon.setOnClickListener( favoriteClickListener );
	}

	/**
	 * Looks the contact up by number, not by the id used for the icon. Adding a favorite is
	 * refused with a long toast once 8 favorites exist, while removing is never limited.
	 */
	private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
		public void onClick( View view ) {
			Contact contact = ContactApi.getContact( number );

			if ( null != contact ) {
				if ( 0 == contact.getStarred() ) {
					if ( ContactApi.getFavoriteContactCount() < 8 ) {
						ContactApi
								.addFavoriteContact( contact.getId() );
						favoriteIcon
								.setImageResource( R.drawable.contactdetail_favorite_press );
					} else {
						Toast.makeText(
								getApplicationContext(),
								R.string.favorite_over_eight,
								1 ).show();
					}
				} else {
					ContactApi
							.deleteFavoriteContact( contact.getId() );
					favoriteIcon
							.setImageResource( R.drawable.contactdetail_favorite );
				}
			}
		}
	};
}

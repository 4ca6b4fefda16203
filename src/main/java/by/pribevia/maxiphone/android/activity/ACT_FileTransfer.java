/*
 * Sends every chosen file to every chosen receiver, one send at a time, over RCS conversations.
 * The user fills filePaths and receivers through two picker activities, whose results arrive in
 * onActivityResult. The start button then drives workHandler, which moves an outer index over
 * files and an inner index over receivers. transferFile starts each send, and
 * messageStatusReceiver starts the next one when it sees that send finish or fail. Local broadcast
 * receivers registered in onCreate write progress, status and size errors into the two status text
 * views, and resetState empties both lists when a run ends or is cancelled.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.MimeUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessageConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACT_FileTransfer extends ACT_AnalysisBase {
	private final static String TAG = ACT_FileTransfer.class.getSimpleName();
	
	private Context context;
	/**
	 * Paths added by the file browser result; workingFileIndex points into this list, and
	 * resetState empties it after every run, so files must be chosen again before the next send.
	 */
	private List<String> filePaths = new ArrayList<String>();
	/**
	 * Receiver numbers from the picker, appended on every pick with nothing removing duplicates;
	 * receiverIndex points into it, and resetState also empties it.
	 */
	private List<String> receivers = new ArrayList<String>();
	
	private TextView sendingView = null;
	private TextView sentView = null;
	private Button chooseFilesButton = null;
	private Button chooseReceiversButton = null;
	private Button startSendButton = null;
	
	
	/**
	 * Index of the file being sent; -1 before a run, and MSG_START_WORK increments it before use,
	 * so the first file handled is index 0.
	 */
	private int workingFileIndex = -1;
	/**
	 * Receiver index for the current file; reset to -1 per file and pre-incremented before each
	 * transferFile call, so it runs from 0 up to receivers.size(), where reaching the size means
	 * the file is done.
	 */
	private int receiverIndex = -1;
	
	private Map<String, List<String>> recipientsByGroup = new HashMap<String, List<String>>();
	/**
	 * Compared with incoming group ids; a group event is acted on only when its id equals this
	 * value.
	 */
	private String pendingGroupId = null;
	
	private BroadcastReceiver sendErrorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// -1 when the extra is absent, which matches no case and is ignored.
			int msgErrType = intent.getIntExtra("PARAM_MESSAGE_ERROR_TYPE", -1);
			LogApi.d(TAG, "mSendErrorReceiver msgErrType = " + msgErrType);
			
			switch (msgErrType) {
				// file is too large to be sent
				case 6:
					// Uses the current workingFileIndex, so the toast names the file being sent
					// when the error arrives.
					String msgToast = filePaths.get(workingFileIndex)
							+ getString(R.string.filesize_too_large);
					Toast.makeText(ACT_FileTransfer.this,
							msgToast, Toast.LENGTH_LONG).show();
					break;
				
			}
		}
	};
	private static final int MSG_START_WORK = 1000;
	private static final int MSG_TRANSFER_FILE = 1001;
	private static final int MSG_CHECK_NEXT = 1002;
	private static final int MSG_CREATE_GROUP_SUCCESS = 1004;
	private static final int MSG_CREATE_GROUP_FAIL = 1005;
	private static final int MSG_STOP_WORK = 1007;
	
	/**
	 * Read by the start button to choose between starting and cancelling a run.
	 */
	private int sendState = 0; // 0-init, 1-sending
	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, so every
	 * step runs one at a time on that thread, in turn with the broadcast receivers and click
	 * handlers.
	 */
	private Handler workHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_START_WORK:
					LogApi.d(TAG, "MSG_START_WORK mWorkingFileIndex=" + workingFileIndex);
					
					// Advance to the next file and restart its receiver loop; e.g. after file 0
					// has gone to all receivers, workingFileIndex becomes 1 and receiverIndex -1.
					workingFileIndex++;
					receiverIndex = -1;
					// Past the last file the run ends; with an empty file list the first increment
					// gives 0 >= 0, so the run ends here before any check.
					if(workingFileIndex >= filePaths.size() || workingFileIndex < 0){
						// all messages have been transfer
						LogApi.d(TAG, "MSG_START_WORK finish ");
						resetState();
						return;
					}
					
					sendEmptyMessage(MSG_CHECK_NEXT);
					break;
				case MSG_TRANSFER_FILE:
					LogApi.d(TAG, "MSG_TRANSFER_FILE mWorkingFileIndex="
							+ workingFileIndex);
					// Pre-increment moves -1 to 0 for the first receiver of a file.
					transferFile(++receiverIndex);
					break;
				case MSG_CHECK_NEXT:
					LogApi.d(TAG, "MSG_CHECK_NEXT mWorkingFileIndex="
							+ workingFileIndex);
					// On failure the file is skipped with a toast and the loop moves to the next
					// file; with no receivers each file is toasted once and the run then ends.
					if (canTransferNext()) {
						sendEmptyMessage(MSG_TRANSFER_FILE);
					} else {
						LogApi.d(TAG, "checkNext() return false ");
						String checkFail = filePaths.get(workingFileIndex)
								+ getString(R.string.file_transfer_check_fail);
						Toast.makeText(ACT_FileTransfer.this, 
								checkFail, Toast.LENGTH_LONG).show();
						workHandler.sendEmptyMessage(MSG_START_WORK);
					}
					break;
				case MSG_CREATE_GROUP_SUCCESS:
					LogApi.d(TAG, "MSG_CREATE_GROUP_SUCCESS ");
					// msg.obj carries the group id posted by GroupCreateReceiver.onGroupCreated;
					// the current file goes to that group.
					if(msg.obj != null && msg.obj instanceof String){
						sendToGroupChat((String)msg.obj, filePaths.get(workingFileIndex));
					}
					break;
				case MSG_CREATE_GROUP_FAIL:
					LogApi.d(TAG, "MSG_CREATE_GROUP_FAIL ");
					break;
					
				case MSG_STOP_WORK: 
					// Cancels the in-flight FileMessage if there is one and empties the lists; a
					// status broadcast arriving afterwards calls transferFile, which returns at
					// once because receivers is now empty.
					workHandler.removeMessages(MSG_CHECK_NEXT);
					if(null != currentMessage){
						currentMessage.cancel();
					}
					resetState();
					break;
			}

		}
	};
	/**
	 * Last FileMessage returned by a send call, kept so MSG_STOP_WORK can cancel it.
	 */
	private FileMessage currentMessage = null;
	
	private BroadcastReceiver messageStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message comes as a Serializable extra; the cast to FileMessage below relies on
			// the type being one of the file types listed.
			com.huawei.rcs.message.Message msg = (com.huawei.rcs.message.Message) intent
					.getSerializableExtra("message");

			int statusType = msg.getStatus();
			int msgType = msg.getType();

			switch (msgType) {
				// file message types
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					final FileMessage fileMsg = (FileMessage) msg;
					switch (statusType) {
						// transfer finished
						case 16:
							LogApi.d(TAG, "sendfileListener handleFileTransfered fileName = "
									+ fileMsg.getFileName() + " msgId = "
									+ fileMsg.getKeyId());
							// A finished send advances to the next receiver; once receiverIndex
							// reaches receivers.size(), transferFile posts MSG_START_WORK for the
							// next file. The empty sending text clears that line while the sent
							// line is appended.
							transferFile(++receiverIndex);
							String sendingContent = "";
							String sentContent = "Transfered " + fileMsg.getFileName();
							showSendStatus(sendingContent, sentContent);
							break;
						// sending
						case 32:
							LogApi.d(TAG, "sendfileListener handleFileTransfered fileName = "
												+ fileMsg.getFileName() + " msgId = "
												+ fileMsg.getKeyId());
							
							if(workingFileIndex < filePaths.size() && workingFileIndex > 0){
								sendingContent = "Sending " + filePaths.get(workingFileIndex);
								// null leaves the sent log untouched in showSendStatus.
								sentContent = null;
								showSendStatus(sendingContent, sentContent);
							}
							break;
							
						// transfer failed
						case 64:
							LogApi.d(TAG, "sendfileListener handleTransferError msgId = "
							+ fileMsg.getKeyId());
							
							// A failure advances exactly like a finish, so a failed receiver is
							// passed over, not retried.
							transferFile(++receiverIndex);
							if(workingFileIndex < filePaths.size()  && workingFileIndex > 0){
								sendingContent = "";
								sentContent = "Error " + filePaths.get(workingFileIndex);
								showSendStatus(sendingContent, sentContent);
							}
							break;
					}
					break;
			}

		}

		
	};
	
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			FileMessage msg = (FileMessage) intent
					.getSerializableExtra("message");

			// Percentage from the current and total byte counts, shown before the current file
			// path; the null second argument keeps the sent log as it is.
			String progressValue = MimeUtil
					.percentOf(msg.getFileCurSize(), msg.getFileTotalSize()) + "%";

			LogApi.d(TAG, "sendfileListener handleTransferProgress sendSize = "
					+ msg.getFileCurSize() + " total = " + msg.getFileTotalSize() + " msgId = "
					+ msg.getKeyId() + ",progressValue:" + progressValue);
			
			String fileName = "";
			if(workingFileIndex >= 0 && workingFileIndex < filePaths.size()){
				fileName = filePaths.get(workingFileIndex);
			}
			showSendStatus(progressValue + fileName, null);
		}


	};
	
	/**
	 * State 1 disables and greys both chooser buttons and turns the start button into a cancel
	 * button; state 0 restores them; any other value re-enables the choosers and leaves the start
	 * button text unchanged.
	 */
	private void updateButtonState(int state){
		
		if(chooseFilesButton != null) {
			if(state == 1){
				chooseFilesButton.setEnabled(false);
				chooseFilesButton
						.setBackgroundResource(R.drawable.button_orange_normal_gray);
			}else{
				chooseFilesButton.setEnabled(true);
				chooseFilesButton.setBackgroundResource(R.drawable.file_transfer_button_selector);
			}
		}
		if(chooseReceiversButton != null) {
			if(state == 1){
				chooseReceiversButton.setEnabled(false);
				chooseReceiversButton
						.setBackgroundResource(R.drawable.button_orange_normal_gray);
			}else{
				chooseReceiversButton.setEnabled(true);
				chooseReceiversButton.setBackgroundResource(R.drawable.file_transfer_button_selector);
			}
		}
		if(startSendButton != null){
			if(state == 1){
				startSendButton.setText(R.string.file_transfer_cancel_send);
			}else if(state == 0){
				startSendButton.setText(R.string.file_transfer_start_send);
			}
		}
	}
	
	private class ChooseClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The start button toggles on sendState: a press while idle starts a run, a press
			// while sending posts MSG_STOP_WORK.
			switch(v.getId()){
				case R.id.file_transfer_choose_files:
					openFileBrowser();
					break;
				case R.id.file_transfer_choose_receivers:
					openReceiverPicker();
					break;
				case R.id.file_transfer_start_send:
					if(sendState == 0){
						startSending();
					}else if(sendState == 1){
						cancelSending();
					}
					break;
			}
		}
		
	}
	
	private GroupCreateReceiver groupCreateReceiver = new GroupCreateReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.file_transfer);
		initViews();
		
		// All three receivers listen on the app-local broadcast bus, and onDestroy unregisters
		// them.
		LocalBroadcastManager.getInstance(this).registerReceiver(messageStatusReceiver,
				new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
				new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(sendErrorReceiver,
				new IntentFilter("EVENT_MESSAGE_ERROR_NOTIFY"));
	}
	
	    private void initViews() {
	   
        ChooseClickListener clickListener = new ChooseClickListener();
        
        chooseFilesButton = (Button) findViewById(R.id.file_transfer_choose_files);
        chooseFilesButton.setOnClickListener(clickListener);
       
        chooseReceiversButton = (Button) findViewById(R.id.file_transfer_choose_receivers);
        chooseReceiversButton.setOnClickListener(clickListener);
        
        startSendButton = (Button) findViewById(R.id.file_transfer_start_send);
        startSendButton.setOnClickListener(clickListener);
        
        sendingView  = (TextView) findViewById(R.id.file_transfer_sending);
        sentView  = (TextView) findViewById(R.id.file_transfer_sent);
        
    }
	    
	    /**
	     * Sends the current file to one receiver, or moves on to the next file once the index
	     * passes the last receiver. With 2 receivers, indices 0 and 1 send and index 2 posts
	     * MSG_START_WORK. An empty receiver list or a negative index returns with nothing posted.
	     */
	    private void transferFile(int receiverIndex){
	    	if(receivers == null || receivers.size() == 0 || receiverIndex < 0){
	    		return;
	    	}
	    	LogApi.d(TAG, "doTransferFile receiverIndex = " + receiverIndex + ", mSelectedReceiversList=" + receivers.size());
	    	if(receiverIndex >= receivers.size()){
	    		//it is the last receiver, so check the next message to send
	    		workHandler.sendEmptyMessage(MSG_START_WORK);
	    		return;
	    	}
	    	
	    	// Checked before each send; when offline only the toast shows, and nothing is sent or
	    	// posted.
	    	if(isNetworkUnavailable()){	
				Toast.makeText(this, R.string.im_disconnect, Toast.LENGTH_SHORT).show();
				return;
			}
	    	String receiver = "";
	    	if(receiverIndex >= 0 && receiverIndex < receivers.size()){
	    		receiver = receivers.get(receiverIndex);
	    	}else{
	    		LogApi.d(TAG, "doTransferFile receiverIndex = " + receiverIndex);
	    	}
	    	// A receiver with no conversation gets nothing, and no further step is posted.
	    	MessageConversation conversation = MessageConversation.getConversationByNumber(receiver);
	        if (conversation == null) {
	        	LogApi.d(TAG, "doTransferFile conversation = null");
	        	return;
	        }
	        
	        String filePath = filePaths.get(workingFileIndex);
	        String mimeType = MimeUtil.getMimeType(filePath);
	        // Only a video MIME type uses sendVideo; images and all other types go through
	        // sendFile.
	        if ("image/*".equals(mimeType)) {
	        	currentMessage = conversation.sendFile(filePath);
			} else if ("video/*".equals(mimeType)) {
				currentMessage = conversation.sendVideo(filePath);
			} else {
				currentMessage = conversation.sendFile(filePath);
			}
	    }
	    
	    /**
	     * Sending text replaces the current line, while sent text is appended after a newline, so
	     * the sent view builds up a log; a null argument leaves that view untouched.
	     */
	    private void showSendStatus(String sending, String sent){
	    	if(sendingView != null && sending != null){
	    		sendingView.setText(sending);
	    	}
	    	if(sentView != null && sent != null){
	    		sentView.append("\n");
	    		sentView.append(sent);
	    	}
	    }
	    
	    private void openFileBrowser(){
	    	
	    	Intent intent = new Intent(this, ACT_FileBrowser.class);
			// Request code 100 is matched in onActivityResult to read the chosen paths.
			intent.putExtra("param_browse_mode", 1);
			startActivityForResult(intent, 100);
	    }
	    
	    private void openReceiverPicker(){

	    	// The current receivers are passed as preselected numbers, or an empty array when
	    	// there are none; request code 101 is matched in onActivityResult.
	    	String phones[];
			if(receivers != null && receivers.size() > 0){
				phones = new String[receivers.size()];
				
				for(int i=0; i < receivers.size(); i++){
					LogApi.d(TAG, "goToChooseReceivers() receiver=" + receivers.get(i));
					phones[i] = receivers.get(i);
				}
			}else{
				phones = new String[0];
			}
			
			ACT_SelectMultiRCSPhone.start(ACT_FileTransfer.this,
					39,
					1,
					101, phones);
	    }
	    
	    private void startSending(){
	    	// The indices go back to -1 so the first MSG_START_WORK lands on file 0.
	    	sendState = 1;
	    	updateButtonState(sendState);
	    	workingFileIndex = -1;
	    	receiverIndex = -1;
	    	workHandler.sendEmptyMessage(MSG_START_WORK);
	    }
	    
	    private void cancelSending(){
	    	// The stop is queued on the handler, so any steps already queued before it run first.
	    	workHandler.sendEmptyMessage(MSG_STOP_WORK);
	    }
	    
	    /**
	     * Ends a run by emptying both lists and indices and returning the buttons to idle; normal
	     * completion also calls it, so each run needs files and receivers chosen again.
	     */
	    private void resetState(){
	    	if(filePaths != null){
	    		filePaths.clear();
	    	}
	    	if(receivers != null){
	    		receivers.clear();
	    	}
	    	workingFileIndex = -1;
	    	receiverIndex = -1;
	    	sendState = 0;
	    	updateButtonState(sendState);
	    }
	    
	    /**
	     * Returns false with a toast when either the files or the receivers are empty.
	     */
	    private boolean canTransferNext(){
	    	boolean ok = true;
	    	if(filePaths == null || filePaths.size() == 0){
	    		Toast.makeText(this, R.string.please_choose_files, Toast.LENGTH_LONG).show();
	    		ok = false;
	    	}else if(receivers == null || receivers.size() == 0){
	    		Toast.makeText(this, R.string.please_choose_receivers, Toast.LENGTH_LONG).show();
	    		ok = false;
	    	}else if(workingFileIndex > filePaths.size()){
	    		//there is no file to be transfered
	    		ok = false;
	    	}
	    	return ok;
	    	
	    }
	    
	    @Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	    	// Cancelled or data-less results leave both lists unchanged.
	    	if(resultCode != Activity.RESULT_OK || data == null){
	    		
	    		return;
	    	}
			// Results are appended to the existing lists, so choosing twice adds to the earlier
			// choice.
			if (requestCode == 100) {	
				String[] strPathArray = data.getStringArrayExtra("filePathArray");
				for(String s : strPathArray ){
					LogApi.d(TAG,"file=" + s);
					filePaths.add(s);
				}
			} else if (requestCode == 101) {
				String strPhoneNumArray[] = data.getStringArrayExtra("NUMBER");
				for(String s : strPhoneNumArray){
					LogApi.d(TAG, "receiver=" + s);
					receivers.add(s);
				}
				
			}
		}
	    
	    /**
	     * Reports offline when there is no active network, the network is not available, or
	     * LoginApi reports no IMS connection; it returns false only when all three checks pass.
	     */
	    private boolean isNetworkUnavailable(){
	    	boolean unavailable = true;
	    	ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info == null || !info.isAvailable() || !LoginApi.isImsConnected()){	
				unavailable = true;
			}else{
				unavailable = false;
			}
			return unavailable;
	    }
	    
	    /**
	     * Looks up the group conversation and sends the file only when its MIME type is image;
	     * files of other types are not sent.
	     */
	    public void sendToGroupChat(String groupId, String filePath){
	    	LogApi.d(TAG, "doGroupChatTransFile filePath = " + filePath);
	    	GroupConversation conversation = GroupConversation.getConversationByGroupId(groupId);
	    	String mimeType = MimeUtil.getMimeType(filePath);
	    	if ("image/*".equals(mimeType)) {
	    		conversation.sendImage(filePath);
	    	}
	    }
	    
	    public void onClick_gotoHome(View view){
	    	this.finish();
	    }
	    
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Unregisters each receiver from the local bus so no broadcast reaches the destroyed
	    	// activity.
	    	if(groupCreateReceiver != null) {
	    		LocalBroadcastManager.getInstance(this).unregisterReceiver(
	    				groupCreateReceiver);
	    	}
	    	if(progressReceiver != null) {
	    		LocalBroadcastManager.getInstance(this).unregisterReceiver(
	    				progressReceiver);
	    	}
	    	if(messageStatusReceiver != null) {
	    		LocalBroadcastManager.getInstance(this).unregisterReceiver(
	    				messageStatusReceiver);
	    	}
	    	if(sendErrorReceiver != null) {
	    		LocalBroadcastManager.getInstance(this).unregisterReceiver(
	    				sendErrorReceiver);
	    	}
	    	
	    }
	    
	    private class GroupCreateReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				String groupId;
				// Status defaults to false when absent, so such a broadcast takes the failure
				// path.
				boolean isCreateOk = intent.getBooleanExtra("status", false);
				groupId = intent.getStringExtra("group_id");
				LogApi.d(TAG, "GroupCreateReceiver onReceive() groupId:" + groupId
						+ ",isCreateOk:" + isCreateOk);
				if (isCreateOk) {
					onGroupCreated(groupId);
				} else {
					onGroupCreateFailed(groupId);
				}
			}

			private void onGroupCreated(String groupId) {
				// Events for any other group id are ignored.
				if(pendingGroupId != null && pendingGroupId.equals(groupId)){
					Message.obtain(workHandler, MSG_CREATE_GROUP_SUCCESS, groupId).sendToTarget();
				}
			}

			private void onGroupCreateFailed(String groupId) {
				if(pendingGroupId != null && pendingGroupId.equals(groupId)){
					// On failure the pending group is exited and cleared, so a later event for the
					// same id is ignored.
					GroupConversation gc = GroupConversation.getConversationByGroupId(groupId);
					gc.exit();
					pendingGroupId = null;
				}
			}
		}
	    
}

/*
 * Opens no screen of its own and only forwards to a chat screen. If a call session is active and
 * it is not the only living call, it closes at once. Otherwise it opens either a group chat for
 * the CONVERSATION extra or a one-to-one chat for the papam_number extra.
 */
package by.pribevia.maxiphone.android.activity;

import android.os.Bundle;

import by.pribevia.maxiphone.android.util.CallUtil;

import com.huawei.rcs.message.GroupConversation;

public class ACT_TurnToChat extends ACT_AnalysisBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every branch calls finish, so this activity never stays on the back stack.
		if(CallUtil.hasActiveCallSession() && !CallUtil.isOnlyOneLivingCall()){
			finish();
		} else {
			//跳转聊天界面
	    	boolean isGroup = getIntent().getBooleanExtra("IsGroupChat",false);
	    	if(isGroup){
	    		GroupConversation	conversation	=	(GroupConversation)getIntent().getSerializableExtra("CONVERSATION");
	    		ACT_ChatGroupChat.startWithSearchMsg(this, conversation);
	    		finish();
	    	}else{
	    		String	number	=	getIntent().getStringExtra("papam_number");
	    		ACT_Chat.launch(this,number);
	    		finish();
	    	}
		}
	}

}

package by.pribevia.maxiphone.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import by.pribevia.maxiphone2.R;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;

public class ACT_MyInfo extends ACT_AnalysisBase{

	/**
	 * Only appends the last user's name to the userName view; nothing is
	 * shown when no info or name exists.
	 */
	private void showUserName() {
		TextView localTextView = null;
		UserInfo userInfo = LoginApi.getUserInfo(LoginApi.getLastUserName());
		if (userInfo != null) {
			if (userInfo.username != null) {
				localTextView = (TextView) findViewById(R.id.userName);
				// append keeps any text the layout already put in the view, so the name follows
				// it.
				localTextView.append(userInfo.username);
			}
		}
	}

	public void onClick_gotoHome(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.settings_myinfo);
		showUserName();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

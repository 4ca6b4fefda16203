/*
 * Shows a fixed network error screen whose title and body come from string resources, and closes
 * itself when the user presses the home control.
 */
package by.pribevia.maxiphone.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import by.pribevia.maxiphone2.R;

/**
 * Used to display network error detail.
 * 
 */
public class ACT_NetDetail extends ACT_AnalysisBase {

    private void initViews() {

    	TextView titleText = (TextView) findViewById(R.id.title);
        // The pattern is a character class, so every '。', '|' and '.' is removed from the title,
        // e.g. "Cannot connect." becomes "Cannot connect".
        titleText.setText(this.getResources().getString(R.string.login_cannot_connect_server).replaceAll("[。|.]",""));
        TextView contentText = (TextView) findViewById(R.id.net_detail_content);

        contentText.setText(
               R.string.net_detail_content);

    }



    public void onClick_gotoHome(View v) {

    	 // finish() closes only this screen, returning to whatever activity sits below it.
    	 ACT_NetDetail.this.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_net_detail);
        // initViews() must run after setContentView(), because findViewById() only searches the
        // layout that is already inflated.
        initViews();
    }

}

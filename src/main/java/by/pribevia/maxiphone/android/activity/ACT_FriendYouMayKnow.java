/*
 * Lists recommended contacts from ContactApi and marks the rows the user has seen as read. Rows
 * visible when scrolling stops, and again on pause and destroy, get their read flag set. Every
 * resume after the first reloads the list into the same adapter. A result for request code 3
 * refuses and drops the matching recommendation.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;

import by.pribevia.maxiphone.android.adapter.FriendYouMayKnowListAdapter;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Recommend;

import java.util.ArrayList;
import java.util.List;

public class ACT_FriendYouMayKnow extends ACT_AnalysisBase {
	/**
	 * Set in onCreate so the first onResume does not reload the list that was just loaded.
	 */
	private boolean isFirstResume = false;
	private FriendYouMayKnowListAdapter adapter;
	private ListView listView;
	private List<Recommend> recommends = new ArrayList<Recommend>();
	private View footerView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK == resultCode){
			if(3 == requestCode){
				// Defaults to 0 when the extra is absent; only the first matching recommendation
				// is refused and removed. The adapter is not notified here, and the onResume that
				// follows the returned result reloads the list.
				long mContactID = data.getLongExtra("mContactID", 0);
				int index = 0;
				for (; index < recommends.size(); index++) {
					if (recommends.get(index).getId() == mContactID) {
						recommends.get(index).refuseBuddy(this);
						recommends.remove(index);
						return;
					}
				}
			}
		}
	}

	public void onClick_Back(View v) {
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_friends_maykonw);
		
		isFirstResume = true;		
		recommends = ContactApi.getRecommendList();	
		initListView();
	}

	private void initListView() {
		// A null list from ContactApi becomes an empty one so the adapter always gets a list.
		if (this.recommends == null) {
			this.recommends = new ArrayList<Recommend>();
		}
		this.adapter = new FriendYouMayKnowListAdapter(this, this, this.recommends);
		this.listView = ((ListView) this.findViewById(R.id.listview));
		this.listView.setDivider(new ColorDrawable(0));

		footerView = LayoutInflater.from(this).inflate(
				R.layout.contact_friend_see_footer, null);
		// The footer has null data and is not selectable, so the item at its position is null,
		// which markVisibleItemsRead skips.
		this.listView.addFooterView(footerView,null,false);
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == SCROLL_STATE_IDLE){	
					markVisibleItemsRead();
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		this.listView.setAdapter(this.adapter);
		// Scrolls to the end of the list on open.
		listView.setSelection(adapter.getCount());
	}

	@Override
	protected void onDestroy() {
		// Runs before recommends is cleared and nulled below.
		markVisibleItemsRead();
		super.onDestroy();
		this.recommends.clear();
		this.recommends = null;
	
	}
	
	private void markVisibleItemsRead(){
		int firstVisible = listView.getFirstVisiblePosition();
		int lastVisible = listView.getLastVisiblePosition();
		// When the top visible row is not position 0, that row is skipped.
		if(firstVisible > 0){
			firstVisible++;
		}
		for (int index = firstVisible; index <= lastVisible 
				&& listView.getAdapter().getCount() - 1>= index; index ++) {
			Recommend re = (Recommend) listView.getAdapter().getItem(index);	
			if(re != null && !re.hasReadFlag()){
				re.setReadFlag(getApplicationContext(), true);
			}
		}	
	}
	
	@Override
	protected void onPause() {
		if(listView != null && adapter != null){
			markVisibleItemsRead();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (isFirstResume) {
			isFirstResume = false;
		} else {
			// Marks what was visible before the list is replaced, then clears the old list and
			// hands the freshly loaded one to the adapter.
			if(listView != null && adapter != null){
				markVisibleItemsRead();
				if (recommends != null) {
					recommends.clear();
				}
				recommends = ContactApi.getRecommendList();
				adapter.setRecommends(recommends);
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
}

/*
 * Shows the contacts returned by ContactApi.getWhoCanSeeMeList and lets the user switch whether
 * each one can see them, through a popup menu placed under the tapped row. Tapping a row stores
 * its position and its two status labels. The popup's buttons call onClick_visible or
 * onClick_invisible, which call addBuddy or rmvBuddy on the selected Phone. On a result of 0 they
 * swap which label is shown; any other result is reported through AvatarLoader.showStatusError.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.adapter.ContactWhoCanSeeMeListAdapter;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;

import java.util.List;

public class ACT_ContactWhoCanSeeMe extends ACT_AnalysisBase
		{

	/**
	 * Replaced on every row tap; onClick_visible and onClick_invisible dismiss it, so they rely on
	 * a row having been tapped first.
	 */
	public PopupWindow popupWindow;
	LayoutInflater inflater;

	private ContactWhoCanSeeMeListAdapter adapter;
	private ListView listView;
	private View footerView;
	private int selectPosition;
	private TextView visibleTextView;
	private TextView invisibleTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.contact_friends_see);
		initListView();
		this.refreshList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		phones.clear();
		phones = null;

	}

	private void initListView() {
		listView = (ListView) this.findViewById(R.id.listview);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.contact_friend_see_footer, null);
		listView.addFooterView(footerView);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer added with addFooterView reports id -1, so taps on it open no menu.
				if (-1 == id) {
					return;
				}

				visibleTextView = (TextView) view
						.findViewById(R.id.navbar_seeme_menutext_visible);
				invisibleTextView = (TextView) view
						.findViewById(R.id.navbar_seeme_menutext_invisible);

				ImageView imageView = (ImageView) view
						.findViewById(R.id.navbar_seeme_menuimage);
				RelativeLayout layout = (RelativeLayout) view
						.findViewById(R.id.popupWindow_layout);
				// No header is added, so this list position is also the adapter index used with
				// getItem.
				selectPosition = position;

				View view1 = inflater.inflate(
						R.layout.nav_bar_contactdetail_seeme_memu, null);
				popupWindow = new PopupWindow(view1, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				int[] location = new int[2];
				imageView.getLocationOnScreen(location);
				int[] location1 = new int[2];
				layout.getLocationOnScreen(location1);

				// The menu takes its left edge from the row layout and its top from the row image,
				// placed one pixel below the image's bottom.
				int x = location1[0];
				int y = location[1];

				// show the menu just below the item's image
				popupWindow.showAtLocation(layout, Gravity.TOP | Gravity.LEFT, x, y
						+ imageView.getHeight() + 1);

			}
		});

	}

	public void onClick_Back(View view) {
		finish();
	}

	public void onClick_invisible(View view) {
		popupWindow.dismiss();
		// mark a contact invisible.

		if ((invisibleTextView == null)
				|| (invisibleTextView.getVisibility() == View.VISIBLE)) {
			return;
		}

		int execResult = ((Phone) adapter.getItem(selectPosition)).rmvBuddy(
				getApplicationContext());
		// pop tip, and this item will not become invisible.

		if (execResult != 0) {

			AvatarLoader.showStatusError(getBaseContext(), execResult);

		} else {

			((Phone) adapter.getItem(selectPosition)).rmvBuddy(
					getApplicationContext());

			if (visibleTextView != null && invisibleTextView != null) {
				visibleTextView.setVisibility(View.GONE);
				invisibleTextView.setVisibility(View.VISIBLE);
				return;
			}

		}

	}

	public void onClick_visible(View view) {
		popupWindow.dismiss();
		// mark a contact visible.

		if ((visibleTextView == null)
				|| (visibleTextView.getVisibility() == View.VISIBLE)) {
			return;
		}

		int execResult = ((Phone) adapter.getItem(selectPosition)).addBuddy(
				getApplicationContext());
		// pop tip, and this item will not become visible.

		if (execResult != 0) {

			AvatarLoader.showStatusError(getBaseContext(), execResult);

		} else {

			if (visibleTextView != null && invisibleTextView != null) {
				visibleTextView.setVisibility(View.VISIBLE);
				invisibleTextView.setVisibility(View.GONE);
				return;
			}

		}

	}

	private List<Phone> phones;

	private void refreshList() {
		this.loadWhoCanSeeMeList();
	}

	/**
	 * Clears the previous list before replacing it, and builds a new adapter each time; rows are
	 * re-bound each time scrolling comes to rest.
	 */
	private void loadWhoCanSeeMeList() {
		if (this.phones != null) {
			this.phones.clear();
		}
		this.phones = ContactApi.getWhoCanSeeMeList();
		this.adapter = new ContactWhoCanSeeMeListAdapter(this, this.phones);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
					ACT_ContactWhoCanSeeMe.this.adapter
							.notifyDataSetChanged();
				}

			}

		});
	}

}

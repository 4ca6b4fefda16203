/*
 * A bottom bar with three items (contacts, home, dial), inflated from navigation_bar, with home
 * selected at start. A click marks the clicked item as the only selected one and passes the view
 * to the registered NavigationButtonListener; setSelectedItem does the same by id from code.
 */
package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import by.pribevia.maxiphone2.R;

public class NavigationBar extends LinearLayout implements View.OnClickListener {

	private RelativeLayout contactsItem, homeItem, dialItem;
	private NavigationButtonListener listener;

	public NavigationBar(Context context) {
		this(context, null);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.navigation_bar, this, true);

		contactsItem = (RelativeLayout) findViewById(R.id.rl_navigationBar_item_contacts);
		homeItem = (RelativeLayout) findViewById(R.id.rl_navigationBar_item_home);
		dialItem = (RelativeLayout) findViewById(R.id.rl_navigationBar_item_dial);

		homeItem.setSelected(true);
		setListeners();
	}

	private void setListeners() {

		contactsItem.setOnClickListener(this);
		homeItem.setOnClickListener(this);
		dialItem.setOnClickListener(this);

	}

	/**
	 * Clears all three first so that at most one stays selected; an id that matches none of them
	 * leaves the bar with no selection.
	 */
	private void setButtonSelected(int id) {

		contactsItem.setSelected(false);
		homeItem.setSelected(false);
		dialItem.setSelected(false);

		switch (id) {
		case R.id.rl_navigationBar_item_home:
			homeItem.setSelected(true);
			break;
		case R.id.rl_navigationBar_item_dial:
			dialItem.setSelected(true);
			break;
		case R.id.rl_navigationBar_item_contacts:
			contactsItem.setSelected(true);
			break;
		}

	}

	@Override
	public void onClick(View view) {
		// Without a listener, a click changes nothing, not even the selection.
		if (listener != null) {
			setButtonSelected(view.getId());
			listener.onNavigationButtonClick(view);
		}
	}

	public void setOnNavigationBarClickListener(NavigationButtonListener l) {
		this.listener = l;
	}
	
	public void setSelectedItem(int id){
		if (listener != null) {
			// The listener is told before the selection changes; findViewById gives null for an id
			// that is not in this bar.
			listener.onNavigationButtonClick(findViewById(id));
		}
		setButtonSelected(id);
	}

	public interface NavigationButtonListener {
		public void onNavigationButtonClick(View view);
	}
}

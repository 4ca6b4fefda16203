/*
 * Builds the attachment panel of a chat screen from the caller's menu items plus the plugins
 * registered for a home value. It lays them out six to a page in a swipeable pager with a two-dot
 * page indicator. The panel switches between this menu mode and a FacePanel mode bound to the chat
 * input. The constructor looks up its views in the activity, so the activity's layout must already
 * contain them, and loadMenuItems runs before buildPages so plugin entries get paged. Each cell
 * carries its item's plugin as a tag, which the shared plugin click listener reads back.
 */
package by.pribevia.maxiphone.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.widget.FacePanel;
import by.pribevia.maxiphone.android.widget.RcsViewPager;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.plugin.PluginInfo;
import com.huawei.rcs.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuAdapter {

	Activity activity;
	/**
	 * The caller's list itself, not a copy; plugin items are appended to it, so it must be
	 * modifiable when plugins exist.
	 */
	List<MenuItem> menuItems;
	List<View> itemViews;
	LinearLayout attachLayout;
	LinearLayout faceViewBg;
	LinearLayout pageFlagLayout;
	ImageView pageFlagZero;
	ImageView pageFlagOne;
	RcsViewPager menuPager;
	final int stateOff = 0;
	final int stateOn = 1;
	final int offsetOff = 0;
	final int offsetOn = 1;

	public ChatMenuAdapter(Activity activity, int home, EditText target, List<MenuItem> items) {
		this.activity = activity;
		menuItems = items;
		loadMenuItems(home);
		itemViews = new ArrayList<View>();
		attachLayout = (LinearLayout)this.activity.findViewById(R.id.im_attach);
        
		faceViewBg = (LinearLayout)attachLayout.findViewById(R.id.addFaceViewBg);
		// add page flag
		pageFlagLayout = (LinearLayout)attachLayout.findViewById(R.id.lrAttachPageFlagPar);
		pageFlagZero = (ImageView)attachLayout.findViewById(R.id.ImAttachPageFlagZero);
		pageFlagOne = (ImageView)attachLayout.findViewById(R.id.ImAttachPageFlagOne);
		updatePageFlags(0);
		// add page
		menuPager = (RcsViewPager)this.activity.findViewById(R.id.menupages);
		menuPager.setOnPageChangeListener(pageChangeListener);
		List<View> pages = buildPages();
		GuidePageAdapter pagerAdapter = new GuidePageAdapter(this.activity, pages);
		menuPager.setAdapter(pagerAdapter);
		
		new FacePanel(this.activity).bindInput(target);
	}
	
	/**
	 * Only a visible panel is hidden; pager and face panel visibility are left as they are, and
	 * the next opening sets them again.
	 */
	public void hideAttach() {
		if((attachLayout != null) && (getAttachVisibility() == View.VISIBLE)) {
			attachLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Switches the panel content to the face panel without changing the panel's own visibility.
	 */
	public void showFaceMode() {
		AndroidUtils.setVisibilityIfChanged(menuPager, View.GONE);
		AndroidUtils.setVisibilityIfChanged(pageFlagLayout, View.GONE);
		AndroidUtils.setVisibilityIfChanged(faceViewBg, View.VISIBLE);
	}
	
	public int getAttachVisibility() {
		return attachLayout.getVisibility();
	}
	
	/**
	 * Opening always starts in menu mode, with the pager and indicator shown and the face panel
	 * hidden; any state other than GONE goes through hideAttach.
	 */
	public void toggleAttach() {
		LogApi.d("IM_ChatMenuAdapter", "showAttach() visible=" + attachLayout.getVisibility());
		if(View.GONE == getAttachVisibility()) {
			AndroidUtils.setVisibilityIfChanged(attachLayout, View.VISIBLE);
			AndroidUtils.setVisibilityIfChanged(menuPager, View.VISIBLE);
			AndroidUtils.setVisibilityIfChanged(pageFlagLayout, View.VISIBLE);
			AndroidUtils.setVisibilityIfChanged(faceViewBg, View.GONE);
		} else {
			hideAttach();
		}
	}
	
	public LinearLayout getAttachLayout() {
		return attachLayout;
	}
	
	/**
	 * Plugin-backed items take their icon and name resources from the plugin; items built from
	 * resource ids keep plugin null, which becomes a null tag on their cell.
	 */
	public static class MenuItem {
		
		public int iconResId;
		
		public int nameResId;
		
		public View.OnClickListener clickListener;
		
		public PluginInfo plugin;
		
		public MenuItem(int iconResId, int nameResId, View.OnClickListener clickListener) {
			
			this.iconResId = iconResId;
			
			this.nameResId = nameResId;
			
			this.clickListener = clickListener;
		}
		
		public MenuItem(PluginInfo plugin, View.OnClickListener clickListener) {
			
			this(plugin.getIcon(), plugin.getName(), clickListener);
			
			this.plugin = plugin;
		}
	}
	
	/**
	 * All plugin items share one listener. It hides the panel, reads the PluginInfo from the
	 * tapped cell's tag, and starts the plugin's main activity by class name, with the plugin as
	 * the PluginObj extra and the plugin id as request code. With no plugins the list is left
	 * unchanged.
	 */
	private void loadMenuItems(int home) {
		List<PluginInfo> pluginList = PluginManager.getPluginsByHome(home);
		if(pluginList.size() > 0) {
			View.OnClickListener pluginItemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClick_hideAttach(v);
					
					Intent intent = new Intent();
					
					PluginInfo plugin = (PluginInfo) v.getTag();
					
					intent.setClassName(activity, plugin.getMainActivity());
					
					intent.putExtra("PluginObj", plugin);
					
					activity.startActivityForResult(intent, plugin.getId());
				}
			};
			for (PluginInfo plugin : pluginList) {
				menuItems.add(new MenuItem(plugin, pluginItemClickListener));
			}
		} 
	}
	
	private List<View> buildPages() {
		List<View> pages = new ArrayList<View>();
		// six menu items per page
		int size = menuItems.size();
		// Ceiling of size / 6: 8 items give 2 pages, 12 give 2, and 0 give none.
		int pageCount = size % 6 == 0 ? size / 6 : (size / 6 + 1);
		// When the indicator's child count differs from the page count, its second child is
		// hidden; with two dots and one page, only the first dot remains.
		if(pageFlagLayout.getChildCount() != pageCount){
			AndroidUtils.setVisibilityIfChanged(pageFlagLayout.getChildAt(1), View.GONE);
		}
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		for (int page = 0; page < pageCount; page++) {
			List<RelativeLayout> elements = new ArrayList<RelativeLayout>();
			View pageView = layoutInflater.inflate(R.layout.im_menu_page, null);
			elements.add((RelativeLayout) pageView.findViewById(R.id.up_left_element));
			elements.add((RelativeLayout) pageView.findViewById(R.id.up_center_element));
			elements.add((RelativeLayout) pageView.findViewById(R.id.up_right_element));
			elements.add((RelativeLayout) pageView.findViewById(R.id.down_left_element));
			elements.add((RelativeLayout) pageView.findViewById(R.id.down_center_element));
			elements.add((RelativeLayout) pageView.findViewById(R.id.down_right_element));
			itemViews.addAll(elements);
			pages.add(pageView);
			// For page 1 of 8 items: start 6, end 11 clipped to 7, count 2, so cells 0 and 1 are
			// filled.
			int startPosition = page * 6;
			int endPosition = startPosition + 5;
			if (endPosition >= size) {
				endPosition = size - 1;
			}
			int i = 0;
			int count = endPosition - startPosition + 1;
			LogApi.d("IM_ChatMenuAdapter", "page:"+page+",startPosition:"+startPosition);
			for (RelativeLayout element : elements) {
				if (i < count) {
					LogApi.d("IM_ChatMenuAdapter", "page:"+page+",startPosition:"+startPosition+",endPosition:"+endPosition+",count:"+i+",size:"+count);
					MenuItem menuItem = menuItems.get(startPosition + i);
					// Each cell's first child is a ViewStub; only filled cells inflate it, so
					// empty cells hold no item view.
					View menuView = ((ViewStub) element.getChildAt(0)).inflate();
					ImageView menuIcon = (ImageView) menuView.findViewById(R.id.iv_menu_icon);
					menuIcon.setImageResource(menuItem.iconResId);
					itemViews.add(menuIcon);
					TextView menuName = (TextView) menuView.findViewById(R.id.tv_menu_name);
					menuName.setText(menuItem.nameResId);
					element.setTag(menuItem.plugin);
					element.setOnClickListener(menuItem.clickListener);
				} else {
					// The first three cells form the top row, so each empty cell gets the top or
					// bottom background by its index.
					element.setBackgroundResource(i < 3 ? R.drawable.im_bg_up : R.drawable.im_bg_down);
				}
				i++;
			}

		}
		return pages;
	}
	 /**
	  * Only positions 0 and 1 update the indicator, matching its two dots; any later page leaves
	  * it unchanged.
	  */
	 private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageSelected(int position) {
	            switch (position) {
	            case 0:
	            	updatePageFlags(0);
	                break;
	            case 1:
	            	updatePageFlags(1);
	                break;
	            }
	        }

	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	        }

	        @Override
	        public void onPageScrollStateChanged(int arg0) {
	        }
	    };
	   
	   private void updatePageFlags(int activeIndex) {
		   // Level 0 draws a dot as active and level 1 as inactive, so exactly one of the two dots
		   // is marked.
		   pageFlagZero.getDrawable().setLevel(activeIndex == 0 ? 0 : 1);
		   pageFlagOne.getDrawable().setLevel(activeIndex == 1 ? 0 : 1);
	   }
	   
	   /**
	    * Takes a View so it can serve as a click handler; the view itself is ignored.
	    */
	   public void onClick_hideAttach(View v) {
	        hideAttach();
		}
}

/*
 * Shows the user's own profile screen (avatar, name, mood, unread count, a may-know section and a
 * row of social plugin icons) and lets the user edit these fields or bind and unbind social
 * accounts. onCreate sets the layout, initViews wires the listeners and builds the plugin row from
 * the connection list, and refreshInfo fills the profile fields again on every onResume. The
 * static connections list is shared by initViews, the icon listeners and onActivityResult.
 * Whenever it changes it is written to the "/connections" cache and pushed to profile item 3. A
 * photo change goes from camera or gallery to crop and then to uploadPhotoFromUri, with each step
 * chained through request codes in onActivityResult.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone.android.util.PhotoHelper;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.MyInfo;
import com.huawei.rcs.contact.Recommend;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.plugin.PluginInfo;
import com.huawei.rcs.plugin.PluginManager;
import com.huawei.rcs.social.client.cache.CacheUtils;
import com.huawei.rcs.social.client.cache.SocialAdapterFactory;
import com.huawei.rcs.social.client.ui.SocialConnectorActivity;
import com.huawei.rcs.social.model.Connection;
import com.huawei.rcs.social.model.Connections;
import com.huawei.rcs.social.service.SocialService;
import com.huawei.rcs.system.SysApi;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ACT_MyInfoDetail extends ACT_AnalysisBase
{   
	private ImageView contactPic;
	private RelativeLayout mayKnowButton;
	private TextView contactName;
	private TextView contactMood;
	private TextView friendNumber;
	/**
	 * Static, so it outlives a single activity instance. The icon listeners read it when clicked,
	 * and onActivityResult replaces it with the cached copy after a plugin binds.
	 */
	private static Connections connections = null;
	private ImageView topImageView;
	private ImageButton togetherButton;
	private PhotoHelper photoHelper;
	/**
	 * Plugins returned by PluginManager for type 1. Index k in this list matches the offset of the
	 * icon id that is used as a request code.
	 */
	private List<PluginInfo> socialItems;
	private final String logTag = ACT_MyInfoDetail.class.getName();
	/**
	 * Set to each plugin in turn while the row is built, and to the bound plugin in
	 * onActivityResult.
	 */
	private PluginInfo currentItem;
	/**
	 * Kept so that onDestroy can recycle the top image decoded by loadTopImage.
	 */
	private Bitmap topImageBitmap;
	private LinearLayout mayKnowLayout;
	/**
	 * Guards the assignment of socialItems and the loop in initViews that builds views from it.
	 */
	private Object lock = new Object();
	private DialogUtil dialogUtil;

	/**
	 * A message with what == 1 refreshes the unread count shown in friendNumber.
	 */
	private Handler uiHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1:
                AvatarLoader.showNotReadNum(getBaseContext(), friendNumber);
                break;
			}
        }
    };

	/**
	 * The network is checked before the dialog is dismissed, so on failure the dialog stays open
	 * and only a toast appears. Request code 1 from openCamera is handled in onActivityResult.
	 */
	private android.view.View.OnClickListener photoClickListener = new android.view.View.OnClickListener() {
        public void onClick(View view)
        {
        	int ret = checkNetworkState();
        	if(0 != ret){
        		showNetworkError(ACT_MyInfoDetail.this,ret);
        		return;
        	}
        	dialogUtil.dismissDialog();
            openCamera();
        }
    };
    /**
     * Uses the same network gate as photoClickListener but opens the gallery with request code 3.
     */
    private android.view.View.OnClickListener connectionClickListener = new android.view.View.OnClickListener() {
        public void onClick(View view)
        {
        	int ret = checkNetworkState();
        	if(0 != ret){
        		showNetworkError(ACT_MyInfoDetail.this,ret);
        		return;
        	}
            dialogUtil.dismissDialog();
            openGallery();
        }
    };
    /**
     * Shared cancel action for dialogs shown through dialogUtil, including the unbind
     * confirmation.
     */
    private android.view.View.OnClickListener cancelClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v)
        {
            dialogUtil.dismissDialog();
        }
    };

    /**
     * Registered in refreshInfo for MYINFO_CHANGED local broadcasts and unregistered in onDestroy.
     * It reloads name, mood and photo, but leaves the may-know section and the unread count alone.
     */
    private BroadcastReceiver myInfoReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent)
        {
        	MyInfo myInfo = null;
			// Without the required permissions, myInfo stays null and the views keep their current
			// content.
			if (PermissionChecker.hasPermissions(context, requiredPermissions)) {
				myInfo = ContactApi.getMyInfo();
			}
        	if(myInfo != null){
        		// Presence item 1 holds the display name and item 0 the mood, the same slots that
        		// refreshInfo reads.
        		String userName = myInfo.getMyPresence().getItemString(1);
                String mood = myInfo.getMyPresence().getItemString(0);
                contactName.setVisibility(View.VISIBLE);
                if(userName != null)
                {
                    contactName.setText(userName.trim());
                } else
                {
                    contactName.setText(R.string.pres_no_name);
                }
                contactMood.setVisibility(View.VISIBLE);
                if(mood != null)
                {
                    AvatarLoader.setFormattedText(ACT_MyInfoDetail.this, mood, contactMood);
                } else
                {
                    AvatarLoader.setFormattedText(ACT_MyInfoDetail.this, getString(R.string.pres_say_something), contactMood);
                }
                Bitmap bitmap = myInfo.getPhoto(ACT_MyInfoDetail.this);
                if(bitmap != null)
                {
                    // Rounding can return null; in that case the unrounded photo is shown instead.
                    Bitmap roundedBitmap = SysApi.BitmapUtils.getRoundedCornerBitmap(bitmap, 10F);
                    if(roundedBitmap != null)
                    {
                        contactPic.setImageBitmap(roundedBitmap);
                    } else
                    {
                        contactPic.setImageBitmap(bitmap);
                    }
                }
        	}
            
        }
    };

	/**
	 * Turns a checkNetworkState code into a toast: 2 shows the no-network message, 3 the
	 * cannot-reach-server message and 1 a generic operation error. 0 or any other value shows
	 * nothing.
	 */
	public static void showNetworkError(Context context, int ret){
		if(2 == ret){
			AvatarLoader.showToast(context, R.string.login_no_network, 0);
		}else if(3 == ret){
			AvatarLoader.showToast(context, R.string.login_cannot_connect_server, 0);
		}else if(1 == ret){
			AvatarLoader.showToast(context, R.string.pres_operate_err, 0);
		}
	}
	
	/**
	 * Called from onCreate after setContentView, because every findViewById here needs the
	 * inflated layout. It also builds the social plugin row.
	 */
	private synchronized void initViews(){

		photoHelper = PhotoHelper.getInstance(this);

        contactPic = (ImageView)findViewById(R.id.contact_pic);
        togetherButton = (ImageButton)findViewById(R.id.go_to_together);
        mayKnowButton = (RelativeLayout)findViewById(R.id.go_to_mayknow);
        mayKnowLayout = (LinearLayout)findViewById(R.id.mayknow_layout);
        friendNumber = (TextView)findViewById(R.id.friend_number);
        contactName = (TextView)findViewById(R.id.contact_name);
        contactMood = (TextView)findViewById(R.id.contact_mood);
        topImageView = (ImageView)findViewById(R.id.imageView_topImage);
        // loadTopImage can return null, which leaves the top image empty.
        topImageView.setImageBitmap(loadTopImage());

        contactMood.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view)
            {
            	// Editing name, mood or photo requires the network. On a nonzero code only a toast
            	// appears and the edit screen is not opened.
            	int ret = checkNetworkState();
            	if(0 != ret){
            		showNetworkError(ACT_MyInfoDetail.this,ret);
            	}else{
            		// The extra key tells ACT_MyInfoDetailEdit which field to edit: moodEdit here,
            		// nameEdit in the name and avatar listeners.
            		Intent intent = new Intent(ACT_MyInfoDetail.this, ACT_MyInfoDetailEdit.class);
            		intent.putExtra("moodEdit", "Mood");
            		startActivity(intent);
            	}
            }
        });
        
        contactName.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view)
            {
            	int ret = checkNetworkState();
            	if(0 != ret){
            		showNetworkError(ACT_MyInfoDetail.this,ret);
            	}else{
            		Intent intent = new Intent(ACT_MyInfoDetail.this, ACT_MyInfoDetailEdit.class);
            		intent.putExtra("nameEdit", "Name");
            		startActivity(intent);
            	}
            }
        });

        contactPic.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view)
            {
            	int ret = checkNetworkState();
            	if(0 != ret){
            		showNetworkError(ACT_MyInfoDetail.this,ret);
            	}else{
            		// Tapping the avatar opens the same name-edit screen as tapping the name
            		// field.
            		Intent intent = new Intent(ACT_MyInfoDetail.this, ACT_MyInfoDetailEdit.class);
            		intent.putExtra("nameEdit", "Name");
            		startActivity(intent);
            	}
            }
        });
        
        togetherButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
            	// Sets no extra and, unlike the other edit entry points, makes no network check.
            	Intent intent = new Intent(ACT_MyInfoDetail.this, ACT_MyInfoDetailEdit.class);
        		startActivity(intent);
            }
        });
        
        mayKnowButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
            	Intent intent = new Intent(ACT_MyInfoDetail.this, ACT_FriendYouMayKnow.class);
            	startActivity(intent);
            }
        });

        // The cached list is preferred. Only on a cache miss is it parsed from profile item 3, and
        // an unparseable value becomes an empty list so that later code can add entries to it.
        connections = (Connections)CacheUtils.readCacheObject(this, "/connections", Connections.class);
        if(connections == null)
        {
        	MyInfo myInfo = null;
			if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
				myInfo = ContactApi.getMyInfo();
			}
			if(myInfo != null)
				{
				connections = Connections.parse(myInfo.getMyPresence().getItemString(3));
                if(connections == null)
                {
                    connections = new Connections();
                    connections.setConnections(new ArrayList());
                }
            }
        }
        
        
        // Stays true unless at least one plugin row is built; if it is still true at the end, the
        // whole social section is hidden.
        boolean flag = true;
        // Any exception in this block is printed and ends the block early, leaving flag unchanged.
        // For example, a null connections list (no cache and no MyInfo) ends with the section
        // hidden.
        try {
            // Missing domains are filled in only when the count differs from the number of
            // supported domains; equal counts skip the loop entirely.
            if(connections.getConnections().size() != SocialAdapterFactory.SupportedDomains.DOMAINS.length)
            {
                String as[] = SocialAdapterFactory.SupportedDomains.DOMAINS;
                int i = as.length;
                for(int j = 0; j < i; j++)
                {
                    String domain = as[j];
                    // The adapter is created only to obtain the domain string used in the
                    // comparison.
                    SocialService oauthService = SocialAdapterFactory.getInstance().createAdapter(domain, null);
                    oauthService.getDomain();
                    boolean flag1 = true;
                    Iterator<Connection> iterator = connections.getConnections().iterator();
                    // The scan does not stop at a match; it only records whether any connection
                    // has this domain.
                    while(iterator.hasNext()){
                        Connection connection = (Connection)iterator.next();
                        if(connection.getDomain().equals(oauthService.getDomain())){
                            flag1 = false;
                    	}
                    }
                        
                    // Each missing domain gets a new Connection in its default state, so after the
                    // loop every supported domain has an entry.
                    if(flag1)
                    {
                        Connection connection1 = new Connection(oauthService.getDomain());
                        connections.getConnections().add(connection1);
                    }
                }

            }
            // Written back even when nothing was added, so the cache matches the list this screen
            // uses.
            CacheUtils.writeCacheObject(this, connections, "/connections");
            // Replaces the DialogUtil that was created in onCreate.
            dialogUtil = new DialogUtil(ACT_MyInfoDetail.this);
            synchronized(lock){
            	socialItems = PluginManager.getPluginsByType(1);
            }
            
            if(socialItems != null)
            {
                LinearLayout linearlayout = (LinearLayout)findViewById(R.id.social_info_item_objects);
                // Cleared first so that rebuilding does not duplicate rows.
                linearlayout.removeAllViews();
                synchronized(lock){
                    for(int k = 0; k < socialItems.size(); k++)
                    {
                        // Building any row means the social section stays visible.
                        currentItem = (PluginInfo)socialItems.get(k);
                        flag = false;
                        RelativeLayout realtivelayout = new RelativeLayout(this);
                        realtivelayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2, -2));
                        final ImageView icon = new ImageView(this);
                        // A plugin's custom attribute 1 is the domain, and it is used here and in
                        // the listeners to look up its Connection.
                        Connection connection2 = connections.getConnection(currentItem.getCustomAttr(1));
                        // Icon mode 0 marks an active binding and mode 1 an unbound one. The
                        // long-click unbind switches the icon back to mode 1.
                        if(connection2 != null && connection2.getState() == Connection.STATE_ACTIVE)
                            icon.setImageDrawable(getResources().getDrawable(currentItem.getIconForMode(0)));
                        else
                            icon.setImageDrawable(getResources().getDrawable(currentItem.getIconForMode(1)));
                        // The 48dp square icon is converted to pixels for the screen density.
                        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(AndroidUtils.dpToPx(this, 48.0F), AndroidUtils.dpToPx(this, 48.0F));
                        layoutparams.addRule(14);
                        layoutparams.setMargins(AndroidUtils.dpToPx(this, 15.0F), AndroidUtils.dpToPx(this, 10.0F), 0, AndroidUtils.dpToPx(this, 5.0F));
                        icon.setLayoutParams(layoutparams);
                        // The tag carries the plugin, so the shared listeners read it from the
                        // clicked view rather than from currentItem, which has moved on by the
                        // time of the click.
                        icon.setTag(currentItem);
                        // the view id doubles as the request code of the connector activity
                        icon.setId(2131175505 + k);
                        icon.setOnClickListener(new android.view.View.OnClickListener() {
                            public void onClick(View view)
                            {
                            	// This test covers connectivity only, not the IMS login that
                            	// checkNetworkState also checks.
                            	if(!SysApi.NetUtils.isNetworkAvailable(ACT_MyInfoDetail.this)){
                            		String str = ACT_MyInfoDetail.this.getResources().getString(R.string.no_net);
                        			Toast.makeText(ACT_MyInfoDetail.this,str, Toast.LENGTH_SHORT).show();
                            	}else{
                            		PluginInfo plugin = (PluginInfo)view.getTag();
                                    // If the plugin is bound, its own main activity opens directly
                                    // with the user's connections, photo and name. If it is
                                    // unbound, SocialConnectorActivity starts so the user can bind
                                    // it.
                                    if(connections.getConnection(plugin.getCustomAttr(1)) != null && connections.getConnection(plugin.getCustomAttr(1)).getState() == Connection.STATE_ACTIVE)
                                    {
                                    	Intent intent = new Intent();
                                    	intent.setClassName(ACT_MyInfoDetail.this, plugin.getMainActivity());
                                    	intent.putExtra("domain",plugin.getCustomAttr(1));
                                    	intent.putExtra("friendConnections",connections.toString());
                                    	intent.putExtra("friendUserId", "0");
                                    	
                                    	Bundle bundle = new Bundle();
                                    	Bitmap bitmap = null;
                                    	if (PermissionChecker.hasPermissions(ACT_MyInfoDetail.this, requiredPermissions)) {
                                    		bitmap = ContactApi.getMyInfo().getPhoto(ACT_MyInfoDetail.this);
                                    	}
                                    	// Falls back to the avatar_1 drawable when permissions are
                                    	// missing or the profile has no photo, so a bitmap is put
                                    	// even without a profile photo.
                                    	bundle.putParcelable("friendIcon", bitmap == null ? (((BitmapDrawable)getResources().getDrawable(R.drawable.avatar_1)).getBitmap()) : bitmap);
                                    	intent.putExtras(bundle);
                                    	MyInfo myInfo = null;
										if (PermissionChecker.hasPermissions(ACT_MyInfoDetail.this,
												requiredPermissions)) {
											myInfo = ContactApi.getMyInfo();
										}
                                    	// Without MyInfo, the display name falls back to the
                                    	// literal "me".
                                    	intent.putExtra("friendDisplayName", myInfo == null ? "me" : myInfo.getMyPresence().getItemString(1));
                                    	startActivity(intent);
                                    }else{
                                    	Intent intent = new Intent(ACT_MyInfoDetail.this, SocialConnectorActivity.class);
                                		intent.putExtra("domain", plugin.getCustomAttr(1));
                                		// Using the view id as the request code lets
                                		// onActivityResult route the result back to this icon.
                                		startActivityForResult(intent, view.getId());
                                    }
                            	}
                            }
                        });
                        // Offers unbinding only for an active connection. Returning true in every
                        // case consumes the long click, so the click listener does not also run.
                        icon.setOnLongClickListener(new android.view.View.OnLongClickListener() {
                            public boolean onLongClick(View v){
                                final PluginInfo plugin = (PluginInfo)v.getTag();
                                if(connections.getConnection(plugin.getCustomAttr(1)) != null && connections.getConnection(plugin.getCustomAttr(1)).getState() == Connection.STATE_ACTIVE){
                                    // Any open dialog is closed before the confirmation appears.
                                    dialogUtil.dismissDialog();
                                    String s = getResources().getString(R.string.pluging_unbunding_dialog_message);
                                    dialogUtil.showTitledDialogWithButtons(R.string.pluging_unbunding_dialog_title, String.format(s, new Object[] {
                                        getResources().getString(plugin.getName())
                                    }), R.string.cancel, R.string.OK, cancelClickListener, new android.view.View.OnClickListener() {

                                        public void onClick(View v)
                                        {
                                            dialogUtil.dismissDialog();
                                            // Only the first connection with this domain is reset:
                                            // its state, token and user id are cleared, and the
                                            // icon switches to the unbound mode.
                                            for(Iterator<Connection> iter = connections.getConnections().iterator();iter.hasNext();){
                                                Connection con = (Connection)iter.next();
                                                if(!con.getDomain().equals(plugin.getCustomAttr(1)))
                                                    continue;
                                                con.setState(Connection.STATE_UNKNOWN);
                                                con.setCredentialToken(null);
                                                con.setUserId(null);
                                                icon.setImageDrawable(getResources().getDrawable(plugin.getIconForMode(1)));
                                                break;
                                            }
                                            // The reset list is pushed to profile item 3 when
                                            // permitted and is always written to the cache, so
                                            // initViews reads it back next time.
                                            if (PermissionChecker.hasPermissions(ACT_MyInfoDetail.this, requiredPermissions)) { 
                                        	ContactApi.getMyInfo().updateItem(ACT_MyInfoDetail.this, 3L, connections.toString());
                                            }
                                            CacheUtils.writeCacheObject(ACT_MyInfoDetail.this, connections, "/connections");
                                        }
                                    });
                                }
                                return true;
                            }
                        });
                        TextView textview = new TextView(this);
                        textview.setText(getResources().getString(currentItem.getName()));
                        textview.setTextColor(getResources().getColor(R.color.color_6));
                        android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
                        layoutparams1.addRule(14);
                        // The label is positioned relative to the icon through the icon's id,
                        // which is why the id is set before either view is added.
                        layoutparams1.addRule(3, 2131175505 + k);
                        textview.setLayoutParams(layoutparams1);
                        realtivelayout.addView(icon);
                        realtivelayout.addView(textview);
                        linearlayout.addView(realtivelayout);
                    }

                }
                
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Hidden when no plugin row was built, for example when socialItems is null or empty.
        if(flag)
            findViewById(R.id.social_info).setVisibility(View.GONE);
	}

    /**
     * Shows the freshly uploaded photo with rounded corners, using the same radius of 10 as the
     * rest of this screen.
     */
    private void updatePhoto(Bitmap photo)
    {
    	LogApi.e(logTag, "UI ----- updatePhoto");
    	Bitmap bitmap = SysApi.BitmapUtils.getRoundedCornerBitmap(photo, 10F);
    	if(bitmap == null){
    		contactPic.setImageResource(R.drawable.avatar_1);
    	}
        contactPic.setImageBitmap(bitmap);

    }

	/**
	 * Runs from onCreate and again on each onResume, so edits made in ACT_MyInfoDetailEdit appear
	 * on return. Without permissions or a MyInfo, nothing is updated.
	 */
	private void refreshInfo(){
		MyInfo myInfo = null;
		if (PermissionChecker.hasPermissions(this, requiredPermissions)) {
			myInfo = ContactApi.getMyInfo();
		}
		if(myInfo !=null){
			Bitmap bitmap = myInfo.getPhoto(this);
			// Shown by default, then hidden when the recommend list is null or empty.
			mayKnowLayout.setVisibility(View.VISIBLE);
			List<Recommend> mayKnowList = ContactApi.getRecommendList();
			if(mayKnowList == null || mayKnowList.size() == 0){
				mayKnowLayout.setVisibility(View.GONE);
			}
			if(bitmap != null)
	    	{
	    		Bitmap newBitmap = SysApi.BitmapUtils.getRoundedCornerBitmap(bitmap, 10F);
	    		if(newBitmap != null){
	    			contactPic.setImageBitmap(newBitmap);
	    		}else{
	    			contactPic.setImageBitmap(bitmap);
	    		}
	    	}else {
	    		// With no profile photo, the default avatar is shown.
	    		contactPic.setImageResource(R.drawable.avatar_1);
	    	}
	    	
	    	AvatarLoader.showNotReadNum(getBaseContext(), friendNumber);
	    	
	        contactName.setVisibility(View.VISIBLE);
	        String name = myInfo.getMyPresence().getItemString(1);
	        // Blank or whitespace-only names are treated like missing ones and replaced by a
	        // placeholder string; the mood below is handled the same way.
	        if(name != null && !name.trim().equals(""))
	        {
	            contactName.setText(name.trim());
	        } else
	        {
	            contactName.setText(R.string.pres_no_name);
	        }
	        
	        contactMood.setVisibility(View.VISIBLE);
	        String mood = myInfo.getMyPresence().getItemString(0);
	        if(mood != null && !mood.trim().equals(""))
	        {
	        	AvatarLoader.setFormattedText(this, mood, contactMood);
	        } else
	        {
	        	AvatarLoader.setFormattedText(this, getString(R.string.pres_say_something), contactMood);
	        }
	        
	        // Keeps name, mood and photo current while the screen is open; onDestroy unregisters
	        // it.
	        LocalBroadcastManager.getInstance(this).registerReceiver(myInfoReceiver, new IntentFilter("com.huawei.rcs.capability.MYINFO_CHANGED"));

		}
        
	}
   
	/**
	 * Measures the bitmap as a JPEG at quality 100 and returns true when the result is at most 20
	 * KB (20 × 1024 bytes). For example, 30720 bytes gives 30.0, which fails.
	 */
	private boolean isPhotoSizeOk(Bitmap bitmap)
    {
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, outputstream);
        float size = (float)outputstream.toByteArray().length / 1024F;
        LogApi.d(logTag, " updateHeader() The selected image  stream max  size: " + size);
        if(size > 20F)
            return false;
        else
            return true;
    }
    /**
     * Called after a crop succeeds (request code 2). Reads the image at PhotoHelper.PORTRAIT_URI,
     * fits it to 120×120, rounds it and shrinks it until it passes isPhotoSizeOk. It then
     * compresses it with PhotoHelper.compressBitmap and uploads it as profile item 5 only if the
     * result is under 48000 bytes.
     */
    private void uploadPhotoFromUri()
    {
    	Bitmap photo = null;
        try
        {
        	InputStream inputStream = getContentResolver().openInputStream(PhotoHelper.PORTRAIT_URI);
        	photo = BitmapFactory.decodeStream(inputStream);
        }
        catch(FileNotFoundException e)
        {
            // A missing file leaves photo null, which below is only logged.
            e.printStackTrace();
        }
        if(photo == null)
        {
        	LogApi.e(logTag, "photo == null");
        } else
        {
        	photo = ACT_MyInfoDetailEdit.scaleBitmap(photo, 120, 120);
            photo = SysApi.BitmapUtils.getRoundedCornerBitmap(photo, 10F);
            // Each pass scales both sides by 0.8: 120×120 becomes 96×96 and then about 77×77,
            // continuing until the JPEG is small enough.
            do
            {
                if(isPhotoSizeOk(photo))
                    break;
                photo = scaleBitmap(photo);
            } while(true);
            ByteArrayOutputStream outputstream = PhotoHelper.compressBitmap(photo, 20F);
            byte abyte0[] = outputstream.toByteArray();
            LogApi.d(logTag, " updateHeader() The selected image max size: " + abyte0.length);
            // When the compressed bytes reach 48000, the upload is skipped with only a log line.
            if(abyte0.length >= 48000)
            {
                LogApi.d(logTag, "The selected image is too large, cancel update!");
            } else
            {
                // The compressed bytes are decoded back, so the bitmap that is uploaded and shown
                // is the one that was measured.
                Bitmap bitmap1 = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length);
                if (PermissionChecker.hasPermissions(ACT_MyInfoDetail.this, requiredPermissions)) { 
                ContactApi.getMyInfo().updateItem(this, 5L, bitmap1);
                }
                updatePhoto(bitmap1);
            }
        }
    }
    
    /**
     * Returns null if decoding fails or runs out of memory. The result is also stored in
     * topImageBitmap so that onDestroy can recycle it.
     */
    private Bitmap loadTopImage(){
    	Bitmap topImageBitmap = null;
    	try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			topImageBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.pres_myinfo_top_image, options);
		} catch (OutOfMemoryError e) {
			LogApi.e("ACT_MyInfoDetail", "getTopImageBitmap OutOfMemoryException"
					+ e);
		} catch (Exception e) {
			LogApi.e("ACT_MyInfoDetail", "getTopImageBitmap Exception" + e);
		}
    	this.topImageBitmap = topImageBitmap;
    	return topImageBitmap;
    }

    /**
     * Request code 1 leads to cropCachedPhoto in onActivityResult.
     */
    private void openCamera(){
		if (photoHelper == null) {
			photoHelper = PhotoHelper.getInstance(this);
		}
		photoHelper.takePhoto(1);
    }
    
    /**
     * Request code 3 leads to cropImage on the returned URI.
     */
    private void openGallery(){
		if (photoHelper == null) {
			photoHelper = PhotoHelper.getInstance(this);
		}
		photoHelper.pickImage(3);
    }
    
    /**
     * Returns 0 when usable, 2 when getNetworkType reports 4, and 3 when IMS is not connected. The
     * network type is checked first, so 2 wins when both conditions fail.
     */
    private int checkNetworkState(){
    	int ret = 0;
    	if(4 == SysApi.NetUtils.getNetworkType(this)){
    		ret = 2;
    	}else if (!LoginApi.isImsConnected()){
    			ret = 3;
    	}
    	
    	return ret;
    }
    
    /**
     * Returns a new filtered bitmap at 80% of each side; the input bitmap is not recycled.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
  	  int width = bitmap.getWidth();
  	  int height = bitmap.getHeight();
  	  Matrix matrix = new Matrix();
  	  matrix.postScale(0.8f, 0.8f);
  	  Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
  	    matrix, true);
  	  return resizeBitmap;
  	 }
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result stops here for every request code, so cancelled picks show no failure
        // toast.
        if(resultCode == RESULT_CANCELED) {
        	return;
        }
        // 1: camera, 3: gallery, 2: crop
        if(1 == requestCode)
        {
            if(resultCode == RESULT_OK)
            {
                photoHelper.cropCachedPhoto(2);
            }
        }
		else if(3 == requestCode)
        {
		    // A non-OK result that is not a cancel shows a failure toast; otherwise the picked URI
		    // is cropped with request code 2.
		    if(resultCode != RESULT_OK)
		        AvatarLoader.showToast(this, R.string.pres_err_image_set_failed, 0);
		    else
		        photoHelper.cropImage(data.getData(), 2);
        }
        else if(2 == requestCode)
        {
            // A successful crop goes on to uploadPhotoFromUri.
            if(resultCode != RESULT_OK)
                AvatarLoader.showToast(this, R.string.pres_err_image_set_failed, 0);
            else
            	uploadPhotoFromUri(); 
        }
        else if(resultCode != 0)
        {
            if(data.getBooleanExtra("success", false))
            {
                // Only when the connector reports success and returns connections is the icon
                // switched and the list re-read from the cache and pushed to profile item 3.
                if(data.getStringExtra("connections") != null)
                {
            		// The request code finds the icon through findViewById, and subtracting the id
            		// base gives its index in socialItems; for example, base + 1 maps to the
            		// second plugin.
            		ImageView view = (ImageView)findViewById(requestCode);
            		if(view != null){
            			LogApi.e("jordan", "plugin result is success");
                		currentItem = (PluginInfo)socialItems.get(requestCode - 2131175505);
                		view.setImageDrawable(getResources().getDrawable(currentItem.getIcon()));
                		connections = (Connections)CacheUtils.readCacheObject(this, "/connections", Connections.class);
                		if(connections != null){
                        	if (PermissionChecker.hasPermissions(ACT_MyInfoDetail.this, requiredPermissions)) { 
                        		ContactApi.getMyInfo().updateItem(this, 3L, connections.toString());
                        	}
                		}else {
                			LogApi.d("jordan", "connections == null");
                		}
            		}else {
                		LogApi.e("jordan", "invaild request code" + requestCode);
            		}
                }
            }else {
        		LogApi.e("jordan", "plugin result is failure");
            }
            // The connector's message is shown as a toast on both success and failure.
            Toast.makeText(this, data.getStringExtra("message"), Toast.LENGTH_SHORT).show();
        }
    }

    public void onClick_Back(View view)
    {
    	// Opens ACT_Main through a new intent rather than finishing this activity.
    	Intent homeIntent = new Intent(this, ACT_Main.class);
    	startActivity(homeIntent);
    }

    /**
     * The order matters: dialogUtil must exist and the layout must be set before initViews looks
     * up views, and refreshInfo needs the views that initViews found.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        dialogUtil = new DialogUtil(ACT_MyInfoDetail.this);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(1);
        setContentView(R.layout.contact_detail_edit);
        initViews();
        refreshInfo();
    }
   
    /**
     * Unregistering pairs with the registration in refreshInfo. The top image is recycled and its
     * reference cleared so it is not drawn afterwards.
     */
    public void onDestroy()
    {
        super.onDestroy();
        dialogUtil.dismissDialog();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myInfoReceiver);
        if(topImageBitmap != null){
        	topImageBitmap.recycle();
        	topImageBitmap = null;
        }
    }
   
    protected void onResume()
    {
        super.onResume();
        refreshInfo();
    }

}

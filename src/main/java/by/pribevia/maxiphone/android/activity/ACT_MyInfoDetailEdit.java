/*
 * Lets the user view and edit their own profile: a display name (presence item 1), a mood text
 * (presence item 0) and an avatar photo (written with key 5). Each text field has a show layout
 * and an edit layout, and leaving an edit with changed text goes through showSaveDialog, whose
 * exit action decides what happens next. In that action, 0 does nothing more, 1 or 2 finish, 3
 * opens ACT_ContactWhoCanSeeMe and 4 opens the photo chooser. Input filters cap the name at 20 and
 * the mood at 80 GBK bytes, and counters show the bytes in use. Photos go from the camera or
 * gallery through a crop request in onActivityResult to uploadPhoto. onCreate must run initViews
 * before loadProfile, which sets the input method manager and registers a receiver that refreshes
 * fields whose edit layout is hidden.
 */
package by.pribevia.maxiphone.android.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.AvatarLoader;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone.android.util.PhotoHelper;
import by.pribevia.maxiphone.android.util.TextFormatUtil;
import by.pribevia.maxiphone.android.widget.FacePanel;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.MyInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

public class ACT_MyInfoDetailEdit extends ACT_MyInfoFaceViewInitial{
	
	/**
	 * Gallery option of the photo chooser dialog. It checks the connection first, then closes the
	 * chooser. Picking from the gallery also requires the camera permission in cameraPermissions;
	 * without it only a toast appears.
	 */
	private View.OnClickListener pickPhotoClickListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
            // A non-zero status means the connection is unusable, so the error is shown and the
            // chooser stays open.
            int errorCode = AvatarLoader.getConnectionStatus(ACT_MyInfoDetailEdit.this);
            if (errorCode != 0)
            {
                AvatarLoader
                        .showStatusError(ACT_MyInfoDetailEdit.this, errorCode);
            }
            else
            {
            	ACT_MyInfoDetailEdit.this.dialog.dismissDialog();
            	
                if(PermissionChecker.hasPermissions(ACT_MyInfoDetailEdit.this, cameraPermissions))
                	pickPhoto();
                else{
                	Toast.makeText(ACT_MyInfoDetailEdit.this, getString(R.string.str_permission_default_content) , Toast.LENGTH_LONG).show();
                }
            }
		}
	};
	/**
	 * Camera option of the photo chooser dialog, with the same connection and permission checks as
	 * the gallery option. The resulting photo comes back in onActivityResult under request code 1.
	 */
	private View.OnClickListener takePhotoClickListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			
            int errorCode = AvatarLoader.getConnectionStatus(ACT_MyInfoDetailEdit.this);
            if (errorCode != 0)
            {
                AvatarLoader
                        .showStatusError(ACT_MyInfoDetailEdit.this, errorCode);
            }
            else
            {
            	ACT_MyInfoDetailEdit.this.dialog.dismissDialog();
            	
                if(PermissionChecker.hasPermissions(ACT_MyInfoDetailEdit.this, cameraPermissions))
                	takePhoto();
                else{
                	Toast.makeText(ACT_MyInfoDetailEdit.this, getString(R.string.str_permission_default_content) , Toast.LENGTH_LONG).show();
                }
            }
		}
	};

    private DialogUtil dialog;
	private LinearLayout contactLayout;
	private RelativeLayout picLayout;
	private ImageView avatarView; // user header picture.
	private TextView picEditLabel;
	private TextView nameShow;
	private TextView nameLength;
	private TextView moodShow;
	private TextView moodLength;
	private EditText nameEdit;
	private EditText moodEdit;
	private RelativeLayout nameShowLayout;
	private RelativeLayout nameEditLayout;
	private RelativeLayout moodShowLayout;
	private RelativeLayout moodEditLayout;
	private ImageButton nameShowButton;
	private ImageButton moodShowButton;
	private ImageButton nameEditButton;
	private ImageButton moodEditButton;
	/**
	 * Name input limit: at most 20 bytes in GBK, with spaces, line breaks, backslashes and quote
	 * characters stripped. In GBK an ASCII letter takes one byte and a Chinese character two, so
	 * the limit allows 20 letters or 10 Chinese characters.
	 */
	private InputFilter nameFilter = sanitizedByteFilter(20, "GBK");
	/**
	 * Mood input limit: 80 GBK bytes. Unlike the name filter, it strips no characters.
	 */
	private InputFilter moodFilter = byteLimitFilter(80, "GBK");
    private PhotoHelper photoPicker;
    private InputMethodManager inputMethodManager;
    
    protected  final String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };
    
    /**
     * Refreshes the screen when the profile changes elsewhere. loadProfile registers it and
     * onDestroy unregisters it. The name and mood fields are only overwritten while their edit
     * layout is GONE, so text the user is typing is not replaced.
     */
    private BroadcastReceiver myInfoReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            Bitmap photo = null;

            MyInfo myinfo = null;
            if (PermissionChecker.hasPermissions(context , requiredPermissions))
            {
            	myinfo = ContactApi.getMyInfo();
            }
            if ((myinfo != null)&&(myinfo.getMyPresence().getItemString(1)!=null)
	            	&& nameEditLayout.getVisibility() == View.GONE)
            {
                // The trimmed name goes into both the show label and the edit field, so that
                // isTextChanged later compares equal values.
                nameShow.setText(myinfo.getMyPresence().getItemString(1).trim());
                nameEdit.setText(myinfo.getMyPresence().getItemString(1).trim());
            }
            
            if ((myinfo != null) && (myinfo.getMyPresence().getItemString(0) != null) && moodEditLayout.getVisibility() == View.GONE)
	        {
                // The mood text goes through AvatarLoader.setFormattedText, not plain setText, for
                // both the label and the edit field.
                AvatarLoader.setFormattedText(context, myinfo.getMyPresence().getItemString(0), moodShow);
                AvatarLoader.setFormattedText(context, myinfo.getMyPresence().getItemString(0), moodEdit);
                
                // Moves the cursor to the end of the refreshed mood text.
                int len = moodEdit.getText().length();
                moodEdit.setSelection(len);
                
	        }
            
            photo = myinfo.getPhoto(ACT_MyInfoDetailEdit.this);
            if (photo != null)
            {
                // Rounds the photo corners with radius 10. If rounding returns null, the raw photo
                // is shown instead.
                Bitmap circleRectBitmap = SysApi.BitmapUtils.getRoundedCornerBitmap(photo, 10.0F);
                if (circleRectBitmap != null) {
                	avatarView.setImageBitmap(circleRectBitmap);
                }
                else{
                	avatarView.setImageBitmap(photo);
                }
                picEditLabel.setText(R.string.pres_together_pic_edit);
            }
        }
    };
	
	/**
	 * Scales the bitmap to exactly newWidth by newHeight, using separate factors for each axis, so
	 * the aspect ratio is not kept. For example, 480x360 to 120x120 uses factors 0.25 and 0.333.
	 */
	public static Bitmap scaleBitmap(Bitmap org, int newWidth, int newHeight) {  
        int width = org.getWidth();  
        int height = org.getHeight();  

        // A zero dimension would make the scale factor a division by zero, so the original bitmap
        // is returned unchanged.
        if(width != 0 && height != 0){  
            Matrix matrix = new Matrix();  
            float scaleWidth = (float) newWidth / width;  
            float scaleHeight = (float) newHeight / height;  
            matrix.postScale(scaleWidth, scaleHeight);  
            return Bitmap.createBitmap(org, 0, 0, width, height, matrix, true);  
        }else{  
            return org;  
        }  
    }  
	
	/**
	 * Builds a filter that rejects edits whose result would exceed maxLength bytes in the given
	 * charset. It works by trimming the inserted text from its end, one character at a time, until
	 * the whole field fits.
	 */
	private InputFilter byteLimitFilter(final int maxLength, final String charset)
	{
		return new InputFilter()
		{
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				CharSequence myFilterSource = source;
				int startCharOffset = start;
				int endCharOffset = end;
				try
				{
					while (true)
					{
						// Builds the text the field would hold after the edit and measures it in
						// bytes. For example, 19 ASCII bytes already present plus a pasted "xyz"
						// gives 22 bytes, which is over 20; the loop trims the paste to "xy" (21
						// bytes) and then to "x" (20 bytes), which is accepted.
						boolean isTextPreviousReplaced = new SpannableStringBuilder(dest).replace(dstart, dend, myFilterSource.subSequence(startCharOffset, endCharOffset)).toString().getBytes(charset).length > maxLength;
						if (!isTextPreviousReplaced) 
							break; 
						// The maximum-length toast appears on each trimming pass, so it is shown
						// whenever input is cut.
						AvatarLoader.showToast(ACT_MyInfoDetailEdit.this, R.string.pres_toast_maximum, 0);
						endCharOffset--;
						myFilterSource = myFilterSource.subSequence(startCharOffset, endCharOffset);
					}
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					myFilterSource = "Exception";
				}
				// Returning a CharSequence replaces the inserted text with it. When nothing was
				// trimmed, the returned value is the original source.
				return myFilterSource;
			}
		};
	}
	
	// Strips spaces, line breaks, backslashes and quote characters from the given range.
	private CharSequence removeSpecialChars(CharSequence source, int start, int end)
	{
		// Copies only the start..end range into a working array, so the result covers just the
		// inserted text.
		char[] chars = new char[end - start];
		TextUtils.getChars(source, start, end, chars, 0);
		for (int i = 0; i <= chars.length - 1; i++)
		{
			char ch1 = chars[i];
			if ((ch1 == ' ') || (ch1 == '\n') || (ch1 == '\\') || (ch1 == '\'') || (ch1 == '"')
					|| (ch1 == '‘') || (ch1 == '’') || (ch1 == '“') || (ch1 == '”') || (ch1 == '＇') || (ch1 == '＂'))
			{
				chars = removeChar(chars, i);
				// removeChar shifts later characters left, so the index steps back to check the
				// character that moved into slot i. In "a  b", both spaces are removed.
				i--;
			}
		}
		String str = new String(chars);
		CharSequence result;
		// Spanned input, for example text with emoji image spans, keeps its spans on the filtered
		// result. Plain input is returned as a String.
		if (source instanceof Spanned)
		{
			SpannableString spannable = new SpannableString(str);
			result = spannable;
			TextUtils.copySpansFrom((Spanned)source, start, end, null, spannable, 0);
		}
		else
		{
			result = str;
		}
		return result;
	}
	
	/**
	 * Opens the keyboard for editText and closes the face panel (contentLayout), since the panel
	 * and the keyboard are not meant to show together.
	 */
	private void showSoftKeyboard(EditText editText) // open soft input method edit text.
	{
		// inputMethodManager is only set in loadProfile, so any call before that returns here
		// without doing anything.
		if (inputMethodManager == null
				|| !inputMethodManager.isActive()) { // soft input method is unavailable.
			return;
		}
		// contentLayout and actionButton are inherited fields that initViews assigns. Until then
		// this method does nothing.
		if ((contentLayout == null) || (actionButton == null)) {
			return;
		}
		inputMethodManager.showSoftInput(editText, 2);
		inputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
		// When the face panel was open, it is hidden and the face button goes back to its face
		// icon.
		if (contentLayout.getVisibility() == View.VISIBLE)
		{
			contentLayout.setVisibility(View.GONE);
			actionButton.setBackgroundResource(R.drawable.nav_bar_friend_edit_face);
		}
	}
	
	/**
	 * Keeps counterView showing "used/max" bytes for editText. For example, three Chinese
	 * characters in GBK against a limit of 20 show "6/20".
	 */
	private void addByteCounter(final EditText editText, final TextView counterView, final int maxLength, final String charset)
	{
		editText.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable editable)
			{
				int length = 0;
				try
				{
					// The count is in bytes of the charset, matching the byte-based input filters.
					// If the charset is unsupported, the counter shows 0.
					int byteCount = editable.toString().getBytes(charset).length;
					length = byteCount;
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				counterView.setText(length + "/" + maxLength);
				
				// For the mood field only, every change is also passed to
				// TextFormatUtil.formatText with false.
				if(editText.getId() == R.id.contact_mood_edit)
				{
					TextFormatUtil.getInstance(ACT_MyInfoDetailEdit.this).formatText(editText.getText().toString() , false);
				}
			}
			
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
			
			// Also updates the counter as the text changes, not only after the change completes.
			public void onTextChanged(CharSequence text, int start, int before, int count)
			{
				int length = 0;
				try
				{
					length = text.toString().getBytes(charset).length;
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				counterView.setText(length + "/" + maxLength);
			}
		});
	}
	
	/**
	 * Asks whether to keep an edited field. It shows a cancelable dialog titled by title,
	 * description, discard and save resources, with one listener for each button. showLayout and
	 * editLayout are the pair being closed. exitAction picks what follows once the choice
	 * succeeds: 1 or 2 finish, 3 opens ACT_ContactWhoCanSeeMe, 4 opens the photo chooser, and any
	 * other value, such as 0, only closes the edit.
	 */
	private void showSaveDialog(RelativeLayout showLayout, RelativeLayout editLayout, int exitAction)
	{
		final int index = exitAction;

		final RelativeLayout container = showLayout;
		final RelativeLayout item = editLayout;
		// Any dialog already open is closed first, so that only one is shown.
		dialog.dismissDialog();
		dialog.showCancelableDialogWithButtons(R.string.pres_together_dialog_title, R.string.pres_together_dialog_description, R.string.pres_together_dialog_discard, R.string.pres_together_dialog_save, new View.OnClickListener()
		{
			// First listener: closes the edit layout without writing anything, then runs the exit
			// action.
			public void onClick(View view)
			{
				ACT_MyInfoDetailEdit.this.dialog.dismissDialog();
                container.setVisibility(View.VISIBLE);
                item.setVisibility(View.GONE);
                if( 1 == index){
                	finish();
                }
                else if(2 == index){
                	finish();
                }
                else if(3 == index){
                	Intent intent = new Intent(ACT_MyInfoDetailEdit.this,ACT_ContactWhoCanSeeMe.class);
                	startActivity(intent);
                }
                else if(4 == index){
                	// Exit action 4 hides the keyboard before replacing this dialog with the
                	// take-or-pick photo dialog.
                	inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                	ACT_MyInfoDetailEdit.this.dialog.dismissDialog();
	        		avatarView.setDrawingCacheEnabled(true);
	        		avatarView.setDrawingCacheEnabled(false);
	        		ACT_MyInfoDetailEdit.this.dialog.showContactEditDialog(ACT_MyInfoDetailEdit.this.getString(R.string.pres_together_dialog_pic_add), R.string.pres_together_dialog_pic_take, R.string.pres_together_dialog_pic_get, takePhotoClickListener, pickPhotoClickListener);
                }
           }
        }, new View.OnClickListener()
        {
			// Second listener: writes the edited field through ContactApi, then runs the exit
			// action. It returns early on an empty name or on a failed write, so the exit action
			// is skipped in those cases.
			public void onClick(View view)
			{
				ACT_MyInfoDetailEdit.this.dialog.dismissDialog();
                container.setVisibility(View.VISIBLE);
                item.setVisibility(View.GONE);
                
                // The edit layout's id tells which field is being saved: the name (key 1) or the
                // mood (key 0).
                if (item.getId() == nameEditLayout.getId())
                {
                   String myName = nameEdit.getText().toString();
                    // A blank name is refused. The edit field is reset to the shown name so the
                    // two match again.
                    if (myName == null
                            || myName.trim().equals(""))
                    {
                		AvatarLoader.showToast(ACT_MyInfoDetailEdit.this, R.string.pres_err_nickname_not_null, 0);
                		nameEdit.setText(nameShow.getText());
                        return;
                    }
                    
                    // nRet starts at 0, which the code treats as success. Without
                    // requiredPermissions, no write call is made.
                    int nRet = 0;
                    if(PermissionChecker.hasPermissions(ACT_MyInfoDetailEdit.this , requiredPermissions))
                    {
	                   	nRet = ContactApi.getMyInfo().updateItem(ACT_MyInfoDetailEdit.this, 
	                               1L, myName);
                    }

                    // A non-zero result is shown as a status error, and the edit text goes back to
                    // the last shown value.
                    if (nRet != 0)
                    {
                        AvatarLoader.showStatusError(ACT_MyInfoDetailEdit.this, nRet);
                        nameEdit.setText(nameShow.getText());
                        return;
                    }
                    // Only a successful write updates the show label, so the label reflects the
                    // saved value.
                    nameShow.setText(nameEdit.getText());
                }
                else if (item.getId() == moodEditLayout.getId())
                {
                    String myMood = moodEdit
                            .getText().toString();
                    int nRet = 0;
                    if(PermissionChecker.hasPermissions(ACT_MyInfoDetailEdit.this , requiredPermissions))
                    {
	                   	// Mood text is written with key 0, the same item that loadProfile reads
	                   	// into the mood fields.
	                   	nRet = ContactApi.getMyInfo().updateItem(
	                                ACT_MyInfoDetailEdit.this,
	                                0L, myMood);
                    }

                    if (nRet != 0)
                    {
                        AvatarLoader.showStatusError(ACT_MyInfoDetailEdit.this, nRet);
                        moodEdit.setText(moodShow.getText());
                        return;
                    }
                    moodShow.setText(moodEdit.getText());
                }
                // The success toast appears only for a successful name or mood write, because both
                // failure paths returned earlier.
                AvatarLoader.showToast(ACT_MyInfoDetailEdit.this, R.string.pres_toast_savesucsses, 0);
                if( 1 == index){
                	finish();
                }else if(2 == index){
                	finish();
                }
                else if(3 == index){
                	Intent intent = new Intent(ACT_MyInfoDetailEdit.this,ACT_ContactWhoCanSeeMe.class);
                	startActivity(intent);
                }
                else if(4 == index){
                	inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                	ACT_MyInfoDetailEdit.this.dialog.dismissDialog();
	        		avatarView.setDrawingCacheEnabled(true);
	        		avatarView.setDrawingCacheEnabled(false);
	        		ACT_MyInfoDetailEdit.this.dialog.showContactEditDialog(ACT_MyInfoDetailEdit.this.getString(R.string.pres_together_dialog_pic_add), R.string.pres_together_dialog_pic_take, R.string.pres_together_dialog_pic_get, takePhotoClickListener, pickPhotoClickListener);
                }

			}
		}, false);
	}

	
	/**
	 * Compares after trimming both sides, so "abc " and "abc" count as unchanged.
	 */
	private boolean isTextChanged(EditText editText, TextView textView)
	{
		return !editText.getText().toString().trim().equals(textView.getText().toString().trim());
	}
	
	/**
	 * Returns a copy of chars without the element at index. For example, ['a','b','c'] with index
	 * 1 gives ['a','c']. When index is at or past the end, the same array is returned.
	 */
	public static char[] removeChar(char[] chars, int index)
	{
		int length = chars.length;
		if (index < length)
		{
			char[] result = new char[length - 1];
			System.arraycopy(chars, 0, result, 0, index);
			// Copies the part after index one place to the left. For length 3 and index 1, this
			// copies 1 element.
			System.arraycopy(chars, index + 1, result, index, length - index - 1);
			chars = result;
		}
		return chars;
	}
	
	/**
	 * Same byte-trimming loop as byteLimitFilter, with an extra step: the kept range then goes
	 * through removeSpecialChars. This filter is used for the name.
	 */
	private InputFilter sanitizedByteFilter(final int maxLength, final String charset)
	{
		return new InputFilter()
		{
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				CharSequence myFilterSource = source;
				int startCharOffset = start;
				int endCharOffset = end;   
				try
				{
					while (true)
					{
						int byteCount = new SpannableStringBuilder(dest).replace(dstart, dend, myFilterSource.subSequence(startCharOffset, endCharOffset)).toString().getBytes(charset).length;
						boolean isTextPreviousReplaced = byteCount > maxLength;
						if (!isTextPreviousReplaced)
							break; 
						
						AvatarLoader.showToast(ACT_MyInfoDetailEdit.this, R.string.pres_toast_maximum, 0);
						endCharOffset--;
						myFilterSource = myFilterSource.subSequence(startCharOffset, endCharOffset);
					}
					// Stripping happens after the byte check, so stripped characters can leave the
					// result shorter than the limit.
					myFilterSource = removeSpecialChars(myFilterSource, startCharOffset, endCharOffset);
				}
				catch (UnsupportedEncodingException e)
				{
					// On any exception the error is logged, and whatever myFilterSource held at
					// that point is returned.
					LogApi.e("ACT_MyInfoDetailEdit", "UnsupportedEncodingException");
				}
				catch (Exception e)
				{
					LogApi.e("ACT_MyInfoDetailEdit", e.getMessage());
				}
				return myFilterSource;
			}
		};
	}

	/**
	 * Binds all views and wires their listeners. It must run after setContentView and before
	 * initFaceButton and loadProfile, which use these fields.
	 */
	private void initViews(){
        photoPicker = PhotoHelper
                .getInstance(this);
        contactLayout = ((LinearLayout)findViewById(R.id.contact_layout));
    	avatarView = ((ImageView)findViewById(R.id.contact_pic));
        picEditLabel = ((TextView)findViewById(R.id.contact_pic_edit));
        picLayout = ((RelativeLayout)findViewById(R.id.contact_pic_layout));
        picLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showPhotoOptions();
			}
        });
        // contentLayout (the face panel) and actionButton (the face toggle) are inherited fields
        // that other methods here and in the superclass share.
        contentLayout = ((LinearLayout)findViewById(R.id.addFaceViewBg));
        actionButton = ((ImageButton)findViewById(R.id.contact_mood_ibExpression));
        
        nameShow = ((TextView)findViewById(R.id.contact_name_show));
        nameEdit = ((EditText)findViewById(R.id.contact_name_edit));
        nameLength = ((TextView)findViewById(R.id.contact_name_length));
        nameShowLayout = ((RelativeLayout)findViewById(R.id.contact_name_show_layout));
        nameEditLayout = ((RelativeLayout)findViewById(R.id.contact_name_edit_layout));
        nameShowButton = ((ImageButton)findViewById(R.id.contact_name_show_button));
        nameEditButton = ((ImageButton)findViewById(R.id.contact_name_edit_button));
        moodShow = ((TextView)findViewById(R.id.contact_mood_show));
        moodEdit = ((EditText)findViewById(R.id.contact_mood_edit));
        // The face panel inserts into moodEdit and uses the same 80 limit as the mood filter and
        // counter.
        FacePanel facePanel = new FacePanel(this);
        facePanel.bindInput(moodEdit).setMaxLength(80);
        moodLength = ((TextView)findViewById(R.id.contact_mood_length));
        moodShowLayout = ((RelativeLayout)findViewById(R.id.contact_mood_show_layout));
        moodEditLayout = ((RelativeLayout)findViewById(R.id.contact_mood_edit_layout));
        moodShowButton = ((ImageButton)findViewById(R.id.contact_mood_show_button));
        moodEditButton = ((ImageButton)findViewById(R.id.contact_mood_edit_button));
    	
        // The name field gets its filter and counter with matching limits of 20 GBK bytes.
        nameEdit.setFilters(new InputFilter[] { nameFilter });
        addByteCounter(nameEdit, nameLength, 20, "GBK");
        nameShowButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                switchToNameEdit();
            }
        });
        // Tapping the contact area also starts name editing.
        contactLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                switchToNameEdit();
            }
        });
        // Saves the name directly. isNameEmpty shows the no-name dialog for a blank name, and a
        // write error keeps the edit open.
        nameEditButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                String myName = nameEdit
                        .getText().toString();
                if (!isNameEmpty())
                {
            		LogApi.d("ACT_MyInfoDetailEdit", "update myname!");
            		int nRet = 0;
            		if(PermissionChecker.hasPermissions(ACT_MyInfoDetailEdit.this , requiredPermissions))
            		{
		                 nRet = ContactApi.getMyInfo().updateItem(
		                		ACT_MyInfoDetailEdit.this, 1L, myName);
            		}
                    if (nRet != 0)
                    {
                        AvatarLoader.showStatusError(ACT_MyInfoDetailEdit.this, nRet);
                    }
                    else
                    {
                        // The layouts switch back only when the name is actually in edit state,
                        // that is, the show layout is GONE and the edit layout is VISIBLE.
                        if ((nameShowLayout.getVisibility() != View.GONE)
                                || (nameEditLayout.getVisibility() != View.VISIBLE)) return;
                        nameShowLayout.setVisibility(View.VISIBLE);
                        nameEditLayout.setVisibility(View.GONE);
                        nameShow.setText(myName);
                        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    }
                }
            }
        });
		moodEdit.setFilters(new InputFilter[] { moodFilter });
        addByteCounter(moodEdit, moodLength, 80, "GBK");
        // Tapping into the mood text closes the face panel so the keyboard can take its place.
        moodEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				 if (contentLayout.isShown()) {
					 contentLayout.setVisibility(View.GONE);
					 actionButton.setBackgroundResource(R.drawable.nav_bar_friend_edit_face);
				 }
			
			}
		});
        moodShowButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                switchToMoodEdit();
            }
        });
        moodShowLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                switchToMoodEdit();
            }
        });
        // Saves the mood directly with key 0, then closes the mood edit and the face panel.
        moodEditButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                String myMood = moodEdit.getText().toString();
                // The mood save is also blocked while the name field is blank, because isNameEmpty
                // checks nameEdit.
                if (!isNameEmpty())
                {
                	int nRet = 0;
                	if(PermissionChecker.hasPermissions(ACT_MyInfoDetailEdit.this , requiredPermissions))
                	{
	                	 nRet = ContactApi.getMyInfo().updateItem(ACT_MyInfoDetailEdit.this,
	                                0L, myMood);
                	}
                	
                    if (nRet != 0)
                    {
                        AvatarLoader.showStatusError(ACT_MyInfoDetailEdit.this, nRet);
                        return;
                    }
                    // Switches back to show mode only when the mood is actually being edited. The
                    // label is rendered through setFormattedText.
                    if ((moodEditLayout.getVisibility() == View.VISIBLE) && (moodShowLayout.getVisibility() == View.GONE))
                    {
                        moodShowLayout.setVisibility(View.VISIBLE);
                        moodEditLayout.setVisibility(View.GONE);
                        AvatarLoader.setFormattedText(ACT_MyInfoDetailEdit.this, myMood, moodShow);
                        inputMethodManager.hideSoftInputFromWindow(moodEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    }
                    if (contentLayout.getVisibility() == View.VISIBLE)
                    {
                    	contentLayout.setVisibility(View.GONE);
                    	actionButton.setBackgroundResource(R.drawable.nav_bar_friend_edit_face);
                    }
                }
            }
        });
	}

	/**
	 * Shows a newly uploaded photo with corners rounded at radius 10 and changes the label to the
	 * edit-picture text.
	 */
	private void updatePhoto(Bitmap photo) {
		LogApi.e("ACT_MyInfoDetailEdit", "UI ----- updatePhoto");
		
		Bitmap circleRectPhoto = SysApi.BitmapUtils.getRoundedCornerBitmap(photo, 10.0f);
    	if (circleRectPhoto == null) {
    		avatarView.setImageResource(R.drawable.avatar_1);
    	}
        avatarView.setImageBitmap(circleRectPhoto);
        picEditLabel.setText(R.string.pres_together_pic_edit);
	}
	
	/**
	 * Reads the profile once at creation and fills the photo, name and mood fields. Without
	 * requiredPermissions, myinfo stays null: only the input method manager is set, and the change
	 * receiver is not registered.
	 */
	private void loadProfile()
	{
	    // Later handlers call this manager directly, so it has to be set here during onCreate.
	    inputMethodManager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
	    Bitmap photo = null;
		MyInfo myinfo = null;
        // Reading the profile requires the permissions in requiredPermissions.
        if (PermissionChecker.hasPermissions(this , requiredPermissions))
        {
        	myinfo = ContactApi.getMyInfo();
        }
		if (myinfo != null)
		{
			photo = myinfo.getPhoto(getApplicationContext());
			if (photo != null)
			{
		        Bitmap circleRectBitmap = SysApi.BitmapUtils.getRoundedCornerBitmap(photo, 10.0F);
		        if (circleRectBitmap != null) {
		        	avatarView.setImageBitmap(circleRectBitmap);
		        }
		        else {
		        	avatarView.setImageBitmap(photo);
		        }
                 picEditLabel.setText(R.string.pres_together_pic_edit);
		     }
		  	 else {
		  		 	avatarView.setImageResource(R.drawable.avatar_1);
				}
		        
		     // A null or blank name leaves both name fields empty. Otherwise both get the trimmed
		     // name, with the cursor at the end.
		     if (myinfo.getMyPresence().getItemString(1) != null
		    		 && !myinfo.getMyPresence().getItemString(1).trim().equals(""))
		     {
		    	 nameShow.setText(myinfo.getMyPresence().getItemString(1).trim());
	             nameEdit.setText(myinfo.getMyPresence().getItemString(1).trim());
	             int len = nameEdit.getText().length();
	             nameEdit.setSelection(len);
		     }else{
		    	 nameShow.setText("");
		    	 nameEdit.setText("");
		     }
                
		     // A null or blank mood leaves both mood fields empty. Otherwise the text goes through
		     // setFormattedText, as the receiver does.
		     if (myinfo.getMyPresence().getItemString(0) != null 
		    		 && !myinfo.getMyPresence().getItemString(0).trim().equals(""))
		     {
		    	 AvatarLoader.setFormattedText(this, myinfo.getMyPresence().getItemString(0), moodShow);
                 AvatarLoader.setFormattedText(this, myinfo.getMyPresence().getItemString(0), moodEdit);
                
                 int len = moodEdit.getText().length();
                 moodEdit.setSelection(len);
		     }else{
		    	 moodShow.setText("");
		    	 moodEdit.setText("");
		     }
			// Registration happens only when the profile was read. The receiver then keeps the
			// fields current whenever the profile change broadcast arrives.
			LocalBroadcastManager.getInstance(this).
				registerReceiver(myInfoReceiver, new IntentFilter("com.huawei.rcs.capability.MYINFO_CHANGED"));		
			}
	}
	
	/**
	 * Returns true when the bitmap, compressed as JPEG at quality 100, takes at most 20 KB. For
	 * example, 30720 bytes is 30.0 KB and returns false, while 20480 bytes is exactly 20.0 KB and
	 * returns true.
	 */
	private boolean isSizeAcceptable(Bitmap bitmap){
		float maxSize = 20.0F;
		float size = -1.0f;
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
	    byte[] picdata =os.toByteArray();
	    
	    size = picdata.length / 1024.0F;
	    LogApi.d("ACT_MyInfoDetailEdit", " updateHeader() The selected image  stream max  size: " + size);
	    if(size > maxSize)
			return false;
		else
			return true;
	}
	
	/**
	 * Runs after a successful crop. It reads the cropped image from PhotoHelper.PORTRAIT_URI, fits
	 * it to 120x120 with rounded corners and shrinks it until it passes isSizeAcceptable. It then
	 * compresses it, writes it to the profile with key 5 and shows it.
	 */
	private void uploadPhoto()
	{
		Bitmap pickPhotoBmp = null;
		try {
			// A missing file leaves pickPhotoBmp null, which the next check turns into a logged
			// early return.
			pickPhotoBmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(PhotoHelper.PORTRAIT_URI));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (pickPhotoBmp == null) {
			LogApi.e("ACT_MyInfoDetailEdit", "photo == null");
			return;
		}

         Bitmap circleRectBitmap = SysApi.BitmapUtils.getRoundedCornerBitmap(scaleBitmap(pickPhotoBmp, 120, 120), 10.0F);
         // Each pass scales both sides by 0.8. Starting from 120x120, the passes give 96x96, then
         // about 77x77, and so on, until the JPEG is at most 20 KB.
         while(!isSizeAcceptable(circleRectBitmap))
        	 circleRectBitmap = shrinkBitmap(circleRectBitmap);
         
         // The bytes that are sent come from PhotoHelper.compressBitmap with 20.0, not from the
         // quality-100 JPEG measured above.
         byte[] picdata = PhotoHelper.compressBitmap(circleRectBitmap, 20.0F).toByteArray();
         LogApi.d("ACT_MyInfoDetailEdit", " updateHeader() The selected image max size: " + picdata.length);
         // Images of 48000 bytes or more are not uploaded, and the screen keeps its current photo.
         if (picdata.length >= 48000){
        	 LogApi.d("ACT_MyInfoDetailEdit", "The selected image is too large, cancel update!");
        	 return;
         }

         // The compressed bytes are decoded again, so the uploaded and displayed bitmap matches
         // the sent data.
         Bitmap bmp = BitmapFactory.decodeByteArray(picdata, 0, picdata.length);
         if(PermissionChecker.hasPermissions(this , requiredPermissions))
         {
             ContactApi.getMyInfo().updateItem(this, 5L, bmp);
         }
         updatePhoto(bmp);
	}
	
	/**
	 * Returns true for a blank name field. As a side effect, it replaces any open dialog with the
	 * no-name confirmation, so callers can simply return.
	 */
	private boolean isNameEmpty()
	{
	    String myName = nameEdit.getText().toString();
	    boolean isNameEmpty = false;
	    if ((myName == null) || (myName.trim().equals("")))
	    {
	    	isNameEmpty = true;
	    	dialog.dismissDialog();
	    	dialog.showConfirmDialog(R.string.pres_together_dialog_noname_title, R.string.pres_together_dialog_noname_description);
	    }
	    return isNameEmpty;
	}

	
	/**
	 * Opens the take-or-pick photo dialog. It first needs a working connection and a non-blank
	 * name, and it closes the face panel and keyboards.
	 */
	private void showPhotoOptions()
	{
		int errorCode = AvatarLoader.getConnectionStatus(this);
		if (errorCode != 0) {
			AvatarLoader.showStatusError(this, errorCode);
			return;
		} 
		if(isNameEmpty())
			return;

		
		if (contentLayout.getVisibility() == View.VISIBLE){
			contentLayout.setVisibility(View.GONE);
			actionButton.setBackgroundResource(R.drawable.nav_bar_friend_edit_face);
		}
		
		inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		inputMethodManager.hideSoftInputFromWindow(moodEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        // If one field is being edited with changed text, the save dialog comes first. Exit action
        // 4 then opens the photo chooser after the choice.
        if ((nameEditLayout.getVisibility() == View.VISIBLE) && (moodEditLayout.getVisibility() == View.GONE) && (isTextChanged(nameEdit, nameShow)))
        {
            showSaveDialog(nameShowLayout, nameEditLayout, 4);
        }else if((moodEditLayout.getVisibility() == View.VISIBLE) && (nameEditLayout.getVisibility() == View.GONE) && (isTextChanged(moodEdit, moodShow)) ){
        	showSaveDialog(moodShowLayout, moodEditLayout, 4);
        }else{
        	// With nothing to save, both fields return to show mode before the chooser opens.
        	nameShowLayout.setVisibility(View.VISIBLE);
        	nameEditLayout.setVisibility(View.GONE);
        	moodShowLayout.setVisibility(View.VISIBLE);
        	moodEditLayout.setVisibility(View.GONE);
        	dialog.dismissDialog();
        	
        	avatarView.setDrawingCacheEnabled(true);
        	dialog.showContactEditDialog(getString(R.string.pres_together_dialog_pic_add), R.string.pres_together_dialog_pic_take, R.string.pres_together_dialog_pic_get, takePhotoClickListener, pickPhotoClickListener);
        } 
	}
	
	/**
	 * Opens the mood field for editing. It acts only while the mood is in show state; a connection
	 * error or an already open mood edit stops it.
	 */
	private void switchToMoodEdit()
	{
		int errorCode = AvatarLoader.getConnectionStatus(this);
		if (errorCode != 0) {
			AvatarLoader.showStatusError(this, errorCode);
			return;
		} 
		
		

        if ((moodShowLayout.getVisibility() == View.VISIBLE) && (moodEditLayout.getVisibility() == View.GONE))
        {
            // An open name edit blocks the switch if the name is blank. If the name changed, the
            // save dialog opens with action 0; otherwise the name edit is closed.
            if (nameEditLayout.getVisibility() == View.VISIBLE)
            {
            	if(isNameEmpty())
            		return;
            	// With action 0 the dialog only saves or discards. The switch below continues
            	// without waiting for the choice.
            	if(isTextChanged(nameEdit, nameShow)){
            		showSaveDialog(nameShowLayout, nameEditLayout, 0);
            	}else{
            		nameEditLayout.setVisibility(View.GONE);
            		nameShowLayout.setVisibility(View.VISIBLE);
            	}
            }
        } else{
        	return;
        }
        
        // Taking focusability away from the name field keeps focus and the keyboard on the mood
        // field.
        nameEdit.setFocusable(false);
        moodEdit.setFocusableInTouchMode(true);
        moodEdit.requestFocus();
        showSoftKeyboard(moodEdit);
        moodShowLayout.setVisibility(View.GONE);
        moodEditLayout.setVisibility(View.VISIBLE);
        int len = moodEdit.getText().length();
        moodEdit.setSelection(len);
	}
	
	/**
	 * Opens the name field for editing. It acts only while the name is in show state, and an open
	 * mood edit is first closed or sent to the save dialog with action 0.
	 */
	private void switchToNameEdit()
	{
		int errorCode = AvatarLoader.getConnectionStatus(this);
		if (errorCode != 0) {
			AvatarLoader.showStatusError(this, errorCode);
			return;
		} 

		if((nameShowLayout.getVisibility() == View.VISIBLE) && (nameEditLayout.getVisibility() == View.GONE)){
            if ((nameEditLayout.getVisibility() == View.GONE) && (moodEditLayout.getVisibility() == View.VISIBLE))
			{
                if(isTextChanged(moodEdit, moodShow)){
                	showSaveDialog(moodShowLayout, moodEditLayout, 0);
                }else{
                	moodEditLayout.setVisibility(View.GONE);
                	moodShowLayout.setVisibility(View.VISIBLE);
                }
				
			}
		}else{
			return;
		}
	
		moodEdit.setFocusable(false);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        showSoftKeyboard(nameEdit);
        nameShowLayout.setVisibility(View.GONE);
        nameEditLayout.setVisibility(View.VISIBLE);
        // The edit field is reloaded from the shown name, so earlier unsaved name edits are
        // dropped, and the cursor goes to the end.
        String myName = nameShow.getText().toString();
        nameEdit.setText(myName);
        int len = nameEdit.getText().length();
        nameEdit.setSelection(len);
	}
	
    /**
     * Starts the camera with request code 1. The picker is created on demand if initViews has not
     * set it.
     */
    private void takePhoto()
    {
        if (photoPicker == null)
            photoPicker = PhotoHelper
                    .getInstance(this);
        photoPicker.takePhoto(1);
    }

    /**
     * Starts the gallery with request code 3. onActivityResult then reads the picked URI from the
     * returned intent.
     */
    private void pickPhoto()
    {
        if (photoPicker == null)
            photoPicker = PhotoHelper
                    .getInstance(this);
        photoPicker.pickImage(3);
    }
    
    /**
     * Returns a copy scaled to 0.8 of each side, about 0.64 of the area. For example, 100x100
     * gives 80x80.
     */
    public Bitmap shrinkBitmap(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(0.8F, 0.8F);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    
    /**
     * Wires the face button to toggle the face panel. Opening the panel hides both keyboards and
     * shows the keyboard icon; closing it shows the face icon again.
     */
    public void initFaceButton(){
        actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contentLayout.getVisibility() == View.GONE) {
					
				contentLayout.setVisibility(View.VISIBLE);
				actionButton.setBackgroundResource(R.drawable.nav_bar_friend_edit_face_keyboard);
				inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				inputMethodManager.hideSoftInputFromWindow(moodEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				} else {
					contentLayout.setVisibility(View.GONE);
					actionButton.setBackgroundResource(R.drawable.nav_bar_friend_edit_face);
			        // Closing the panel toggles the soft keyboard so typing can resume.
			        inputMethodManager.toggleSoftInput (0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
    }
    
	/**
	 * Special exit path for a blank name combined with a connection error. Only index 1 returns
	 * true, after starting ACT_Main. Index 3 opens ACT_ContactWhoCanSeeMe and index 4 finishes,
	 * but both return false, so callers go on to their normal checks.
	 */
	public boolean handleExit(int index){
    	String myName  = nameEdit.getText().toString();
    	int errorCode = AvatarLoader.getConnectionStatus(this);
		// Both conditions must hold. A blank name while connected falls through and returns false.
		if(((myName == null || myName.trim().equals("")) && (errorCode != 0))) 
		{
			if(1 == index){
            	startActivity(new Intent(this, ACT_Main.class));
            	return true;
            }else if(3 == index){
            	Intent intent = new Intent(this,ACT_ContactWhoCanSeeMe.class);
            	startActivity(intent);
            }else if(4 == index){
            	finish();
            }
		}
		return false;
	}

    /**
     * Drives the photo flow. Code 1 (camera) and code 3 (gallery) both lead to a crop under code
     * 2, and code 2 uploads the result. A result code of 0 (RESULT_CANCELED) ends the flow without
     * a message.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
    {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == 0) {
        	return;
        	}
        else if (1 == requestCode){
        	if(resultCode == RESULT_OK){
	        	// The camera writes to PhotoHelper's cache, so cropping starts from the cached
	        	// photo, not from the intent.
	        	photoPicker.cropCachedPhoto(2);
	        }
        }else if(3 == requestCode){
	        if (resultCode != RESULT_OK) {
	            AvatarLoader.showToast(this, R.string.pres_err_image_set_failed, 0);
	            return;
	        }
	        // The picked image's URI comes from the returned intent. The photo file itself is read
	        // later from PhotoHelper.PORTRAIT_URI.
	        Uri selectedImage = imageReturnedIntent.getData();
	   
	        // The picked image is cropped with request code 2, so control comes back to the crop
	        // branch below.
	        photoPicker.cropImage(selectedImage, 2);
        } else if(2 == requestCode){// Crop action
    	    if (resultCode != RESULT_OK) {
               AvatarLoader.showToast(this, R.string.pres_err_image_set_failed, 0);
               return;
       	    }
    	    // uploadPhoto reads the crop output itself from PhotoHelper.PORTRAIT_URI.
    	    uploadPhoto();
        }
        
    }
    
    /**
     * Shared handler for leaving the screen with exit index 1 (finish) or 3 (open
     * ACT_ContactWhoCanSeeMe). It runs handleExit first, then requires a non-blank name, then
     * closes the face panel and keyboards.
     */
    public void onClick_Back(View view , int index){
    	if( handleExit(index)){
    		return ;
    	}
		if(isNameEmpty())
			return;
		
		if (contentLayout.getVisibility() == View.VISIBLE){
			contentLayout.setVisibility(View.GONE);
			actionButton.setBackgroundResource(R.drawable.nav_bar_friend_edit_face);
		}
		
		inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		inputMethodManager.hideSoftInputFromWindow(moodEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		
        // A changed field in edit mode goes to the save dialog, which then carries out the same
        // index.
        if ((nameEditLayout.getVisibility() == View.VISIBLE) && (moodEditLayout.getVisibility() == View.GONE) && (isTextChanged(nameEdit, nameShow)))
        {
            showSaveDialog(nameShowLayout, nameEditLayout, index);
        }else if(moodEditLayout.getVisibility() == View.VISIBLE && nameEditLayout.getVisibility() == View.GONE && (isTextChanged(moodEdit, moodShow))){
        	showSaveDialog(moodShowLayout, moodEditLayout, index);
        }else {
        	// With nothing changed, both fields return to show mode and the index is carried out
        	// at once.
        	nameShowLayout.setVisibility(View.VISIBLE);
        	nameEditLayout.setVisibility(View.GONE);
        	moodShowLayout.setVisibility(View.VISIBLE);
        	moodEditLayout.setVisibility(View.GONE);
        	if (index == 1){
        		finish();
        	}
        	else if(index == 3){
        		Intent intent = new Intent(ACT_MyInfoDetailEdit.this,ACT_ContactWhoCanSeeMe.class);
        		startActivity(intent); 
        	}
        }
    }
    
    /**
     * Leaves towards ACT_ContactWhoCanSeeMe, using exit index 3.
     */
    public void onClick_back_goto_cansee(View view){
    	int index = 3;
    	onClick_Back(view, index);
    }
    
    /**
     * Leaves the screen with exit index 1, which finishes this activity.
     */
    public void onClick_back_home(View view){
    	int index = 1;
    	onClick_Back(view, index);
    }

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	/**
	 * Order matters. The no-title feature must be requested before setContentView, views must
	 * exist before initFaceButton, and loadProfile sets up the input method manager that later
	 * handlers use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		dialog = new DialogUtil(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_detail_together);
		initViews();
		initFaceButton();
		loadProfile();
	}

	public void onDestroy() {
        super.onDestroy();
		// Closes any open dialog so it does not outlive the activity.
		dialog.dismissDialog();
		// Unregisters the receiver that loadProfile registered.
		LocalBroadcastManager.getInstance(ACT_MyInfoDetailEdit.this).unregisterReceiver(myInfoReceiver);
        LogApi.d("HRCS", "onDestroy.........");
	}
	
	/**
	 * Back asks to save a changed field with exit action 2 and leaves the closing to that dialog.
	 * An unchanged field simply finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			// Index 4 finishes the activity when the name is blank and the connection is failing.
			if(handleExit(4)){
	    		return true;
	    	}
			// A blank name consumes the back key and shows the no-name dialog instead of leaving.
			if(isNameEmpty())
        		return true;
			
            // Only one field in edit mode, and with changed text, triggers the save dialog. Every
            // other case falls through to the default back handling.
            if(nameEditLayout.getVisibility() == View.VISIBLE && moodEditLayout.getVisibility() == View.GONE){
            	if(isTextChanged(nameEdit, nameShow)){
            		showSaveDialog(nameShowLayout, nameEditLayout, 2);
            		return true;
            	}
            }else if(moodEditLayout.getVisibility() == View.VISIBLE && nameEditLayout.getVisibility() == View.GONE){
            	if(isTextChanged(moodEdit, moodShow)){
            		showSaveDialog(moodShowLayout, moodEditLayout, 2);
            		return true;
            	}
            }
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
    /**
     * Lets the starting intent open one editor directly: the extra "nameEdit" equal to "Name"
     * opens the name editor, otherwise "moodEdit" equal to "Mood" opens the mood editor.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if ("Name".equals(getIntent().getStringExtra("nameEdit")))
        {
            switchToNameEdit();
            // Removing the extra keeps a later resume from opening the editor again.
            getIntent().removeExtra("nameEdit");
        }
        else if ("Mood".equals(getIntent().getStringExtra("moodEdit")))
        {
            switchToMoodEdit();
            getIntent().removeExtra("moodEdit");
        }
    }
}

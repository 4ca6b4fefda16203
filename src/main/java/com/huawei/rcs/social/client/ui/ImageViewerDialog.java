/*
 * A full-screen dialog that shows a single view inside the LinearLayout with id content of a fixed
 * layout. Builder creates the dialog, stretches its window to fill the screen, and adds the view
 * when showDialog is called. A down touch outside the content's bounds cancels the dialog. Every
 * dismissal also resets two static flags on SocialActivityList.
 */
package com.huawei.rcs.social.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.huawei.rcs.social.AppResources;

public class ImageViewerDialog extends Dialog {

    private boolean cancelOnTouchOutside = true;
    private boolean cancelOnMenu;

    protected ImageViewerDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ImageViewerDialog(Context context) {
        this(context, AppResources.Style.microlbog_image_viewer_dialog);
    }

    /**
     * Compares the touch point with the content view's left, top, right and bottom edges, which
     * are measured within its parent.
     */
    private boolean isTouchOutside(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        View v = findViewById(AppResources.Id.content);

        return  x < v.getLeft() || y < v.getTop() || x > v.getRight() || y > v.getBottom();
    }

    @Override
	public void dismiss() {
    	Log.d("ImageViewerDialog","调了dismiss()");

    	// Dialog.cancel goes through dismiss, so these flags are reset however the dialog closes.
    	SocialActivityList.imageClicked = false;
    	SocialActivityList.isRunning = true;

		super.dismiss();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key cancels only when cancelOnMenu is set; every key is still passed to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && cancelOnMenu) {
            cancel();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cancelOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(
                event)) {
            cancel();
            return true;
        }

        // Any touch that does not cancel the dialog is reported as unhandled.
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * The view given to setContentView2 is added to the container only when showDialog is called.
     */
    public static class Builder {
        private View contentView;
        private ImageViewerDialog dialog;
        private LinearLayout container;

        public Builder(Context context) {
            dialog = new ImageViewerDialog(context);

            dialog.setContentView(AppResources.Layout.social_media_fullimage);    


            // The window attributes are changed after the layout is set, then written back, so the
            // dialog fills the screen.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            params.height = WindowManager.LayoutParams.FILL_PARENT;
            dialog.getWindow().setAttributes(params);
            
            container = (LinearLayout) dialog.findViewById(AppResources.Id.content);
            dialog.setCanceledOnTouchOutside(true);
        }
        
        public void dismissDialog(){
        	dialog.dismiss();
        }

        public void setContentView2(View view)  {
            this.contentView = view;
        }

        public void showDialog() {
        	if (contentView != null) {
                container.addView(contentView);
        	}
        	
            dialog.show();
        }
    }
}

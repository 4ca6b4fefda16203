/*
 * A FrameLayout that hosts one centred TouchView, sized to the screen width with the image's
 * aspect ratio, and reports a plain tap to its listener. The height bound given to TouchView comes
 * from the window's visible frame.
 */
package com.huawei.rcs.social.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public class ViewArea extends FrameLayout{
	
    OnAreaTouchListener listener = null;
	private TouchView touchView;
	private int screenWidth;
	private int screenHeight;
	private int imageWidth;
	private int imageHeight;
	private int lastAction = 0 ;
	public ViewArea(Context context, Bitmap image, final OnAreaTouchListener listener) {
		super(context);
		this.listener = listener ;
		screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		
        Rect frame = new Rect();
		//这里得到的rect是去除了状态栏的 
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);   		
		screenHeight = frame.height();

		touchView = new TouchView(context, screenWidth, screenHeight);
		touchView.setImageBitmap(image);
				
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();
		
		// For example, a 1200x900 image on a 480 px screen gets 480x360.
		int width = imageWidth;
		int height = imageHeight;
		if(imageWidth != screenWidth) 
		{
			width = screenWidth;
			height = (int)((float)imageHeight * ((float)screenWidth / (float)imageWidth));
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width , height );
		params.gravity = Gravity.CENTER;
		touchView.setLayoutParams(params);
		
		this.addView(touchView);    
	}
	
	public void setImage(Bitmap image)
	{
		this.touchView.setImageBitmap(image);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{         	 
		// onTouchUp fires only when UP directly follows DOWN, since any move in between changes
		// lastAction. Interception is left to the superclass, so the TouchView still receives the
		// events.
		if(ev.getAction() == MotionEvent.ACTION_UP && lastAction == MotionEvent.ACTION_DOWN) 
		{
			lastAction = MotionEvent.ACTION_DOWN;
			this.listener.onTouchUp();
		}
		lastAction = ev.getAction(); 
		//返回true将会拦截事件，不再发送给子View    
		return super.onInterceptTouchEvent(ev);
	}

	public interface  OnAreaTouchListener {
         void onTouchUp() ;
	} 	
	
}

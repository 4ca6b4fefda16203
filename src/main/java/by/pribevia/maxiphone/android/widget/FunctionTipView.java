/*
 * Shows a one-time tip overlay whose layout is chosen by a type code from 1000 to 1003. A Timer
 * clears the active flag after the hold time. Until then clicks are ignored; after it, a click
 * hides the view and records the tip under that type's preference key through FunctionTipsUtil.
 * Any other type code inflates no layout and records nothing.
 */
package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import by.pribevia.maxiphone.android.util.FunctionTipsUtil;
import by.pribevia.maxiphone2.R;

import java.util.Timer;
import java.util.TimerTask;

public class FunctionTipView extends RelativeLayout implements OnClickListener {
	
	private final String tag = "FunctionTipView";
	
	/**
	 * Stays -1 until setupTip stores the type passed to the constructor.
	 */
	private int tipType = -1;
	
	private boolean active = true;	// 标记只要有效(如果超时，这个Flag会被设置为false)
	
	private long holdOnDuration = 2000L;	// 默认显示时长为2秒
	
	private FunctionTipsUtil tipsUtil;
	
	public FunctionTipView(Context context, int type) {
		this(context, null, type);
	}

	public FunctionTipView(Context context, AttributeSet attrs, int type) {
		super(context, attrs);
		setupTip(type);
	}
	
	private void expire(){
		active = false;
	}
	
	/**
	 * Called only from the constructor.
	 */
	private void setupTip(int type) {
		this.tipType = type;
		
		tipsUtil = new FunctionTipsUtil(getContext());
		
		setOnClickListener(this);
		
		switch (this.tipType) {
		case 1000:	// 主界面
			LayoutInflater.from(getContext()).inflate(R.layout.tip_home, this, true);
			break;
			
		case 1001:	// 单聊界面
			LayoutInflater.from(getContext()).inflate(R.layout.tip_im, this, true);			
			break;
			
		case 1002:	// 个人信息页面
			LayoutInflater.from(getContext()).inflate(R.layout.tip_presence, this, true);
			break;
			
		case 1003:	// 群聊界面
			LayoutInflater.from(getContext()).inflate(R.layout.tip_group_chat, this, true);	
			break;

		default:
			break;
		}
		
		// The delay is read here, during construction, so it is always the 2000 ms default. A
		// later setHoldOnDuration changes only what getHoldOnDuration returns. expire runs on the
		// Timer's thread, not on the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				expire();
			}
		}, holdOnDuration);
	}
	
	public long getHoldOnDuration() {
		return holdOnDuration;
	}
	
	@Override
	public void onClick(View v) {
		
		if (!active) {	// 如果时间已经到了，则点击时该View会消失
			this.setVisibility(View.GONE);
			switch (this.tipType) {
			case 1000:	// 主界面
				tipsUtil.setTipShown("sp_item_home", false);
				break;
				
			case 1001:	// 单聊界面
				tipsUtil.setTipShown("sp_item_im", false);
				break;
				
			case 1002:	// 个人信息页面
				tipsUtil.setTipShown("sp_item_presence", false);
				break;
				
			case 1003:	// 群聊界面
				tipsUtil.setTipShown("sp_item_group_chat", false);
				break;
	
			default:
				break;
			}
		}
	}
	
	
	public void setHoldOnDuration(long duration) {
		// Only two values are kept: 5000 ms or more becomes 5000, and anything less, such as 3000,
		// becomes 2000.
		if(duration >= 5000L) {
			this.holdOnDuration = 5000L;
		}else{
			this.holdOnDuration = 2000L;
		}
	}
	
}

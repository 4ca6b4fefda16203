/*
 * Builds a paged emoticon picker: faces from TextFormatUtil are split into grid pages of 17 plus a
 * delete key and shown in a ViewPager, with page indicator images taken from an existing layout.
 * Once bindInput attaches an EditText, a tap on a face inserts it at the cursor, and the delete
 * key removes one face, repeating through a Handler while held. A TextWatcher rebuilds the image
 * spans after every edit. The constructor builds all pages at once, so the activity's layout
 * holding the pager and indicator views must already be set. bindInput must run before any face is
 * tapped, since the listeners read inputEditText.
 */
package by.pribevia.maxiphone.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.util.TextFormatUtil;
import by.pribevia.maxiphone2.R;

import java.util.ArrayList;
import java.util.List;

public class FacePanel {
	private TextFormatUtil faceManager;
	private GridView[] facePages = null;
	private EditText inputEditText;
	/**
	 * Upper limit on text length, checked before a face is inserted; zero or below, including the
	 * default -1, turns the check off.
	 */
	private int maxLength = -1;
	private Activity activity;
	private ImageView[] pageIndicators;

	public FacePanel(Activity activity){
		this.activity = activity;
		this.faceManager = TextFormatUtil.getInstance(activity);
		initFacePages();
	}
	
	/**
	 * The page count is the face count divided by 17, rounded up: 40 faces give 2 full pages plus
	 * 1 for the remaining 6, so 3 pages. Each page gets a grid adapter over its cells and a click
	 * listener that knows its page index, and the matching indicator child is made visible.
	 */
	private void initFacePages(){
		int faceSize = faceManager.getFaceCount();
		final int pageSize = 17;
		int pageCount = faceSize / pageSize;
		if(faceSize % pageSize > 0){
			pageCount += 1;
		}

		LayoutInflater inflater = LayoutInflater.from(this.activity);
		this.facePages = new GridView[pageCount];
		this.pageIndicators = new ImageView[pageCount];
		
		Drawable backspaceDrawable = this.faceManager.getDeleteDrawable();
		
		LinearLayout indicatorLayout = (LinearLayout) activity.findViewById(R.id.face_page_num_layout);
		
		int indicatorCount = indicatorLayout.getChildCount();
		// Pages are filled only while the indicator layout still has a child left to mark them.
		for(int i = 0; i < pageCount && i < indicatorCount; i++){
			this.facePages[i] = (GridView) inflater.inflate(R.layout.face_gridview, null);
			// Six columns lay out the 18 cells of a page (17 faces plus delete) in three rows.
			this.facePages[i].setNumColumns(6);
			int start = i * pageSize;
			int end = start + pageSize;
			ArrayList<Drawable> pageEmotions = this.faceManager.getFaceDrawables(start, end);
			// Short pages, such as the last one, are padded with null cells up to 17, so the
			// delete key appended next sits in the last cell.
			while(pageEmotions.size() < pageSize){
				pageEmotions.add(null);
			}
			pageEmotions.add(backspaceDrawable);
			FaceAdapter faceAdapter = new FaceAdapter(this.activity, pageEmotions);
			this.facePages[i].setAdapter(faceAdapter);
			this.facePages[i].setOnItemClickListener(new OnFaceClickListener(i));
			
			this.pageIndicators[i] = (ImageView) indicatorLayout.getChildAt(i);
			this.pageIndicators[i].setVisibility(View.VISIBLE);
		}
		
		initPager();
	}

	private void initPager(){
		// The pager's pages are the prebuilt grids. instantiateItem adds the grid for a position
		// and returns it as the page key, which isViewFromObject matches by identity, and
		// destroyItem removes it again.
		ViewPager viewPager = (ViewPager) this.activity.findViewById(R.id.addFaceView);
		viewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView((View) object);
			}

			@Override
			public int getCount() {
				return facePages.length;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(facePages[position]);
				return facePages[position];
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		
		viewPager.setCurrentItem(0);
		// Drawable level 2 marks the selected page's indicator and level 1 the others; the first
		// page starts out selected.
		pageIndicators[0].getDrawable().setLevel(2);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Remembers the last selected page, so that only its indicator has to be reset when
			// another page is selected.
			private int currentPage = 0;
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				pageIndicators[currentPage].getDrawable().setLevel(1);
				pageIndicators[position].getDrawable().setLevel(2);
				currentPage = position;
			}
		});
	}

	/**
	 * Attaches the target field and its span watcher, and returns this so the call can be chained
	 * after the constructor.
	 */
	public FacePanel bindInput(EditText inpuEditText){
		this.inputEditText = inpuEditText;
		this.inputEditText.addTextChangedListener(this.textWatcher);
		return this;
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		// All ImageSpans are removed first so spans from earlier edits don't pile up; face spans
		// are then applied again across the whole text.
		@Override
		public void afterTextChanged(Editable s) {
			ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
			for(ImageSpan span: spans){
				s.removeSpan(span);
			}
			faceManager.applyFaceSpans(s, false);
		}
	};

	public void setMaxLength(int maxLength){
		this.maxLength = maxLength;
	}

	/**
	 * Renders each cell as a TextView whose left compound drawable is the face; null padding cells
	 * show no drawable.
	 */
	private class FaceAdapter extends ArrayAdapter<Drawable>{
		private LayoutInflater inflater;
		private int itemHeight;
		
		public FaceAdapter(Context context, List<Drawable> faces){
			super(context, 0, faces);
			this.inflater = LayoutInflater.from(context);
			this.itemHeight = faceManager.getFaceHeight();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell view is inflated only when none is offered for reuse; the inner TextView is
			// cached in the tag, so recycled views skip the lookup.
			if(convertView == null){
				convertView = this.inflater.inflate(R.layout.face_item, null);
				View faceTextView = convertView.findViewById(R.id.face_Text);
				if(position == getCount() - 1){
					// the last item is the delete key: hold to delete repeatedly
					faceTextView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Pressing starts the repeating delete in deleteHandler; lifting or
							// cancelling stops it by dropping the pending message. Returning true
							// consumes the gesture.
							if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
								deleteHandler.removeMessages(1000);
							else if(event.getAction() == MotionEvent.ACTION_DOWN)
								deleteHandler.sendEmptyMessage(1000);
							return true;
						}
					});
				}
				convertView.setTag(faceTextView);
			}
			TextView faceText = (TextView) convertView.getTag();
			// Every cell's height comes from the face manager so cells match the face size; the
			// width wraps the drawable.
			faceText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.itemHeight));
			faceText.setCompoundDrawables(getItem(position), null, null, null);
			return convertView;
		}
	}
	
	/**
	 * Message 1000 deletes one face at the cursor and queues itself again after 100 ms, so holding
	 * the key deletes about ten faces a second. It stops once the text is empty or the touch
	 * listener removes the pending message.
	 */
	private Handler deleteHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1000:
				if(inputEditText.getText().length() != 0){
					faceManager.deleteFace(inputEditText.getEditableText(), inputEditText.getSelectionStart());
					sendEmptyMessageDelayed(1000, 100L);
				}
				else
					removeMessages(1000);
				break;
			}
		}
	};
	
	private class OnFaceClickListener implements AdapterView.OnItemClickListener{
		/**
		 * Index of this page's first face, page times 17, which is added to a cell position to get
		 * the overall face index: cell 3 on page 2 is face 37.
		 */
		private int pageOffset = 0;
		public OnFaceClickListener(int page){
			this.pageOffset = page * 17;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int cursor = inputEditText.getSelectionStart();
			
			// The last cell is the delete key; a tap there removes one face at the cursor.
			if(position == parent.getCount() - 1){
				faceManager.deleteFace(inputEditText.getEditableText(), cursor);
			}else{
				Editable editable = inputEditText.getEditableText();
				position += this.pageOffset;
				// The insert is refused with a toast when the current length plus faceTextLength
				// would exceed maxLength; for example, limit 100 with 95 chars and a
				// faceTextLength of 6 is refused.
				if (maxLength> 0 && (editable.length() + faceManager.faceTextLength) > maxLength) {
					Toast.makeText(activity, R.string.outOfLimt, Toast.LENGTH_SHORT).show();
					return;
				}
				
				faceManager.insertFace(editable, cursor, position);
			}
		}
	}
}

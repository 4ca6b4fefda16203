/*
 * Runs a drawing screen with two modes: a freehand "Doodle" surface and a gesture overlay,
 * switched by two tabs that show one view and hide the other. Brush, color and background pop-up
 * menus change shared fields (mode, penColor, gestureColor, strokeWidth) and push them into the
 * surface or the overlay. Send turns the current drawing into DoodleConfig.mainBitmap and saves it
 * as a timestamped PNG on a worker thread. The thread then sends a message to resultHandler, which
 * closes the progress dialog and returns the file path to the caller. DoodleConfig's static fields
 * carry bitmaps, the display size and the save path between methods.
 */
package com.huawei.doodle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lifecycle order matters: onCreate must run before any menu, tab or result handler, because they
 * all use editSurface, gestureOverlay and DoodleConfig.displayMetrics, which onCreate sets.
 */
public class Doodle_CreateActivity extends Activity {

	private TextView gestureTab;

	private TextView graffitiTab;

	private ImageButton eraseButton;

	private ImageButton sendButton;

	private ImageButton backButton;

	private ImageButton brushButton;
	
	private ImageButton doodleButton;
	
	private ImageButton backgroundButton;

	private GestureOverlayView gestureOverlay;

	private Doodle_EditSurface editSurface;

	/**
	 * These are ARGB ints. Menu picks write gestureColor in Gesture mode and penColor otherwise,
	 * so each mode keeps its own color.
	 */
	int gestureColor = Color.GREEN, penColor = 0XFFFF0000;

	/**
	 * Only the strings "Gesture" and "Doodle" are assigned. Every branch compares against
	 * "Gesture", so any other value acts as Doodle mode.
	 */
	String mode = "Doodle";

	int strokeWidth = 20;

	ArrayList<Integer> modes;

	ArrayList<Integer> strokeWidths;

	Bitmap topBackground;

	Bitmap handWriteBackground;

	/**
	 * Holds the eraser state so that returning from the gesture tab can restore the matching erase
	 * or doodle button and surface mode.
	 */
	boolean erasing;

	/**
	 * Holds whether a finished gesture exists, because switching to the gesture tab sets the send
	 * button from this flag rather than from the button's last state.
	 */
	boolean canSend;

	/**
	 * Set when a gesture stroke ends and cleared when one starts. The send path in Gesture mode
	 * renders it, so it must be non-null by then.
	 */
	private Gesture gesture;

	/**
	 * Copied from the launching intent in onCreate. An exact value of 0xff makes send finish
	 * without saving.
	 */
	int intentFlags = 0;

	/**
	 * Created in the send click and dismissed in resultHandler. It is not cancelable, so it stays
	 * up until the save thread reports back.
	 */
	private ProgressDialog progressDialog;
	
	
	/**
	 * create the directory with the filepath
	 * 
	 * @param file_path
	 */
	public static void createDirectory(String file_path) {
		// The directory is only created while external storage is mounted. Otherwise the method
		// does nothing, and the failure shows up later when saveBitmap creates the file.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {// if available
			Log.d("km", "fileDirectory " + file_path);
			File file = new File(file_path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

	}

	/**
	 * Builds the output path in the shared DoodleConfig.basePath, which resultHandler later
	 * returns to the caller. For example, "<storage>/RCS/rcs_doodle_pic/" plus "1700000000000"
	 * plus ".png" gives one file per save, named by the current time in milliseconds.
	 */
	public void saveBitmap() throws IOException {
		String status = Environment.getExternalStorageState();  
        if (status.equals(Environment.MEDIA_MOUNTED))  
            DoodleConfig.basePath = Environment.getExternalStorageDirectory().getAbsolutePath()  
                    + File.separator  
                    + "RCS/rcs_doodle_pic/";
		// The directory must exist before the timestamped name is appended, because createNewFile
		// below does not create parent folders.
		createDirectory(DoodleConfig.basePath);
		// After this line basePath holds the full file path rather than the folder, so the
		// handler's "filePath" extra points straight at the PNG.
		DoodleConfig.basePath = DoodleConfig.basePath + System.currentTimeMillis() + ".png";
		File file = new File(DoodleConfig.basePath);
		// An IOException from here propagates to the save thread, which reports it with message 1
		// and so ends the activity without a result.
		file.createNewFile();

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// PNG is lossless, so the quality argument of 100 has no effect. The whole of mainBitmap,
		// as prepared by the send click, is written.
		DoodleConfig.mainBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Doodle-mode menu with two rows: six stroke widths in the first track and thirteen colors in
	 * the second. Each row has its own listener, and each listener receives the item's index
	 * within its own row.
	 */
	protected void showBrushMenu(View v) {
		ActionItem thinnestBrush = new ActionItem();
		thinnestBrush.setTitle("6");
		thinnestBrush.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_brush_001));

		ActionItem thinnerBrush = new ActionItem();
		thinnerBrush.setTitle("5");
		thinnerBrush.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_brush_002));

		ActionItem thinBrush = new ActionItem();
		thinBrush.setTitle("4");
		thinBrush.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_brush_003));

		ActionItem normalBrush = new ActionItem();
		normalBrush.setTitle("3");
		normalBrush.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_brush_004));

		ActionItem thickBrush = new ActionItem();
		thickBrush.setTitle("2");
		thickBrush.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_brush_005));

		ActionItem thickestBrush = new ActionItem();
		thickestBrush.setTitle("1");
		thickestBrush.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_brush_006));

		ActionItem ntheme01 = new ActionItem();
		ntheme01.setTitle("1");
		ntheme01.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_001_01));
		ActionItem ntheme02 = new ActionItem();
		ntheme02.setTitle("2");
		ntheme02.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_002_01));
		ActionItem ntheme03 = new ActionItem();
		ntheme03.setTitle("3");
		ntheme03.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_003_01));
		ActionItem ntheme04 = new ActionItem();
		ntheme04.setTitle("4");
		ntheme04.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_004_01));
		ActionItem ntheme05 = new ActionItem();
		ntheme05.setTitle("5");
		ntheme05.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_005_01));
		ActionItem ntheme06 = new ActionItem();
		ntheme06.setTitle("6");
		ntheme06.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_006_01));
		ActionItem ntheme07 = new ActionItem();
		ntheme07.setTitle("7");
		ntheme07.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_007_01));
		ActionItem ntheme08 = new ActionItem();
		ntheme08.setTitle("8");
		ntheme08.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_008_01));
		ActionItem ntheme09 = new ActionItem();
		ntheme09.setTitle("9");
		ntheme09.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_009_01));
		ActionItem ntheme10 = new ActionItem();
		ntheme10.setTitle("10");
		ntheme10.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_010_01));
		ActionItem ntheme11 = new ActionItem();
		ntheme11.setTitle("11");
		ntheme11.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_011_01));
		ActionItem ntheme12 = new ActionItem();
		ntheme12.setTitle("12");
		ntheme12.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_012_01));
		ActionItem ntheme13 = new ActionItem();
		ntheme13.setTitle("13");
		ntheme13.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_013_01));

		// The order of the add calls sets the index reported to each listener, so reordering items
		// means updating the position checks below.
		final Doodle_QuickAction quickAction = new Doodle_QuickAction(this);
		// add item
		quickAction.addFirstTrackItem(thinnestBrush, null);
		quickAction.addFirstTrackItem(thinnerBrush, null);
		quickAction.addFirstTrackItem(thinBrush, null);
		quickAction.addFirstTrackItem(normalBrush, null);
		quickAction.addFirstTrackItem(thickBrush, null);
		quickAction.addFirstTrackItem(thickestBrush, null);

		// These thirteen color items use the same order and the same pos-to-color mapping as
		// showColorMenu. Keep both tables in step.
		quickAction.addSecondTrackItem(null, ntheme01);
		quickAction.addSecondTrackItem(null, ntheme02);
		quickAction.addSecondTrackItem(null, ntheme03);
		quickAction.addSecondTrackItem(null, ntheme04);
		quickAction.addSecondTrackItem(null, ntheme05);
		quickAction.addSecondTrackItem(null, ntheme06);
		quickAction.addSecondTrackItem(null, ntheme07);
		quickAction.addSecondTrackItem(null, ntheme08);
		quickAction.addSecondTrackItem(null, ntheme09);
		quickAction.addSecondTrackItem(null, ntheme10);
		quickAction.addSecondTrackItem(null, ntheme11);
		quickAction.addSecondTrackItem(null, ntheme12);
		quickAction.addSecondTrackItem(null, ntheme13);

		// set listener for action item clicked
		quickAction.setItemClickListener(new Doodle_QuickAction.OnItemClickListener() {
			@Override
			public void onItemClick(int pos) {

				// Index maps to width in steps of 10: pos 0 gives 60, pos 5 gives 10. Any other
				// index leaves strokeWidth unchanged, but the value is still pushed to the surface
				// below.
				if (pos == 0) {
					strokeWidth = 60;

				} else if (pos == 1) {

					strokeWidth = 50;
				} else if (pos == 2) {

					strokeWidth = 40;

				} else if (pos == 3) {
					strokeWidth = 30;

				} else if (pos == 4) {

					strokeWidth = 20;

				} else if (pos == 5) {

					strokeWidth = 10;
				}

				editSurface.setStrokeWidth(strokeWidth);

			}

		});

		quickAction.setSecondItemClickListener(new Doodle_QuickAction.OnItemClickListener() {

			@Override
			public void onItemClick(int pos) {

				// In this menu mode is never "Gesture" (the brush button opens it only in Doodle
				// mode), so in practice these branches set penColor.
				if (pos == 0) {
					if ("Gesture".equals(mode)) {
						gestureColor = 0XFF5A5A5A;
					} else {
						penColor = 0XFF5A5A5A;
					}
				} else if (pos == 1) {
					if ("Gesture".equals(mode)) {
						gestureColor = 0XFF84BC0B;
					} else {

						penColor = 0XFF84BC0B;
					}
				} else if (pos == 2) {
					if ("Gesture".equals(mode)) {
						gestureColor = 0XFF10A822;
					} else {

						penColor = 0XFF10A822;
					}
				} else if (pos == 3) {
					if ("Gesture".equals(mode)) {

						gestureColor = 0XFF11B6B8;
					} else {

						penColor = 0XFF11B6B8;
					}
				} else if (pos == 4) {
					if ("Gesture".equals(mode)) {

						gestureColor = 0XFF65A2F3;
					} else {
						penColor = 0XFF65A2F3;
					}
				} else if (pos == 5) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFF6F6F6;
					} else {

						penColor = 0XFFF6F6F6;
					}
				} else if (pos == 6) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFA985E5;
					} else {

						penColor = 0XFFA985E5;
					}
				} else if (pos == 7) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFED76AC;
					} else {

						penColor = 0XFFED76AC;
					}
				} else if (pos == 8) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFDA5252;
					} else {

						penColor = 0XFFDA5252;
					}
				} else if (pos == 9) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFFDA027;
					} else {

						penColor = 0XFFFDA027;
					}

				} else if (pos == 10) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFF999999;
					} else {
						penColor = 0XFF999999;
					}

				} else if (pos == 11) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFFFD04E;
					} else {
						penColor = 0XFFFFD04E;
					}

				} else if (pos == 12) {

					if ("Gesture".equals(mode)) {

						gestureColor = 0XFF341707;
					} else {
						penColor = 0XFF341707;
					}
				}

				// Both targets are refreshed whichever field changed, so the overlay and the
				// surface always show the two current colors.
				gestureOverlay.setGestureColor(gestureColor);
				// Replacing the overlay's gesture with an empty one clears the strokes on screen.
				// The gesture field is left as it was, so send still renders the last finished
				// gesture, now drawn in the current gestureColor.
				gestureOverlay.setGesture(new Gesture());
				editSurface.setColor(penColor);

			}

		});

		// show the item in the position
		quickAction.showAtAnchor(v);
	}

	/**
	 * Gesture-mode color menu with one row of thirteen colors. Its index-to-color table matches
	 * the second row of showBrushMenu.
	 */
	protected void showColorMenu(View v) {

		ActionItem ntheme01 = new ActionItem();

		ntheme01.setTitle("1");
		ntheme01.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_001_01));

		ActionItem ntheme02 = new ActionItem();

		ntheme02.setTitle("2");
		ntheme02.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_002_01));

		ActionItem ntheme03 = new ActionItem();

		ntheme03.setTitle("3");
		ntheme03.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_003_01));

		ActionItem ntheme04 = new ActionItem();

		ntheme04.setTitle("4");
		ntheme04.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_004_01));

		ActionItem ntheme05 = new ActionItem();

		ntheme05.setTitle("5");
		ntheme05.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_005_01));

		ActionItem ntheme06 = new ActionItem();

		ntheme06.setTitle("6");
		ntheme06.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_006_01));

		ActionItem ntheme07 = new ActionItem();

		ntheme07.setTitle("7");
		ntheme07.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_007_01));

		ActionItem ntheme08 = new ActionItem();

		ntheme08.setTitle("8");
		ntheme08.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_008_01));

		ActionItem ntheme09 = new ActionItem();

		ntheme09.setTitle("9");
		ntheme09.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_009_01));

		ActionItem ntheme10 = new ActionItem();

		ntheme10.setTitle("10");
		ntheme10.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_010_01));

		ActionItem ntheme11 = new ActionItem();

		ntheme11.setTitle("11");
		ntheme11.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_011_01));

		ActionItem ntheme12 = new ActionItem();

		ntheme12.setTitle("12");
		ntheme12.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_012_01));

		ActionItem ntheme13 = new ActionItem();

		ntheme13.setTitle("13");
		ntheme13.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_color_013_01));

		// Only the first track is filled here, so only setItemClickListener is wired. Item order
		// sets the pos values checked below.
		final Doodle_QuickAction quickAction = new Doodle_QuickAction(this);
		// add item
		quickAction.addFirstTrackItem(ntheme01, null);
		quickAction.addFirstTrackItem(ntheme02, null);
		quickAction.addFirstTrackItem(ntheme03, null);

		quickAction.addFirstTrackItem(ntheme04, null);
		quickAction.addFirstTrackItem(ntheme05, null);
		quickAction.addFirstTrackItem(ntheme06, null);

		quickAction.addFirstTrackItem(ntheme07, null);
		quickAction.addFirstTrackItem(ntheme08, null);
		quickAction.addFirstTrackItem(ntheme09, null);

		quickAction.addFirstTrackItem(ntheme10, null);
		quickAction.addFirstTrackItem(ntheme11, null);
		quickAction.addFirstTrackItem(ntheme12, null);
		quickAction.addFirstTrackItem(ntheme13, null);

		// set listener for action item clicked
		quickAction.setItemClickListener(new Doodle_QuickAction.OnItemClickListener() {
			@Override
			public void onItemClick(int pos) {
				if (pos == 0) {
					if ("Gesture".equals(mode)) {
						gestureColor = 0XFF5A5A5A;
					} else {
						penColor = 0XFF5A5A5A;
					}
				} else if (pos == 1) {
					if ("Gesture".equals(mode)) {
						gestureColor = 0XFF84BC0B;
					} else {

						penColor = 0XFF84BC0B;
					}
				} else if (pos == 2) {
					if ("Gesture".equals(mode)) {
						gestureColor = 0XFF10A822;
					} else {
						
						penColor = 0XFF10A822;
					}
				} else if (pos == 3) {
					if ("Gesture".equals(mode)) {

						gestureColor = 0XFF11B6B8;
					} else {

						penColor = 0XFF11B6B8;
					}
				} else if (pos == 4) {
					if ("Gesture".equals(mode)) {

						gestureColor = 0XFF65A2F3;
					} else {
						penColor = 0XFF65A2F3;
					}
				} else if (pos == 5) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFF6F6F6;
					} else {

						penColor = 0XFFF6F6F6;
					}
				} else if (pos == 6) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFA985E5;
					} else {

						penColor = 0XFFA985E5;
					}
				} else if (pos == 7) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFED76AC;
					} else {

						penColor = 0XFFED76AC;
					}
				} else if (pos == 8) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFDA5252;
					} else {

						penColor = 0XFFDA5252;
					}
				} else if (pos == 9) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFFDA027;
					} else {

						penColor = 0XFFFDA027;
					}

				} else if (pos == 10) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFF999999;
					} else {
						penColor = 0XFF999999;
					}

				} else if (pos == 11) {

					if ("Gesture".equals(mode)) {
						gestureColor = 0XFFFFD04E;
					} else {
						penColor = 0XFFFFD04E;
					}

				} else if (pos == 12) {

					if ("Gesture".equals(mode)) {

						gestureColor = 0XFF341707;
					} else {
						penColor = 0XFF341707;
					}
				}

				gestureOverlay.setGestureColor(gestureColor);
				gestureOverlay.setGesture(new Gesture());
				editSurface.setColor(penColor);

			}

		});

		// show the item in the position
		quickAction.showAtAnchor(v);

	}
	
	
	/**
	 * Offers two background sources. The request codes 1 (gallery) and 2 (camera) passed here must
	 * match the cases in onActivityResult.
	 */
	protected void showBackgroundMenu(View v) {
		ActionItem image = new ActionItem();

		image.setTitle("From Gallery");
		image.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_mi_icon_photo));

		ActionItem camera = new ActionItem();

		camera.setTitle("From Camera");
		camera.setIcon(getResources().getDrawable(DoodleResources.DrawableRes.doodle_mi_icon_zhaoxiang));

		final Doodle_QuickAction quickAction = new Doodle_QuickAction(this);
		// add item
		quickAction.addFirstTrackItem(image, null);
		quickAction.addFirstTrackItem(camera, null);
		
		// set listener for action item clicked
		quickAction.setItemClickListener(new Doodle_QuickAction.OnItemClickListener() {
			@Override
			public void onItemClick(int pos) {
				if (pos == 0) {
					
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, 1);
				
				} else if (pos == 1) {
					// Without an output Uri, the camera app returns only a small bitmap in the
					// "data" extra, which case 2 reads.
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					startActivityForResult(intent, 2);
				}
			}

		});

		// show the item in the position
		quickAction.showAtAnchor(v);
	}
	
	/**
	 * Results that are not RESULT_OK fall through to the super call with no change to the
	 * background. Success replaces the surface background and sets DoodleConfig.enabled to false.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 1: {
				if (data != null) {

					Bitmap bitmapselected = null;
					Bitmap bitmap;
					// Two separate queries read the file path (DATA) and the rotation
					// (ORIENTATION) of the same media Uri. The path is needed because the bitmap
					// is decoded from the file, not from a stream.
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();

					String imagePath = cursor.getString(columnIndex);
					cursor.close();

					String[] orientationProj = { MediaStore.Images.Media.ORIENTATION };
					cursor = this.getContentResolver().query(uri, orientationProj, null, null, null);
					// Starts at -1, so a missing orientation row matches neither rotation branch
					// below.
					int orientation = -1;
					if (cursor != null && cursor.moveToFirst()) {
						int temp_orientation_index = cursor.getColumnIndex(orientationProj[0]);
						orientation = cursor.getInt(temp_orientation_index);
					}
					cursor.close();
					// Decoding returns null when the file cannot be read as an image. In that case
					// the user sees a toast and the current background is kept.
					bitmap = BitmapFactory.decodeFile(imagePath);
					if (bitmap == null) {

						Log.e("Null", "bitmap is null");
						Toast.makeText(getApplicationContext(), "get picture failed", Toast.LENGTH_SHORT).show();
						return;
					}

					// An image smaller than the screen in both dimensions is used unscaled and
					// unrotated. Only larger images are rotated by their stored orientation and
					// fitted.
					if (bitmap.getWidth() < DoodleConfig.displayMetrics.widthPixels && bitmap.getHeight() < DoodleConfig.displayMetrics.heightPixels) {
						bitmapselected = bitmap;
					} else {
						// Rotation is applied first and scaling second, so the scale is worked out
						// against the rotated dimensions.
						Matrix matrix = new Matrix();
						matrix.postRotate(orientation);
						double scale = 0;
						// Example: with a 1080x1920 screen and a 3000x4000 image at 0 degrees,
						// scale = min(1080/3000, 1920/4000) = 0.36, giving 1080x1440.
						if (orientation == 0 || orientation == 180) {
							scale = Math.min((float) DoodleConfig.displayMetrics.widthPixels / bitmap.getWidth(), (float) DoodleConfig.displayMetrics.heightPixels
									/ bitmap.getHeight());
						} else if (orientation == 90 || orientation == 270) {
							// At 90 or 270 degrees width and height swap. Example: a 3000x4000
							// image gives min(1080/4000, 1920/3000) = 0.27, and the rotated
							// 4000x3000 becomes 1080x810.
							scale = Math.min((float) DoodleConfig.displayMetrics.widthPixels / bitmap.getHeight(), (float) DoodleConfig.displayMetrics.heightPixels
									/ bitmap.getWidth());
						}
						matrix.postScale((float) scale, (float) scale);

						// The final flag asks for bilinear filtering, which smooths the downscaled
						// result.
						bitmapselected = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
								true);
					}
					// The chosen image is stored globally and handed to the surface.
					// DoodleConfig.enabled stays false until onDestroy sets it back to true.
					DoodleConfig.secondBitmap = bitmapselected;
					editSurface.set_bitmaps(DoodleConfig.secondBitmap);
					DoodleConfig.enabled = false;
				}
				break;
			}

			case 2: {
				if (resultCode != 0) {
					// The camera bitmap is always turned 90 degrees, whatever its true
					// orientation.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");

					Matrix matrix = new Matrix();

					matrix.postRotate((float) 90);

					double scale = 0;
					// The scale fits the pre-rotation size against the swapped screen axes.
					// Example: a 160x120 bitmap on 1080x1920 gives min(1920/120, 1080/160) = 6.75,
					// so the rotated 120x160 becomes 810x1080.
					scale = Math.min((float) DoodleConfig.displayMetrics.heightPixels / bitmap.getHeight(), (float) DoodleConfig.displayMetrics.widthPixels
							/ bitmap.getWidth());

					matrix.postScale((float) scale, (float) scale);

					Bitmap bitmapSelected = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
							matrix, true);

					DoodleConfig.secondBitmap = bitmapSelected;
					editSurface.set_bitmaps(DoodleConfig.secondBitmap);
					DoodleConfig.enabled = false;

				}
				break;
			}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Builds the layout, takes the display size and prepares the surface defaults. It then wires
	 * every button. Several click handlers use fields assigned later in this method, which works
	 * only because clicks arrive after onCreate returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// When the caller supplies both a host layout ("Res") and a LinearLayout id inside it
		// ("Container"), the doodle layout is inflated into that container. Otherwise it fills the
		// activity alone.
		int resID = getIntent().getIntExtra("Res", 0);
		
		int containID = getIntent().getIntExtra("Container", 0);
		
		if (resID > 0 && containID > 0) {
	
			setContentView(resID);
			LinearLayout container = (LinearLayout) findViewById(containID);
			LayoutInflater inflater = LayoutInflater.from(this);
			inflater.inflate(DoodleResources.LayoutRes.doodle, container, true);
	
		} else {
			
			setContentView(DoodleResources.LayoutRes.doodle);
		}

		intentFlags = getIntent().getFlags();
		
		// The display size is stored globally because onActivityResult fits gallery and camera
		// images to it.
		DoodleConfig.displayMetrics = new DisplayMetrics();
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(DoodleConfig.displayMetrics);

		modes = new ArrayList<Integer>();
		strokeWidths = new ArrayList<Integer>();
		editSurface = (Doodle_EditSurface) findViewById(DoodleResources.IdRes.sv);

		// The default background bitmap is handed to the surface before initVectors and the mode,
		// color and width setup that follow.
		DoodleConfig.secondBitmap = ((BitmapDrawable) getResources().getDrawable(DoodleResources.DrawableRes.doodle_hand_write_graffiti_bg))
				.getBitmap();
		editSurface.set_bitmaps(DoodleConfig.secondBitmap);

		// The surface starts in mode 4 with penColor and width 10. The lists record 0 and 10 as
		// their first entries.
		editSurface.initVectors();
		editSurface.setMode(4);
		modes.clear();
		modes.add(0);
		editSurface.setColor(penColor);
		strokeWidths.clear();
		strokeWidths.add(10);
		editSurface.setStrokeWidth(10);

		handWriteBackground = BitmapFactory.decodeResource(getResources(), DoodleResources.DrawableRes.doodle_hand_write_cp_bkg);
		topBackground = BitmapFactory.decodeResource(getResources(), DoodleResources.DrawableRes.doodle_top_bg);
		// Stores the summed heights of the two decoded background bitmaps for other code that
		// reads DoodleConfig.displayFlag.
		DoodleConfig.displayFlag = handWriteBackground.getHeight() + topBackground.getHeight();

		sendButton = (ImageButton) findViewById(DoodleResources.IdRes.hand_write_btn_send);
		canSend = false;
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// An intent flags value of exactly 0xff makes send only close the screen, with no
				// bitmap saved and no result set.
				if (intentFlags == 0xff) {
					finish();
				} else {

					if ("Gesture".equals(mode)) {

						// Renders the last finished gesture into a 200x200 bitmap with an inset of
						// 12 and the current gestureColor. The send button is enabled only after
						// onGestureEnded stores a gesture.
						DoodleConfig.mainBitmap = gesture.toBitmap(200, 200, 12, gestureColor);
					} else {

						// If the surface has produced no bitmap yet, send does nothing: no dialog,
						// no save.
						if (editSurface.getTempBitmap() == null) {

							return;
						}

						// The surface's bitmap becomes both the background and the bitmap to save,
						// so saveBitmap writes exactly what is on the surface.
						DoodleConfig.secondBitmap = editSurface.getTempBitmap();
						DoodleConfig.mainBitmap = DoodleConfig.secondBitmap;
					}

					// loading，show progressdialog
					progressDialog = ProgressDialog.show(Doodle_CreateActivity.this,
									getResources().getString(DoodleResources.StringRes.doodle_loading),
									getResources().getString(DoodleResources.StringRes.doodle_wait), true, false);

					// Saving runs off the main thread so the progress dialog stays responsive. A
					// message is sent even when saveBitmap throws; the activity then finishes
					// without setting a result, so the caller gets RESULT_CANCELED.
					new Thread() {
						public void run() {
							
							try {
								
								saveBitmap();

							} catch (IOException e) {

								e.printStackTrace();
								resultHandler.sendEmptyMessage(1);
								return;
							}
							
							resultHandler.sendEmptyMessage(0);
						}

					}.start();

				}

			}

		});

		// Back clears the current drawing and stays on the screen. In Gesture mode it also
		// disables send until a new gesture ends.
		backButton = (ImageButton) findViewById(DoodleResources.IdRes.hand_write_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if ("Gesture".equals(mode)) {

					// A zero fade offset makes the animated clear start at once. The next line
					// restores a one-hour (3600000 ms) offset so later gestures stay on screen
					// instead of fading.
					gestureOverlay.setFadeOffset(0);
					gestureOverlay.clear(true);
					gestureOverlay.setFadeOffset(3600000L);
					sendButton.setEnabled(false);
					canSend = false;
				} else {
					editSurface.clearStrokes();
				}

			}
		});

		// Erase and doodle buttons act as a visible pair: exactly one shows at a time in Doodle
		// mode, and the hidden one marks the current tool.
		eraseButton = (ImageButton) findViewById(DoodleResources.IdRes.hand_write_btn_erase);
		eraseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				eraseButton.setVisibility(View.GONE);
				doodleButton.setVisibility(View.VISIBLE);
				editSurface.setEraser(true);
				erasing = true;
			}
		});

		brushButton = (ImageButton) findViewById(DoodleResources.IdRes.hand_write_btn_brush);
		brushButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// In Gesture mode only colors can change, so the color-only menu opens. Doodle
				// mode gets both widths and colors.
				if ("Gesture".equals(mode)) {
					showColorMenu(v);
				} else {
					showBrushMenu(v);
				}
			}
		});

		// The overlay starts with the current gestureColor and an empty gesture. GestureListener
		// keeps the gesture field and send button in step with the strokes.
		gestureOverlay = (GestureOverlayView) findViewById(DoodleResources.IdRes.hand_write_gest);
		gestureOverlay.setGestureColor(gestureColor);
		gestureOverlay.setGesture(new Gesture());
		gestureOverlay.addOnGestureListener(new GestureListener());

		// The gesture tab hides every doodle-only control and the surface, then sets send from
		// canSend so an unfinished gesture cannot be sent.
		gestureTab = (TextView) findViewById(DoodleResources.IdRes.hand_write_btn_gesture);
		gestureTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gestureTab.setBackgroundResource(DoodleResources.DrawableRes.doodle_friend_top_left_pressed);
				graffitiTab.setBackgroundResource(DoodleResources.DrawableRes.doodle_friend_top_right_normal);

				eraseButton.setVisibility(View.GONE);
				backgroundButton.setVisibility(View.GONE);
				doodleButton.setVisibility(View.GONE);
				
				editSurface.setVisibility(View.GONE);
				gestureOverlay.setVisibility(View.VISIBLE);
				mode = "Gesture";
				if (canSend) {
					sendButton.setEnabled(true);
				} else {
					sendButton.setEnabled(false);
				}
			}
		});

		// The graffiti tab shows the surface again, restores the erase or doodle button from the
		// stored erasing flag, and always enables send.
		graffitiTab = (TextView) findViewById(DoodleResources.IdRes.hand_write_btn_graffiti);
		graffitiTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gestureTab.setBackgroundResource(DoodleResources.DrawableRes.doodle_friend_top_left_normal);
				graffitiTab.setBackgroundResource(DoodleResources.DrawableRes.doodle_friend_top_right_pressed);

				eraseButton.setVisibility(View.VISIBLE);
				backgroundButton.setVisibility(View.VISIBLE);
				
				editSurface.setVisibility(View.VISIBLE);
				gestureOverlay.setVisibility(View.GONE);
				// In either branch the surface's eraser is set again from the flag, because the
				// gesture tab hid both buttons without recording which one was showing.
				if(erasing)
				{   
					eraseButton.setVisibility(View.GONE);
					doodleButton.setVisibility(View.VISIBLE);
					editSurface.setEraser(true);
					erasing = true;
					
				}
				else
				{
			    eraseButton.setVisibility(View.VISIBLE);
				doodleButton.setVisibility(View.GONE);
			    editSurface.setEraser(false);
				erasing = false;
				}
				mode = "Doodle";
				// Send is enabled unconditionally here. An empty surface is caught at send time by
				// the null check on getTempBitmap.
				sendButton.setEnabled(true);
				
			}
		});

		// Only the background source menu opens here. The picked image arrives later in
		// onActivityResult.
		backgroundButton = (ImageButton) findViewById(DoodleResources.IdRes.hand_write_btn_background);
		backgroundButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				showBackgroundMenu(v);
			}
		});
		
		// Ends eraser mode: the surface paints again and the erase button comes back.
		doodleButton = (ImageButton) findViewById(DoodleResources.IdRes.hand_write_btn_doodle);
		doodleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				eraseButton.setVisibility(View.VISIBLE);
				doodleButton.setVisibility(View.GONE);
				editSurface.setEraser(false);
				erasing = false;
			}
		});
		
	}

	// for response
	private Handler resultHandler = new Handler() {
		// Runs on the main thread. Message 0 means the file was written and returns its path as
		// "filePath" with RESULT_OK. Any other value closes the screen with no result.
		public void handleMessage(Message msg) {

			progressDialog.dismiss();

			if (msg.what != 0) {
				finish();
				return;
			}

			Intent i = new Intent();
			i.putExtra("filePath", DoodleConfig.basePath);
			setResult(RESULT_OK, i);
			finish();
		};
	};

	/**
	 * Tracks the lifecycle of one gesture stroke to gate the send button. Starting a stroke drops
	 * the previous gesture, and ending it captures the overlay's gesture.
	 */
	private class GestureListener implements GestureOverlayView.OnGestureListener {

		public void onGesture(GestureOverlayView overlay, MotionEvent event) {

		}

		public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

		}

		/**
		 * Send is enabled only when the overlay returns a non-null gesture. canSend remembers this
		 * for the next switch to the gesture tab.
		 */
		public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
			gesture = overlay.getGesture();
			if (null != gesture) {
				sendButton.setEnabled(true);
				canSend = true;
			}
		}

		/**
		 * Clearing the gesture here means send cannot render a half-drawn or stale stroke while a
		 * new one is in progress.
		 */
		public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
			sendButton.setEnabled(false);
			canSend = false;
			gesture = null;
		}
	}

	/**
	 * Frees the surface's drawing cache and resets DoodleConfig.enabled to true, undoing the false
	 * set when a background image was picked.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		editSurface.destroyDrawingCache();
		editSurface.setDrawingCacheEnabled(false);
		DoodleConfig.enabled = true;
	}

	/**
	 * Back closes the screen without a result, so the caller gets RESULT_CANCELED. Other keys
	 * return false and are not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		}
		return result;
	}

}

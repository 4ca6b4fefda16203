/*
 * Composes a text post with an optional JPEG image and publishes it, through a SocialService
 * adapter, to the site named by the "domain" extra, using a token taken from the "connections"
 * extra. onCreate wires the views and may prefill text and image from the share extras. The picker
 * result and the delete icon replace or clear the pending image, which is held as sharedBitmap
 * plus its encoded imageBytes. The post button runs the network call on a worker thread. The
 * worker reports a result code to the handler on the UI thread, which hides the progress overlay
 * and shows a toast; code 1 also closes the screen.
 */
package com.huawei.rcs.social.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.api.client.http.HttpResponseException;
import com.huawei.rcs.social.AppResources;
import com.huawei.rcs.social.client.cache.SocialAdapterFactory;
import com.huawei.rcs.social.client.cache.ToastUtil;
import com.huawei.rcs.social.service.SocialService;
import com.huawei.rcs.social.model.Connections;
import com.huawei.rcs.social.token.OAuthToken;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("HandlerLeak")
public class SocialPostFeedActivity extends Activity{

	private EditText feedEditText = null;
	private Button postButton = null;
	private Button uploadButton=null;
	private RelativeLayout imageLayout = null;
	private ImageView uploadImageView = null;
	private ImageView deleteImageView = null;
	/**
	 * Bitmap being previewed, from the share Uri or the picker; it is recycled before a new pick
	 * replaces it, and again in finish.
	 */
	private Bitmap sharedBitmap ;
	
	 private LinearLayout backButton = null ;
	private TextView titleView = null;
	
	private Connections sharingConfig = null;
	/**
	 * JPEG bytes (quality 40) of the previewed image, sent by the worker with the post; null means
	 * a text-only post.
	 */
	private byte[] imageBytes = null;
	
	private FrameLayout progressLayout = null;
	
	private SocialService adapter;
	/**
	 * Each post click starts a new thread, so only the latest worker is kept here for finish to
	 * interrupt.
	 */
	private Thread postThread  = null;
	
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there and may touch views. Codes: 1 published, 2 auth error, 3 retryable
     * error, 0 any other failure.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 发送结束后关闭圈圈
            progressLayout.setVisibility(View.GONE);
            if (msg.what == 1) {
                if(msg.obj != null){
                    Log.d(Log_TAG, "成功返回了msg.obj不为空了");
                    Log.d(Log_TAG, msg.obj.toString());
                    ToastUtil.showToast("发送完成", 3 * 1000);
                }
                else{
                    ToastUtil.showToast("发送完成,但返回是空的", 3 * 1000);
                }
                // With sharedBitmap cleared here, finish skips recycling it.
                sharedBitmap = null;
                imageBytes = null ;
                finish() ;
            } else if (msg.what == 2) {
                ToastUtil.showToast("未授权或失效的请求,请重新授权该网站", 3 * 1000);
            } else if (msg.what == 3) {
                ToastUtil.showToast("发送次数超过上限，请稍后重试", 3 * 1000);
            } else if (msg.what == 0) {
                ToastUtil.showToast("网络异常导致发送失败，请稍后重试", 3 * 1000);
            }
        }
    };
    
	private final static String Log_TAG = "SocialPostFeedActivity" ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		super.setContentView(AppResources.Layout.social_post_feed);
		
		feedEditText = (EditText)super.findViewById(AppResources.Id.txt_feed);
		postButton = (Button)super.findViewById(AppResources.Id.btn_post);
		uploadButton = (Button)super.findViewById(AppResources.Id.btn_upload);
		imageLayout = (RelativeLayout)super.findViewById(AppResources.Id.rl_image_layout);
		uploadImageView = (ImageView)super.findViewById(AppResources.Id.iv_upload_image);
		deleteImageView = (ImageView)super.findViewById(AppResources.Id.iv_delete);
		progressLayout = (FrameLayout) super.findViewById(AppResources.Id.fl_show_progress_bar);
		
		backButton = (LinearLayout) super.findViewById(AppResources.Id.btn_back);
		titleView = (TextView) super.findViewById(AppResources.Id.title);
		
		//修改根View背景为不透明，有黑边   
		View root  = feedEditText.getRootView();
		root.setBackgroundColor(this.getResources().getColor(android.R.color.white ));
						
		Intent intent = this.getIntent();
		final String site = intent.getStringExtra("domain");
		String connections = intent.getStringExtra("connections");
		
		// Any failure in this block is logged and closes the screen, as post, back and delete may
		// have no listeners then.
		try {
			
			final String sharedContent = intent.getStringExtra("sharedContent");
			final Uri sharedImageUri = intent.getParcelableExtra("sharedImageUri");
			
			if ( sharedImageUri != null ) {
				// A picture over 4 MB makes loadBitmap throw, and the catch below then closes the
				// screen.
				sharedBitmap = loadBitmap ( sharedImageUri ) ;
			}

			sharingConfig = Connections.parse(connections);

			titleView.setText ( buildTitle ( site ) ) ;
			
			//返回按钮
			backButton.setOnClickListener ( new Button.OnClickListener (){

				@Override
				public void onClick(View v) {
					finish () ;
				}
			}) ; 
			
			OAuthToken token = sharingConfig.getToken(site);
			// A null token would throw here and also end in the catch below.
			Log.d(Log_TAG, token.toString());
			adapter = SocialAdapterFactory.getInstance().createAdapter(site, token);
			// Setup continues without an adapter; a later post then lands in the worker's generic
			// catch and reports code 0.
			if ( adapter == null ) {
			    Log.e(Log_TAG, "Create social adapter failed , mostly it is caued by wrong software configuration");
			}
			
			//发送按钮
			postButton.setOnClickListener(new Button.OnClickListener(){
	
				@Override
				public void onClick(View v) {
				    // Only null or zero-length text is rejected; text of only spaces is posted.
				    if(isEmpty(feedEditText.getText().toString())){
				        ToastUtil.showToast("content can't empty", 3 * 1000);
				    }
				    else{
				        // 点击发送显示圆圈
				        progressLayout.setVisibility(View.VISIBLE) ;  
			            postThread = new Thread(new Runnable(){

			                @Override
                            public void run() { 
   			                    // The message is bound to the handler, so sendToTarget delivers it
   			                    // to handleMessage.
   			                    Message msg = handler.obtainMessage() ;
			                    try{
			                        // The text and imageBytes are read when the thread runs, not
			                        // when the button was clicked. what becomes 1 only if
			                        // publishActivity returns, and its result may be null.
			                        msg.obj = adapter.publishActivity(feedEditText.getText().toString(), imageBytes, null);
			                        msg.what = 1;
			                    }catch(IOException e){
			                        e.printStackTrace();
			                        // Auth is tested before retryable, so an error matching both
			                        // is reported as code 2.
			                        if(e instanceof HttpResponseException){
			                            if(adapter.isAuthError((HttpResponseException)e)){
			                                msg.what = 2;
			                                Log.e(Log_TAG, "出现Token异常: " + e.getMessage());
			                            }
			                            else if(adapter.isRetryable((HttpResponseException)e)){
			                                msg.what = 3;
			                                Log.e(Log_TAG, "出现流控异常: " + e.getMessage());
			                            }
			                            else{
			                                msg.what = 0;
			                                Log.e(Log_TAG, "出现IO异常: " + e.getMessage());   
			                            }
			                        }
			                        else{
			                            msg.what = 0;
			                            Log.e(Log_TAG, "出现IO异常: " + e.getMessage());
			                        }
			                        
			                    }
			                    catch(Exception e){
			                        e.printStackTrace();
			                        msg.what = 0;
			                        Log.e(Log_TAG, "出现异常: " + e.getMessage());
			                    }
			                    msg.sendToTarget(); 
			                }   
			            });
			            // 启动子线程
			            postThread.start();
			            Log.i(Log_TAG, "提交信息: " + feedEditText.getText().toString());
				    }
				}
				
			});
	
			// Only the bytes and the preview are dropped; sharedBitmap is kept until finish or the
			// next pick recycles it.
			deleteImageView.setOnClickListener( new View.OnClickListener () {
				@Override
				public void onClick(View v) { 
					imageBytes = null ;
					imageLayout.setVisibility ( View.GONE ) ;
					uploadButton.setEnabled( true ) ;
				} 
			});

			setSharedContent(sharedContent,sharedBitmap);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(Log_TAG, "error happends when connecting to site=" + site
					+ ", caused=" + e.getMessage());
			finish();
		}
		
		// Attached after the try block, so it is set whether or not setup succeeded. It uses
		// request code 1, which onActivityResult does not check.
		uploadButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 1);   
			}
		});		
	}	
	/**
	 * Does nothing unless there is text or a bitmap. The bitmap is encoded as JPEG at quality 40
	 * into imageBytes and shown, and the upload button is disabled so only one image is attached.
	 * Encoding errors are only logged, but an IOException from close reaches onCreate's catch.
	 */
	private void setSharedContent(String sharedContent,Bitmap sharedBitmap) throws IOException {
		if (!isEmpty ( sharedContent ) || sharedBitmap!=null) {
			this.feedEditText.setText(sharedContent);
			if (sharedBitmap != null) {
		    	ByteArrayOutputStream bos = new ByteArrayOutputStream();				    	
				  try {
			    	sharedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
			    	imageBytes  = bos.toByteArray();
			    	this.uploadImageView.setImageBitmap(sharedBitmap);
			    	imageLayout.setVisibility ( View.VISIBLE ) ;
			    	uploadButton.setEnabled(false);
			    	bos.flush() ;
				  } catch ( Exception ex ) {
					Log.e ( Log_TAG, ex.getMessage() ) ;
				  } finally {
					bos.close();
				  }
			}
		}
	}
	
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
	/**
	 * Builds the "send to" resource, a space, then the label for one of three domains, compared
	 * without case; any other domain gives the prefix alone.
	 */
	private String buildTitle ( String site) {
		String title = this.getString(AppResources.String.send_to) + " " ;
		if("weibo.com".equalsIgnoreCase(site)){
			title += this.getString(AppResources.String.weibo_com);
		}
		else if("twitter.com".equalsIgnoreCase(site)){
			title += this.getString(AppResources.String.twitter_com);
		}
		else if("facebook.com".equalsIgnoreCase(site)){
			title += this.getString(AppResources.String.facebook_com);
		}
		return title ;
	}

	/**
	 * The stream's available() count serves as the size. Above 4,194,304 bytes the method toasts
	 * and throws; otherwise larger files decode with subsampling. For example, 3,000,000 bytes is
	 * at least 2 MiB, so inSampleSize is 4 and a 4000x3000 picture decodes to 1000x750. 1,500,000
	 * bytes gives 2, and under 1 MiB gives full size.
	 */
	public Bitmap loadBitmap(Uri uri) throws IOException {
		InputStream is = this.getContentResolver().openInputStream(uri);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		int len = is.available(); 
		Log.d(Log_TAG, "len: ```````````````" + len);
		if ( len > 4*1024*1024 )  {
	        ToastUtil.showToast("4M bytes size at maximum", 3*1000);
			throw new IOException ( "4M bytes size at maximum") ;
		}
		if ( len >= 2*1024*1024 ) {
			opt.inSampleSize = 4;
		} else if ( len >= 1024*1024 )  {
			opt.inSampleSize = 2;
		} else {
			opt.inSampleSize = 1;
		}

		Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);
		is.close();
		return bmp;
	}
	/**
	 * Stops the worker, drops the image data and recycles the bitmap; any exception here is only
	 * logged, so super.finish still runs.
	 */
	@Override
	public void finish() { 
		try {
			if (postThread != null  ) {
				postThread.interrupt()  ;
			}
			imageBytes = null ;

			if  ( sharedBitmap != null ) {
				sharedBitmap.recycle() ;
			}
		}catch(Exception ex) {
			Log.d ( Log_TAG, "线程关闭异常: "  + ex.getMessage() ) ;
		}
		
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; cancelling the picker leaves the current image as it was.
		if (resultCode == -1) {
			Uri originalUri = data.getData();
			Log.d("uri", originalUri.toString());
			
			try {
				// The preview is cleared before the old bitmap is recycled, so the ImageView does
				// not draw a recycled bitmap. If loading then fails, imageBytes stays null and the
				// post goes out as text only.
				imageBytes = null;
				uploadImageView.setImageBitmap(null);
				if  ( sharedBitmap != null ) {
					sharedBitmap.recycle() ;
				}
				sharedBitmap = loadBitmap ( originalUri ) ;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				sharedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
				imageBytes  = bos.toByteArray();
			    Log.d(Log_TAG, "imageByte = " + imageBytes.length);
			    bos.flush();
				bos.close();
				uploadImageView.setImageBitmap(sharedBitmap);
				imageLayout.setVisibility(View.VISIBLE);
				uploadButton.setEnabled(false);
			} catch (FileNotFoundException e) {
				Log.e(Log_TAG, e.getMessage(),e);				    	
			} catch ( IOException e ) {
				Log.e(Log_TAG, e.getMessage(),e);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}		
}

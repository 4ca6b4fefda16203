/*
 * Shows a video call's local and remote SurfaceViews in an inflated layout and swaps which of them
 * is full size. In top mode the local surface sits in topLocalContainerSub, inside a small
 * bottom-right frame over the remote container. In bottom mode the local surface fills
 * bottomLocalContainerSub and the remote frame shrinks to that corner. Callers pass in the
 * surfaces through setLocalSurfaceView and setRemotSurfaceView, then call toggleLocalShow to swap.
 * The swap measures the local frame on first use, moves the local surface between containers and
 * sets the media-overlay z-order so the small view draws above the large one. The constructor's
 * context must be an Activity, since the screen width comes from its WindowManager.
 */
package by.pribevia.maxiphone.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.log.LogApi;

public class RCSVideoViewNew extends RelativeLayout implements View.OnTouchListener
{
  private final String logTag = getClass().getName();  
  /**
   * Set once measureEdges has run, so the layout values it reads are taken only the first time.
   */
  private boolean edgesMeasured = false;
  
  /**
   * indicate top/bottom location of local view
   */
  private boolean topLocalShow  = true;
  
  private boolean pendingSwitch = false;
  /**
   * Becomes true when a swap returns to top mode; nothing in this class sets it back to false.
   */
  private boolean layoutChanged = false;
  
  /**
   * containers hosting the local surface view in top and bottom mode
   */
  private RelativeLayout topLocalContainerSub, topLocalContainer, localFrame;
  private RelativeLayout bottomLocalContainerSub, bottomLocalContainer;
  
  /**
   * remote video container and its frame
   */
  private RelativeLayout remoteContainer, remoteFrame;
  
  /**
   * currentContainer is the container holding the touch listener. currentFrame is the frame given
   * the small view size: the local frame in top mode, the remote frame in bottom mode.
   */
  private RelativeLayout currentContainer, currentFrame;
  
  /**
   * @return the current container
   */
  public RelativeLayout getmCurrentContainer()
  {
    return currentContainer;
  }
  
  /**
   * @param mCurrentContainer the current container to set
   */
  public void setmCurrentContainer(RelativeLayout mCurrentContainer)
  {
    this.currentContainer = mCurrentContainer;
  }
  
  /**
   * @return the local frame
   */
  public RelativeLayout getmLocalFrame()
  {
    return localFrame;
  }
  
  /**
   * @param mLocalFrame the local frame to set
   */
  public void setmLocalFrame(RelativeLayout mLocalFrame)
  {
    this.localFrame = mLocalFrame;
  }
  
  /**
   * @return the remote container
   */
  public RelativeLayout getmRemoteContainer()
  {
    return remoteContainer;
  }
  
  /**
   * @return the remote frame
   */
  public RelativeLayout getmRemoteFrame()
  {
    return remoteFrame;
  }
  
  public RelativeLayout getmTopLocalContainer()
  {
    return topLocalContainer;
  }

  /**
   * Padding of the local frame, read by measureEdges.
   */
  private int localPaddingTop, localPaddingLeft, localPaddingRight, localPaddingBottom;

  /**
   * offset of the top local container inside the local frame
   */
  private int topOffset;
  
  /**
   * left padding of the local frame
   */
  private int localPaddingStart;

  /**
   * local view size
   */
  private int localWidth, localHeight;

  
  /**
   * move space of local view 
   */
  private int horizontalSpace, verticalSpace;
  
  /**
   * Params for the remote container: screen width by a 4:3 height, centered in this view.
   */
  private LayoutParams remoteLayoutParams;
  // default local view size in px
  private int localDefaultWidth;
  private int localDefaultHeight;
  
  /**
   *  local view and remote view
   */
  private SurfaceView localSurfaceView, remoteSurfaceView;
  
  Context context;

  public RCSVideoViewNew(Context context)
  {
    this(context, null);
    this.context = context;
  }
  
  public RCSVideoViewNew(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    initViews(context);
    // Defaults of 120 by 160 dp, converted to pixels; measureEdges and createLocalParams use them
    // as the small view size.
    localDefaultWidth=AndroidUtils.dpToPx(context.getApplicationContext(), 120.0F);
    localDefaultHeight=AndroidUtils.dpToPx(context.getApplicationContext(), 160.0F);
  }
  
  /**
   * Params that pin a view to the parent's bottom-right corner, inset by the call-screen margin
   * dimensions; resetContainerLayouts uses them for the top local container in top mode.
   */
  private LayoutParams createLocalParams(int width, int height)
  {
    LayoutParams params = new LayoutParams(width, height);
    params.addRule(ALIGN_PARENT_RIGHT);
    params.addRule(ALIGN_PARENT_BOTTOM);
    params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.video_call_local_marginBottom);
    params.rightMargin = getResources().getDimensionPixelSize(R.dimen.video_call_local_marginRight);
    return params;
  }

  private void initViews(Context context)
  {
    // Inflating with attachToRoot true makes this view the parent, so the findViewById calls below
    // find the inflated children.
    LayoutInflater.from(context).inflate(R.layout.view_video_call_new, this, true);
    localFrame = (RelativeLayout) findViewById(R.id.rl_videoCallView_localFrame);
    topLocalContainer = (RelativeLayout) findViewById(R.id.rl_videoCallView_topLocalContainer);
    topLocalContainerSub = (RelativeLayout) findViewById(R.id.rl_videoCallView_topLocalContainerSub);
    bottomLocalContainer = (RelativeLayout) findViewById(R.id.rl_videoCallView_bottomLocalContainer);
    bottomLocalContainerSub = (RelativeLayout) findViewById(R.id.rl_videoCallView_bottomLocalContainerSub);
    remoteFrame = (RelativeLayout) findViewById(R.id.rl_videoCallView_remoteFrame);
    remoteContainer = (RelativeLayout) findViewById(R.id.rl_videoCallView_remoteContainer);
    
    // create default top local container
    currentContainer = topLocalContainer;
    // The selected state follows the small, touchable container; each swap moves it between the
    // top local and remote containers.
    topLocalContainer.setSelected(true);
    currentFrame = localFrame;
    
    setupTouchListener();
        
    WindowManager wm =  ((Activity) context).getWindowManager();
    screenWidth = wm.getDefaultDisplay().getWidth();
    // The height is derived at a 4:3 ratio from the width: a 720 px wide screen gives 720 * 320 /
    // 240 = 960 px. Multiplying first keeps the integer division exact here.
    screenHeight = screenWidth * 320 / 240;
    
    remoteLayoutParams = new LayoutParams(new MarginLayoutParams(screenWidth, screenHeight));
    remoteLayoutParams.addRule(CENTER_IN_PARENT);
    remoteContainer.setLayoutParams(remoteLayoutParams);
    
    // The bottom local container gets the same screen-based size as the remote container.
    LayoutParams bottomParams = new LayoutParams(new MarginLayoutParams(screenWidth,screenHeight));
    bottomLocalContainer.setLayoutParams(bottomParams);
    
  }
  
  private int screenWidth;
  private int screenHeight;
  
  private void setupTouchListener()
  {
    // Only the top local container listens at first; the swap to bottom mode binds the remote
    // container too.
    topLocalContainer.setOnTouchListener(this);
  }
  
  /**
   * measure local edge size information once
   */
  private void ensureEdgesMeasured()
  {
    // measureEdges reads sizes from laid-out views, whose getWidth is 0 before layout, so it runs
    // on the first toggle rather than in the constructor.
    if (!edgesMeasured)
    {
      measureEdges();
      edgesMeasured = true;
    }  
  }
  /**
   * set to top local show mode
   */
  private void switchToTopLocalShow()
  {
    LogApi.i(logTag, "changeToTopLocalShow!!");
    topLocalShow = true;
    
    /**
     * currentContainer  is container can be touched 
     */
    currentContainer = topLocalContainer;
    remoteContainer.setSelected(false);
    topLocalContainer.setSelected(true);
    
    currentFrame = localFrame;
    
    /**
     * remote container no longer handles touch
     */
    remoteContainer.setOnTouchListener(null);
    
    // Container sizes are reset before the surface moves: the bottom sub-container shrinks to 1 by
    // 1 px and the top container takes the corner size.
    resetContainerLayouts();
    
    // The local surface is detached from the bottom container first, because a view that still has
    // a parent can't be added to another.
    bottomLocalContainerSub.removeAllViews();
    
    // topLocalShow is already true, so the local surface gets the media-overlay flag and draws
    // above the remote one.
    updateSurfaceZOrder();
    topLocalContainerSub.addView(localSurfaceView);
    
    // These fill-parent params replace the corner params resetContainerLayouts just gave the top
    // container, so the small size comes from the local frame params below.
    topLocalContainer.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    topLocalContainerSub.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    
    
    // localWidth and localHeight are zero until measureEdges has run; toggleLocalShow runs it
    // before any swap.
    LayoutParams params1 = new LayoutParams(localWidth, localHeight);
    params1.addRule(ALIGN_PARENT_BOTTOM);
    params1.addRule(ALIGN_PARENT_RIGHT);
    params1.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.video_call_local_marginRight);
    params1.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.video_call_local_marginBottom);
    currentFrame.setLayoutParams(params1);
    
    // -1 is MATCH_PARENT, so the remote container and the remote frame both go back to full size.
    LayoutParams lParams = new LayoutParams(-1, -1);
    lParams.addRule(ALIGN_PARENT_TOP);
    remoteContainer.setLayoutParams(lParams);
    remoteFrame.setLayoutParams(lParams);
    
    layoutChanged = true;
  }
  
  /**
   * set to bottom local show mode
   */
  private void switchToBottomLocalShow()
  {
    LogApi.i(logTag, "changeToBottomLocalShow!!");
    
    topLocalShow = false;
    currentContainer = remoteContainer;
    remoteContainer.setSelected(true);
    topLocalContainer.setSelected(false);
  
    // The remote frame becomes the small corner view, sized localWidth by localHeight below.
    currentFrame = remoteFrame;
    
    /**
     * bind touch listener to remote
     */
    remoteContainer.setOnTouchListener(this);
    
    resetContainerLayouts();
    
    // The local surface is detached from the top container before it is added to the bottom one,
    // since a view can have only one parent.
    topLocalContainerSub.removeAllViews();
    
    /**
     * move local surface view to container 
     */
    updateSurfaceZOrder();
    bottomLocalContainerSub.addView(localSurfaceView);
    
    // The remote container matches its parent, while the remote frame gets the small corner params
    // below.
    LayoutParams layoutParams = new LayoutParams(-1, -1);
    remoteContainer.setLayoutParams(layoutParams);
    
    LayoutParams params = new LayoutParams(localWidth, localHeight);
    params.addRule(ALIGN_PARENT_BOTTOM);
    params.addRule(ALIGN_PARENT_RIGHT);
    params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.video_call_local_marginRight);
    params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.video_call_local_marginBottom);
    remoteFrame.setLayoutParams(params);
  }
  
  /**
   * measure local and frame layout information, include frame size and local view position and size
   */
  private void measureEdges() 
  {
    LogApi.i(logTag, "measureEdge!!");
    localPaddingTop = localFrame.getPaddingTop();
    localPaddingLeft = localFrame.getPaddingLeft();
    localPaddingRight = localFrame.getPaddingRight();
    localPaddingBottom = localFrame.getPaddingBottom();

    int w = localFrame.getWidth();
    int h = localFrame.getHeight();
    localWidth = localDefaultWidth;
    localHeight = localDefaultHeight;

    // Room left for moving the small view inside the frame: width minus side padding minus view
    // width. For example, 720 - 0 - 0 - 360 leaves 360 px. verticalSpace does the same with
    // heights.
    horizontalSpace = w - localPaddingLeft - localPaddingRight - localWidth;
    verticalSpace = h - localPaddingTop - localPaddingBottom - localHeight;

    // Distance from the local frame's top edge to the top container's top edge.
    topOffset = topLocalContainer.getTop() - localFrame.getTop(); 
    localPaddingStart = localFrame.getPaddingLeft();
  }
  
  private void updateSurfaceZOrder()
  {
    // Nothing changes until both surfaces are set; until then the flags set in the surface setters
    // stay as they are.
    if (localSurfaceView == null || remoteSurfaceView == null)
      return;
    
    if (topLocalShow)
    {
      localSurfaceView.setZOrderMediaOverlay(true);
      remoteSurfaceView.setZOrderMediaOverlay(false);
    } 
    else 
    {
      // In bottom mode the small remote view is raised above the full-screen local surface.
      localSurfaceView.setZOrderMediaOverlay(false);
      remoteSurfaceView.setZOrderMediaOverlay(true);
    }
  }
  
  /**
   * reset layout of container and content.to avoid layout conflict 
   */
  private void resetContainerLayouts()
  {
    // The hidden container is shrunk to 1 by 1 px rather than removed. updateViewLayout requires
    // each sub-view named here to be a direct child of the container it is called on.
    LayoutParams paramsZero = new LayoutParams(1, 1);
    
    LayoutParams paramsFull = new LayoutParams(-1, -1);

    if (topLocalShow)
    {
      /**resize hide container size **/
      bottomLocalContainer.updateViewLayout(bottomLocalContainerSub, paramsZero);
      
      /**resize local show size **/
      localFrame.updateViewLayout(topLocalContainer, createLocalParams(localDefaultWidth, localDefaultHeight));
    } 
    else 
    {
      /**resize local container size **/
      bottomLocalContainer.updateViewLayout(bottomLocalContainerSub, paramsFull);
      
      /**resize local show size **/
      localFrame.updateViewLayout(topLocalContainer, paramsZero);
    }
  }
  
  /**
   * Swaps modes and returns true, or returns false without swapping when either surface is
   * missing; edges are measured first in both cases.
   */
  public boolean toggleLocalShow()
  {
    ensureEdgesMeasured();
    if(localSurfaceView == null || remoteSurfaceView == null)
    {
      return false;
    }
    
    if (topLocalShow) 
    {
      switchToBottomLocalShow();
    } 
    else 
    {
      switchToTopLocalShow();
    }
    
    return true;
  }
  
  /**
   * indicate top/bottom location of local view
   * @return true if the local view is shown in top mode
   */
  public boolean isTopLocalShow() {
    return topLocalShow;
  }
  
  public boolean isLayoutChanged() {
    return layoutChanged;
  }

  /**
   * Consumes every touch on whichever container it is bound to, so those touches don't reach views
   * beneath; no dragging is done here.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    return true;
  }

  /**
   * Both sub-containers are cleared first, so the old surface is dropped wherever it was; a null
   * argument just leaves them empty. topLocalShow picks the container and the overlay flag,
   * matching updateSurfaceZOrder.
   */
  public void setLocalSurfaceView(SurfaceView surfaceView) 
  {
    localSurfaceView = surfaceView;
    topLocalContainerSub.removeAllViews();
    bottomLocalContainerSub.removeAllViews();
    
    if(localSurfaceView != null)
    {
      localSurfaceView.setZOrderOnTop(false);
      if (topLocalShow) 
      {
        localSurfaceView.setZOrderMediaOverlay(true);
        topLocalContainerSub.addView(localSurfaceView);
      } 
      else 
      {
        localSurfaceView.setZOrderMediaOverlay(false);
        bottomLocalContainerSub.addView(localSurfaceView);
      }
    }
  }

  /**
   * The remote surface is added without the media-overlay flag; only updateSurfaceZOrder raises
   * it, during a swap to bottom mode.
   */
  public void setRemotSurfaceView(SurfaceView surfaceView)
  {
    
    remoteSurfaceView = surfaceView;
    remoteContainer.removeAllViews();
    if(remoteSurfaceView != null)
    {
      remoteSurfaceView.setZOrderMediaOverlay(false);
      remoteSurfaceView.setZOrderOnTop(false);
      remoteContainer.addView(remoteSurfaceView);
    }
  }

  /**
   * Only sets the flag and moves no views. Call it before setLocalSurfaceView to place the local
   * surface in the bottom container from the start.
   */
  public void setTopLocalShowMode(boolean modeFlag) 
  {
    topLocalShow = modeFlag;
  }

}

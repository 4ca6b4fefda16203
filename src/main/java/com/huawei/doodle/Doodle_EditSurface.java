/*
 * A drawing surface: a background thread repeatedly redraws either a plain white canvas or, once a
 * bitmap is set, the bitmap plus, in mode 4, a polyline through recorded touch points. Touch moves
 * append points to the xs/ys vectors. In mode 4 they also append to the parallel colors,
 * strokeWidths and segmentFlags vectors, where a zero flag at index i means no line from point i
 * to point i+1. In eraser mode, points near the finger are removed instead. The surface callbacks
 * start the render thread and stop and join it. initVectors must run before mode-4 touches or
 * clearStrokes, because the style vectors are null until then.
 */
package com.huawei.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Vector;

public class Doodle_EditSurface extends SurfaceView
    implements android.view.SurfaceHolder.Callback
{
    /**
     * Each pass locks a region the size of DoodleConfig.secondBitmap, draws, posts, then sleeps 10
     * ms, so frames are produced about every 10 ms plus draw time until setRunning(false).
     */
    class RenderThread extends Thread
    {

        boolean running;

        public void setRunning(boolean flag)
        {
            running = flag;
        }

        public void run()
        {
            Canvas canvas = null;
            // The lock region is computed once at thread start, so later changes to secondBitmap
            // do not resize it.
            Rect rect = new Rect(0, 0, DoodleConfig.secondBitmap.getWidth(), DoodleConfig.secondBitmap.getHeight());
            while (running)
            {
                try
                {
                    // lockCanvas can return null while the surface is unavailable; that frame is
                    // simply skipped.
                    canvas = holder.lockCanvas(rect);
                    if (canvas != null)
                    {
                        if (hasBitmap.booleanValue())
                        {
                            // center the bitmap on the canvas
                            offset.x = canvas.getWidth() / 2 - bitmap.getWidth() / 2;
                            offset.y = canvas.getHeight() / 2 - bitmap.getHeight() / 2;
                            // The offset is kept in a field so getTempBitmap reuses the last
                            // centred position; for example, canvas width 1080 and bitmap width
                            // 800 give offset.x = 540 - 400 = 140.
                            drawContent(canvas, offset.x, offset.y);
                        } else
                        {
                            drawBackground(canvas);
                        }
                    }
                }
                catch (Exception exception)
                {
                }
                finally
                {
                    // Unlocking in finally keeps the surface from staying locked when drawing
                    // throws, since that exception is swallowed.
                    if (canvas != null)
                        holder.unlockCanvasAndPost(canvas);
                }
                try
                {
                    Thread.sleep(10L);
                }
                catch (InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
            }
        }
    }


    private Bitmap bitmap;
    private Matrix scaleMatrix;
    /**
     * In mode 4 these three vectors run parallel to xs and ys: index i holds point i's stroke
     * colour, stroke width, and whether a line continues to point i+1.
     */
    private Vector<Integer> colors;
    private Vector<Integer> strokeWidths;
    private Vector<Integer> segmentFlags;
    private SurfaceHolder holder;
    private RenderThread drawThread;
    private Boolean hasBitmap;
    private Point offset;
    private ColorMatrix colorMatrix;
    private Vector<Float> xs;
    private Vector<Float> ys;
    private int color;
    private int width;
    boolean applyColorFilter;
    boolean dragging;
    int touchState;
    float[] lastPoint;
    String[] textLines;
    private int textColor;
    private int textSize;
    float[] startPoint;
    boolean touchActive;
    private int mode;
    private boolean eraser;
    private boolean renderingToBitmap;
    double angle;
    PaintFlagsDrawFilter drawFilter;
    /**
     * The matrix starts at 0.1 scale and accumulates across frames: each drawContent call
     * post-rotates it 1 degree unless rotated is set, post-translates it by 2,2, and copies its
     * values into matrixValues.
     */
    Matrix rotationMatrix;
    public float[] matrixValues;
    public boolean rotated;

    public Doodle_EditSurface(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        holder = null;
        drawThread = null;
        hasBitmap = Boolean.valueOf(false);
        offset = new Point();
        colorMatrix = new ColorMatrix();
        xs = new Vector<Float>();
        ys = new Vector<Float>();
        color = 0xff000000;
        width = 10;
        applyColorFilter = false;
        dragging = false;
        touchState = 0;
        lastPoint = new float[2];
        textLines = new String[] {" "};
        textColor = -1;
        textSize = 30;
        startPoint = new float[2];
        touchActive = false;
        mode = 0;
        eraser = false;
        renderingToBitmap = false;
        angle = 0.0;
        holder = getHolder();
        holder.addCallback(this);
        // Flag 2 is Paint.FILTER_BITMAP_FLAG, so scaled bitmaps are drawn with filtering.
        drawFilter = new PaintFlagsDrawFilter(0, 2);
        setZOrderOnTop(true);
        // -3 is PixelFormat.TRANSLUCENT; with setZOrderOnTop, the surface sits above the window
        // and can show through where unpainted.
        getHolder().setFormat(-3);
        rotationMatrix = new Matrix();
        rotationMatrix.postScale(0.1F, 0.1F);
        matrixValues = new float[9];
        rotated = false;
    }

    /**
     * Must be called before mode-4 drawing, erasing or clearStrokes, which all use these vectors.
     */
    public void initVectors()
    {
        colors = new Vector<Integer>();
        strokeWidths = new Vector<Integer>();
        segmentFlags = new Vector<Integer>();
    }

    public void drawBackground(Canvas canvas)
    {
        super.draw(canvas);
        canvas.drawColor(-1);
    }

    /**
     * i and j are used only when DoodleConfig.enabled is false. Otherwise the bitmap is stretched
     * to the screen size minus displayFlag; for example, 1080x1920 with displayFlag 120 and a
     * 540x900 bitmap gives scale 2 by 2.
     */
    public void drawContent(Canvas canvas, int i, int j)
    {
        super.draw(canvas);
        canvas.drawColor(0xffebf2fa);
        canvas.setDrawFilter(drawFilter);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        if (!rotated)
            rotationMatrix.postRotate(1.0F);
        rotationMatrix.postTranslate(2.0F, 2.0F);
        rotationMatrix.getValues(matrixValues);
        float scaleX;
        float scaleY;
        // colorMatrix starts as the identity matrix, so the filter changes nothing unless the
        // matrix is altered.
        if (mode == 2 || applyColorFilter)
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        if (DoodleConfig.enabled)
        {
            int screenWidth = DoodleConfig.displayMetrics.widthPixels;
            int screenHeight = DoodleConfig.displayMetrics.heightPixels - DoodleConfig.displayFlag;
            scaleX = (float)screenWidth / (float)bitmap.getWidth();
            scaleY = (float)screenHeight / (float)bitmap.getHeight();
            scaleMatrix = new Matrix();
            scaleMatrix.postScale(scaleX, scaleY);
            canvas.drawBitmap(bitmap, scaleMatrix, paint);
        } else
        {
            canvas.drawBitmap(bitmap, i, j, paint);
        }
        // White 8 px is only a default; each drawn segment sets its own colour and width.
        paint.setColor(-1);
        paint.setStrokeWidth(8F);
        if (mode == 4)
        {
            if (!xs.isEmpty() && !ys.isEmpty())
            {
                int index = 0;
                // The loop stops one short of the end because each segment needs the next point;
                // it assumes all five vectors have matching lengths.
                while (index < xs.size() - 1) 
                {
                    // a zero flag ends a stroke, so no line joins it to the next point
                    if (((Integer)segmentFlags.elementAt(index)).intValue() != 0)
                    {
                        paint.setColor(((Integer)colors.elementAt(index)).intValue());
                        paint.setStrokeWidth(((Integer)strokeWidths.elementAt(index)).intValue());
                        canvas.drawLine(((Float)xs.elementAt(index)).floatValue(), ((Float)ys.elementAt(index)).floatValue(), ((Float)xs.elementAt(index + 1)).floatValue(), ((Float)ys.elementAt(index + 1)).floatValue(), paint);
                    }
                    index++;
                }
            }
        }
    }

    public void clearStrokes()
    {
        xs.clear();
        ys.clear();
        colors.clear();
        strokeWidths.clear();
        segmentFlags.clear();
    }

    /**
     * Renders the same content into an offscreen ARGB bitmap the size of the screen minus
     * displayFlag, using the last on-screen offset; like every drawContent call, this also
     * advances rotationMatrix.
     */
    public Bitmap getTempBitmap()
    {
        Bitmap tempBitmap = Bitmap.createBitmap(DoodleConfig.displayMetrics.widthPixels, DoodleConfig.displayMetrics.heightPixels - DoodleConfig.displayFlag, android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        renderingToBitmap = true;
        drawContent(canvas, offset.x, offset.y);
        canvas.save(31);
        canvas.restore();
        return tempBitmap;
    }

    /**
     * Action 2 is ACTION_MOVE and 1 is ACTION_UP; ACTION_DOWN records nothing. Returning true
     * keeps the rest of the gesture coming to this view.
     */
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        if (motionevent.getAction() == 2)
        {
            if (motionevent.getX() > 0.0F && motionevent.getY() > 0.0F)
            {
                if (!eraser)
                {
                    // The first point of an empty list is always kept; the style vectors are
                    // seeded only if they are empty too.
                    if (xs.isEmpty() && ys.isEmpty())
                    {
                        xs.add(Float.valueOf(motionevent.getX()));
                        ys.add(Float.valueOf(motionevent.getY()));
                        if (mode == 4 && colors.isEmpty() && segmentFlags.isEmpty() && strokeWidths.isEmpty())
                        {
                            colors.add(Integer.valueOf(color));
                            segmentFlags.add(Integer.valueOf(1));
                            strokeWidths.add(Integer.valueOf(width));
                        }
                    } else
                    if (Math.abs(((Float)xs.lastElement()).floatValue() - motionevent.getX()) > (float)(10 + width) || Math.abs(((Float)ys.lastElement()).floatValue() - motionevent.getY()) > (float)(10 + width))
                    {
                        // A point is kept only if it moved more than 10 + width px on either axis
                        // from the last point; for example, width 10 needs a move of more than 20
                        // px.
                        xs.add(Float.valueOf(motionevent.getX()));
                        ys.add(Float.valueOf(motionevent.getY()));
                        if (mode == 4)
                        {
                            colors.add(Integer.valueOf(color));
                            segmentFlags.add(Integer.valueOf(1));
                            strokeWidths.add(Integer.valueOf(width));
                        }
                    }
                } else
                {
                    // A point is erased when it lies within width px of the finger on both axes.
                    // Zeroing the previous point's flag first stops a line from bridging the gap.
                    for (int i = 0; i < xs.size(); i++)
                        if (((Float)xs.elementAt(i)).floatValue() < motionevent.getX() + (float)width && ((Float)xs.elementAt(i)).floatValue() > motionevent.getX() - (float)width && ((Float)ys.elementAt(i)).floatValue() < motionevent.getY() + (float)width && ((Float)ys.elementAt(i)).floatValue() > motionevent.getY() - (float)width)
                        {
                            if (i > 0)
                                segmentFlags.set(i - 1, Integer.valueOf(0));
                            xs.remove(i);
                            ys.remove(i);
                            colors.remove(i);
                            strokeWidths.remove(i);
                            segmentFlags.remove(i);
                        }

                }
            } else
            if (mode == 4 && !segmentFlags.isEmpty())
                segmentFlags.set(-1 + segmentFlags.size(), Integer.valueOf(0));
        }
        if (motionevent.getAction() == 1)
        {
            // Lifting the finger always records a final point whose zero flag ends the stroke in
            // mode 4; touches at or below zero instead end the stroke by zeroing the last flag.
            touchState = 0;
            touchActive = false;
            if (motionevent.getX() > 0.0F && motionevent.getY() > 0.0F)
            {
                if (!eraser)
                {
                    xs.add(Float.valueOf(motionevent.getX()));
                    ys.add(Float.valueOf(motionevent.getY()));
                    if (mode == 4)
                    {
                        colors.add(Integer.valueOf(color));
                        segmentFlags.add(Integer.valueOf(0));
                        strokeWidths.add(Integer.valueOf(width));
                    }
                }
            } else
            if (mode == 4 && !segmentFlags.isEmpty())
                segmentFlags.set(-1 + segmentFlags.size(), Integer.valueOf(0));
        }
        return true;
    }

    public void setColor(int i)
    {
        color = i;
    }

    public void setEraser(boolean flag)
    {
        eraser = flag;
    }

    public void setMode(int i)
    {
        mode = i;
    }

    public void setStrokeWidth(int i)
    {
        width = i;
    }

    /**
     * Each line of the text becomes one array element; a null argument throws
     * NullPointerException.
     */
    public void setText(String s)
    {
        textLines = s.split("\n");
    }

    public void setTextColor(int i)
    {
        textColor = i;
    }

    public void setTextSize(int i)
    {
        textSize = i;
    }

    /**
     * Setting a bitmap switches the render thread from the white background to drawContent on its
     * next pass.
     */
    public void set_bitmaps(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        hasBitmap = Boolean.valueOf(true);
    }

    /**
     * The flag argument is ignored; each call toggles rotated, which stops or resumes the
     * per-frame rotation.
     */
    public void set_param(boolean flag)
    {
        rotated = !rotated;
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
    {
    }

    /**
     * A new thread is started on every surface creation, replacing the reference to any earlier
     * one.
     */
    public void surfaceCreated(SurfaceHolder surfaceholder)
    {
        drawThread = new RenderThread();
        drawThread.setRunning(true);
        drawThread.start();
    }

    /**
     * Joining ensures no frame is drawn after the surface is gone; if interrupted, the method
     * returns before the thread has finished.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        drawThread.setRunning(false);
        try
        {
            drawThread.join();
            return;
        }
        catch (InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }

}

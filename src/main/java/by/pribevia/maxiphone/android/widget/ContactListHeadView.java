/*
 * Draws up to nine contact bitmaps as a grid of square tiles that fits the view's width, forming a
 * group avatar. setBitmaps swaps in a new list and invalidates the view. onDraw chooses a column
 * and row count from the number of bitmaps, centres a short first row, fills the later rows, and
 * substitutes a random built-in avatar for an empty list or a null entry. Tile heights and top
 * padding come from getWidth, so the layout assumes a square view.
 */
package by.pribevia.maxiphone.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import by.pribevia.maxiphone.android.util.AndroidUtils;
import by.pribevia.maxiphone2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * class of ContactListHeadView widget view
 */
public class ContactListHeadView extends View{
	
	private static int[] avatarResIds = {
		R.drawable.avatar_1,
		R.drawable.avatar_2,
		R.drawable.avatar_3,
		R.drawable.avatar_4
	};
	
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    Paint paint = new Paint();
    Context context = null;
    /**
     * The gap between tiles, 2 dp converted to pixels.
     */
    float spacing;
    
    public ContactListHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        spacing = AndroidUtils.dpToPx(this.context, 2.0F);
    }
    
    private int randomAvatarIndex(){
    	// Seeded with the current time, so calls made in the same millisecond return the same
    	// index.
    	Random random = new Random(System.currentTimeMillis());
    	return random.nextInt(avatarResIds.length);
    }
    
    public void setBitmaps(List<Bitmap> bitmaps) {
    	this.bitmaps.clear();
        this.bitmaps = bitmaps;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int count = bitmaps.size();
        if(count <= 0) {
        	Bitmap defaultBmp = BitmapFactory.decodeResource(context.getResources(), avatarResIds[randomAvatarIndex()]);
        	// The placeholder is added to the list itself, so later draws reuse it instead of
        	// decoding it again.
        	bitmaps.add(defaultBmp);
        	count = bitmaps.size();
        }
        // With more than nine bitmaps, only the first nine are drawn, in a 3 by 3 grid.
        if (count > 9) {
            count = 9;
        }
        int column = 3;
        int row = 3;           
        switch (count) {
            case 1:
                column = 1;
                row = 1;
                break;
            case 2:
                column = 2;
                row = 1;
                break;
            case 3:
            case 4:
                column = 2;
                row = 2;
                break;
            case 5:
            case 6:
            	column = 3;
                row = 2;
                break;
            default:
                break;
        }
        
        // The tile side is the width minus column+1 gaps, divided by the column count. For
        // example, width 300, spacing 6 and 3 columns give (300 - 24)/3 = 92.
        float realWidth = getWidth() - spacing*(column + 1);
        int pixel = (int)(column == 1 ? getWidth() : realWidth)/column;
        
        int leftPaddingRow = 0;
        
        // Centres the rows vertically inside a square whose side is getWidth. With width 300,
        // spacing 6 and two rows of 92, this is (300 - 184 - 6)/2 = 55.
        int topPadding = (int)((getWidth() - pixel*row - spacing*(row - 1))/2);
        if (count == 1) {
        	topPadding = 0;
        }
        
        int index = 0;
        
        if (count == 1) {
        	
            // A single bitmap fills a square of the full width, with no gaps.
            RectF pRectF = new RectF(0, 0, pixel, pixel);
            Bitmap bmp = bitmaps.get(index);
            if (bmp == null) {
            	bmp = BitmapFactory.decodeResource(context.getResources(), avatarResIds[randomAvatarIndex()]);
            }
            canvas.drawBitmap(bmp, null, pRectF, paint);
            super.onDraw(canvas);
            
		} else {
			
            // number of avatars in the first (possibly partial) row
            int countInLastRow = count%column;
            // For example, 5 bitmaps in 3 columns put 2 in the first row and 3 in the second,
            // while 4 bitmaps in 2 columns fill both rows.
            countInLastRow = countInLastRow == 0 ? column : countInLastRow;
			
            // kk is the column within the current row and kkk is the row. index walks the list in
            // step with k.
            for (int k = 0, kk = 0, kkk = 0; k < count; k++) {
                // the first row is complete
                if (kkk == 0 && kk >= countInLastRow) {
                    kkk++;
                    kk = 0;
                }else if(kk >= column){ // the current row is full
                    kkk++;
                    kk = 0;
                }
                RectF rectF;
                if (kkk == 0 && countInLastRow != column) { // first row and countInLastRow < column
                    // Centres the short first row horizontally. With width 300, two tiles of 92
                    // and spacing 6, the row starts at 55, giving x ranges 55..147 and 153..245.
                    leftPaddingRow = (int)((getWidth() - pixel*countInLastRow - spacing*(countInLastRow - 1))/2);
                    rectF = new RectF(leftPaddingRow + spacing*(kk) + pixel*(kk), 
                            topPadding + spacing*(kkk) + pixel*(kkk), 
                            leftPaddingRow + pixel*(kk + 1) + spacing*(kk), 
                            topPadding + pixel*(kkk + 1) + spacing*(kkk));
                }else{
                    // Full rows start one gap in from the left edge. With the numbers above, the
                    // tiles span x 7..98, 105..196 and 203..294.
                    rectF = new RectF(spacing*(kk + 1) + pixel*(kk) + 1, 
                                topPadding + spacing*(kkk) + pixel*(kkk), 
                                (spacing + pixel)*(kk + 1), 
                                topPadding + pixel*(kkk + 1) + spacing*(kkk));
                }
                Bitmap bmp = bitmaps.get(index);
                if (bmp == null) {
                	bmp = BitmapFactory.decodeResource(context.getResources(), avatarResIds[randomAvatarIndex()]);
                }
                canvas.drawBitmap(bmp, null, rectF, paint);
                kk++;
                index++;
            }
            super.onDraw(canvas);
		}
    }
}

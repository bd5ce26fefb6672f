/*
 * Sizes a CardView to a ratio that fits inside the space the parent offers. Ratios come from two
 * styleable attributes when the card is inflated from XML and stay at 640 and 360 when it is built
 * in code; onMeasure turns them into exact specs.
 */
package videostatus.jojo.photolyrical.NewGalley;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import videostatus.jojo.R;

public class ImageSelectionScaleCardLayout extends CardView {
    public int ratioHeight = 640;
    public int ratioWidth = 360;

    public ImageSelectionScaleCardLayout(Context context) {
        super(context);
    }

    public ImageSelectionScaleCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ImageSelectionScaleCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageSelectionScaleCardLayout);
        // Reads indexes 0 and 1 of the styleable array. A missing attribute defaults to 200, so an
        // XML card with neither attribute measures square.
        this.ratioHeight = a.getInt(0, 200);
        this.ratioWidth = a.getInt(1, 200);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.ratioWidth == this.ratioHeight) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Height is width × ratioWidth / ratioHeight. If that exceeds the offered height, the
        // height is kept and the width shrinks instead. Width 720 with 360 and 640 gives height
        // 405; with only 300 available, width becomes 640 × 300 / 360 = 533.
        int testHeight = (int) ((float) (this.ratioWidth * mWidth) / this.ratioHeight);
        if (testHeight > mHeight) {
            mWidth = (int) ((float) (this.ratioHeight * mHeight) / this.ratioWidth);
        } else {
            mHeight = testHeight;
        }
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));
    }

}

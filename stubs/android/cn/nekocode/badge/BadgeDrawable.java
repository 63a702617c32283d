// Stand-in for the nekocode Badge library (cn.nekocode.badge), which is not served here:
// written from this app's calls.
package cn.nekocode.badge;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * A badge: white text on a red rounded background. With TYPE_NUMBER the text is the number.
 */
public class BadgeDrawable extends Drawable {

    public static final int TYPE_NUMBER = 1;

    private final String mText;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mPadding;

    private BadgeDrawable(Builder builder) {
        mText = builder.type == TYPE_NUMBER ? String.valueOf(builder.number) : "";
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // In this stub the colours, text size and padding are fixed, while the library's Builder
        // lets callers set the badge colour, the text colour and the text size.
        mBackgroundPaint.setColor(0xFFCC3333);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextSize(11 * scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mPadding = 3 * scaledDensity;
    }

    public static class Builder {
        private int type = TYPE_NUMBER;
        private int number;

        public Builder() {
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder number(int number) {
            this.number = number;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }

    /** The badge's text with this drawable drawn in its place, for a TextView. */
    public SpannableString toSpannable() {
        SpannableString spannable = new SpannableString(mText);
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        spannable.setSpan(new ImageSpan(this, ImageSpan.ALIGN_BOTTOM), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.ceil(mTextPaint.getTextSize() + 2 * mPadding);
    }

    @Override
    public int getIntrinsicWidth() {
        // Never narrower than high, so one digit sits in a circle.
        return Math.max(getIntrinsicHeight(), (int) Math.ceil(mTextPaint.measureText(mText) + 4 * mPadding));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = bounds.height() / 2f;
        canvas.drawRoundRect(new RectF(bounds), radius, radius, mBackgroundPaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(mText, bounds.exactCenterX(), baseline, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mBackgroundPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackgroundPaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

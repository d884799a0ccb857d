/*
 * Adds a line's height to the bottom padding at construction so a strip stays free below the text,
 * then, after the normal draw, writes the counter into that strip, right-aligned at the right
 * padding edge. The counter is rebuilt on every draw from length() and the filters, so changes to
 * the text or to maxLength show on the next redraw.
 */
package com.valdebex.tech.videoshow.editText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that counts its characters in its bottom right corner, below the text: "count/max"
 * when android:maxLength limits it, else the count.
 */
public class FJEditTextCount extends EditText {

    private final Paint counterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three quarters of the text size, e.g. 30 px text gives a 22.5 px counter.
        counterPaint.setTextSize(getTextSize() * 0.75f);
        counterPaint.setColor(getCurrentHintTextColor());
        counterPaint.setTextAlign(Paint.Align.RIGHT);
        // Room for the counter's line under the text.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom() + (int) counterPaint.getFontSpacing());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // length() counts UTF-16 chars, so a character outside the BMP counts as two.
        String counter = String.valueOf(length());
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                // Each LengthFilter found appends its own "/max".
                counter += "/" + ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        // On the line the padding keeps free, above the original bottom padding.
        canvas.drawText(counter, getScrollX() + getWidth() - getPaddingRight(), getScrollY() + getHeight()
                - getPaddingBottom() + counterPaint.getFontSpacing() - counterPaint.descent(), counterPaint);
    }
}

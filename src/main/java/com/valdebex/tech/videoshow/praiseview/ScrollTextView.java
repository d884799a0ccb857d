/*
 * Draws an integer formatted by CountFormatter and animates a change of one step. scroll splits
 * the current and next text into an unchanged prefix, an outgoing part and an incoming part, then
 * advances value at once. An animator calling setTextOffsetY then slides the two parts vertically
 * while onDraw cross-fades them, and setValue clears the split. The parent view sets textSize,
 * textColor and value directly, and updatePaint must follow any change to size or colour.
 */
package com.valdebex.tech.videoshow.praiseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valdebex.tech.videoshow.R;
import com.valdebex.tech.videoshow.util.CountFormatter;

/**
 * Shows a numeric value and scrolls the changed chars when it increases or decreases.
 */
public class ScrollTextView extends View {

    private Context context;

    private Paint textPaint;
    int textSize;
    @ColorInt
    int textColor;
    /**
     * Already holds the target number while a scroll animates, since scroll adds the step
     * immediately.
     */
    int value;

    /**
     * A nonzero step makes onDraw draw the outgoing and incoming parts; it stays set after the
     * animation ends.
     */
    private int scrollStep;
    private float offsetY;
    private float nextTextY;
    private int textStartX;
    private boolean scrollingUp;



    /**
     * Index 0 is the unchanged prefix, 1 the outgoing text and 2 the incoming text.
     */
    private String[] textParts;
    /**
     * Width of one zero, used as every char's width for placement and measuring.
     */
    private float charWidth;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScrollTextView);
        textSize = ta.getDimensionPixelSize(R.styleable.ScrollTextView_praise_textSize, DensityUtils.spToPx(18));
        textColor = ta.getColor(R.styleable.ScrollTextView_praise_textColor, Color.parseColor(""));
        ta.recycle();

        textParts = new String[3];
        textParts[0] = CountFormatter.format(context, value);
        textParts[1] = "";
        textParts[2] = "";

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        updatePaint();
    }

    /**
     * Must run after textSize or textColor changes, since charWidth and the start x are computed
     * here.
     */
    final void updatePaint() {
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        charWidth = textPaint.measureText("0");
        textStartX = getPaddingLeft();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidth = 0;
        switch (wSpecMode) {
            case MeasureSpec.AT_MOST:
                measureWidth = getContentWidth();
                break;
            case MeasureSpec.EXACTLY:
                measureWidth = Math.max(getContentWidth(), wSpecSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                measureWidth = getContentWidth();
                break;
        }

        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeight = 0;
        switch (hSpecMode) {
            case MeasureSpec.AT_MOST:
                measureHeight = getContentHeight();
                break;
            case MeasureSpec.EXACTLY:
                measureHeight = Math.max(getContentHeight(), hSpecSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                measureHeight = getContentHeight();
                break;
        }

        //save measured width and height
        setMeasuredDimension(measureWidth, measureHeight);
    }

    private int getContentWidth() {
        // Uses the digit count of the raw value plus one spare char; value 123 with 20 px chars
        // and no padding gives 80 px.
        return (int) (getPaddingRight() + getPaddingLeft() + charWidth * (String.valueOf(value).length() + 1));
    }

    private int getContentHeight() {
        return getPaddingTop() + getPaddingBottom() + textSize; // textSize is in pixels already
    }

    public void setTextOffsetY(float offsetY) {
        this.offsetY = offsetY;
        // Keeps the incoming part one text height from the outgoing one: with textSize 40 while
        // scrolling up, offset -10 puts it at 30, below the baseline.
        nextTextY = scrollingUp ? textSize + offsetY : offsetY - textSize;
        postInvalidate();
    }

    /**
     * A step of 0 drops any split; requestLayout is needed because the digit count, and so the
     * width, may change.
     */
    public final void setValue(int value) {
        this.value = value;
        scroll(0);
        requestLayout();
        postInvalidate();
    }

    final void scroll(int scrollStep) {
        this.scrollStep = scrollStep;

        if (scrollStep == 0) {
            textParts[0] = CountFormatter.format(context, this.value);
            textParts[1] = "";
            textParts[2] = "";
        } else {
            scrollingUp = scrollStep > 0;
            String currentText = CountFormatter.format(context, this.value);
            String nextText = CountFormatter.format(context, this.value + scrollStep);
            int count = currentText.length();
            // Length is checked on the raw digits, so going from 99 to 100 scrolls the whole text.
            // Otherwise the first differing char splits the texts; for example, texts 128 and 129
            // give prefix 12, outgoing 8 and incoming 9.
            boolean lengthChanged = String.valueOf(value)
                    .length() != String.valueOf(value + scrollStep)
                    .length();
            if (!lengthChanged) {
                for (int i = 0; i < count; i++) {
                    char currentChar = currentText.charAt(i);
                    char nextChar = nextText.charAt(i);
                    if (currentChar != nextChar) {
                        if (i == 0) {
                            textParts[0] = "";
                        } else {
                            //unchanged chars
                            textParts[0] = nextText.substring(0, i);
                        }
                        //chars for scroll out
                        textParts[1] = currentText.substring(i);
                        //chars for scroll in
                        textParts[2] = nextText.substring(i);
                        break;
                    }
                }
            } else {
                textParts[0] = "";
                textParts[1] = currentText;
                textParts[2] = nextText;
            }
            // Advanced here so a caller comparing against value sees the new number right away.
            this.value += scrollStep;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //center vertical
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Places the baseline so the font box is centred: height 60 with top -38 and bottom 10
        // gives (60 - 10 + 38) / 2 = 44.
        float textY = (getHeight() - fmi.bottom - fmi.top) / 2;

        //start draw here, at full colour again after a frame's fading parts
        textPaint.setColor(textColor);
        canvas.drawText(String.valueOf(textParts[0]), textStartX, textY, textPaint);

        //scroll
        if (scrollStep != 0) {
            //visible fraction of scroll out(in) text
            float fraction = (textSize - Math.abs(offsetY)) / textSize;
            //scroll out text
            textPaint.setColor(ColorUtils.setAlphaComponent(textColor, (int)(fraction * 255)));
            // The outgoing part starts after the prefix and fades as it moves. At textSize 40 and
            // offset -10, the fraction is 0.75, so it gets alpha 191 and the incoming part gets
            // 63. At an offset of textSize either way, the outgoing part is invisible and the
            // incoming part sits on the baseline at full alpha.
            canvas.drawText(String.valueOf(textParts[1]), textStartX + textParts[0].length() * charWidth, textY + offsetY, textPaint);

            //scroll in text
            textPaint.setColor(ColorUtils.setAlphaComponent(textColor, (int)((1 - fraction) * 255)));
            canvas.drawText(String.valueOf(textParts[2]), textStartX + textParts[0].length() * charWidth, textY + nextTextY, textPaint);
        }
    }
}

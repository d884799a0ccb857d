/*
 * Builds one styled TextView child per data item in a, then lays the children out left to right
 * and wraps them into new rows. onMeasure and onLayout both run the same flow walk, first to get
 * the height and then to place the children, so both always produce the same rows. onClick acts on
 * selection only when setSelectType has chosen d.SINGLE_IRREVOCABLY; the selected state then
 * switches the label's text colour and background through state lists.
 */
package com.valdebex.tech.videoshow.labelsview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdebex.tech.videoshow.R;

import java.util.List;

/**
 * Labels in rows that wrap, one TextView child per data item showing the text the provider gives
 * for it. With SINGLE_IRREVOCABLY a click selects that label and clears the one selected before;
 * a click can't clear a selection. A selected label is filled.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {

    /**
     * Eight density-independent pixels in device pixels, for example 16 px at density 2. It serves
     * as the gap between labels and between rows and as the unit for label padding, corner radius
     * and stroke width.
     */
    private final int spacing;
    /**
     * With the default NONE, clicks change no selection.
     */
    private d selectType = d.NONE;

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setSelectType(d selectType) {
        this.selectType = selectType;
    }

    /** Shows one label per item of the list, none for a null list. */
    public void a(List<?> list, a_2 provider) {
        // Clearing first makes each call replace the labels rather than add to them; a null list
        // leaves the view empty.
        removeAllViews();
        if (list == null) {
            return;
        }
        int accent = ContextCompat.getColor(getContext(), R.color.colorAccent);
        for (Object data : list) {
            TextView label = new TextView(getContext());
            label.setText(provider.a(data));
            // Horizontal padding is twice the vertical padding, for example 32 and 16 px when
            // spacing is 16.
            label.setPadding(2 * spacing, spacing, 2 * spacing, spacing);
            // The first matching state wins, so the selected entry must come before the empty
            // catch-all: selected labels get white text, all others the accent colour.
            label.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{Color.WHITE, accent}));
            StateListDrawable background = new StateListDrawable();
            // The same ordering rule applies here: the filled shape is for the selected state and
            // the outlined one is the fallback.
            background.addState(new int[]{android.R.attr.state_selected}, labelShape(accent, true));
            background.addState(new int[0], labelShape(accent, false));
            label.setBackground(background);
            label.setOnClickListener(this);
            addView(label);
        }
    }

    /**
     * Rounded outline in color whose stroke is a quarter of spacing (4 px when spacing is 16,
     * using integer division); filled makes the inside the same colour.
     */
    private GradientDrawable labelShape(int color, boolean filled) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(2 * spacing);
        shape.setStroke(spacing / 4, color);
        if (filled) {
            shape.setColor(color);
        }
        return shape;
    }

    @Override
    public void onClick(View v) {
        // Clicking the already selected label does nothing, so a selection can move to another
        // label but can never be cleared.
        if (selectType == d.SINGLE_IRREVOCABLY && !v.isSelected()) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
            v.setSelected(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so that flow can read their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The layout flag is false here, so flow only computes the height of the rows for the
        // available inner width.
        int height = flow(width - getPaddingLeft() - getPaddingRight(), false);
        // resolveSize keeps the content height unless the parent demands an exact size or allows
        // less.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Walks the labels in rows that wrap at maxWidth, placing them when layout is set; returns the height. */
    private int flow(int maxWidth, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 check keeps a label that is wider than the row on a row of its own rather
            // than leaving an empty row. Example with maxWidth 300, widths 120 and spacing 16:
            // labels go at x 0 and 136, and the third would end at 272 + 120 > 300, so it wraps.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // No spacing is added after the last row; with no children the height is 0.
        return y + rowHeight;
    }

    /** How a click changes the selection: NONE leaves it, SINGLE_IRREVOCABLY picks one label for good. */
    public enum d {
        /**
         * The enum's values are described in its comment above; setSelectType passes one to the
         * view.
         */
        NONE, SINGLE_IRREVOCABLY
    }

    /** Gives the text of the label shown for a data item. */
    public interface a_2 {
        /**
         * Called once per list item, when a builds that item's label.
         */
        CharSequence a(Object data);
    }
}

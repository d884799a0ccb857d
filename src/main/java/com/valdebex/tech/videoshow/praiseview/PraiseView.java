/*
 * A like button: each click toggles the liked state and icon, bounces the icon, moves likeCount by
 * one, animates the ScrollTextView toward it, notifies the listener and grows a fading ring over
 * the children. The count view is driven by calling its scroll method, which advances its value at
 * once, and then animating its textOffsetY by one text height. The ripple animator writes
 * rippleRadius on each frame, and dispatchDraw reads it.
 */
package com.valdebex.tech.videoshow.praiseview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdebex.tech.videoshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout having like icon, count text and related animations
 */
public class PraiseView extends LinearLayout implements View.OnClickListener {

    public interface OnPraiseChangedListener {

        void onLikeChanged(boolean liked);
    }

    /**
     * Eight dp in pixels, used as the padding on every side and subtracted from the ripple's
     * maximum radius.
     */
    private static final int inset = DensityUtils.dpToPx(8f);
    private static final int padding = inset;

    public ScrollTextView countText;
    private ImageView likeIcon;

    private Drawable likedDrawable;
    private Drawable unlikedDrawable;

    private int textSize;
    private int textColor;
    /**
     * Liked count will be scrolling while clicked
     */
    public int likeCount;
    private boolean liked;

    public boolean enabled = true;

    public OnPraiseChangedListener listener;

    private AnimatorSet likeAnimatorSet;

    int rippleColor = Color.parseColor("");
    Paint ripplePaint = new Paint();
    /**
     * Ring radius, written by the ripple animator on each frame and read by dispatchDraw.
     */
    int rippleRadius = 0;
    int maxRippleRadius;
    private ValueAnimator rippleAnimator;

    public PraiseView(Context context) {
        this(context, null);
    }

    public PraiseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_praise_view, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(this);

        likeIcon = findViewById(R.id.iv_praise);
        countText = findViewById(R.id.scroll_text_praise);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PraiseView);
        textSize = ta.getDimensionPixelSize(R.styleable.PraiseView_praise_textSize, DensityUtils.spToPx(18));
        textColor = ta.getColor(R.styleable.PraiseView_praise_textColor, Color.parseColor(""));
        likedDrawable = ta.getDrawable(R.styleable.PraiseView_praise_likedDrawable);
        unlikedDrawable = ta.getDrawable(R.styleable.PraiseView_praise_unlikedDrawable);
        ta.recycle();

        if (likedDrawable == null) {
            likedDrawable = getResources().getDrawable(R.mipmap.icon_praise_orange);
        }
        if (unlikedDrawable == null) {
            unlikedDrawable = getResources().getDrawable(R.mipmap.icon_un_praise_gray);
        }

        //初始化iconView和countView
        likeIcon.setImageDrawable(liked ? likedDrawable : unlikedDrawable);

        // Pushes the size and colour into the count view, then calls updatePaint so its paint and
        // char width use them before the redraw.
        countText.textColor = textColor;
        countText.textSize = textSize;
        countText.updatePaint();
        countText.postInvalidate();

        ripplePaint.setAntiAlias(true);
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setStrokeWidth(DensityUtils.dpToPx(2));
    }


    /**
     * Set like state
     */
    public void setLiked(boolean isLiked) {
        // Changes only the flag and the icon; likeCount and the count view are left for the caller
        // to update.
        liked = isLiked;
        likeIcon.setImageDrawable(isLiked ? likedDrawable : unlikedDrawable);
    }

    @Override
    public void onClick(View v) {

        if (!enabled) {
            return;
        }

        setLiked(!liked);

        //icon scale anim
        if (likeAnimatorSet == null) {
            // The keyframes grow the icon by 30 percent, undershoot to 90 percent and settle again
            // over 600 ms.
            float[] scales = {1.0f, 1.3f, 0.9f, 1.0f};
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(likeIcon, View.SCALE_X, scales);
            scaleX.setDuration(600);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(likeIcon, View.SCALE_Y, scales);
            scaleY.setDuration(600);
            List<Animator> animators = new ArrayList<>(2);
            animators.add(scaleX);
            animators.add(scaleY);
            animatorSet.playTogether(animators);
            likeAnimatorSet = animatorSet;
        } else {
            // The set is built once and reused; cancelling before start restarts the bounce from
            // the first keyframe on rapid clicks.
            likeAnimatorSet.cancel();
        }
        likeAnimatorSet.start();

        //like count changed
        if (liked) {
            likeCount++;
        } else {
            if (likeCount > 0) {
                likeCount--;
            }
        }
        listener.onLikeChanged(liked);
        // The direction comes from comparing likeCount with the view's value. For example, value 9
        // and a like give likeCount 10, so scroll(1) splits the text and sets value to 10, and the
        // offset going from 0 to -textSize lifts the old digit out while the new one rises in.
        if (likeCount > countText.value) {
            //count add
            // -> indicate which char should scroll
            countText.scroll(1);
            //do scroll up
            ObjectAnimator animator = ObjectAnimator.ofFloat(countText, "textOffsetY", 0, -countText.textSize);
            animator.setDuration(300);
            animator.start();
        } else if (likeCount < countText.value) {
            // Mirror case for a decrease: a positive offset moves the old text down while the
            // incoming text drops in from above.
            countText.scroll(-1);
            ObjectAnimator animator = ObjectAnimator.ofFloat(countText, "textOffsetY", 0, countText.textSize);
            animator.setDuration(300);
            animator.start();
        } else {
            // No change to show, for example unliking at 0 keeps likeCount at 0; setValue redraws
            // the number as plain static text.
            countText.setValue(likeCount);

        }

        // Recomputed on each click from the current size; for example, a 200 by 80 px view with a
        // 16 px inset gives 40 - 16 = 24.
        maxRippleRadius = Math.min(getWidth(), getHeight()) / 2 - inset;

        if (rippleAnimator != null && rippleAnimator.isRunning()) {
            rippleAnimator.cancel();
        }

        rippleAnimator = ValueAnimator.ofInt(0, maxRippleRadius);
        rippleAnimator.setDuration(400);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                rippleRadius = (Integer) animator.getAnimatedValue();
                if (rippleRadius >= maxRippleRadius) {
                    rippleRadius = 0;
                }
                // Alpha falls linearly as the ring grows: with a max of 24, radius 12 gives (24 -
                // 12) / 24 * 255 = 127.
                ripplePaint.setColor(ColorUtils.setAlphaComponent(rippleColor,
                        (int) ((maxRippleRadius - rippleRadius) * 1f / maxRippleRadius * 255)));
                invalidate();
            }
        });

        rippleAnimator.start();

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the ring sits on top, centred in the view.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, rippleRadius, ripplePaint);
    }
}

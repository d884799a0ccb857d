/*
 * A horizontal slider drawn as a circular thumb on a line, with a thicker yellow line from the
 * centre to the thumb, used to report a volume ratio from 0 at the left limit to 1 at the right
 * limit. The thumb snaps to the centre when dragged into a small zone beside it and, once there,
 * needs a longer drag to leave. Every position change redraws the view and calls the
 * OnVolumeChangeListener.
 */
package com.garvotec.videoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garvotec.videoeditor.utils.DisplayUtil;

public class VolumeControlView extends View {
    Paint paint;
    Point point;

    public interface OnVolumeChangeListener {
        void onVolumeChanged(float volumeRatio);
    }

    OnVolumeChangeListener listener;

    /**
     * Sizes in pixels derived from dp in init; mStrokeWidth stays at 1 pixel.
     */
    int radius;
    int mStrokeWidth;
    int slidingStrokeWidth;
    int mLineSpace;
    float lastMovePointX;
    /**
     * Drag distance gathered while the thumb rests at the centre, reset to 0 each time the thumb
     * leaves it.
     */
    float tempMoveX;
    int screenMidLineOffset;

    public void setOnVolumeChangeListener(OnVolumeChangeListener l) {
        this.listener = l;
    }

    public VolumeControlView(Context context) {
        super(context);
        init();
    }

    public VolumeControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        point = new Point(0, 0);
        radius = DisplayUtil.dpToPx(getContext(), 6);
        mStrokeWidth = 1;
        mLineSpace = DisplayUtil.dpToPx(getContext(), 1.5f);
        slidingStrokeWidth = DisplayUtil.dpToPx(getContext(), 3);
        screenMidLineOffset = DisplayUtil.dpToPx(getContext(), 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // x of 0 marks an unset thumb, so the first draw places it at the centre; the drag limits
        // keep x at least radius plus half the spacing, so it does not return to 0 from a drag.
        if (point.x == 0) {
            point.set(getWidth() / 2, getHeight() / 2);
        }
        //画灰色细线:圆点两侧
        paint.setStrokeWidth(mStrokeWidth);
        paint.setColor(0xFF323232);

        // Near either edge only the gray line on the far side is drawn; otherwise both sides are
        // drawn, each stopping radius plus half the spacing short of the thumb.
        if (point.x <= radius * 2 + mLineSpace) {
            canvas.drawLine(point.x + radius + mLineSpace / 2, getHeight() / 2, getWidth() - radius - mLineSpace / 2, getHeight() / 2, paint);
        } else if (point.x >= getWidth() - radius * 2 - mLineSpace) {
            canvas.drawLine(radius + mLineSpace / 2, getHeight() / 2, point.x - radius - mLineSpace / 2, getHeight() / 2, paint);
        } else {
            canvas.drawLine(radius + mLineSpace / 2, getHeight() / 2, point.x - radius - mLineSpace / 2, getHeight() / 2, paint);
            canvas.drawLine(point.x + radius + mLineSpace / 2, getHeight() / 2, getWidth() - radius - mLineSpace / 2, getHeight() / 2, paint);
        }

        //画线：从中间开始绘制
        paint.setStrokeWidth(slidingStrokeWidth);
        paint.setColor(0xFFFDD915);

        // The yellow line is drawn only when the thumb is clear of the centre by more than radius
        // plus half the spacing, and runs from the centre to the thumb's near edge.
        if (point.x < getWidth() / 2 - radius - mLineSpace / 2) {
            canvas.drawLine(getWidth() / 2, getHeight() / 2, point.x + radius + mLineSpace / 2, getHeight() / 2, paint);
        } else if (point.x > getWidth() / 2 + radius + mLineSpace / 2) {
            canvas.drawLine(getWidth() / 2, getHeight() / 2, point.x - radius - mLineSpace / 2, getHeight() / 2, paint);
        }
        if (point.x == getWidth() / 2) {
            paint.setColor(0xFFFFFFFF);
        } else {
            paint.setColor(0xFFFDD915);
        }
        // The circle is drawn as a stroke mLineSpace wide, white when exactly centred and yellow
        // otherwise.
        paint.setStrokeWidth(mLineSpace);
        canvas.drawCircle(point.x, point.y, radius, paint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the move events of the gesture coming to this
        // view; distances use raw screen x.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMovePointX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                float currMovePointX = event.getRawX();
                float dis = currMovePointX - lastMovePointX;

                if (point.x == getWidth() / 2) {
                    tempMoveX += dis;
                    lastMovePointX = currMovePointX;

                    //停在中点时，累计滑动超过阈值才离开中点
                    if (Math.abs(tempMoveX) > screenMidLineOffset * 3) {
                        point.x += (tempMoveX / 3);
                        tempMoveX = 0;
                        invalidate();
                        if (listener != null) {
                            // Maps the limits to 0 and 1; with width 224, radius 12 and spacing 3
                            // (half is 1 by integer division), x 13 gives 0, x 211 gives 198 / 198
                            // = 1 and the centre 112 gives 99 / 198 = 0.5.
                            float volumeRatio = (point.x - radius - mLineSpace / 2) / (float) (getWidth() - radius * 2 - mLineSpace / 2 * 2);
                            listener.onVolumeChanged(volumeRatio);
                        }
                    }

                    break;
                }
                // Drags past either edge pin the thumb at the limit instead of moving it by the
                // full distance.
                if (point.x + dis + radius + mLineSpace / 2 > getWidth() ) {
                    point.x = getWidth() - radius - mLineSpace / 2;
                } else if (point.x + dis - radius - mLineSpace / 2 < 0) {
                    point.x = radius + mLineSpace / 2;
                } else if (point.x > getWidth() / 2 - screenMidLineOffset && point.x < getWidth() / 2) {
                    //判断两次滑动的方向点的位置
                    if (currMovePointX > lastMovePointX) {//向右滑
                        //将其精确到中点
                        point.x = getWidth() / 2;
                    } else {
                        point.x += dis;
                    }
                } else if (point.x < getWidth() / 2 + screenMidLineOffset && point.x > getWidth() / 2) {
                    if (currMovePointX < lastMovePointX) { //向左滑
                        //将其精确到中点
                        point.x = getWidth() / 2;
                    } else {
                        point.x += dis;
                    }
                } else {
                    // point.x is an int, so the compound addition truncates the fractional part of
                    // the distance.
                    point.x += dis;
                }
                lastMovePointX = currMovePointX;
                invalidate();
                if (listener != null) {
                    float volumeRatio = (point.x - radius - mLineSpace / 2) / (float) (getWidth() - radius * 2 - mLineSpace / 2 * 2);
                    listener.onVolumeChanged(volumeRatio);
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

}

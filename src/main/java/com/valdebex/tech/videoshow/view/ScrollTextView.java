/*
 * Shows a list of strings one line at a time, and after each 3-second pause slides the current
 * line up while the next one comes in from below. onMeasure turns each kept string into lists of
 * Glyph objects, each holding one character with its x offset and baseline. In single-line mode a
 * string is cut with an ellipsis; otherwise it is broken across several lines. The lists go into
 * lineQueue, which rotates: currentLine is taken from the head and put back at the tail.
 * dispatchDraw draws currentLine shifted by scrollOffset and the queue head below it. The animator
 * drives scrollOffset up by one line slot and rotates the queue on end. scheduleScroll, run after
 * every measure and on reattach, cancels any running slide and restarts the 3-second delay on the
 * handler.
 */
package com.valdebex.tech.videoshow.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.valdebex.tech.videoshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ScrollTextView extends View implements View.OnClickListener {
  private float lineHeight;
  private float ascent;
  /**
   * Read from stl_singleLine. When true, each string gets exactly one line, truncated with an
   * ellipsis if allowed; when false, a long string is broken into several lines.
   */
  private boolean wrapText;

  private boolean showEllipsis;

  private Paint textPaint;

  /**
   * Created in the constructor, set to null on detach and created again on reattach.
   */
  Handler handler;

  private List<String> textContent;
  private List<Object> tags;

  /**
   * currentLine is also kept in this queue at its tail, so with n lines the size is n and peek
   * gives the line that follows.
   */
  private Queue<List<Glyph>> lineQueue;

  /**
   * The keys are the glyph lists built in onMeasure. Glyph keeps Object equality, so lists with
   * different Glyph objects count as different keys.
   */
  private Map<List<Glyph> , Object> lineTags;

  private  List<Glyph> ellipsisGlyphs;
  /**
   * After the ellipsis glyphs are built this holds their total width, and the single-line pass
   * reserves that room; otherwise it stays 0.
   */
  private  float cursorX;
  private List<Glyph> currentLine;

  /**
   * In pixels; 0 at rest and negative while a slide runs.
   */
  private int scrollOffset;

  ValueAnimator animator;


  public ScrollTextView(Context context) {
    this(context , null);
  }

  public ScrollTextView(Context context, AttributeSet attrs) {
    this(context, attrs , 0);
  }

  public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    handler = new Handler();

    TypedArray typedArray = context.obtainStyledAttributes(attrs , R.styleable.ScrollTextLayout , defStyleAttr , 0);
    int textColor = Color.BLACK;
    // The 16sp default is converted with scaledDensity, so it follows the user's font scale.
    float textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
    if (typedArray != null){
      textColor = typedArray.getColor(R.styleable.ScrollTextLayout_stl_textColor , Color.BLACK);
      textSize = typedArray.getDimension(R.styleable.ScrollTextLayout_stl_textSize , textSize);

      wrapText = typedArray.getBoolean(R.styleable.ScrollTextLayout_stl_singleLine , true);
      showEllipsis = typedArray.getBoolean(R.styleable.ScrollTextLayout_stl_ellipsis , true);
    }
    typedArray.recycle();
    textPaint = new Paint();
    textPaint.setColor(textColor);
    textPaint.setTextSize(textSize);
    textPaint.setAntiAlias(true);

    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    // With the baseline at ascent, the top of the text lands at y=0 of the content area, and
    // lineHeight is one full line.
    lineHeight = fontMetrics.bottom - fontMetrics.top;
    ascent = -fontMetrics.top;

    lineTags = new HashMap<>();

    lineQueue = new LinkedList<>();

    ellipsisGlyphs = new ArrayList<>();

    this.setOnClickListener (this);

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    int textWidth = 0;
      if (textContent != null && textContent.size() > 0){
        // UNSPECIFIED sets no limit: each string stays whole on its line.
        float maxTextWidth = widthMode == MeasureSpec.UNSPECIFIED ? Float.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        // Each measure rebuilds all lines from scratch, because measure can run several times with
        // different specs.
        lineQueue.clear();
        lineTags.clear();
        ellipsisGlyphs.clear();

        float maxContentWidth = 0;
        cursorX = 0;

        if (wrapText && showEllipsis){
          String ellipsisText = "...";
          for (int i=0; i<ellipsisText.length(); i++){
            char c = ellipsisText.charAt(i);
            float[] widths = new float[1];
            String character = String.valueOf(c);
            textPaint.getTextWidths(character,widths);
            Glyph glyph = new Glyph();
            glyph.character = character;

            glyph.startX = cursorX;
            glyph.baseY = ascent;
            ellipsisGlyphs.add(glyph);

            cursorX += widths[0];
          }
        }


        int lineCount = 0;
        for (String content : textContent){
          // Skipped: null, blank, "null" after trimming, and exactly "empty". Skipped strings do
          // not advance lineCount, so tags are matched to kept strings only.
          if (content != null && !"".equals(content.trim()) && content.trim().length() != 0 && !"null".equals(content.trim()) && !"empty".equals(content)){
            float lineWidth = 0;
            List<Glyph> glyphs = new ArrayList<>();
            if (wrapText){
              List<Glyph> restGlyphs = new ArrayList<>();
              boolean exceed = false;
              float exceedWidth = 0;
              for (int i=0; i<content.length() ; i++){
                char c = content.charAt(i);
                float[] widths = new float[1];
                String character = String.valueOf(c);
                textPaint.getTextWidths(character,widths);

                Glyph glyph = new Glyph();
                glyph.character = character;

                glyph.startX = lineWidth;
                glyph.baseY = ascent;
                lineWidth += widths[0];

                // A glyph fits if it ends within the width minus the ellipsis. Glyphs past that
                // point but still within the full width wait in restGlyphs and are kept only if
                // the whole string fits. Example: width 100, ellipsis 12: a 95px string stays
                // whole, while a 110px string keeps glyphs up to 88px plus "...".
                if (lineWidth <= (maxTextWidth - cursorX)){
                  glyphs.add(glyph);
                  exceedWidth = lineWidth;
                }else{
                  // The first glyph past the full width stops the scan; the rest of the string is
                  // dropped.
                  if (lineWidth > maxTextWidth){
                    exceed = true;
                    break;
                  }else{
                    restGlyphs.add(glyph);
                  }
                }
              }
              if (exceed){
                // Too long: truncate and append the ellipsis
                for (Glyph g : ellipsisGlyphs){
                  Glyph ellipsisGlyph = new Glyph();
                  ellipsisGlyph.character = g.character;
                  // The ellipsis is moved to start where the last kept glyph ends.
                  ellipsisGlyph.startX = g.startX + exceedWidth;
                  ellipsisGlyph.baseY = g.baseY;
                  glyphs.add(ellipsisGlyph);

                }
                // A truncated line counts as full width, so the measured width fills the space
                // given.
                lineWidth = maxTextWidth;

              }else{
                glyphs.addAll(restGlyphs);
              }
              if (lineWidth > maxContentWidth)
                maxContentWidth = lineWidth;

              lineQueue.offer(glyphs);
              if (tags != null && tags.size() > lineCount){
                lineTags.put(glyphs,tags.get(lineCount));
              }

              lineCount++;
            }else{
              for (int i=0; i<content.length() ; i++){
                char c = content.charAt(i);
                float[] widths = new float[1];
                String character = String.valueOf(c);
                textPaint.getTextWidths(character,widths);

                Glyph glyph = new Glyph();
                glyph.character = character;

                glyph.startX = lineWidth;
                glyph.baseY = ascent;
                lineWidth += widths[0];

                if (lineWidth >maxTextWidth){
                  // Line full: start a new line with this glyph
                  lineQueue.offer(glyphs);
                  // Every piece of one broken string is paired with the same tag, because
                  // lineCount advances once per string.
                  if (tags != null && tags.size() > lineCount){
                    lineTags.put(glyphs,tags.get(lineCount));
                  }
                  glyphs = new ArrayList<>();
                  glyph.startX = 0;
                  glyph.baseY = ascent;
                  lineWidth = widths[0];
                  // Any string that breaks makes the content as wide as the full limit.
                  if (maxTextWidth > maxContentWidth){
                    maxContentWidth = maxTextWidth;
                  }
                }

                glyphs.add(glyph);
              }

              if (lineWidth > maxContentWidth){
                maxContentWidth = lineWidth;
              }

              lineQueue.offer(glyphs);
              if (tags != null && tags.size() > lineCount){
                lineTags.put(glyphs,tags.get(lineCount));
              }

              lineCount++;
            }


          }
        }

        // If every string was skipped, poll returns null and the queue holds one null entry, which
        // dispatchDraw allows for.
        currentLine = lineQueue.poll();
        lineQueue.offer(currentLine);

        textWidth = (int)maxContentWidth;
      }



    // For wrap_content the width fits the widest line plus padding, and the height is one line
    // slot.
    setMeasuredDimension(widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED ? textWidth + getPaddingLeft() + getPaddingRight() : widthSize,
            heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED ? (int) (lineHeight +  getPaddingBottom() + getPaddingTop()) : heightSize);
    // Every measure, including after setTextContent or setTextSize, restarts the 3-second pause.
    scheduleScroll();
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);


    if (currentLine != null && currentLine.size() > 0){

      for (Glyph glyph : currentLine){
        canvas.drawText(glyph.character,glyph.startX + getPaddingLeft() , glyph.baseY + getPaddingTop() + scrollOffset , textPaint);
      }
    }

    // With one entry, peek would return the current line itself, so no second line is drawn.
    if (lineQueue.size()>1){
      List<Glyph> nextLine = lineQueue.peek();
      if (nextLine != null && nextLine.size() > 0){
        for (Glyph glyph : nextLine){
          // The next line sits one slot lower, a slot being lineHeight plus the vertical padding.
          // When scrollOffset reaches minus one slot, it is exactly where the current line
          // started, so the rotation at the end causes no jump.
          canvas.drawText(glyph.character,glyph.startX + getPaddingLeft() , glyph.baseY + getPaddingTop() + scrollOffset + lineHeight + getPaddingTop() + getPaddingBottom() , textPaint);
        }
      }
    }

  }

  public void setTextContent(List<String> contents){

    textContent = contents;
    // Setting new text drops the tags, and requestLayout rebuilds the lines in the next measure.
    tags=null;
    requestLayout();
    invalidate();
  }


  public  void setTextColor(int color){
    textPaint.setColor(color);
    invalidate();
  }

  public  void setTextSize(float size){
    textPaint.setTextSize(size);
    // Font metrics are read again because measuring and drawing both use lineHeight and ascent.
    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    lineHeight = fontMetrics.bottom - fontMetrics.top;
    ascent = -fontMetrics.top;
    requestLayout();
    invalidate();
  }

  public final class Glyph{
    public String character;
    public float startX,baseY;
  }

  Runnable scrollRunnable = new Runnable() {
    @Override
    public void run() {
      // A single line never slides; the runnable simply does nothing.
      if (lineQueue.size() > 1){
        animator = ValueAnimator.ofFloat(0 , -1);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
          boolean cancelled;

          @Override
          public void onAnimationStart(Animator animation) {

          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // cancel() also ends the animation: a cancelled slide stays where it was
            if (cancelled) {
              return;
            }
            // A completed slide resets the offset, rotates the queue so the next line becomes
            // current, and schedules the next slide, which keeps the cycle going.
            scrollOffset = 0;
            currentLine = lineQueue.poll();
            lineQueue.offer(currentLine);
            scheduleScroll();
          }

          @Override
          public void onAnimationCancel(Animator animation) {
            // A cancelled slide snaps back to the current line, with no rotation.
            scrollOffset = 0;
            cancelled = true;
          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            // Example: lineHeight 21 with padding 4 and 4 gives a 29px slot; at value -0.5 the
            // offset is -14, since the cast truncates toward zero.
            scrollOffset = (int) (value * (lineHeight + getPaddingTop() + getPaddingBottom()));
            ScrollTextView.this.invalidate();
          }
        });

        animator.start();
      }
    }
  };

  public final synchronized void scheduleScroll(){
    if (animator != null && animator.isRunning()){
      animator.cancel();
      animator = null;
    }
    handler.removeCallbacks(scrollRunnable);
    handler.postDelayed(scrollRunnable , 3000);
  }

  public final synchronized void stopScroll(){
    if (animator != null && animator.isRunning()){
      animator.cancel();
      animator = null;
    }

    handler.removeCallbacks(scrollRunnable);
  }

  @Override
  public void onClick(View v) {
    if (currentLine != null && tags != null){
      lineTags.get(currentLine);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Attached again after a detach: a new handler, and the countdown starts again.
    if (handler == null) {
      handler = new Handler();
      scheduleScroll();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (animator != null && animator.isRunning()){
      animator.cancel();
      animator = null;
    }

    handler.removeCallbacks(scrollRunnable);
    handler = null;
  }
}

/*
 * Draws a horizontal progress bar with a rounded border, a fill whose width follows
 * progress/maxProgress, a highlight bitmap sliding across the fill, and centered status text that
 * turns white where the fill covers it. Paints, the off-screen buffer and the highlight thread are
 * all created in the first onMeasure, so onDraw and run rely on measuring having happened first.
 * The thread moves flickerOffset and calls postInvalidate, sleeping 20 ms per step, until the bar
 * is stopped or the thread is interrupted. setStop, finish and detaching interrupt it, and
 * setStop(false) or setFinish(false) start a new one. Colors follow the state: normal while
 * loading, the stop color when stopped, the finish color once progress reaches maxProgress.
 */
package com.valdebex.tech.videoshow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.valdebex.tech.videoshow.R;

public class RxProgressBar extends View implements Runnable {
  private Paint strokePaint,textPaint,fillPaint;
  private Rect textBounds;
  private RectF progressRect;
  private PorterDuffXfermode xfermode=new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
  private Bitmap flickerBitmap,bufferBitmap;
  private Canvas bufferCanvas;
  private Thread animThread;
  /**
   * finished is set only by finish and picks the finish text; stopped is also set by finish, and
   * it ends the highlight loop and makes setProgress ignore new values.
   */
  private boolean finished,stopped;//完成,停止
  private float flickerOffset;
  private String progressText;
  private float progress;
  private int defaultHeightDp=35;
  private float maxProgress=100;//最大进度
  private int currentColor,textSize,normalColor,stopColor,finishColor,cornerRadius,strokeWidth;
  public RxProgressBar(Context context){
    this(context,null,0);
  }

  public RxProgressBar(Context context,AttributeSet attrs){
    this(context,attrs,0);
  }

/**
 * 从res获取一些参数值
 */
  public RxProgressBar(Context context,AttributeSet attrs,int defStyle){
    super(context,attrs,defStyle);

    TypedArray array=getContext().obtainStyledAttributes(attrs,R.styleable.FlikerProgressBar);
    try{//获取操作
      // Dimensions are cut to whole pixels.
      textSize=(int)array.getDimension(R.styleable.FlikerProgressBar_fpb_textSize,12.0f);
      normalColor=array.getColor(R.styleable.FlikerProgressBar_fpb_loadingColor,Color.parseColor("#40c4ff"));
      stopColor=array.getColor(R.styleable.FlikerProgressBar_fpb_stopColor,Color.parseColor("#ff9800"));
      finishColor=array.getColor(R.styleable.FlikerProgressBar_fpb_finishColor,Color.parseColor("#3CB371"));
      cornerRadius=(int)array.getDimension(R.styleable.FlikerProgressBar_fpb_radius,0f);
      strokeWidth=(int)array.getDimension(R.styleable.FlikerProgressBar_fpb_borderWidth,1f);

    }finally{
      array.recycle();
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
    super.onMeasure(widthMeasureSpec,heightMeasureSpec);

    /**
     * 测量宽度
     */
    int width=View.MeasureSpec.getSize(widthMeasureSpec);
    int measuredHeight;
    int heightMode=View.MeasureSpec.getMode(heightMeasureSpec);
    int heightSize=View.MeasureSpec.getSize(heightMeasureSpec);

    // UNSPECIFIED shares the EXACTLY branch, so an unconstrained height takes the spec's size as
    // is. AT_MOST uses the 35dp default without comparing it to heightSize, e.g. 70px at density
    // 2.
    switch(heightMode){
      case View.MeasureSpec.UNSPECIFIED:
      case View.MeasureSpec.EXACTLY://设置了具体的高度,就直接等于该值
        measuredHeight=heightSize;
        break;
      case View.MeasureSpec.AT_MOST://没有具体的值只有一个最大值,就用wrap_content;
        /**
         * 测量高度wrap_content的情况
         */
        measuredHeight=dpToPx(defaultHeightDp);
        break;
      default:
        measuredHeight=0;
        break;
    }
    setMeasuredDimension(width,measuredHeight);

    /**
     * 字体画笔位图等初始化
     */
    if(bufferBitmap==null){
      /**
       * 进度框画笔
       */
      strokePaint=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStrokeWidth(this.strokeWidth);

      /**
       * 进度条填充画笔
       */
      fillPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
      fillPaint.setStyle(Paint.Style.FILL);

      textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
      textPaint.setTextSize(this.textSize);
      textBounds=new Rect();

      // The frame is inset by strokeWidth on every side. It is built from the size at first
      // measure only, since later measures skip this block.
      progressRect=new RectF(strokeWidth,strokeWidth,getMeasuredWidth()-strokeWidth,
          getMeasuredHeight()-strokeWidth);

      /**
       * 初始颜色选取
       */
      if(stopped){
        currentColor=stopColor;
      }else{
        currentColor=normalColor;
      }

      /**
       * 加载光影动画图片
       */
      flickerBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.flicker);

      // Starting one bitmap width left of 0 makes the highlight slide in from outside the bar.
      flickerOffset=-flickerBitmap.getWidth();

      /**
       * 双缓存
       */
      bufferBitmap=Bitmap.createBitmap(Math.max(1,getMeasuredWidth()-strokeWidth),
          Math.max(1,getMeasuredHeight()-strokeWidth), Bitmap.Config.ARGB_8888);

      // The buffer is the measured size minus strokeWidth, clamped to at least 1x1 because
      // createBitmap rejects zero sizes.
      bufferCanvas=new Canvas(bufferBitmap);

      // The thread starts only after flickerBitmap is loaded, because run reads its width first.
      animThread=new Thread(this);
      animThread.start();
    }
  }

  @Override protected void onDraw(Canvas canvas){
    super.onDraw(canvas);

    //绘制圆角矩形边框
    strokePaint.setColor(currentColor);
    canvas.drawRoundRect(progressRect,cornerRadius,cornerRadius,strokePaint);

    //绘制进度条
    fillPaint.setColor(currentColor);

    //绘制进度条
    float progressWidth=(progress/maxProgress)*getMeasuredWidth();
    // The fill width is progress's share of the full width, e.g. 40 of 100 on a 300px bar gives
    // 120px. The clip limits drawColor to that strip of the buffer.
    bufferCanvas.save(Canvas.CLIP_SAVE_FLAG);
    bufferCanvas.clipRect(0,0,progressWidth,getMeasuredHeight());
    bufferCanvas.drawColor(currentColor);
    bufferCanvas.restore();

    //绘制光影
    if(!stopped){
      // SRC_ATOP draws the highlight only where the buffer already has color, so it shows over the
      // fill and not beyond it.
      fillPaint.setXfermode(xfermode);
      bufferCanvas.drawBitmap(flickerBitmap,flickerOffset,0,fillPaint);
      fillPaint.setXfermode(null);
    }

    // The shader maps the buffer onto the rounded rectangle, so the fill and highlight take the
    // frame's corner shape. CLAMP repeats edge pixels past the buffer's size.
    shader=new BitmapShader(bufferBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    fillPaint.setShader(shader);
    canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius,fillPaint);

    //绘制文字
    textPaint.setColor(currentColor);
    progressText=getProgressText();
    textPaint.getTextBounds(progressText,0,progressText.length(),textBounds);
    int textWidth=textBounds.width();
    int textHeight=textBounds.height();
    // X is computed with integer division, e.g. (300-61)/2 gives 119. Y treats half the text
    // height below the center as the baseline.
    float textDrawX=(getMeasuredWidth()-textWidth)/2;
    float textDrawY=(textHeight+getMeasuredHeight())/2;
    canvas.drawText(progressText,textDrawX,textDrawY,textPaint);

    textPaint.setColor(Color.WHITE);

    // A second white pass over the same text is clipped to the filled part, e.g. fill 150 and
    // textDrawX 119 clip to 119..150, so only that slice is redrawn white.
    if(progressWidth>textDrawX){
      canvas.save(Canvas.CLIP_SAVE_FLAG);
      canvas.clipRect(textDrawX,0,Math.min(progressWidth,textDrawX+textWidth*1.1f),
          getMeasuredHeight());
      canvas.drawText(progressText,textDrawX,textDrawY,textPaint);
      canvas.restore();
    }
  }

  /**
   * 动画进度
   */
  public void setProgress(float progress){
    // Stopped or finished bars ignore new values. A value at or above maxProgress is clamped and
    // calls finish. Values below zero are stored unchanged.
    if(!stopped){
      if(progress<maxProgress){
        this.progress=progress;
      }else{
        this.progress=maxProgress;
        finish();
      }
      invalidate();
    }
  }

  /**
   * Finishing reuses stopped, so the highlight loop ends and getProgressText must test finished
   * first to show the finish text.
   */
  private void setFinish(boolean finish){
    this.stopped=finish;
    if(stopped){
      currentColor=finishColor;
      if(animThread!=null) animThread.interrupt();
    }else{
      currentColor=normalColor;
      animThread=new Thread(this);
      animThread.start();
    }
    invalidate();
  }

  public void setStop(boolean stop){
    this.stopped=stop;
    if(stopped){
      currentColor=stopColor;
      if(animThread!=null) animThread.interrupt();
    }else{
      currentColor=normalColor;
      // Each resume starts a fresh thread, because an interrupted thread cannot be restarted.
      animThread=new Thread(this);
      animThread.start();
    }
    invalidate();
  }

  public final void finish(){
    this.finished=true;
    setFinish(true);
  }

  @Override protected void onDetachedFromWindow(){
    super.onDetachedFromWindow();
    // The highlight ends with the view's window.
    if(animThread!=null) animThread.interrupt();
  }

  /**
   * 动画线程,负责光影效果
   */
  @Override
  public void run(){
    int flickerWidth=flickerBitmap.getWidth();
    try{
      // The loop ends when stopped becomes true, or when the thread now held in animThread is
      // interrupted.
      while(!stopped&&!animThread.isInterrupted()){
          // Each step moves 5dp, truncated to whole pixels.
          flickerOffset+=dpToPx(5);

          float progressWidth=(progress/maxProgress)*getMeasuredWidth();
          // Once the highlight reaches the fill's edge it jumps back off-screen to the left, so it
          // sweeps only over the filled part.
          if(flickerOffset>=progressWidth){
            flickerOffset=-flickerWidth;
          }
          postInvalidate();
          // An interrupt during this sleep throws, which leaves the loop through the catch.
          Thread.sleep(20);
        }
    }catch(InterruptedException e){
      e.printStackTrace();
    }
  }

  public float getProgress(){
    return progress;
  }

  /**
   * 计算显示文字
   */
  private String getProgressText(){
    // Order matters: finished wins over stopped, because finishing also sets stopped. The loading
    // text appends the raw float, e.g. 42.5 gives "42.5%".
    if(finished){
      return getResources().getString(R.string.upload_finish);
    }else if(stopped){
      return getResources().getString(R.string.continues);
    }else{
      return getResources().getString(R.string.uploading)+progress+"%";
    }
  }


  BitmapShader shader;

  /**
   * dp转化像素
   */
  private int dpToPx(int dp){
    // The cast truncates, e.g. density 1.5 times 5dp gives 7px.
    return (int)(getContext().getResources().getDisplayMetrics().density*dp);
  }
}

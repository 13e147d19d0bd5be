/*
 * Draws a scanning-frame overlay over an ImageView. It dims the screen above and below a fixed
 * band, puts white corner brackets inside the band, and moves a horizontal line down through it,
 * redrawing the band every 10 ms. All sizes are dp values multiplied by display density. The
 * band's position is also written to StaticCount for other code to read. The screen size comes
 * from StaticCount.screenWidth and screenHeight, which must be set before the first draw.
 */
package com.selrivel.tvhunter.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter_Enitiy.StaticCount;

public class DrawImageView extends ImageView{
	  private static final long ANIMATION_DELAY = 10L;
	 /** 最小框的宽度 */
	  private static final int MIN_FRAME_WIDTH = 240;
	  /** 最大框的宽度 */
	  private static final int MAX_FRAME_WIDTH = 720;
	  /** 框外的颜色 */
	  private final int maskColor;
	  /** 四个边角对应的长度 */
	  private  int ScreenRate;
	  /** 四个边角对应的宽度 */
	  private static   int CORNER_WIDTH;
	  /** 扫描框中的中间线的宽度 */
	  private static final int MIDDLE_LINE_WIDTH = 6;

	  /** 扫描框中的中间线的与扫描框左右的间隙 */
	  private static final int MIDDLE_LINE_PADDING = 52;

	  /** 扫描线移动的距离 */
	  private  int slideTop;
	  private  int slideBottom ;

	  /** 提示文字离扫描框底部的距离 */
	  private static final int TEXT_PADDING_TOP = 30;

	  /** 提示文字的大小 */
	  private static final int TEXT_SIZE = 16;

	  /**
	   * density and CORNER_WIDTH are static, so every instance shares the values set by the most
	   * recently built one.
	   */
	  private static float density;
	  
	  private static final int SPEEN_DISTANCE = 5;

	  /**
	   * 第一次绘制控件
	   */
	  boolean isFirst ;
	  private Paint paint;
	  public DrawImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    density = context.getResources().getDisplayMetrics().density;
	    // Worked example at density 2: corner length 46 px and corner thickness 12 px.
	    ScreenRate = (int)(23 * density);
	    CORNER_WIDTH = (int) (6* density);
	    paint = new Paint();
	    Resources resources = getResources();
	    // 扫描框外的背景色
	    maskColor = resources.getColor(R.color.viewfinder_mask);
	  }

	  @Override
	  public void draw(Canvas canvas) {
	    super.draw(canvas);
	    try{
		    // At density 2 the band is 492 px high, starts 374 px from the top and 28 px from each
		    // side, and its brackets sit 24 px inside it.
		    int frameHeight = (int) (246* density);
		    int frameLeft = (int) (14* density);
		    int frameTop = (int) (187* density);
		    int frameInset = (int) (12* density);
		   
		    StaticCount.leftOffset = frameLeft;
		    StaticCount.topOffset = frameTop;
		    StaticCount.canvasWidth  = StaticCount.screenWidth;
		    StaticCount.canvasHeight =(int)( 246* density);
		    // The line's range is set only on the first draw. Later draws keep slideTop where the
		    // previous frame left it.
		    if (!isFirst) {
		      isFirst = true;
		      // 初始化中间线滑动的最上边和最下边
		      slideTop = frameTop+frameInset;
		      // At density 2 the line runs from 398 (374+24) to 842 (374+492-24).
		      slideBottom = frameTop+frameHeight-frameInset;
		    }
	
		    paint.setColor(maskColor);
		    // 画出扫描框外面的阴影部分，共两个部分
		    // 扫描框的上面到屏幕上面
		    canvas.drawRect(0, 0, StaticCount.screenWidth, frameTop, paint);
		    // 扫描框的下面到屏幕下面
		    canvas.drawRect(0,frameTop+ frameHeight, StaticCount.screenWidth, StaticCount.screenHeight, paint);
		
		    paint.setColor(Color.WHITE);
		    /**
		     *背景框位置
		     */
		    // 左上角 // 横向的
		    canvas.drawRect(frameLeft,frameTop+ frameInset,  ScreenRate+frameLeft , frameTop+ frameInset
		                + CORNER_WIDTH, paint);
		
		    // 左上角 // 竖向的
		    canvas.drawRect(frameLeft,frameTop+ frameInset, CORNER_WIDTH + frameLeft,frameTop+ frameInset
		                + ScreenRate, paint);
		
		    // 右上角 // 横向的
		    canvas.drawRect(StaticCount.screenWidth -frameLeft- ScreenRate, frameTop+ frameInset,  StaticCount.screenWidth
		    		- frameLeft, frameTop+ frameInset + CORNER_WIDTH, paint);
		
		    // 右上角 // 竖向的
		    canvas.drawRect( StaticCount.screenWidth-frameLeft - CORNER_WIDTH, frameTop+ frameInset, StaticCount.screenWidth-frameLeft,
		                frameTop+frameInset + ScreenRate, paint);
		
		    // 左下角 // 横向的
		    canvas.drawRect(frameLeft, StaticCount.canvasHeight+frameTop - frameInset - CORNER_WIDTH,
		    		ScreenRate+frameLeft,
		    		StaticCount.canvasHeight +frameTop- frameInset,paint);
		
		    // 左下角 // 竖向的
		    canvas.drawRect(frameLeft, StaticCount.canvasHeight +frameTop- frameInset - ScreenRate,
		                CORNER_WIDTH  +frameLeft, StaticCount.canvasHeight+ frameTop - frameInset,
		                paint);
		
		    // 右下角 // 横向的
		    canvas.drawRect( StaticCount.screenWidth -frameLeft- ScreenRate, StaticCount.canvasHeight+ frameTop - frameInset
		                - CORNER_WIDTH, StaticCount.screenWidth - frameLeft, StaticCount.canvasHeight + frameTop- frameInset, paint);
		    // 右下角 // 竖向的
		    canvas.drawRect( StaticCount.screenWidth -frameLeft- CORNER_WIDTH,StaticCount.canvasHeight + frameTop- frameInset - ScreenRate,
		    		StaticCount.screenWidth -frameLeft, StaticCount.canvasHeight + frameTop- frameInset, paint);

		    //线条滑动
		    slideTop += SPEEN_DISTANCE;
		    // With the density 2 numbers, the line moves 5 px per frame and passes 842 on the 89th
		    // step (398+445 = 843). It then jumps back to 398.
		    if (slideTop >= frameTop+frameHeight-frameInset){
		      slideTop = frameTop+frameInset;
		    }
		    // The line is 6 px tall, centered on slideTop. It is inset 52 px from each side of the
		    // band, and that inset is not scaled by density.
		    canvas.drawRect(frameLeft + MIDDLE_LINE_PADDING, slideTop - MIDDLE_LINE_WIDTH / 2, StaticCount.screenWidth - frameLeft - MIDDLE_LINE_PADDING, slideTop + MIDDLE_LINE_WIDTH / 2, paint);
		    // Only the frame is redrawn, after ANIMATION_DELAY, to move the line on.
		    postInvalidateDelayed(ANIMATION_DELAY, frameLeft, frameTop, StaticCount.screenWidth - frameLeft, frameTop + frameHeight);

		}catch(Exception e){
			System.out.println(e);
		}

	  }
}

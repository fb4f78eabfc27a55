/*
 * Draws a week-long line chart of readings with a grey or bitmap background, max/min/mid grid
 * lines and weekday labels. The first onDraw after needsViewSizeRecalc is set sizes the layout
 * from the view, empties the points and readCount lists, and then either rebuilds them at once
 * from readingCount through addPoint (needReLoadList true) or hands readingCount to a
 * WeekCurveAnimator posted 150 ms later. points and readCount are parallel lists: entry j of each
 * describes the same reading, so every add or remove touches both. Every draw then plots the
 * surviving non-zero readings, each coloured by how it compares with mid.
 */
package igs.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.WeekCurveAnimator;

public class WeekCurveView extends View {

	public float viewWidth = 300;
	public float viewHeight = 150;
	
	public float marginX = 0;
	public float marginY = 0;
	
	public float weekWidth = 1;
	public float density = 1;
	
	public float defaultTextSize = 18;
	public float dateTextSize = 15;
	public float namddTextSize = 12;
	
	/**
	 * Input readings for the week. When null, the recalc pass only lays out the grid and builds no
	 * points.
	 */
	public float[] readingCount = null;
	public ArrayList<Float> readCount = new ArrayList<Float>();
	
	public List<PointF> points = new ArrayList<PointF>();
	public float max = 100;
	public float mid = 0;
	public float min = -100;
	public String maxi = "100";
	public String midi = "0";
	public String mini = "-100";
	
	public Bitmap bmgd = null;
	public Paint textPaint = new Paint();
	public Paint dateTextPaint = new Paint();
	public Paint gridPainter = new Paint();
	public Paint mPaint = new Paint();
	public Paint namddTextPaint = new Paint();
	public Paint mPaint2 = new Paint();
	
	public boolean needsViewSizeRecalc = true; 
	/**
	 * True rebuilds the curve synchronously inside onDraw; false hands the readings to the
	 * animator instead.
	 */
	public boolean needReLoadList = false;//是否需要重新加载曲线
	public boolean autoScale = false;
	
	public int animationMS = -1;
	public int mStrokeWidth = 2;
	public int mPointRadius = 5;
	
	public WeekCurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Rect();

		density = context.getResources().getDisplayMetrics().density;
		
		max = 99;
		mid = 60;
		min = 20;
		
		maxi = "99 ";
		midi = "60 ";
		mini = "20 ";
		
		defaultTextSize = dpToPx(defaultTextSize);
		dateTextSize = dpToPx(dateTextSize);
		namddTextSize = dpToPx(namddTextSize);
		mStrokeWidth = dpToPx(mStrokeWidth);
		mPointRadius = dpToPx(mPointRadius);
		
		gridPainter.setColor(Color.DKGRAY);
		gridPainter.setStyle(Style.STROKE);
		
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(defaultTextSize);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setStyle(Style.FILL_AND_STROKE);
		
		namddTextPaint.setColor(Color.DKGRAY);
		namddTextPaint.setTextSize(namddTextSize);
		namddTextPaint.setTextAlign(Align.CENTER);
		namddTextPaint.setStyle(Style.FILL_AND_STROKE);
		
		mPaint2.setColor(Color.rgb(255, 0, 0));
		mPaint2.setStyle(Style.FILL);
		mPaint2.setAntiAlias(true);

		new Path();
		
		dateTextPaint.setColor(Color.DKGRAY);
		dateTextPaint.setTextSize(dateTextSize);
		dateTextPaint.setTextAlign(Align.RIGHT);

	}

	/**
	 * Rounds to nearest by adding 0.5 before truncation, e.g. 15 dp at density 2 gives (int)30.5 =
	 * 30 px; only correct for non-negative values.
	 */
	public final int dpToPx(float value)
	{
		return (int) (value * density + 0.5f);
	}
	
	
	
	
	
	//可用于此层 : 
	//pix 像素
	//point - 绘图像素位置
	//component space 界面坐标系
	//data space 曲线纵坐标, 由object自身定义
	
	public final void addPoint(int seqNum, float value){
		// x simplifies to viewWidth - marginX - seqNum * weekWidth, so seqNum 0 sits on the right
		// plot edge. Example: width 900 gives marginX 100 and weekWidth 116.67; seqNum 6 lands at
		// x 100, the first weekday column. The y scale maps max to marginY and min to viewHeight -
		// marginY.
		PointF addPoint = new PointF(viewWidth + marginX - 2 * marginX - seqNum * weekWidth, AppUtils.scaleOffset(max, value, (viewHeight - marginY - marginY) / (max - min), marginY));
		points.add(addPoint);
		readCount.add(value);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (needsViewSizeRecalc) {
			// Fresh lists so each recalculation starts with no points left over from an older
			// size.
			readCount = new ArrayList<Float>();
			points = new ArrayList<PointF>();
			viewWidth = getWidth();
			viewHeight = getHeight();
			
			if (bmgd != null)
				bmgd = Bitmap.createScaledBitmap(bmgd, (int)viewWidth, (int)viewHeight, false);

			// Plot area leaves a ninth of the width on the left and right and a fifth of the
			// height above and below.
			marginX = viewWidth / 9;
			marginY = viewHeight / 5;
			if(readingCount == null)
				weekWidth = ((viewWidth - 2 * marginX) / 6);
			else{
				if(readingCount == null){
					weekWidth = ((viewWidth - 2 * marginX) / 6);
				}
				else{
					weekWidth = ((viewWidth - 2 * marginX) / 6);
					int readnum = readingCount.length;
					if(needReLoadList){
						// Existing points are shifted left by the span of the new readings, and
						// any that would pass the left axis are dropped from both lists; j is
						// stepped back so the element moved into slot i is checked too.
						float offset = (readnum-1) * weekWidth;
						for(int i=0; i<points.size(); ++i){
							if((points.get(i).x - offset) < marginX) {
								points.remove(i);
								readCount.remove(i);
								--i;
							}
							else
								points.get(i).x = (int)(points.get(i).x - offset);
						}
						// Passing readnum-1-j right-aligns the readings: with 7 readings, reading
						// j lands on weekday column j; with 3, they fill the last three columns.
						for (int j = 0; j <readnum; j++) 
							addPoint(readnum-1-j, readingCount[j]);
						// Rescales the axis to the actual reading range only when at least one
						// reading exists.
						if(autoScale && readCount.size() >0){
							float newmax = readCount.get(0);
							float newmin = readCount.get(0);
							for(int i = 0; i < readCount.size(); ++i){
								float temp = readCount.get(i);
								if(temp > newmax)
									newmax = temp;
								else if(temp < newmin)
									newmin = temp;
							}
							// Keeps max - min non-zero for the divisions below. Example: all
							// readings 50 give max 51 and min 50.
							if(newmax == newmin)
								newmax +=1;
							if(newmax != max || newmin != min){
								max = newmax;
								min = newmin;
								// Truncated midpoint: max 51 and min 50 give 50, equal to min, so
								// the mid line is then not drawn.
								mid = (float)((int) ((max + min)/2.0f));
								maxi = AppUtils.appendIntAndString(new StringBuilder(), ((int) max), " ");
								midi = AppUtils.appendIntAndString(new StringBuilder(), ((int) mid), " ");
								mini = AppUtils.appendIntAndString(new StringBuilder(), ((int) min), " ");
								for (int j = 0; j <points.size(); j++) 
									points.get(j).y = (int)((max - readCount.get(j)) * ((viewHeight - marginY - marginY) / (max - min)) + marginY);
							}
						}
					}
					else{
						
						// The animator receives this view, the count and the readings, and runs on
						// this thread's Looper after 150 ms instead of the points being built
						// here.
						animationMS= 0;
						Handler handler = new Handler();
						{
							Runnable animationHandler = new WeekCurveAnimator(this, readnum, readingCount);
							handler.postDelayed(animationHandler, 150);
			            }
					}
					
				}
				
				 
			}
			
			// Cleared so layout and rebuilding run once, not on every frame.
			needsViewSizeRecalc = false;
		}
		
		// bmgd was already scaled to the view size during recalc, so it is drawn unscaled at the
		// origin.
		if(bmgd != null)

			//将该图片画到画布上去
			canvas.drawBitmap(bmgd, 0, 0, gridPainter);
		else 
			canvas.drawColor(Color.rgb(229, 229, 229));
		
		
		//画左侧"日期轴"
		//左侧"日期轴"直线
		canvas.drawLine(marginX, marginY - namddTextSize, marginX, viewHeight, gridPainter);
		
		
		//画左侧"纵坐标"
		//左侧"纵坐标"直线
		canvas.drawLine(marginX, marginY, viewWidth, marginY, gridPainter);
		//左侧"纵坐标"数值
		canvas.drawText(maxi, marginX, marginY + dateTextSize * 0.5f, dateTextPaint);
        
		//左侧"纵坐标"直线
		canvas.drawLine(marginX, viewHeight - marginY, viewWidth, viewHeight - marginY, gridPainter);
		//左侧"纵坐标"数值
		canvas.drawText(AppUtils.appendAndJoin(new StringBuilder(), mini, ""), marginX, viewHeight - marginY + dateTextSize * 0.5f, dateTextPaint);

		//画中间线
		if ((mid > min && mid < max) || (mid > max && mid < min)) { 
			//画左侧"纵坐标"直线
			int j = (int) AppUtils.scaleOffset(max, mid, (viewHeight - marginY - marginY) / (max - min), marginY);;
				
			canvas.drawLine(marginX, j, viewWidth, j, gridPainter);
			//左侧"纵坐标"数值
			canvas.drawText(AppUtils.appendAndJoin(new StringBuilder(), midi, ""), marginX, j + dateTextSize * 0.5f, dateTextPaint);
		}

		
		// Labels share the x positions j * weekWidth + marginX that addPoint uses, so points line
		// up under their weekday.
		for (int j = 0; j <= 6; j++) {
			canvas.drawText(j == 0 ? "周一" : j == 1 ? "周二" : j == 2 ? "周三" : j == 3 ? "周四" : j == 4 ? "周五" : j == 5 ? "周六" : "周日", 
			j * weekWidth + marginX, marginY - namddTextSize * 2, namddTextPaint);
		}
		
		// Zero readings are removed from both lists before plotting; stepping j back rechecks the
		// element moved into slot j.
		for (int j = 0; j < points.size(); ++j) {
			if(readCount.get(j)==0){
				points.remove(j);
				readCount.remove(j);
				--j;
			}
		}
		
		// The first point is drawn apart because it has no previous point to join; LEFT alignment
		// puts value labels to the right of each point.
		if(points.size() >0){
			dateTextPaint.setTextAlign(Align.LEFT);  
			canvas.drawPoint(points.get(0).x, points.get(0).y, mPaint);
			// Green at or above mid, red below.
			if(readCount.get(0)>=mid)
	        	mPaint2.setColor(Color.rgb(0, 255, 0));
	        else
	        	mPaint2.setColor(Color.rgb(255, 0, 0));
	        canvas.drawCircle(points.get(0).x, points.get(0).y, mPointRadius, mPaint2);
	        canvas.drawText(" " + (readCount.get(0).intValue()), points.get(0).x, points.get(0).y, dateTextPaint);
	        
		for (int j = 1; j < points.size(); ++j) {
			//画点
			if(readCount.get(j)>=mid)
	        	mPaint2.setColor(Color.rgb(0, 255, 0));
	        else
	        	mPaint2.setColor(Color.rgb(255, 0, 0));
	        canvas.drawCircle(points.get(j).x, points.get(j).y, mPointRadius, mPaint2);
	        canvas.drawText(" " + (readCount.get(j).intValue()), points.get(j).x, points.get(j).y, dateTextPaint);
			//画线
			canvas.drawLine(points.get(j-1).x, points.get(j-1).y, points.get(j).x, points.get(j).y, mPaint);
		}
		// Restored because the axis labels drawn on the next frame rely on RIGHT alignment.
		dateTextPaint.setTextAlign(Align.RIGHT);  
		}
      
	}

}

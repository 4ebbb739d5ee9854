/*
 * Draws two rulers, one down the left edge and one across the top, from a tick sequence in inches
 * or centimetres, and puts a guide line and a label at each whole unit. It also draws a draggable
 * marker. Touch events record the drag offset from the down point, and onDraw adds that offset to
 * the committed anchor so the marker follows the finger. On release, moveAnchor folds the offset
 * into the anchor, clamped to the view. The rectangle from the origin to the marker is shaded, and
 * its size and area are printed in centimetres and inches, in Chinese or English.
 */
package com.evvanix.armeasure.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.evvanix.armeasure.R;

import java.util.Iterator;

public class RulerView extends View{
	private Paint tickPaint;
	private Paint highlightPaint;
	private TextPaint labelPaint;
	private Paint bitmapPaint;
	private Paint overlayPaint;
	private Paint borderPaint;
	
	Bitmap markerBitmap;
	Bitmap textBackground;
	
	/**
	 * Offset of the current gesture from its down point. It is zeroed on down and up, so between
	 * gestures onDraw shows the anchor alone.
	 */
	float dragX, dragY, downX = 0 ,downY = 0;
	private SparseArray<PointF> touchPoints;//用来存放不同手指的位置对象
	
	/**
	 * Committed marker position in view pixels. It starts at (200, 200) and changes only through
	 * moveAnchor when a gesture ends.
	 */
	PointF anchor;

	private DisplayMetrics displayMetrics;
	private UnitScale unitScale;
	private String hintText;
	private float tickTextSize;
	private float tickStrokeWidth;
	/**
	 * Cached from unitScale and used for tick lengths. It must be re-read whenever the unit
	 * changes, as setUnitType does.
	 */
	private float pixelsPerUnit;
	private int tickColor;
	private int textColor;
	private float labelTextSize;
	private int hintColor;
	private int overlayColor;
	private int borderColor;
	private float hintTextSize;
	private float borderWidth;
	public RulerView(Context context) {
		this(context, null);
	}

	public RulerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RulerView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView, defStyleAttr, defStyleRes);
		
		displayMetrics = getResources().getDisplayMetrics();
		// Built from the vertical density only, so the horizontal ruler is scaled with ydpi too.
		unitScale = new UnitScale(displayMetrics.ydpi);
		// The unitType attribute picks the unit, defaulting to 1 (centimetres); setUnit ignores
		// anything but 0 or 1.
		unitScale.setUnit(a.getInt(R.styleable.RulerView_unitType, 1));
		tickTextSize 	= a.getDimension(R.styleable.RulerView_tickTextSize, 40);
		tickStrokeWidth = a.getDimension(R.styleable.RulerView_tickStrokeWidth, 8);
		pixelsPerUnit 	= unitScale.getPixelsPerUnit();
		tickColor 		= a.getColor(R.styleable.RulerView_tickColor, 0xff03070a);
		textColor 		= a.getColor(R.styleable.RulerView_textColor, 0xff03070a);
		labelTextSize 	= a.getDimension(R.styleable.RulerView_labelTextSize, 60);
		hintText		= a.getString(R.styleable.RulerView_hintText);
		if(hintText == null)
			hintText	= "Measure with two fingers";
		hintColor 		= a.getColor(R.styleable.RulerView_hintColor, 0xff03070a);
		overlayColor 	= a.getColor(R.styleable.RulerView_overlayColor, 0xfffacc31);
		borderColor 	= a.getColor(R.styleable.RulerView_borderColor, 0xff03070a);
		hintTextSize 	= a.getDimension(R.styleable.RulerView_hintTextSize, 60);
		borderWidth 	=a.getDimension(R.styleable.RulerView_borderWidth, 8);
		
		a.recycle();

		initPaints();
	}

	/**
	 * A value other than 0 or 1 leaves the unit unchanged. The cache is refreshed either way, and
	 * invalidate redraws with the new ticks.
	 */
	public void setUnitType(int unit) {
		unitScale.setUnit(unit);
		pixelsPerUnit = unitScale.getPixelsPerUnit();
		this.invalidate();
	}

	public int getUnitType() {
		return unitScale.unitType;
	}

	/**
	 * Must run after the attribute fields are read, because each paint copies its size, width and
	 * colour when it is created.
	 */
	private void initPaints() {
		touchPoints = new SparseArray<PointF>();//用来存放不同手指的位置对象
		
		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setStrokeWidth(tickStrokeWidth);
		tickPaint.setTextSize(tickTextSize);
		tickPaint.setColor(tickColor);

		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setStrokeWidth(tickStrokeWidth / 3f);
		highlightPaint.setColor(textColor);

		labelPaint = new TextPaint();
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setColor(textColor);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		
		bitmapPaint 			= new Paint();
		
		markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.area_ver); 
		textBackground = BitmapFactory.decodeResource(getResources(), R.drawable.area_text_bg); 
		
		overlayPaint			= new Paint();
		overlayPaint.setAntiAlias(true);
		overlayPaint.setColor(Color.BLACK);
		// setColor also replaces the alpha, so setAlpha has to come after it; 100 of 255 makes the
		// shading translucent.
		overlayPaint.setAlpha(100);
		overlayPaint.setStyle(Paint.Style.FILL);
		
		anchor = new PointF(200, 200);
		
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setStyle(Paint.Style.STROKE);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The masked action sends second-finger down and up events to the default branch, and getX
		// and getY read the first pointer only.
		int eventCode 	= event.getActionMasked();

		switch (eventCode) {

		case MotionEvent.ACTION_DOWN:
			
			dragX = 0;
			dragY = 0;
			
			downX = event.getX();
			downY = event.getY();
			
			break;
		case MotionEvent.ACTION_MOVE :
			// Only the offset is stored here; the anchor is not touched until ACTION_UP.
			dragX = event.getX() - downX;
			dragY = event.getY() - downY;
			
            break;
            
		case MotionEvent.ACTION_UP:
			// Commits the offset, then clears it so that onDraw does not add it again on top of
			// the moved anchor.
			moveAnchor(dragX, dragY);
			dragX = 0;
			dragY = 0;
			downX = 0;
			downY = 0;
			
			break;

		default:break;
		}
		// Every event triggers a redraw so the marker tracks the finger. Returning true claims the
		// gesture, so later MOVE and UP events reach this view.
		invalidate();
		
		return true;
	}
	
	/**
	 * Adds the offset, then clamps each axis between 0 and the view size. For example, an anchor
	 * at x = 200 dragged by -300 reaches -100 and is set to 0.
	 */
	void moveAnchor(float dx, float dy){
		Log.e("kedge", " dx = "+ dx +"; dy = "+ dy+"; getWidth() = "+ getWidth()+"; getHeight() = "+ getHeight());
		anchor.x = anchor.x + dx;
		anchor.y = anchor.y + dy;
		if(anchor.x < 0)
			anchor.x = 0;
		if(anchor.y < 0)
			anchor.y = 0;
		if(anchor.x > getWidth())
			anchor.x = getWidth();
		if(anchor.y > getHeight())
			anchor.y = getHeight();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth(); 
		int height = getHeight(); 
		
		int paddingTop = getPaddingTop();

		int availableHeight = height - paddingTop;
		// The same tick sequence, bounded by the longer side, drives both the left and the top ruler.
		Iterator<UnitScale.Tick> ticks = unitScale.ticks(Math.max(width - paddingTop, availableHeight));
		// The iterator hands back one shared Tick that each next() overwrites, so read its fields
		// before requesting the next tick.
		while (ticks.hasNext()) {
			UnitScale.Tick tick = ticks.next();
			//draw tick
			float x1 = 0;
			// Each tick gives two lines: a horizontal one from the left edge and a vertical one
			// from the top, both offset by the top padding. At 254 dpi in centimetres,
			// pixelsPerUnit is 100, so index 5 gives value 1.0, position 100 and a 40 px line.
			float y1 = tick.position + paddingTop;
			float x2 = tick.length * pixelsPerUnit;
			float y2 = tick.position + paddingTop;

			float x3 = tick.position + paddingTop;
			float y3 = 0;
			float x4 = tick.position + paddingTop;
			float y4 = tick.length * pixelsPerUnit;
			
			canvas.drawLine(x1, y1, x2, y2, tickPaint);
			canvas.drawLine(x3, y3, x4, y4, tickPaint);

			//draw whole unit
			if (tick.value != 0 && tick.value % 1 == 0) {
				// Reached only for a nonzero tick whose float value has no fractional part. It
				// gets a guide line across the whole view in each direction, plus an integer
				// label.
				x1 = 0;
				y1 = tick.position + paddingTop;
				x2 = width;
				y2 = tick.position + paddingTop;
				
				x3 = tick.position + paddingTop;
				y3 = 0;
				x4 = tick.position + paddingTop;
				y4 = height;
				
				canvas.drawLine(x1, y1, x2, y2, highlightPaint);
				canvas.drawLine(x3, y3, x4, y4, highlightPaint);

				String text = "" + (int)tick.value;
				canvas.save();
				// Left-ruler label: shifted right of the tick's end and down, each by half the
				// measured text width.
				canvas.translate(tickPaint.measureText(text) / 2f + tick.length * pixelsPerUnit, y2 + tickPaint.measureText(text) / 2f);
				canvas.drawText(text, 0,0, tickPaint);
				canvas.restore();
				
				canvas.save();
				// Top-ruler label: centred on the tick, with its baseline one text size below the
				// tick's end.
				canvas.translate(tick.position + paddingTop - tickPaint.measureText(text) / 2f, tickTextSize + tick.length * pixelsPerUnit); 
				canvas.drawText(text,0,0, tickPaint);
				canvas.restore();
			}
		}
		// Live position is the anchor plus the unfinished drag, clamped like moveAnchor, so the
		// marker stays inside the view mid-drag.
		float pointX	= anchor.x + dragX;
		float pointY	= anchor.y + dragY;
		
		if(pointX > width)
			pointX	= width;
		if(pointX < 0)
			pointX	= 0;
		if(pointY > height)
			pointY	= height;
		if(pointY < 0)
			pointY	= 0;
		
		// The marker bitmap is scaled into a 36 by 36 px square centred on the point.
		RectF markerBounds = new RectF(pointX - 18, pointY - 18, pointX + 18, pointY + 18);
		canvas.drawBitmap(markerBitmap, null, markerBounds,  bitmapPaint);
		
		RectF textBackgroundBounds = new RectF(width - 880, height - 400, width - 27,
				height - 25);
		
		canvas.drawBitmap(textBackground, null, textBackgroundBounds,  bitmapPaint);
		
		// Measured from the view origin, not from the padded ruler start. At 254 dpi,
		// pointX = 500 gives 5.00 cm and 1.96 in.
		float widthCm	= pointX/unitScale.getDotsPerCm();
		float heightCm	= pointY/unitScale.getDotsPerCm();
		float areaCm	= widthCm * heightCm;
		float widthIn	= pointX/unitScale.getDpi();
		float heightIn	= pointY/unitScale.getDpi();
		float areaIn	= widthIn * heightIn;
		StringBuffer text = new StringBuffer();
		
		// Each number is truncated, not rounded: the integer part, then the tenths and hundredths
		// digits from the value times 10 and times 100, each modulo 10. For example, 5.678 gives
		// 56 % 10 = 6 and 567 % 10 = 7, so it prints as 5.67.
		if(isChineseLocale(getContext())){
			text.append("宽度: ").append((int)widthCm).append(".").append((int)(widthCm*10)%10).append((int)(widthCm*100)%10).append("厘米/").append((int)widthIn).append(".").append((int)(widthIn*10)%10).append((int)(widthIn*100)%10).append("英寸\n")
			.append("高度: ").append((int)heightCm).append(".").append((int)(heightCm*10)%10).append((int)(heightCm*100)%10).append("厘米/").append((int)heightIn).append(".").append((int)(heightIn*10)%10).append((int)(heightIn*100)%10).append("英寸\n")
			.append("面积: ").append((int)areaCm).append(".").append((int)(areaCm*10)%10).append((int)(areaCm*100)%10).append("平方厘米/").append((int)areaIn).append(".").append((int)(areaIn*10)%10).append((int)(areaIn*100)%10).append("平方英寸\n");
			
		}else{
			text.append("Width: ").append((int)widthCm).append(".").append((int)(widthCm*10)%10).append((int)(widthCm*100)%10).append(" cm/").append((int)widthIn).append(".").append((int)(widthIn*10)%10).append((int)(widthIn*100)%10).append(" in\n")
			.append("Height: ").append((int)heightCm).append(".").append((int)(heightCm*10)%10).append((int)(heightCm*100)%10).append(" cm/").append((int)heightIn).append(".").append((int)(heightIn*10)%10).append((int)(heightIn*100)%10).append(" in\n")
			.append("Area: ").append((int)areaCm).append(".").append((int)(areaCm*10)%10).append((int)(areaCm*100)%10).append(" sq.cm/").append((int)areaIn).append(".").append((int)(areaIn*10)%10).append((int)(areaIn*100)%10).append(" sq.in\n");
		}
		
		// The layout breaks the text at its newlines using labelPaint's size. It is then drawn
		// with the canvas shifted toward the lower right.
		StaticLayout staticLayout = new StaticLayout(text.toString(), labelPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		
		canvas.save();
		canvas.translate(width - 70,  getHeight() - 250);
		staticLayout.draw(canvas);
		canvas.restore();
		
		// Drawn last, so the translucent black covers everything already painted between the
		// origin and the marker.
		canvas.drawRect(0, 0, pointX, pointY, overlayPaint);
	}
	
	public static boolean isChineseLocale(Context context){
		// Checks whether the configuration locale's language code ends in zh. Any other language
		// gets the English text.
		return context.getResources().getConfiguration().locale.getLanguage().endsWith("zh");
	}
	
	@Override
	protected int getSuggestedMinimumWidth() {
		return 200;
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return 200;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each side takes the larger of the padded 200 px minimum and the spec size, whatever the
		// mode. For example, 20 px of padding with a 1080 spec gives 1080, and with a 0 spec gives
		// 220.
		int desiredWidth = getSuggestedMinimumWidth()
				+ getPaddingLeft() + getPaddingRight();
		int desiredHeight = getSuggestedMinimumHeight()
				+ getPaddingTop() + getPaddingBottom();
		int width = Math.max(desiredWidth, MeasureSpec.getSize(widthMeasureSpec));
		int height = Math.max(desiredHeight, MeasureSpec.getSize(heightMeasureSpec));

		setMeasuredDimension(width, height);
	}

	/**
	 * Unit 0 is inches and unit 1 is centimetres, as getPixelsPerUnit shows; the default is
	 * centimetres.
	 */
	public class UnitScale {
		private float dpi;
		private int unitType = 1;

		UnitScale(float dpi) {
			this.dpi = dpi;
		}

		/**
		 * Any other value is ignored, so this setter keeps unitType at 0 or 1.
		 */
		public void setUnit(int unit) {
			if(unit==0||unit==1)
			this.unitType = unit;
		}

		/**
		 * Yields ticks at index times the step size while the truncated pixel position is at most
		 * the bound. At 254 dpi in centimetres, a bound of 1000 gives indices 0 to 50: 51 ticks,
		 * 20 px apart.
		 */
		public Iterator<Tick> ticks(final int pixels) {
			return new Iterator<Tick>() {
				int index = 0;
				Tick next = new Tick();

				@Override
				public boolean hasNext() {
					int position = pixelPosition();
					return position <= pixels;
				}

				@Override
				public Tick next() {
					return advance();
				}

				@Override
				public void remove() {
				}

				private float position() {
					return index * getStepSize();
				}

				private int pixelPosition() {
					return (int) (position() * getPixelsPerUnit());
				}

				public Tick advance() {
					next.value = position();
					next.position = pixelPosition();
					next.length = getTickLength(index);
					index += 1;
					return next;
				}
			};
		}

		public float getPixelsPerUnit() {
			// Inches use the density directly; centimetres divide it by 2.54.
			if (unitType == 0) return dpi;
			if (unitType == 1) return dpi / 2.54f;
			return 0;
		}
		
		/**
		 * Always centimetres, whatever the unit, because the readout shows both units.
		 */
		public float getDotsPerCm(){
			return dpi / 2.54f;
		}
		
		public float getDpi(){
			return dpi;
		}

		private float getStepSize() {
			// Four ticks per inch, or five per centimetre.
			if (unitType == 0) return 0.25f;
			if (unitType == 1) return 0.2f;
			return 0;
		}

		/**
		 * Lengths are in the current unit and are multiplied by pixelsPerUnit, so an inch tick is
		 * drawn a full inch long.
		 */
		private float getTickLength(int index) {
			if (unitType == 0) {
				if (index % 4 == 0) return 1f; // is inch
				if (index % 2 == 0) return 0.75f; // is half-inch
				return 0.5f; // is quarter-inch
			}
			if (unitType == 1) {
				if (index % 5 == 0) return 0.4f; // is centimeter
				return 0.2f;
			}
			return 0;
		}
		
		/**
		 * value and length are in units; position is in pixels from the ruler's start.
		 */
		class Tick{
			float value;
			int position;
			float length;
		}
	}
}

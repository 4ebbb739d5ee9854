/*
 * Checks RulerView by drawing it into a canvas that logs each line, text, bitmap and rectangle
 * call as a string, then matching those strings. A view comes either from launching MainActivity,
 * which sizes it to the screen, or from building one with given attributes and laying it out at
 * 400 by 400. Touches go in through dispatchTouchEvent. Each new RecordingCanvas draws the view
 * again, so one made after a gesture shows that gesture's result.
 */
package com.evvanix.armeasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.evvanix.armeasure.view.RulerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RulerViewTest {

	/** Records what the view asks to draw, one line of text per call. */
	static class RecordingCanvas extends Canvas {
		/**
		 * Filled in the order the view makes its calls; tests compare by exact text, so the
		 * formats below must match the expected strings character for character.
		 */
		final List<String> ops = new ArrayList<String>();

		RecordingCanvas(View view) {
			// The bitmap takes the view's current size, so the view must already be laid out,
			// since a zero-size bitmap can't be created; the whole view is drawn here, so ops is
			// complete when the constructor returns.
			super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
			view.draw(this);
		}

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
			// Coordinates keep one decimal, colour is hex with alpha, as #ff03070a, and stroke
			// width is rounded to a whole number.
			ops.add(String.format("line %.1f,%.1f %.1f,%.1f #%x w%.0f", x1, y1, x2, y2, paint.getColor(), paint.getStrokeWidth()));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			ops.add(String.format("text %s #%x s%.0f", text, paint.getColor(), paint.getTextSize()));
		}

		@Override
		public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
			// The readout's layout draws with a work copy of its paint, which Robolectric leaves blank.
			ops.add("text " + text.subSequence(start, end));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
			// Logs the bitmap's own size and its destination box, so a 36 by 36 marker centred on
			// 200,200 reads 182,182,218,218.
			ops.add(String.format("bitmap %dx%d at %.0f,%.0f,%.0f,%.0f", bitmap.getWidth(), bitmap.getHeight(), dst.left, dst.top, dst.right, dst.bottom));
		}

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			// Paint is left out, so only the box is compared.
			ops.add(String.format("rect %.0f,%.0f,%.0f,%.0f", left, top, right, bottom));
		}

		/** The left ruler's ticks, in drawing order. */
		List<String> leftTicks() {
			List<String> ticks = new ArrayList<String>();
			// The backreference keeps only lines that start at x 0 and stay at one y, the
			// horizontal marks on the left edge; colour and width are cut off so lists compare by
			// position and length.
			for (String op : ops)
				if (op.matches("line 0\\.0,(\\S+) \\S+,\\1 .*"))
					ticks.add(op.substring(0, op.indexOf(" #")));
			return ticks;
		}
	}

	private static RulerView startApp() {
		// setup takes the activity through to resume, so onCreate has set the RulerView as content
		// and it has been laid out to the screen.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return (RulerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static RulerView viewWith(AttributeSet attrs) {
		RulerView view = new RulerView(Robolectric.buildActivity(Activity.class).get(), attrs);
		// Not attached to a window, so it is laid out by hand to give RecordingCanvas a size.
		view.layout(0, 0, 400, 400);
		return view;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and meta state is zero, so only action and
		// position matter.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void startShowsRulersMarkerRectangleAndReadout() {
		RulerView view = startApp();
		int width = view.getWidth(), height = view.getHeight();
		RecordingCanvas canvas = new RecordingCanvas(view);
		List<String> ops = canvas.ops;

		// At 160 dpi the starting point at 200,200 is 200/160 = 1.25 in and 200 x 2.54/160 = 3.175
		// cm, shown as 3.17; the area is 3.175 squared, 10.08, and 1.25 squared, 1.5625, shown as
		// 1.56.
		assertTrue(ops.contains("text Width: 3.17 cm/1.25 in"));
		assertTrue(ops.contains("text Height: 3.17 cm/1.25 in"));
		assertTrue(ops.contains("text Area: 10.08 sq.cm/1.56 sq.in"));
		assertTrue(ops.contains("bitmap 36x36 at 182,182,218,218"));
		// This bitmap is placed from the bottom-right corner, so its box is given relative to the
		// view's width and height.
		assertTrue(ops.contains(String.format("bitmap 32x16 at %d,%d,%d,%d", width - 880, height - 400, width - 27, height - 25)));
		// The rectangle from the origin to the point is the last call, so it is drawn over
		// everything else.
		assertEquals("rect 0,0,200,200", ops.get(ops.size() - 1));
		// 160 dpi: a tick every 12.6 px, the whole centimetre twice as long, with its number and a thin line across.
		assertEquals("[line 0.0,0.0 25.2,0.0, line 0.0,12.0 12.6,12.0, line 0.0,25.0 12.6,25.0, line 0.0,37.0 12.6,37.0, "
				+ "line 0.0,50.0 12.6,50.0, line 0.0,62.0 25.2,62.0, line 0.0,62.0 " + width + ".0,62.0]",
				canvas.leftTicks().subList(0, 7).toString());
		// The first whole centimetre also gets a full-height line at x 62, in the same colour as
		// its number 1, with stroke 3 and text size 40.
		assertTrue(ops.contains("line 62.0,0.0 62.0," + height + ".0 #ff03070a w3"));
		assertTrue(ops.contains("text 1 #ff03070a s40"));
	}

	@Test
	public void dragMovesThePointAndStopsAtTheEdges() {
		RulerView view = startApp();
		// The down need not hit the point: the move adds the finger's shift of 50,30, taking the
		// point from 200,200 to 250,230.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 150, 130);
		List<String> ops = new RecordingCanvas(view).ops;
		// 250 x 2.54/160 = 3.96875 cm reads 3.96 and 230/160 = 1.4375 in reads 1.43, so extra
		// decimals are cut rather than rounded.
		assertTrue(ops.contains("text Width: 3.96 cm/1.56 in"));
		assertTrue(ops.contains("text Height: 3.65 cm/1.43 in"));
		// The 36 by 36 marker follows the point: 250 and 230, each plus or minus 18.
		assertTrue(ops.contains("bitmap 36x36 at 232,212,268,248"));
		touch(view, MotionEvent.ACTION_UP, 150, 130);
		// After the up the rectangle still ends at 250,230, so the moved point is kept.
		assertTrue(new RecordingCanvas(view).ops.contains("rect 0,0,250,230"));

		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		// A shift of 1990,-2010 from 250,230 would pass two edges, so x is held at the width and y
		// at 0.
		touch(view, MotionEvent.ACTION_MOVE, 2000, -2000);
		assertTrue(new RecordingCanvas(view).ops.contains("rect 0,0," + view.getWidth() + ",0"));
		touch(view, MotionEvent.ACTION_UP, 2000, -2000);
		touch(view, MotionEvent.ACTION_DOWN, 0, 0);
		touch(view, MotionEvent.ACTION_MOVE, -30, 40);
		// The point was kept at the edge, so the next drag starts from there.
		assertTrue(new RecordingCanvas(view).ops.contains("rect 0,0," + (view.getWidth() - 30) + ",40"));
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseLocaleGivesChineseReadout() {
		List<String> ops = new RecordingCanvas(startApp()).ops;
		// Only the words change with the zh qualifier; the numbers match the English readout.
		assertTrue(ops.contains("text 宽度: 3.17厘米/1.25英寸"));
		assertTrue(ops.contains("text 高度: 3.17厘米/1.25英寸"));
		assertTrue(ops.contains("text 面积: 10.08平方厘米/1.56平方英寸"));
	}

	@Test
	public void unitPicksInchesOrCentimetres() {
		// unitType 0 gives inches: at 160 dpi a mark every 40 px, 160 long at whole inches, 120 at
		// the half and 80 at the quarters.
		RulerView inches = viewWith(Robolectric.buildAttributeSet().addAttribute(R.attr.unitType, "0").build());
		assertEquals(0, inches.getUnitType());
		List<String> inchTicks = new RecordingCanvas(inches).leftTicks();
		assertEquals("[line 0.0,0.0 160.0,0.0, line 0.0,40.0 80.0,40.0, line 0.0,80.0 120.0,80.0, "
				+ "line 0.0,120.0 80.0,120.0, line 0.0,160.0 160.0,160.0]", inchTicks.subList(0, 5).toString());

		// An unknown value, 7, leaves the default 1, centimetres.
		RulerView ignored = viewWith(Robolectric.buildAttributeSet().addAttribute(R.attr.unitType, "7").build());
		assertEquals(1, ignored.getUnitType());
		ignored.setUnitType(0);
		assertEquals(0, ignored.getUnitType());
		// Switching to 0 after construction draws the same ticks as a view built with 0.
		assertEquals(inchTicks, new RecordingCanvas(ignored).leftTicks());
		ignored.setUnitType(1);
		// 2 is ignored as well, so the view stays in centimetres and matches one built with no
		// attributes.
		ignored.setUnitType(2);
		assertEquals(1, ignored.getUnitType());
		assertEquals(new RecordingCanvas(viewWith(null)).leftTicks(), new RecordingCanvas(ignored).leftTicks());
	}

	@Test
	public void layoutAttributesChangeTheDrawing() {
		RulerView view = viewWith(Robolectric.buildAttributeSet()
				.addAttribute(R.attr.tickStrokeWidth, "5px")
				.addAttribute(R.attr.tickTextSize, "22px")
				.addAttribute(R.attr.tickColor, "#ff0000ff")
				.addAttribute(R.attr.textColor, "#ff00ff00")
				.build());
		List<String> ops = new RecordingCanvas(view).ops;
		// tickColor and tickStrokeWidth reach the marks, and tickColor with tickTextSize the
		// numbers.
		assertTrue(ops.contains("line 0.0,12.0 12.6,12.0 #ff0000ff w5"));
		// The line across at the whole centimetre takes textColor and keeps stroke 2, so
		// tickStrokeWidth does not reach it; it spans the 400 px width.
		assertTrue(ops.contains("line 0.0,62.0 400.0,62.0 #ff00ff00 w2"));
		assertTrue(ops.contains("text 1 #ff0000ff s22"));
	}

	@Test
	public void measuresAtLeast200PlusPadding() {
		RulerView view = viewWith(null);
		view.setPadding(5, 6, 7, 8);
		// Content needs at least 200 by 200 plus padding: 200 + 5 + 7 = 212 wide, 200 + 6 + 8 =
		// 214 high, and the AT_MOST limit of 50 does not shrink it.
		view.measure(MeasureSpec.makeMeasureSpec(50, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(212, view.getMeasuredWidth());
		assertEquals(214, view.getMeasuredHeight());
		// EXACTLY sizes are taken as given, even above the minimum.
		view.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		assertEquals(500, view.getMeasuredWidth());
		assertEquals(300, view.getMeasuredHeight());
	}
}

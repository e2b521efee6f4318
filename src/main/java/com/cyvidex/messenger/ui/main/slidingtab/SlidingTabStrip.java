/*
 * Draws the tab row's decorations on a horizontal LinearLayout of tab views: a thick indicator
 * under the selected tab, a bottom border, and dividers between tabs. The layout supplies a
 * position and a fractional offset through setIndicatorPosition, and onDraw interpolates the
 * indicator's bounds and color toward the next tab. Colors come from the custom colorizer when one
 * is set, otherwise from the built-in default one, and setting indicator or divider colors drops
 * the custom colorizer.
 */
package com.cyvidex.messenger.ui.main.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

	private final int bottomBorderThickness;
	private final Paint bottomBorderPaint;

	private final int selectedIndicatorThickness;
	private final Paint selectedIndicatorPaint;

	private final int dividerColor;
	private final float dividerHeightFraction;
	private final Paint dividerPaint;

	private final DefaultTabColorizer defaultColorizer;
	private TabColorizer customColorizer;

	private int selectedPosition;
	private float selectionOffset;

	SlidingTabStrip(Context context) {
		this(context, null);
	}

	SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A ViewGroup skips onDraw by default; clearing this flag lets the indicator, border and
		// dividers paint.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				outValue, true);
		final int themeForegroundColor = outValue.data;

		dividerColor = withAlpha(themeForegroundColor, (byte) 0x26);

		defaultColorizer = new DefaultTabColorizer();
		defaultColorizer
				.setIndicatorColors(new int[] { 0xff33b5e5 });
		// The default divider color is the theme foreground with its alpha replaced by 0x20, a
		// translucent tint of it.
		defaultColorizer.setDividerColors(new int[] { withAlpha(
				themeForegroundColor, (byte) 0x20) });

		// Multiplying by 0 gives a zero-pixel border, so the border rectangle drawn in onDraw has
		// no height.
		bottomBorderThickness = (int) (0f * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(0xFF1D1D1D);

		// 3 dp in pixels: at a density of 2.0 the indicator is 6 px tall.
		selectedIndicatorThickness = (int) (3 * density);
		selectedIndicatorPaint = new Paint();

		// With a fraction of 0 the dividers come out 0 px tall once onDraw scales by the height.
		dividerHeightFraction = 0;

		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth((int) (1f * density));
	}

	/**
	 * Set the alpha value of the {@code color} to be the given {@code alpha}
	 * value.
	 */
	private static int withAlpha(int color, byte alpha) {
		// The byte alpha widens to int; 0x26 and 0x20 as used here stay positive, while the source
		// color's own alpha is discarded.
		return Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	/**
	 * Blend {@code color1} and {@code color2} using the given ratio.
	 *
	 * @param ratio
	 *            of which to blend. 1.0 will return {@code color1}, 0.5 will give
	 *            an even blend, 0.0 will return {@code color2}.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		// Each channel is a weighted mean: ratio 0.25 with red 200 in color1 and 40 in color2
		// gives 200 * 0.25 + 40 * 0.75 = 80, and Color.rgb makes the result opaque.
		final float inverseRation = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRation);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRation);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRation);
		return Color.rgb((int) r, (int) g, (int) b);
	}

	/**
	 * Stores the tab index and the fraction toward the next tab, then schedules a redraw; the
	 * index is not checked here, and onDraw reads the child at it.
	 */
	void setIndicatorPosition(int position, float positionOffset) {
		selectedPosition = position;
		selectionOffset = positionOffset;
		invalidate();
	}

	void setCustomColorizer(TabColorizer customizer) {
		customColorizer = customizer;
		invalidate();
	}

	void setSelectedIndicatorColors(int... colors) {
		// Make sure that the custom colorizer is removed
		customColorizer = null;
		defaultColorizer.setIndicatorColors(colors);
		invalidate();
	}

	void setDividerColors(int... colors) {
		// Make sure that the custom colorizer is removed
		customColorizer = null;
		defaultColorizer.setDividerColors(colors);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		// The fraction is clamped to 0..1 before scaling, so 0.5 on a 48 px strip gives 24 px
		// dividers.
		final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightFraction), 1f) * height);
		final TabColorizer tabColorizer = customColorizer != null
				? customColorizer
				: defaultColorizer;

		// Thick colored underline below the current selection
		if (childCount > 0) {
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(selectedPosition);

			// Interpolation applies only mid-scroll and when a next tab exists; otherwise the
			// indicator keeps the selected tab's own bounds and color.
			if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					// nextColor goes first, so an offset of 0.3 mixes 30 percent of the next tab's
					// color with 70 percent of the current one.
					color = blendColors(nextColor, color, selectionOffset);
				}

				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(selectedPosition + 1);
				// Edges move linearly: a current left of 0, a next left of 200 and an offset of
				// 0.25 give a left of 50.
				left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
				right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
			}

			// Paint the indicator
			selectedIndicatorPaint.setColor(color);
			// The indicator fills the bottom selectedIndicatorThickness pixels of the strip
			// between the computed edges.
			canvas.drawRect(left, height - selectedIndicatorThickness, right,
					height, selectedIndicatorPaint);
		}

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height,
				bottomBorderPaint);

		// Paint the dividers
		final int separatorTop = (height - dividerHeightPx) / 2;
		// A divider sits on the right edge of every child except the last, so n tabs get n - 1
		// dividers, centered vertically from separatorTop.
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			dividerPaint.setColor(tabColorizer.getDividerColor(i));
			canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
					separatorTop + dividerHeightPx, dividerPaint);
		}
	}

}

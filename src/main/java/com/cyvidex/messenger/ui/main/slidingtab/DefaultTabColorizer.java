/*
 * Supplies indicator and divider colors for a tab position by cycling through arrays that must be
 * set and non-empty first, so position 4 with three colors reads index 1.
 */
package com.cyvidex.messenger.ui.main.slidingtab;

class DefaultTabColorizer implements TabColorizer {

	@Override
	public final int getIndicatorColor(int position) {
		return indicatorColors[position % indicatorColors.length];
	}

	@Override
	public final int getDividerColor(int position) {
		return dividerColors[position % dividerColors.length];
	}

	private int[] indicatorColors;
	private int[] dividerColors;

	void setIndicatorColors(int... colors) {
		indicatorColors = colors;
	}

	void setDividerColors(int... colors) {
		dividerColors = colors;
	}
}

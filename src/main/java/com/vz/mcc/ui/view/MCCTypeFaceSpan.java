/*
 * Applies one font, loaded from the app's assets when the span is constructed, to the spanned
 * text.
 */
package com.vz.mcc.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in a font file from assets/fonts.
 */
public class MCCTypeFaceSpan extends MetricAffectingSpan {

	private Typeface mTypeface;

	public MCCTypeFaceSpan(Context context, String assetFont) {
		mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + assetFont);
	}

	/**
	 * Setting the font for measuring as well as for drawing keeps line widths in step with the
	 * glyphs drawn.
	 */
	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}
}

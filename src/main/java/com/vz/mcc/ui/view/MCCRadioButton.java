/*
 * RadioButton with a font loaded from the app's assets. The file name comes from index 0 of the
 * type_face styleable, or VerizonApex-Book.otf if unset, and setTypeface() prefixes it with fonts/
 * to locate the asset.
 */
package com.vz.mcc.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.vz.mcc.R;

public class MCCRadioButton extends RadioButton {

	private String mTTFName;
	private static final String VZ_APEX_BOOK = "VerizonApex-Book.otf";
	private Context mContext;

	/**
	 * Shared by all MCCRadioButton instances and filled the first time one of them uses the
	 * default font.
	 */
	private static Typeface sTypeFace;

	public MCCRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		Resources resources = mContext.getResources();
		TypedArray typedArray = resources.obtainAttributes(attrs, R.styleable.type_face);
		mTTFName = (String)typedArray.getText(0);

		// Covers both a missing attribute (null) and an empty string.
		if(TextUtils.isEmpty(mTTFName)) {
			mTTFName = VZ_APEX_BOOK;
		}
		setTypeface();
		typedArray.recycle();
	}

	private void setTypeface() {
		if(mTTFName.equals(VZ_APEX_BOOK)) {
			if(sTypeFace == null) {
				sTypeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mTTFName);
			}
			this.setTypeface(sTypeFace);
		}
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mTTFName);
		this.setTypeface(tf);
	}


	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
	}

}

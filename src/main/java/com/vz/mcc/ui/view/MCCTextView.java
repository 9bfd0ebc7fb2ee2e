/*
 * TextView whose font is read from the app's assets, named by the type_face layout attribute with
 * VerizonApex-Book.otf as the default. Construction resolves the name, applies the font, then
 * recycles the attribute array.
 */
package com.vz.mcc.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vz.mcc.R;

public class MCCTextView extends TextView {

	private String mTTFName;
	private static final String VZ_APEX_BOOK = "VerizonApex-Book.otf";
	private Context mContext;

	private static Typeface sTypeFace;

	public MCCTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		Resources resources = mContext.getResources();
		TypedArray typedArray = resources.obtainAttributes(attrs, R.styleable.type_face);
		mTTFName = (String)typedArray.getText(0);

		if(TextUtils.isEmpty(mTTFName)) {
			mTTFName = VZ_APEX_BOOK;
		}
		setTypeface();
		typedArray.recycle();
	}

	/**
	 * Builds the asset path by prefixing the name with fonts/; the default font is cached in the
	 * static sTypeFace the first time it is needed.
	 */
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

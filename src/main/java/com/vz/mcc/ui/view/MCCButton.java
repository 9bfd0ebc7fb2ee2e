/*
 * Button whose font comes from the app's assets. The constructor reads a file name from the
 * type_face styleable in the layout attributes and falls back to VerizonApex-Book.otf when it is
 * missing or empty. setTypeface() then loads that file from the fonts/ asset folder.
 */
package com.vz.mcc.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.vz.mcc.R;

public class MCCButton extends Button {


	private String mTTFName;
	/**
	 * Static, so the default font is read from assets once and then shared by every MCCButton.
	 */
	private static Typeface sTypeFace;
	private Context mContext;



	public MCCButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		Resources resources = mContext.getResources();
		TypedArray typedArray = resources.obtainAttributes(attrs, R.styleable.type_face);
		mTTFName = (String)typedArray.getText(0);

		if(TextUtils.isEmpty(mTTFName)) {
			mTTFName = "VerizonApex-Book.otf";
		}

		setTypeface();
		typedArray.recycle();
	}

	private void setTypeface() {
		if(mTTFName.equals("VerizonApex-Book.otf")) {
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

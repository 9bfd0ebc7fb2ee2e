/*
 * EditText that applies a font from the app's assets, named by the type_face attribute in its
 * layout XML. The constructor resolves the name and setTypeface() loads it from the fonts/ folder.
 */
package com.vz.mcc.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.vz.mcc.R;

public class MCCEditText extends EditText {
	
	private String mTTFName;
	/**
	 * Used whenever the type_face attribute is absent or empty; it resolves to the asset
	 * fonts/VerizonApex-Book.otf.
	 */
	private static final String VZ_APEX_BOOK = "VerizonApex-Book.otf";
	private Context mContext;

	private static Typeface sTypeFace;

	public MCCEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		Resources resources = mContext.getResources();
		TypedArray typedArray = resources.obtainAttributes(attrs, R.styleable.type_face);
		mTTFName = (String)typedArray.getText(0);
		
		if(TextUtils.isEmpty(mTTFName)) {
			mTTFName = VZ_APEX_BOOK;
		}
		setTypeface();
		// The array is recycled only after the font name has been read from it.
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

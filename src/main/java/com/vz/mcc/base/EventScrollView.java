/*
 * ScrollView that reports vertical scroll direction to one listener, but only while its last
 * child's bottom still lies below the visible area.
 */
package com.vz.mcc.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class EventScrollView  extends ScrollView{

	public interface OnScrollViewListener {
	     void onScrollChanged(EventScrollView v, int l, int t,
                       int oldl, int oldt, boolean isScrolledDown);

	}
	
	public final int TOP = 1;
	public final int NEUTRAL = 0;
	public final int BOTTOM = -1;
	
	private OnScrollViewListener mScrollViewListener;
	
	public EventScrollView(Context context) {
		super(context);
	}
	
	public EventScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EventScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}
	
	 public void setOnScrollViewListener(OnScrollViewListener l) {
	        mScrollViewListener = l;
	    }

	    @Override
	    protected void onScrollChanged(int l, int t, int oldl,
	    		int oldt) {
	        super.onScrollChanged(l, t, oldl, oldt);
	        if (mScrollViewListener == null) {
	            return;
	        }
	        // Example: child bottom 2000, view height 800 and scrollY 1000 give diff 200, so the
	        // scroll is reported. At scrollY 1200, diff is 0 and nothing is reported. A purely
	        // horizontal change, where t equals oldt, is never reported.
	        View view = getChildAt(getChildCount() - 1);
	        if (view == null) {
	            return;
	        }
	        int diff = (view.getBottom() - (getHeight() + getScrollY()));
	        if( diff > 0 ) {
	            // Keep Moving. You are not at the End yet.
	        	if( t > oldt) {
	        		// down
	        	 mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt, true);
	        	} else if( t < oldt) {
	        		// up
	        		mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt, false);
	        	}
	        }

	    }
}

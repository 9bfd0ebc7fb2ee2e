package com.vz.mcc.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A layout of two children: the main content, then a panel that slides up over it. Collapsed,
 * the panel shows only its drag view at the bottom; expanded, it takes its full height. The panel
 * moves on expandPanel and collapsePanel, and, while sliding is enabled, when its drag view is
 * dragged or tapped. The listener hears each move and each change of state.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	/**
	 * Callbacks for the panel's moves. The slide offset runs from 0 (collapsed) to 1 (expanded).
	 */
	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);

		void onPanelHidden(View panel);
	}

	/** The collapsed height when no drag view with a height is set. */
	private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
	private static final int ANIMATION_TIME = 200;

	private PanelSlideListener panelSlideListener;
	private View dragView;
	private boolean slidingEnabled = true;
	/** Overlayed, the main content takes the whole height and the collapsed panel covers its foot. */
	private boolean overlayed;
	private final int touchSlop;

	private int collapsedHeight;
	private float slideOffset;
	/** The offset the panel rests at or moves to, or -1 while it is dragged. */
	private float slideTarget;
	private boolean expanded;
	private ValueAnimator animator;

	private boolean touchOnDragView, dragging;
	private float downX, downY, downOffset;

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// the panel takes every touch on it, so none reaches the content under it
		getChildAt(1).setClickable(true);
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		panelSlideListener = listener;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setOverlayed(boolean overlayed) {
		this.overlayed = overlayed;
		requestLayout();
	}

	public boolean isOverlayed() {
		return overlayed;
	}

	/**
	 * The part of the panel that is dragged, and whose height the collapsed panel shows. Null makes
	 * the whole panel the drag view.
	 */
	public void setDragView(View dragView) {
		this.dragView = dragView;
		requestLayout();
	}

	public boolean isPanelExpanded() {
		return expanded;
	}

	public void expandPanel() {
		slideTo(1f);
	}

	public void collapsePanel() {
		slideTo(0f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		View panel = getChildAt(1);
		collapsedHeight = 0;
		if (panel.getVisibility() != GONE) {
			LayoutParams lp = panel.getLayoutParams();
			panel.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			if (dragView != null && dragView.getMeasuredHeight() > 0) {
				collapsedHeight = dragView.getMeasuredHeight();
			} else {
				collapsedHeight = Math.round(DEFAULT_PANEL_HEIGHT_DP
						* getResources().getDisplayMetrics().density);
			}
			collapsedHeight = Math.min(collapsedHeight, panel.getMeasuredHeight());
		}
		int mainHeight = overlayed ? height : height - collapsedHeight;
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(mainHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View main = getChildAt(0);
		main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
		View panel = getChildAt(1);
		if (panel.getVisibility() != GONE) {
			int top = panelTop();
			panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
		}
	}

	private int slideRange() {
		return Math.max(0, getChildAt(1).getMeasuredHeight() - collapsedHeight);
	}

	private int panelTop() {
		return getMeasuredHeight() - collapsedHeight - Math.round(slideRange() * slideOffset);
	}

	private void setSlideOffset(float offset) {
		slideOffset = offset;
		View panel = getChildAt(1);
		panel.offsetTopAndBottom(panelTop() - panel.getTop());
		invalidate();
		if (panelSlideListener != null) {
			panelSlideListener.onPanelSlide(panel, offset);
		}
	}

	/**
	 * Moves the panel to an offset, 1 expanded or 0 collapsed, and reports the new state once it
	 * is there. A call for the state the panel rests at or moves to does nothing.
	 */
	private void slideTo(final float target) {
		if (target == slideTarget) {
			return;
		}
		slideTarget = target;
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(slideOffset, target);
		animator.setDuration(ANIMATION_TIME);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setSlideOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					animator = null;
					settle(target == 1f);
				}
			}
		});
		animator.start();
	}

	private void settle(boolean nowExpanded) {
		if (nowExpanded == expanded) {
			return;
		}
		expanded = nowExpanded;
		if (panelSlideListener != null) {
			if (expanded) {
				panelSlideListener.onPanelExpanded(getChildAt(1));
			} else {
				panelSlideListener.onPanelCollapsed(getChildAt(1));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return trackDrag(ev) || touchOnDragView;
	}

	/**
	 * Follows a gesture that starts on the drag view: a drag moves the panel and, let go, it
	 * settles expanded past half way and collapsed otherwise; a tap toggles it. Returns true while
	 * the panel is dragged.
	 */
	private boolean trackDrag(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			downX = ev.getX();
			downY = ev.getY();
			downOffset = slideOffset;
			touchOnDragView = slidingEnabled && getChildAt(1).getVisibility() == VISIBLE
					&& isOnDragView(downX, downY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchOnDragView && !dragging && Math.abs(ev.getY() - downY) > touchSlop
					&& Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				dragging = true;
				slideTarget = -1;
				if (animator != null) {
					animator.cancel();
					animator = null;
				}
			}
			if (dragging) {
				float offset = downOffset + (downY - ev.getY()) / Math.max(1, slideRange());
				setSlideOffset(Math.max(0f, Math.min(1f, offset)));
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean wasDragging = dragging;
			if (dragging) {
				slideTo(slideOffset >= 0.5f ? 1f : 0f);
			} else if (touchOnDragView && Math.abs(ev.getY() - downY) <= touchSlop
					&& Math.abs(ev.getX() - downX) <= touchSlop) {
				slideTo(expanded ? 0f : 1f);
			}
			touchOnDragView = false;
			dragging = false;
			return wasDragging;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				slideTo(slideOffset >= 0.5f ? 1f : 0f);
			}
			touchOnDragView = false;
			dragging = false;
			break;
		}
		return dragging;
	}

	private boolean isOnDragView(float x, float y) {
		View handle = dragView != null ? dragView : getChildAt(1);
		int[] handleAt = new int[2];
		int[] ownAt = new int[2];
		handle.getLocationInWindow(handleAt);
		getLocationInWindow(ownAt);
		float left = handleAt[0] - ownAt[0];
		float top = handleAt[1] - ownAt[1];
		return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
	}
}

package com.vz.mcc.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vz.mcc.R;

/**
 * A ListView whose rows open with a swipe to the left. Each row holds a back view (id
 * swipelist_backview) under a front view (id swipelist_frontview). Swiping the front view to the
 * left uncovers the back view's buttons, and one row is open at a time. Taps on the front or back
 * view go to the SwipeListViewListener. The adapter passes every row it binds to recycle.
 */
public class SwipeListView extends ListView {

	/** Rows open with a swipe to the left. */
	public static final int SWIPE_MODE_LEFT = 3;
	/** The action given to onStartOpen: the swipe reveals the back view. */
	public static final int SWIPE_ACTION_REVEAL = 0;
	private static final int ANIMATION_TIME = 200;

	private int swipeMode;
	private SwipeListViewListener swipeListViewListener;
	private final int touchSlop;

	/** The open row, or INVALID_POSITION, and how far its front view is moved to the left. */
	private int openedPosition = INVALID_POSITION;
	private float openedDistance;

	/** The gesture in progress: the row it started on and its swipe mode. */
	private int downPosition = INVALID_POSITION;
	private int downMode;
	private View downFront;
	private View downBack;
	private float downX, downY;
	private float distance;
	private boolean swiping, scrolling, rowWasOpen;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	public int getCountSelected() {
		return getCheckedItemCount();
	}

	public void unselectedChoiceStates() {
		clearChoices();
		invalidateViews();
	}

	/**
	 * Binds a row to its position: its front view shows open or closed as the position is, and
	 * taps on its front and back views report this position.
	 */
	public void recycle(View row, final int position) {
		View front = row.findViewById(R.id.swipelist_frontview);
		View back = row.findViewById(R.id.swipelist_backview);
		front.animate().cancel();
		front.setTranslationX(position == openedPosition ? -openedDistance : 0);
		front.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (swipeListViewListener != null) {
					swipeListViewListener.onClickFrontView(position);
				}
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (swipeListViewListener != null) {
					swipeListViewListener.onClickBackView(position);
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onTouchEvent(ev);
	}

	/**
	 * Follows a gesture over the rows and returns true while it is a swipe, which the list then
	 * keeps from its rows and from its own scrolling.
	 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			scrolling = false;
			downFront = null;
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			if (downPosition != INVALID_POSITION) {
				View row = getChildAt(downPosition - getFirstVisiblePosition());
				downFront = row.findViewById(R.id.swipelist_frontview);
				downBack = row.findViewById(R.id.swipelist_backview);
				downMode = swipeListViewListener != null
						? swipeListViewListener.onChangeSwipeMode(downPosition) : -1;
				if (downMode < 0) {
					downMode = swipeMode;
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && !scrolling && downFront != null) {
				if (Math.abs(ev.getY() - downY) > touchSlop) {
					scrolling = true;
				} else if (Math.abs(dx) > touchSlop && downMode == SWIPE_MODE_LEFT) {
					rowWasOpen = downPosition == openedPosition;
					// a closed row opens to the left, the open row closes to the right
					if (rowWasOpen ? dx > 0 : dx < 0) {
						startSwipe();
					}
				}
			}
			if (swiping) {
				float start = rowWasOpen ? -distance : 0;
				float x = Math.max(-distance, Math.min(0, start + dx));
				downFront.setTranslationX(x);
				if (swipeListViewListener != null) {
					swipeListViewListener.onMove(downPosition, x);
				}
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean wasSwiping = swiping;
			if (swiping) {
				endSwipe();
			}
			swiping = false;
			downFront = null;
			return wasSwiping;
		default:
			return swiping;
		}
	}

	private void startSwipe() {
		swiping = true;
		getParent().requestDisallowInterceptTouchEvent(true);
		if (rowWasOpen) {
			distance = openedDistance;
			if (swipeListViewListener != null) {
				swipeListViewListener.onStartClose(downPosition, false);
			}
		} else {
			if (openedPosition != INVALID_POSITION) {
				closeOpenedRow();
			}
			distance = openDistance(downBack);
			if (swipeListViewListener != null) {
				swipeListViewListener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, false);
			}
		}
	}

	/**
	 * The row opens if its front view was let go past half of the distance, and closes otherwise.
	 */
	private void endSwipe() {
		if (downFront.getTranslationX() < -distance / 2) {
			openedPosition = downPosition;
			openedDistance = distance;
			downFront.animate().translationX(-distance).setDuration(ANIMATION_TIME);
			if (swipeListViewListener != null) {
				swipeListViewListener.onOpened(downPosition, false);
			}
		} else {
			if (openedPosition == downPosition) {
				openedPosition = INVALID_POSITION;
			}
			downFront.animate().translationX(0).setDuration(ANIMATION_TIME);
			if (swipeListViewListener != null) {
				swipeListViewListener.onClosed(downPosition, false);
			}
		}
	}

	private void closeOpenedRow() {
		int closed = openedPosition;
		openedPosition = INVALID_POSITION;
		View row = getChildAt(closed - getFirstVisiblePosition());
		if (row != null) {
			row.findViewById(R.id.swipelist_frontview).animate().translationX(0)
					.setDuration(ANIMATION_TIME);
		}
		if (swipeListViewListener != null) {
			swipeListViewListener.onClosed(closed, false);
		}
	}

	/**
	 * The front view moves left just far enough to uncover the back view's children (the row's
	 * buttons at its right end), or the whole row when the back view has none.
	 */
	private float openDistance(View back) {
		int left = back.getWidth();
		if (back instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) back;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i).getVisibility() != View.GONE) {
					left = Math.min(left, group.getChildAt(i).getLeft());
				}
			}
		}
		return left < back.getWidth() ? back.getWidth() - left : back.getWidth();
	}
}

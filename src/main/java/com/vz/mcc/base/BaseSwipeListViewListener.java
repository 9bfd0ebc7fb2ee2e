package com.vz.mcc.base;

/**
 * A SwipeListViewListener whose callbacks do nothing, so a user overrides only the ones it needs.
 * onChangeSwipeMode returns -1, which keeps the list's own swipe mode.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public int onChangeSwipeMode(int position) {
		return -1;
	}

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}
}

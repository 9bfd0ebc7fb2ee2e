package com.vz.mcc.base;

/**
 * Callback methods to react on swipe events
 */
public interface SwipeListViewListener {


    /**
     * Get number of Changed Swipe Mode.
     * <br/>Return SwipeListView control to set this mode
     * @param position Position that request a change of its swipe mode. Otherwise the mode won't change.
     */
    int onChangeSwipeMode(int position);
    /**
     * Called when view has been opened. And return the position of opened view
     *
     * @param position The position of the opened item, -1 if all items closed.
     * @param toRight  If should be opened toward the right
     */
    void onOpened(int position, boolean toRight);

    /**
     * Called when view is closed. And return the position of closed view
     *
     * @param position The position of the closed item
     * @param fromRight If closed was open to right
     */
    void onClosed(int position, boolean fromRight);

    /**
     * Called when opens a swipe
     *
     * @param position  Position that request a change of its swipe mode. Otherwise the mode won't change.
     * @param action    Type action. Look in SwipeListView
     * @param right     If should be opened toward the right
     */
    void onStartOpen(int position, int action, boolean right);

    /**
     * Called when close a swipe
     *
     * @param position  Position that request a change of its swipe mode. Otherwise the mode won't change.
     * @param right     If should be closed toward the right
     */
    void onStartClose(int position, boolean right);

    /**
     * Called when view is clicked
     *
     * @param position  position of clicked item
     */
    void onClickFrontView(int position);

    /**
     * Called when Back is clicked
     *
     * @param position  position of clicked item
     */
    void onClickBackView(int position);

    /**
     * Called on event on Moving to new adpater item
     * Return current view position and values to get distance animated.
     */
    void onMove(int position, float x);

    /**
     * Called when the user has scrolled to top or Bottom of the list.
     */
    void onFirstListItem();
    /**
     * Called once the list has been scrolled to its bottom; it is the counterpart of
     * onFirstListItem.
     */
    void onLastListItem();

    /**
     * Called in dismiss swipe
     *
     * @param reverseSortedPositions All dismissed positions
     */
    void onDismiss(int[] reverseSortedPositions);

    /**
     * Called when the list has changed
     */
    void onListChanged();

    /**
     * Called when the user changes his selection
     *
     * @param position Position of the item
     * @param selected If item is selected or not
     */
    void onChoiceChanged(int position, boolean selected);

    /**
     * Called when the user choice mode started
     */
    void onChoiceStarted();

    /**
     * Called when the user choice mode ended
     */
    void onChoiceEnded();
}

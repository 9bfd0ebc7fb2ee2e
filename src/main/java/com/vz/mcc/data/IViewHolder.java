/*
 * Lets a holder redraw its view for an item and a click state.
 */
package com.vz.mcc.data;

public interface IViewHolder {

	public void updateView(Object item, boolean isClicked);
}

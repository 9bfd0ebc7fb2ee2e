/*
 * Callback that receives a query's type, its result object and a success flag.
 */
package com.vz.mcc.calendar;

public interface QueryCompleteListener {
	public void onQueryLoadComplete(int queryType, Object result, boolean success);
}

/*
 * Parse-complete callbacks: onPostExecute calls onParseEventComplete, then
 * onParseNextEventComplete, passing the stored ids.
 */
package com.vz.mcc.utils;

public interface ParserWithRegexParseCompleteListener {
	public void onParseEventComplete(long queryId);
	public void onParseNextEventComplete(long queryNextId);
}

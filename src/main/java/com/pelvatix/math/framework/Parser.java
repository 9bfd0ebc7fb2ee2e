/*
 * Common contract for parsers: parse text into a best evaluation, then read ranked results by
 * index.
 */
package com.pelvatix.math.framework;

public interface Parser {
	public ParserEvaluation parse(String raw);
	public int count();
	public ParserEvaluation resultAtIndex(int index);
	public void resultFeedback(int index);
}

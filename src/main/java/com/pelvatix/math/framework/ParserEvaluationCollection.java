/*
 * A group of evaluations scored by one likelihood; compareTo orders higher likelihood first, so
 * sorting a list of groups gives descending order.
 */
package com.pelvatix.math.framework;

import java.util.ArrayList;

public class ParserEvaluationCollection implements Comparable<ParserEvaluationCollection> {
	public double likelihood = 0.0;
	public ArrayList<ParserEvaluation> collection = new ArrayList<ParserEvaluation>(10);

	@Override
	public int compareTo(ParserEvaluationCollection rhs) {
		int result = 0;
		if (this.likelihood < rhs.likelihood) {
			result = 1;
		}
		else if (this.likelihood > rhs.likelihood) {
			result = -1;
		}
		return result;
	}
}

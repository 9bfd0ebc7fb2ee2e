/*
 * One scored interpretation of a text: its labels, classification and tokens, with likelihood kept
 * as an average over density merged parts. compareTo puts higher likelihood first, so a sort
 * yields descending order, and equal likelihoods compare as zero.
 */
package com.pelvatix.math.framework;

import java.util.ArrayList;

public class ParserEvaluation implements Comparable<ParserEvaluation> {
	public int index = 0;
	public boolean valid = true;
	public String observation = null;
	public String last_region = null;
	public String last_province = null;
	public String last_type = null;
	public String classification = null;
	public double likelihood = 0f;
	/**
	 * Number of parts averaged into likelihood; starting at 0 means the first merge takes that
	 * part's likelihood unchanged.
	 */
	public double density = 0.0f;
	public ArrayList<ParserToken> tokens = new ArrayList<ParserToken>(1);

	@Override
	public int compareTo(ParserEvaluation rhs) {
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

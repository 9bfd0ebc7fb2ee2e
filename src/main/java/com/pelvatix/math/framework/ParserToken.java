/*
 * A named value found at a position in the text, with the labels in force there; compareTo sorts
 * ascending by index, the opposite direction to evaluations.
 */
package com.pelvatix.math.framework;

public class ParserToken implements Comparable<ParserToken> {
	public int index = 0;
	public String name = null;
	public String value = null;
	public String last_region = null;
	public String last_province = null;
	public String last_type = null;
	
	@Override
	public int compareTo(ParserToken rhs) {
		int result = 0;
		if (this.index > rhs.index) {
			result = 1;
		}
		else if (this.index < rhs.index) {
			result = -1;
		}
		return result;
	}
}

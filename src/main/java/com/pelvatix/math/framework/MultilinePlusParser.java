/*
 * Splits text into lines and finds phone-number-like digit runs in each line with a regex. The
 * label patterns fill shared _last_region, _last_province and _last_type fields from the text
 * before each match, and the labels are then blanked out of the observation. Each observation goes
 * to the shared single-line learning parser, and the results are grouped by line and segment and
 * merged into one evaluation per line. Single-token lines fold into one MULTILINE evaluation, and
 * invalid evaluations are pruned. The rest are sorted by descending likelihood, and count and
 * resultAtIndex read this list until the next parse replaces it.
 */
package com.pelvatix.math.framework;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Multiline Plus Parser is a generalized parser for <em>strings</em>
 * that contain telephone numbers together with qualifying information
 * (region, province and number type labels).
 * 
 * The content of the string to parse is assumed to split as follows:
 * <ol>
 *   <li>One or more lines of arbitrary text</li>
 *   <li>Each line of arbitrary text consists of one or more possibly segmented observations
 *     of telephone numbers and qualifying information</li>
 * </ol>
 * 
 * Each observation is evaluated by the single line learning parser; the
 * results are regrouped by line, single-token lines are collected into one
 * "MULTILINE" evaluation, and the valid evaluations are sorted by likelihood.
 */
public class MultilinePlusParser implements Parser {
	/**
	 * Created lazily by whichever instance overload runs first; every later call returns that
	 * object and ignores any context it is given.
	 */
	private static MultilinePlusParser _instance = null;
	public boolean labeling_enabled = true;
	
	
	
	protected Context _context = null;
	protected ArrayList<ParserEvaluation> _evaluations = new ArrayList<ParserEvaluation>(1);
	/**
	 * Optional country prefix of one to three digits with an optional plus, an optional
	 * parenthesised group, then up to six digit groups joined by a hyphen, dot or whitespace. The
	 * lookbehind refuses a start right after a digit, plus or opening parenthesis, and the
	 * lookahead refuses an end before a digit. For "Call 020 7946 0018" the prefix group takes
	 * "020 ", the next groups take "7946" and "0018", and the whole number is one match.
	 */
	private Pattern _split = Pattern.compile("(?<=^|[^\\d\\+\\(])(\\+?\\d{1,3}(-|\\.|\\s)?)?(\\()?(\\d{1,5})(\\))?(-|\\.|\\s)?(\\d{1,7})((-|\\.|\\s)?(\\d{1,7}))?((-|\\.|\\s)?(\\d{2,7}))?((-|\\.|\\s)?(\\d{2,4}))?((-|\\.|\\s)?(\\d{2}))?(?=$|[^\\d])");
	/**
	 * No CASE_INSENSITIVE flag, so only uppercase labels match, and a neighbouring uppercase
	 * letter blocks a match: "USE" yields no "US". Longer names come before their codes in the
	 * alternation, so "INDIA" is tried before "IN".
	 */
	private Pattern _region = Pattern.compile("(?<=^|[^A-Z])(ARGENTINA|AR|AUSTRALIA|AU|BELGIUM|BE|CHILE|CL|CHINA|CN|COLOMBIA|CO|CZECH\\sREPUBLIC|CZ|DENMARK|DK|FINLAND|FI|FRANCE|FR|GERMANY|DE|GREECE|GR|HONG\\sKONG|HK|HUNGARY|HU|INDIA|IN|INDONESIA|ID|IRELAND|IE|ISRAEL|IL|ITALY|IT|JAPAN|JP|LUXEMBOURG|LU|MALAYSIA|MY|MEXICO|MX|NETHERLANDS|NL|NEW\\sZEALAND|NZ|NORWAY|NO|PANAMA|PA|PERU|PE|PHILIPPINES|PH|POLAND|PL|PORTUGAL|PT|RUSSIA|RU|SINGAPORE|SG|SLOVAK\\sREPUBLIC|SK|SOUTH\\sAFRICA|ZA|SOUTH\\sKOREA|KR|SPAIN|ES|SWEDEN|SE|SWITZERLAND|CH|TAIWAN|TW|THAILAND|TH|UNITED\\sKINGDOM|UK|GB|URUGUAY|UY|USA|UNITED\\sSTATES|US|U\\.S\\.|VENEZUELA|VE)(?=$|[^A-Z])");
	private Pattern _province = Pattern.compile("(?<=^|[^A-Z])(ADELAIDE|BRISBANE|CANBERRA|MELBOURNE|PERTH|SYDNEY|LYON|MARSEILLE|PARIS|OSAKA|TOKYO|BIRMINGHAM|GLASGOW|LEEDS|LONDON|MANCHESTER)(?=$|[^A-Z])",Pattern.CASE_INSENSITIVE);
	/**
	 * TOLLFREE and TOLL\sFREE precede TOLL, so "TOLL FREE" is captured whole rather than as
	 * "TOLL".
	 */
	private Pattern _type = Pattern.compile("(?<=^|[^A-Z])(TOLLFREE|TOLL\\sFREE|TOLL|PRIVATE|VNET|TF)(?=$|[^A-Z])",Pattern.CASE_INSENSITIVE);
	/**
	 * Labels carried forward across observations and lines within one parse; they are reset at the
	 * start of parse.
	 */
	private String _last_region;
	private String _last_province;
	private String _last_type;

	protected MultilinePlusParser(Context context) {
		this._context = context;
	}

	/** Return a shared instance of the Multiline Plus Parser. */
	public static MultilinePlusParser instance() {
		if (_instance == null) _instance = new MultilinePlusParser(null);
		return _instance;
	}

	/** Return a shared instance of the Multiline Plus Parser. */
	public static MultilinePlusParser instance(Context context) {
		// With no instance yet, this one keeps the given context; instance() without arguments
		// would have stored null instead.
		if (_instance == null) _instance = new MultilinePlusParser(context);
		return _instance;
	}

	@Override
	public ParserEvaluation parse(String text) {
		this._evaluations.clear();
		this._last_region = null;
		this._last_province = null;
		this._last_type = null;
		
		SinglelineLearningParser parser = SinglelineLearningParser.instance(this._context);
		// The flag is set on the shared single-line parser and is not restored before returning.
		parser.quick_parsing = true;
		
		Log.i("MultilinePlusParser", "parse: split text by line");
		// String.split drops trailing empty lines, but blank lines in the middle still advance the
		// line counter below.
		String[] xobservations = text.split("\n");
		
		// parse phone number observations
		// capture observation context
		int line = 0;
		// line counts every line, while idx advances only past lines that held at least one match,
		// so observations from one line share an idx with no gaps.
		int idx = 0;
		Log.i("MultilinePlusParser", "parse: split the observations by pattern");
		ArrayList<Observation> observations = new ArrayList<Observation>(1);
		for (String xobservation : xobservations) {
			// Ignored patterns are replaced with a space, not removed, so digit groups on either
			// side cannot join into one longer match.
			for (Pattern regex : parser.tokens.get("IGNORE")) {
				Matcher matcher = regex.matcher(xobservation);
				xobservation = matcher.replaceAll(" ");
			}
			
			// start is the end of the previous match, so each observation spans from there to the
			// end of its own number.
			int start = 0;
			int segment = 0;
			Matcher matcher = this._split.matcher(xobservation);
			while (matcher.find()) {
				Observation observation = new Observation();
				observation.line = line;
				observation.index = idx;
				observation.segment = segment;
				
				// observation covers the preceding context plus the matched number
				observation.observation = xobservation.substring(start,matcher.end());
				observation.context = xobservation.substring(start,matcher.start());
				
				// Order matters: a region hit clears province and type, and a province hit clears
				// type, so calling them region, province, type keeps all three found in one
				// context. Each call uses only the first match, so for a context "FRANCE TOKYO
				// TOLL" the region is FRANCE, the province TOKYO and the type TOLL.
				observation.last_region = this.lastRegion(observation.context);
				observation.last_province = this.lastProvince(observation.context);
				observation.last_type = this.lastType(observation.context);
				
				
				// Clears the province only on this observation; _last_province keeps its value for
				// later observations.
				if (observation.last_type != null) {
					if (observation.last_type.equalsIgnoreCase("TOLLFREE") || observation.last_type.equalsIgnoreCase("TOLL FREE")) {
						observation.last_province = null;
					}
				}
				
				
				// insert spaces to prevent accidental matches across boundaries
				observation.observation = this._region.matcher(observation.observation).replaceAll(" ");
				observation.observation = this._province.matcher(observation.observation).replaceAll(" ");
				observation.observation = this._type.matcher(observation.observation).replaceAll(" ");
				
				
				
				
				start = matcher.end();
				observations.add(observation);
				segment++;
			}
			
			// for no segments
			if (start == 0) {
				this.lastRegion(xobservation);
				this.lastProvince(xobservation);
				this.lastType(xobservation);
			} else {
				idx++;
			}
			
			
			
			line++;
		}
		
		
		
		// fingerprint every observation
		int old_index = -1;
		int old_segment = -1;
		Log.i("MultilinePlusParser", "parse: parse observations");
		ArrayList<ArrayList<ArrayList<ParserEvaluation>>> evaluations_by_segment_by_line = new ArrayList<ArrayList<ArrayList<ParserEvaluation>>>(1);
		for (Observation observation : observations) {
			// Only the best evaluation is kept. Segment numbers differ within a line, so each
			// innermost list ends up with exactly one evaluation.
			ParserEvaluation evaluation = parser.parse(observation.observation);
			if (parser.count() > 0) {
				ArrayList<ArrayList<ParserEvaluation>> evaluations_by_segment = null;
				if (observation.index != old_index) {
					evaluations_by_segment = new ArrayList<ArrayList<ParserEvaluation>>(1);
					evaluations_by_segment_by_line.add(evaluations_by_segment);
					old_index = observation.index;
					old_segment = -1;
				} else {
					int last_index = evaluations_by_segment_by_line.size() - 1;
					evaluations_by_segment = evaluations_by_segment_by_line.get(last_index);
				}
				
				ArrayList<ParserEvaluation> evaluations = null;
				if (observation.segment != old_segment) {
					evaluations = new ArrayList<ParserEvaluation>(1);
					evaluations_by_segment.add(evaluations);
					old_segment = observation.segment;
				} else {
					int last_segment = evaluations_by_segment.size() - 1;
					evaluations = evaluations_by_segment.get(last_segment);
				}
				
				// Records the raw line number, not idx, so the merged evaluation points back at
				// the text line.
				evaluation.index = observation.line;
				evaluation.last_region = observation.last_region;
				evaluation.last_province = observation.last_province;
				evaluation.last_type = observation.last_type;
				evaluations.add(evaluation);
			}
		}
		
		
		
		// first phase - reconstitute the evalutions by line
		Log.i("MultilinePlusParser", "parse: first phase - reconstitute evaluations by line");
		ArrayList<ArrayList<ParserEvaluation>> evaluations_by_line = new ArrayList<ArrayList<ParserEvaluation>>(1);
		for (ArrayList<ArrayList<ParserEvaluation>> evaluations_by_segment : evaluations_by_segment_by_line) {
			ArrayList<ParserEvaluation> xevaluations = new ArrayList<ParserEvaluation>(1);
			
			int index = 0;
			// Round k merges the k-th evaluation of every segment. Because each segment holds one
			// evaluation, round 0 merges all of them and round 1 sets done, so each line gives one
			// merged evaluation. A round in which any segment ran short is discarded.
			for (boolean done = false; done == false; index++) {
				ParserEvaluation xevaluation = new ParserEvaluation();
				for (ArrayList<ParserEvaluation> evaluations : evaluations_by_segment) {
					if (evaluations.size() > index) {
						ParserEvaluation evaluation = evaluations.get(index);
						
						xevaluation.index = evaluation.index;
						// Running mean with density as the count: likelihoods 0.8 then 0.4 give
						// 0.8 with density 1, then (0.8 × 1 + 0.4) / 2 = 0.6 with density 2.
						xevaluation.likelihood = (xevaluation.likelihood * xevaluation.density + evaluation.likelihood) / (xevaluation.density + 1.0);
						xevaluation.density += 1.0;
						
						if (xevaluation.observation != null) {
							xevaluation.observation = xevaluation.observation + evaluation.observation;
						} else {
							xevaluation.observation = evaluation.observation;
						}
						
						if (xevaluation.classification != null) {
							// Classifications are joined with "x" in segment order, so "A" then
							// "B" gives "AxB".
							xevaluation.classification = xevaluation.classification + "x" + evaluation.classification;
						} else {
							xevaluation.classification = evaluation.classification;
						}
						
						
						
						// The tokens are the parser's own objects, updated in place with their
						// segment's labels before being added to the merged evaluation.
						for (ParserToken token : evaluation.tokens) {
							token.last_region = evaluation.last_region;
							token.last_province = evaluation.last_province;
							token.last_type = evaluation.last_type;
							xevaluation.tokens.add(token);
						}
					} else {
						done = true;
					}
				}
				if (done == false) xevaluations.add(xevaluation);
			}
			
			if (xevaluations.size() > 0) evaluations_by_line.add(xevaluations);
		}
		
		// second phase - test made of single token groups
		Log.i("MultilinePlusParser", "parse: second phase - collect single-token lines into one kind");
		ParserEvaluation single_token_list = null;
		int single_token_list_pin_count = 0;
		this._evaluations = new ArrayList<ParserEvaluation>(1);
		for (ArrayList<ParserEvaluation> evaluations : evaluations_by_line) {
			// Only the first merged evaluation of each line is examined.
			ParserEvaluation evaluation = evaluations.get(0);
			// A line with one token joins the shared MULTILINE evaluation, which is averaged the
			// same way as above. It starts invalid and becomes valid as soon as one of its lines
			// is classified PIN, so without a PIN it is pruned.
			if (evaluation.tokens.size() == 1) {
				if (single_token_list == null) {
					single_token_list = new ParserEvaluation();
					single_token_list.valid = false;
					
					single_token_list.classification = "MULTILINE";
					single_token_list.observation = "MULTILINE";
					
					this._evaluations.add(single_token_list);
				}
				single_token_list.likelihood = (single_token_list.likelihood * single_token_list.density + evaluation.likelihood) / (single_token_list.density + 1.0);
				single_token_list.density += 1.0;
				single_token_list.tokens.add(evaluation.tokens.get(0));
	
				if (evaluation.classification.equalsIgnoreCase("PIN")) {
					single_token_list_pin_count++;
					if (single_token_list_pin_count >= 1) single_token_list.valid = true;
				}
			} else {
				boolean is_valid = false;
				// A line with several tokens is kept only when some token's name is not the same
				// as the name before it; a line whose tokens all share a name is dropped.
				for (int i = 1; i < evaluation.tokens.size(); i++) {
					ParserToken token = evaluation.tokens.get(i);
					if (token.name != evaluation.tokens.get(i-1).name) {
						is_valid = true;
						break;
					}
				}
				// Its valid flag is not checked here; pruneEvaluations removes it if false.
				if (is_valid) this._evaluations.add(evaluation);
			}
		}
		
		
		// prune all evaluations not marked as valid
		this.pruneEvaluations();
		
		
		
		Log.i("MultilinePlusParser", "parse: final phase - sort the evaluations by likelihood");
		// compareTo orders higher likelihood first, and the sort is stable, so ties keep the order
		// in which lines were added.
		Collections.sort(this._evaluations);
		
		
		// Null when every evaluation was pruned or the text held no number.
		ParserEvaluation best = null;
		if (this.count() > 0) {
			best = this.resultAtIndex(0);
		}
		
		Log.i("MultilinePlusParser", "parse: return best evaluation");
		return best;
	}

	@Override
	public int count() { return this._evaluations.size(); }

	@Override
	public ParserEvaluation resultAtIndex(int index) { return this._evaluations.get(index); }

	@Override
	public void resultFeedback(int index) {
		// nothing to do in fact
	}
	
	
	

	
	/**
	 * Removal happens in a second pass because removing while iterating the same list would throw
	 * ConcurrentModificationException.
	 */
	protected void pruneEvaluations() {
		ArrayList<ParserEvaluation> deletions = new ArrayList<ParserEvaluation>(1);
		for (ParserEvaluation evaluation : this._evaluations) {
			if (evaluation.valid == false) deletions.add(evaluation);
		}
		for (ParserEvaluation delete : deletions) {
			this._evaluations.remove(delete);
		}
	}
	
	/**
	 * Only the first label in the context counts. With labeling disabled nothing is updated, and
	 * the fields stay null for the whole parse after the reset at its start.
	 */
	protected String lastRegion(String context) {
		if (this.labeling_enabled == true) {
			Matcher matcher = this._region.matcher(context);
			if (matcher.find()) {
				this._last_region = matcher.group();
				this._last_province = null;
				this._last_type = null;
			}
		}
		
		return this._last_region;
	}
	
	protected String lastProvince(String context) {
		if (this.labeling_enabled == true) {
			Matcher matcher = this._province.matcher(context);
			if (matcher.find()) {
				this._last_province = matcher.group();
				this._last_type = null;
			}
		}
		
		return this._last_province;
	}
	
	protected String lastType(String context) {
		if (this.labeling_enabled == true) {
			Matcher matcher = this._type.matcher(context);
			if (matcher.find()) {
				this._last_type = matcher.group();
			}
		}
		
		return this._last_type;
	}
	
	/**
	 * One regex match: the text from the previous match's end through this number, the part before
	 * the number, the labels in force, and its line, group index and segment number.
	 */
	protected class Observation {
		public String observation;
		public String context;
		public String last_region;
		public String last_province;
		public String last_type;
		public int line;
		public int index;
		public int segment;
	}
}

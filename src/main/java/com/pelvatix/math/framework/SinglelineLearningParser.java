/*
 * Classifies one line of text into a corpus class, whose name is a sequence of token names joined
 * by "x", then pulls out the tokens that class promises. The text is cleaned with IGNORE patterns,
 * turned into symbol codes by decode and scored by one hidden Markov model per class. Classes
 * above a likelihood floor become evaluations, which are regex-checked token by token, then pruned
 * and deduplicated. Models sit in _classifiers in the iteration order of corpus.keySet(), and
 * every method that maps an index to a class name relies on that alignment. Models load from or
 * save to app-private files when a Context is given; otherwise they are trained in memory.
 */
package com.pelvatix.math.framework;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SinglelineLearningParser implements Parser {

	
	
	/**
	 * Created lazily by the first instance call; the Context passed to that first call is the one
	 * kept, and later contexts are ignored.
	 */
	private static SinglelineLearningParser _instance = null;

	/**
	 * When true, the first evaluation in sorted order that passes token checking marks all later
	 * ones invalid, so with pruning on only that one survives.
	 */
	public boolean quick_parsing = false;
	
	protected Context _context = null;
	
	/**
	 * Gates pruneEvaluations; when false, invalid and duplicate evaluations stay in the results.
	 */
	protected boolean _is_validated = true;
	/**
	 * Alphabet size given to each model; decode emits codes 1 through 36, the highest being 'z' at
	 * 122 - 97 + 11 = 36, so 37 covers every code.
	 */
	protected int _symbols = 37;
	/**
	 * Changing this, _symbols or _type makes bootstrap reject the stored models and forces a full
	 * retrain.
	 */
	protected int _states = 17;
	protected HiddenMarkovClassificationModel.HiddenMarkovModelType _type = HiddenMarkovClassificationModel.HiddenMarkovModelType.HiddenMarkovModelTypeErgodic;

	/**
	 * One model per corpus class; position i belongs to the i-th key of corpus.keySet().
	 */
	protected ArrayList<HiddenMarkovClassificationModel> _classifiers = new ArrayList<HiddenMarkovClassificationModel>(1);
	
	/**
	 * Last input after IGNORE cleaning; resultFeedback adds this text to the chosen class.
	 */
	protected String _observation = null;
	/**
	 * Results of the last parse, read by count, resultAtIndex and resultFeedback; each parse
	 * clears and refills it.
	 */
	protected ArrayList<ParserEvaluation> _evaluations = new ArrayList<ParserEvaluation>(1);
	
	/**
	 * Class name to the sample lines used as training data for that class.
	 */
	public Hashtable<String, ArrayList<String>> corpus = new Hashtable<String, ArrayList<String>>(1);
	/**
	 * Token name to patterns tried in list order; the IGNORE entry holds patterns blanked out
	 * before parsing.
	 */
	public Hashtable<String, ArrayList<Pattern>> tokens = new Hashtable<String, ArrayList<Pattern>>(1);

	/**
	 * Builds no models, so parse on such an instance finds no evaluations and returns null until
	 * train or set_classifiers supplies them.
	 */
	public SinglelineLearningParser() {
		this.corpus = (Hashtable<String, ArrayList<String>>) Corpus.default_corpus.clone();
		this.tokens = (Hashtable<String, ArrayList<Pattern>>) Corpus.default_tokens.clone();
	}

	/**
	 * Loads stored models if it can, otherwise trains from the corpus and tries to store the
	 * result; the outcome of the write is not checked.
	 */
	protected SinglelineLearningParser(Context context) {
		
		_context = context;

		this.corpus = (Hashtable<String, ArrayList<String>>) Corpus.default_corpus.clone();
		this.tokens = (Hashtable<String, ArrayList<Pattern>>) Corpus.default_tokens.clone();
		
		// Reading fails when the context is null, a model file is missing or unreadable, the model
		// count differs from the corpus size, or any model's states, symbols or type differ from
		// the settings.
		// Any failure triggers a full retrain and then a write.
		if (!bootstrap(true)) {
			
			Log.i("SinglelineLearningParser", "Performing complete retrain of parser classification models");
			
			this.train();
			this.bootstrap(false);
		}
	}

	/**
	 * With no context the constructor's read fails at once, so the first call through here always
	 * trains every model from the corpus and keeps them in memory only.
	 */
	public static SinglelineLearningParser instance() {
		if(_instance == null) {
			_instance = new SinglelineLearningParser(null);
		}
		
		return _instance;
	}

	public static SinglelineLearningParser instance(Context context) {
		if(_instance == null) {
			_instance = new SinglelineLearningParser(context);
		}
		
		return _instance;
	}

	/**
	 * Returns the first evaluation left after sorting, token checking and pruning, or null when
	 * none remain; the full list stays available through count and resultAtIndex.
	 */
	public ParserEvaluation parse(String observation) {

		String xobservation = observation;
		
		// Each IGNORE match becomes a single space, so text on either side stays apart for the
		// token patterns.
		ArrayList<Pattern> regexs = this.tokens.get("IGNORE");
		for (Pattern regex : regexs) {
			Matcher matcher = regex.matcher(xobservation);
			xobservation = matcher.replaceAll(" ");
		}
		
		_observation = xobservation;

		_evaluations.clear();

		int[] vobservation = decode(xobservation);

		// Input that decodes to no symbols, such as one made only of spaces, skips scoring and
		// ends with no results.
		if (null != vobservation && vobservation.length > 0) {

			int count = this._classifiers.size();

			Set<String> key_set = this.corpus.keySet();
			// Built from keySet in the same way as in train, so classifications[i] names the class
			// of _classifiers.get(i).
			String[] classifications = key_set.toArray(new String[key_set.size()]);

			for (int i = 0; i < count; i++) {

				HiddenMarkovClassificationModel model = this._classifiers.get(i);

				double likelihood = model.evaluate(vobservation);

				// Scores at or below 1e-200 count as no match and produce no evaluation.
				if (likelihood > 1.0e-200) {

					String classification = classifications[i];

					ParserEvaluation evaluation = new ParserEvaluation();

					evaluation.valid = true;
					evaluation.observation = xobservation;
					evaluation.classification = classification;
					evaluation.likelihood = likelihood;

					_evaluations.add(evaluation);
				}
			}
		}

		Collections.sort(_evaluations);

		boolean force_remainder_invalid = false;

		for (ParserEvaluation evaluation : _evaluations) {

			if (force_remainder_invalid) {
				evaluation.valid = false;
			} else {
				this.parse(evaluation.observation, evaluation);

				if (evaluation.valid == true && this.quick_parsing == true) {
					force_remainder_invalid = true;
				}
			}
		}

		this.pruneEvaluations();

		ParserEvaluation best = null;

		if (_evaluations.size() > 0) {
			best = _evaluations.get(0);
		}

		return best;
	}

	public int count() {
		return _evaluations.size();
	}

	public ParserEvaluation resultAtIndex(int index) {
		return _evaluations.get(index);
	}

	/**
	 * Index 0 is taken as already correct and changes nothing; any other index adds the last
	 * cleaned input to that evaluation's class and retrains just that class, in memory only, since
	 * nothing here calls bootstrap.
	 */
	public void resultFeedback(int index) {

		if (index != 0) {

			ParserEvaluation evaluation = _evaluations.get(index);

			String classification = evaluation.classification;

			ArrayList<String> observations = this.corpus.get(classification);
			observations.add(_observation);

			this.train(classification);
		}
	}

	public void retrain() {
		this.train();
	}

	/**
	 * Walks the class name's tokens in order over the remaining text. Example: for "NUMxPIN", if a
	 * NUM pattern finds "555" in "tel 555 x 12", NUM gets "555", "tel " plus a space goes to the
	 * unparsed text, and PIN is sought in " x 12".
	 */
	protected void parse(String observation, ParserEvaluation evaluation) {

		String unparsed_observation = "";
		String xobservation = observation;

		String[] xtokens = evaluation.classification.split("x");

		evaluation.tokens = new ArrayList<ParserToken>(xtokens.length);

		for (int i = 0; i < xtokens.length; i++) {

			ParserToken pt = new ParserToken();
			pt.name = xtokens[i];

			boolean is_expected_token_found = false;

			// The first pattern that finds a match wins, so patterns earlier in the list take
			// priority.
			ArrayList<Pattern> regexs = this.tokens.get(pt.name);
			for (Pattern regex : regexs) {
				Matcher matcher = regex.matcher(xobservation);
				if (!matcher.find()) {
					continue;
				}
				pt.value = matcher.group().trim();
				evaluation.tokens.add(pt);
				// Text skipped before the match is kept so it can be checked for stray tokens
				// afterwards.
				unparsed_observation = unparsed_observation + xobservation.substring(0, matcher.start());
				unparsed_observation = unparsed_observation + " ";
				xobservation = xobservation.substring(matcher.end());

				is_expected_token_found = true;
				break;
			}

			// A token that no pattern finds fails the whole evaluation and stops the walk.
			if (!is_expected_token_found) {
				evaluation.valid = false;
				break;
			}
		}

		if (evaluation.valid) {

			unparsed_observation = unparsed_observation + xobservation;

			// If any token pattern matches the leftover text (the skipped gaps plus the tail), the
			// line holds more than the class describes, so the evaluation is marked invalid.
			for (String token_name : this.tokens.keySet()) {
				ArrayList<Pattern> regexs = this.tokens.get(token_name);
				for (Pattern regex : regexs) {
					if(regex.matcher(unparsed_observation).find()) {
						evaluation.valid = false;
						break;
					}
				}
				
				if(evaluation.valid == false) {
					break;
				}
			}

		}
	}

	/**
	 * Cuts off everything before the first digit; with no digit the index stays 0 and the whole
	 * string comes back, so "ab12" gives "12" and "ab" gives "ab".
	 */
	@Deprecated
	public static String extractPin(String pinValue) {
		int index = 0;
		for (int i = 0; i < pinValue.length(); i++) {
			final char c = pinValue.charAt(i);

			if (Character.isDigit(c)) {
				index = i;
				break;
			}
		}
		return pinValue.substring(index);

	}

	/**
	 * Discards all models and trains a fresh one per class from its decoded samples, in keySet
	 * order so the indexes line up with parse and bootstrap.
	 */
	protected void train() {

		Set<String> key_set = this.corpus.keySet();
		String[] keys = key_set.toArray(new String[key_set.size()]);

		int size = keys.length;
		this._classifiers.clear();

		for (int i = 0; i < size; i++) {

			HiddenMarkovClassificationModel model = new HiddenMarkovClassificationModel(this._symbols, this._states, this._type);
			_classifiers.add(model);

			String classification = keys[i];
			ArrayList<String> observations = this.corpus.get(classification);

			ArrayList<int[]> xobservations = new ArrayList<int[]>(observations.size());

			for (int j = 0; j < observations.size(); j++) {

				String observation = observations.get(j);
				int[] xobservation = decode(observation);

				xobservations.add(xobservation);
			}

			model.train(xobservations, 1000, 0.001);
		}
	}

	/**
	 * Finds the model by a case-insensitive match at its keySet position and retrains it in place
	 * on the class's current samples; a name with no match changes nothing.
	 */
	protected void train(String classification) {

		Set<String> key_set = this.corpus.keySet();
		String[] classifications = key_set.toArray(new String[key_set.size()]);

		for (int i = 0; i < _classifiers.size(); i++) {

			if (!classifications[i].equalsIgnoreCase(classification)) {
				continue;
			}

			HiddenMarkovClassificationModel model = _classifiers.get(i);

			ArrayList<String> observations = this.corpus.get(classification);
			ArrayList<int[]> xobservations = new ArrayList<int[]>(observations.size());

			for (int j = 0; j < observations.size(); j++) {

				String observation = observations.get(j);
				int[] xobservation = decode(observation);

				xobservations.add(xobservation);
			}

			model.train(xobservations, 1000, 0.001);
			break;
		}
	}

	/**
	 * Digits map to 1, vowels to 2, punctuation groups to 3 through 10, and other letters to 11
	 * plus their offset from 'a'; all other characters are dropped. Example: "Ab 1/" becomes "ab
	 * 1/" and then {2, 12, 1, 3}.
	 */
	protected int[] decode(String observation) {

		String normalized = observation.trim().toLowerCase();

		int count = normalized.length();

		int[] store = new int[count];
		int j = 0;

		for (int i = 0; i < count; i++) {

			char c = normalized.charAt(i);

			// digit, letter, /, -, ., #, +, ~, :, *, ^, $, !, &, ( or ),
			// comma, ', ", or |
			if (!(((c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'z')) || (c == '/') || (c == '-') || (c == '.') || (c == '#') || (c == '+') || (c == '~') || (c == ':') || (c == '*') || (c == '^') || (c == '$')|| (c =='!')|| (c == '&')|| (c == ')')|| (c == '(')|| (c == ',')
					|| (c == '\'')||  (c == '"') || (c == '|'))) {
				continue;
			}

			if ((c >= '0') && (c <= '9')) {
				store[j] = 1;
			} else if ((c == 'a') || (c == 'e') || (c == 'i') || (c == 'o') || (c == 'u')) {
				store[j] = 2;
			} else if (c == '/') {
				store[j] = 3;
			} else if (c == '#') {
				store[j] = 4;
			} else if (c == '+') {
				store[j] = 5;
			} else if ((c == '.') || (c == '-')) {
				store[j] = 6;
			} else if ((c == '~') || (c == ':') || (c == '*') || (c == '^') || (c == '$')) {
				store[j] = 7;
			}else if ((c == '!') || (c == '&') || (c == ')') || (c == '(')) {
				store[j] = 8;
			}else if ((c == ',') || (c == '\'') || (c == '"')) {
				store[j] =9 ;
			}else  if(c == '|')
			{
				store[j]=10;
			}
			else {
				store[j] = c - 97 + 11;
			}

			j++;
		}
		// The store is sized for the whole string, and only the first j kept codes are copied out.
		int[] result = new int[j];
		for(int k=0;k<j;k++)
		{
			result[k] = store[k];
		}

		return result;
	}

	/**
	 * Drops invalid evaluations, then resolves overlapping values only when two or more remain.
	 */
	protected void pruneEvaluations() {
		if (!this._is_validated) {
			return;
		}

		ArrayList<ParserEvaluation> deletions = new ArrayList<ParserEvaluation>(1);

		for (ParserEvaluation evaluation : _evaluations) {
			if (!evaluation.valid) {
				deletions.add(evaluation);
			}
		}

		for (ParserEvaluation delete : deletions) {
			_evaluations.remove(delete);
		}

		ArrayList<ParserEvaluation> allLikelyEvaluations = _evaluations;

		if(allLikelyEvaluations.size()>1)
		{
			removeEvaluations(allLikelyEvaluations);
		}
	}

	/**
	 * Keeps one evaluation per distinct likelihood, the earliest in list order, then runs
	 * bestResult for each kept one from lowest to highest likelihood. Any exception is swallowed,
	 * and removals already made stay in place.
	 */
	private void removeEvaluations(ArrayList<ParserEvaluation> allLikelyEvaluations) {
		
		try {
			ArrayList<ParserEvaluation> deletions = new ArrayList<ParserEvaluation>();
			
			List<Double> likelihoods = new LinkedList<Double>();
			
			Map<Double,ParserEvaluation> likelihoodMap = new HashMap<Double,ParserEvaluation>();
			
			for (ParserEvaluation evaluation : allLikelyEvaluations) {
				if(likelihoods.contains(evaluation.likelihood))
				{
					deletions.add(evaluation);
				}
				else
				{
					likelihoods.add(evaluation.likelihood);
					likelihoodMap.put(evaluation.likelihood, evaluation);
				}

			}

			for (ParserEvaluation delete : deletions) {
				_evaluations.remove(delete);
			}
			
			Collections.sort(likelihoods);
			
			for(Double d : likelihoods)
			{
				bestResult(_evaluations,likelihoodMap.get(d),deletions);
			}
			
		} catch (Exception e) {
			
		}
		
	}

	
	/**
	 * Removes evaluations whose values overlap with the given one. The checks sit inside the loop
	 * over pe's tokens, so they run once per token using the NUM values collected so far. If a
	 * more likely pe holds a NUM equal to this one's PIN (after dropping "+"), this one is
	 * removed, unless pe is NUMxNUM and the PIN is under 10 characters, in which case pe is
	 * removed.
	 */
	public void bestResult(ArrayList<ParserEvaluation> evaluations,ParserEvaluation evaluation, List<ParserEvaluation> deletions){
			String pinValue="";
			String numberVal="";
			// When a class holds several PIN or NUM tokens, the last value of each kind is used.
			for(ParserToken pt : evaluation.tokens)
			{
				if(pt.name.equalsIgnoreCase("PIN"))
				{
					pinValue=pt.value.trim();
				}
				else if(pt.name.equalsIgnoreCase("NUM"))
				{
					numberVal = pt.value.trim();
				}

			}
			for(ParserEvaluation pe : evaluations)
			{
				List<String> numValueList = new ArrayList<String>();
				for(ParserToken pt : pe.tokens)
				{
					if(pt.name.equalsIgnoreCase("NUM"))
					{
						numValueList.add(pt.value.trim());
					}
						if(pe.likelihood > evaluation.likelihood)
					{
						for(String numberValue : numValueList)
						{

							if(numberValue.contains("+"))
							{
								numberValue = numberValue.replace("+", "");
							}

							if(pinValue.equalsIgnoreCase(numberValue))
							{
								// Condition to reject phones with less than 10 digits
								if(pe.classification.equalsIgnoreCase("NUMxNUM") && pinValue.length() < 10)
								{
									deletions.add(pe);
								}else{
									deletions.add(evaluation);
								}
							}
						}

					}else if(pe.classification.equalsIgnoreCase("NUMxNUM") && (evaluation.classification.equalsIgnoreCase("NUMxPIN") 
							|| evaluation.classification.equalsIgnoreCase("PINxNUM")))
					{
						if(numValueList.contains(numberVal))
						{
							deletions.add(pe);
						}
					}

					// A NUM and a PIN evaluation with the same value: keep the more likely one
					if(pe.classification.equalsIgnoreCase("NUM") && evaluation.classification.equalsIgnoreCase("PIN"))
					{
						if(numValueList.contains(pinValue))
						{
							if(pe.likelihood > evaluation.likelihood)
							{
								deletions.add(evaluation);
							}else{
								deletions.add(pe);
							}
						}
					}
				}
			}
			// Removals act on the shared _evaluations, not on the evaluations argument; the
			// deletions list is shared across every call from removeEvaluations, so it grows with
			// each call.
			for (ParserEvaluation delete : deletions) {
				_evaluations.remove(delete);
			}


	}

	/**
	 * Reads every model when the flag is true and writes every current model otherwise; each file
	 * is named "modelx" plus the lowercased class name plus ".zip".
	 */
	protected boolean bootstrap(boolean is_read_not_write) {

		boolean result = false;

		if (null == this._context) {
			Log.i("SinglelineLearningParser", "Context is null, cannot store or load private data");
			return result;
		}

		Set<String> key_set = this.corpus.keySet();
		String[] classifications = key_set.toArray(new String[key_set.size()]);

		if (is_read_not_write) {
			try {
				// The list is cleared first, so a read that fails partway leaves only the models
				// read so far; the constructor then retrains all of them.
				this._classifiers.clear();

				for (String classification : classifications) {

					String filename = "model" + "x" + classification.toLowerCase() + ".zip";

					Log.i("SinglelineLearningParser", "Bootstrap reading, " + filename);

					// A missing file throws FileNotFoundException, which is an IOException, so it
					// ends as a failed read below.
					FileInputStream stream = _context.openFileInput(filename);

					HiddenMarkovClassificationModel model = HiddenMarkovClassificationModel.deserialize(stream);
					stream.close();

					if (null == model) {
						return result;
					}

					this._classifiers.add(model);
				}

				if (this.corpus.size() != this._classifiers.size()) {
					return result;
				}

				result = true;

				for (HiddenMarkovClassificationModel classifier : _classifiers) {

					boolean states = classifier.states() == _states;
					boolean symbols = classifier.symbols() == _symbols;
					HiddenMarkovClassificationModel.HiddenMarkovModelType type = classifier.type();

					if (!states || !symbols || type != _type) {
						result = false;
						break;
					}
				}

				return result;
			} catch (IOException e) {
				Log.i("SinglelineLearningParser", "Bootstrap read failed, " + e.getMessage());
				return result;
			}
		}

		try {

			// Each model is saved under the class at its own keySet position; true is returned
			// only if every file was written.
			for (int i = 0; i < _classifiers.size(); i++) {

				HiddenMarkovClassificationModel model = _classifiers.get(i);

				String filename = "model" + "x" + classifications[i].toLowerCase() + ".zip";

				Log.i("SinglelineLearningParser", "Bootstrap writing, " + filename);

				FileOutputStream stream = _context.openFileOutput(filename, Context.MODE_PRIVATE);
				model.serialize(stream);
				stream.close();
			}

			return true;

		} catch (IOException e) {
			Log.i("SinglelineLearningParser", "Bootstrap write failed, " + e.getMessage());
			return result;
		}
	}

	/**
	 * Returns the field's own list, so changes made by the caller affect later parsing.
	 */
	public ArrayList<HiddenMarkovClassificationModel> get_classifiers() {
		return _classifiers;
	}

	/**
	 * The list must follow corpus.keySet() order with one model per class, or parse will label
	 * scores with the wrong classes.
	 */
	public void set_classifiers(
			ArrayList<HiddenMarkovClassificationModel> _classifiers) {
		this._classifiers = _classifiers;
	}
}

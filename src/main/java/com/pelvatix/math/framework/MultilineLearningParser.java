package com.pelvatix.math.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** Attempts to classify each line of text supplied with defined classifications. */
public class MultilineLearningParser implements Parser {
  protected Context _context = null;
  private static MultilineLearningParser _instance = null;

  protected MultilineLearningParser(Context context) {
    _context = context;
  }

  /** Provides access to the MultiLine learning parser instance.
   * @return Instance of the MultiLine learning parser.
   */
  public static Parser instance() {
    if (MultilineLearningParser._instance == null) {
      MultilineLearningParser._instance = new MultilineLearningParser(null);
    } // insure instance exists
    return MultilineLearningParser._instance;
  } // instance

  /** Provides access to the MultiLine learning parser instance.
   * @return Instance of the MultiLine learning parser.
   */
  public static Parser instance(Context context) {
    if (MultilineLearningParser._instance == null) {
      MultilineLearningParser._instance = new MultilineLearningParser(context);
    } // insure instance exists
    return MultilineLearningParser._instance;
  } // instance

  /** Holds all evaluation collections produced during a <code>parse</code>. */
  protected ArrayList<ParserEvaluationCollection> _summary = new ArrayList<ParserEvaluationCollection>(10);

  @Override
  public ParserEvaluation parse(String text) {
    // Results from the previous parse are dropped; count and resultAtIndex reflect only this text.
    _summary.clear();

    ArrayList<ParserEvaluation> qi_evaluations = new ArrayList<ParserEvaluation>(10);
    ArrayList<ParserEvaluation> ti_evaluations = new ArrayList<ParserEvaluation>(10);
    ArrayList<ParserEvaluation> bi_evaluations = new ArrayList<ParserEvaluation>(10);
    ArrayList<ParserEvaluation> ui_evaluations = new ArrayList<ParserEvaluation>(10);
    Hashtable<Integer, ArrayList<ParserEvaluation>> ui_evaluations_map = new Hashtable<Integer, ArrayList<ParserEvaluation>>(10);

    int observation_index = 0;
    //parse the observation using the general/qi/ti/bi/uid learning algorithm
    String[] observations = text.split("\n");
    for (String observation : observations) {
      if (observation != null && observation.trim().length() > 0) {
        Parser parser = SinglelineLearningParser.instance(_context);
        parser.parse(observation);

        //categorize QI, TI, BI and UID observations
        for (int index = 0; index < parser.count(); index++) {
          ParserEvaluation evaluation = parser.resultAtIndex(index);
          // Tags the evaluation with its source line, which resultAtIndex copies onto its tokens.
          evaluation.index = observation_index;

          // Group is chosen by the number of "x"-separated parts, e.g. "AxBxC" has three and goes
          // to TI; more than four parts is dropped.
          String[] tokens = evaluation.classification.split("x");
          switch (tokens.length) {
            case 1:
              ui_evaluations.add(evaluation);
              ArrayList<ParserEvaluation> evaluation_list;
              // Keeps each line's UID evaluations together for the collection building below.
              Integer key = new Integer(observation_index);
              if (ui_evaluations_map.containsKey(key))
                evaluation_list = ui_evaluations_map.get(key);
              else {
                evaluation_list = new ArrayList<ParserEvaluation>(10);
                ui_evaluations_map.put(key, evaluation_list);
              } // new key
              evaluation_list.add(evaluation);
            break;

            case 2:
              bi_evaluations.add(evaluation);
            break;

            case 3:
              ti_evaluations.add(evaluation);
            break;

            case 4:
              qi_evaluations.add(evaluation);
            break;
          } // classification matches 1,2,3 or 4 tokens in length
        } // for all evaluations produced
      } // if observation has value
      observation_index++;
    } // for all observations

    //empty to track anything not unique
    List<ParserEvaluation> deletions = new ArrayList<ParserEvaluation>();

    //emit one or more QI matches
    if (qi_evaluations != null && qi_evaluations.size() > 0) {
      removeEvaluations(qi_evaluations, deletions);
      for (ParserEvaluation delete : deletions)
        qi_evaluations.remove(delete);
    }
    // Each QI, TI and BI evaluation becomes a one-member collection with its own likelihood.
    for (ParserEvaluation qi_evaluation : qi_evaluations) {
      ParserEvaluationCollection collection = new ParserEvaluationCollection();
      collection.collection.add(qi_evaluation);
      collection.likelihood = qi_evaluation.likelihood;
      _summary.add(collection);
    } // collect all qi entries

    //emit one or more TI matches
    if (ti_evaluations != null && ti_evaluations.size() > 0) {
      removeEvaluations(ti_evaluations, deletions);
      for (ParserEvaluation delete : deletions)
        ti_evaluations.remove(delete);
    }
    for (ParserEvaluation ti_evaluation : ti_evaluations) {
      ParserEvaluationCollection collection = new ParserEvaluationCollection();
      collection.collection.add(ti_evaluation);
      collection.likelihood = ti_evaluation.likelihood;
      _summary.add(collection);
    } // collect all ti entries

    //emit one or more BI matches
    if (bi_evaluations != null && bi_evaluations.size() > 0) {
      removeEvaluations(bi_evaluations, deletions);
      for (ParserEvaluation delete : deletions)
        bi_evaluations.remove(delete);
    }
    for (ParserEvaluation bi_evaluation : bi_evaluations) {
      ParserEvaluationCollection collection = new ParserEvaluationCollection();
      collection.collection.add(bi_evaluation);
      collection.likelihood = bi_evaluation.likelihood;
      _summary.add(collection);
    } // collect all bi entries


    int collections_count = 0;
    double last_likelihood = 0.0;

    //sort & emit all UID evaluation collections (total UID/Observation count)
    Collections.sort(ui_evaluations);

    //remove evaluations
    if (ui_evaluations != null && ui_evaluations.size() > 0) {
      // The per-line map was filled before this removal and still holds removed evaluations.
      removeEvaluations(ui_evaluations, deletions);
      for (ParserEvaluation delete : deletions)
        ui_evaluations.remove(delete);
    }

    ArrayList<ParserEvaluationCollection> uiSummary = new ArrayList<ParserEvaluationCollection>(10);
    // Each remaining UID evaluation acts as a ceiling: from every line, the first evaluation at or
    // below its likelihood joins the collection, so each line contributes at most one.
    for (ParserEvaluation ui_evaluation : ui_evaluations) {
      ParserEvaluationCollection collection = new ParserEvaluationCollection();
      double max_likelihood = ui_evaluation.likelihood;
      double avg_likelihood = 0.0;
      Collection<ArrayList<ParserEvaluation>> set = ui_evaluations_map.values();
      for (ArrayList<ParserEvaluation> evaluation_list : set) // for obsevations
        for (ParserEvaluation evaluation : evaluation_list) // for each entry in obs
          if (evaluation.likelihood <= max_likelihood) {
            avg_likelihood += evaluation.likelihood;
            collection.collection.add(evaluation);
            break;
          } // use the first one less than or equal to this

      if (collection.collection.size() > 0) {
        avg_likelihood = avg_likelihood / collection.collection.size(); // average
                                                                        // likelihood

        collection.likelihood = avg_likelihood;

        // Only consecutive collections with equal averages are skipped.
        if (last_likelihood != avg_likelihood) {
          last_likelihood = avg_likelihood;
          uiSummary.add(collection);
        } // remove duplicates
      } // non-empty

      // Counts empty collections too; the loop stops after 21 ceilings.
      collections_count++;

      //cap at limit (20)
      if (collections_count > 20)
        break;

    } // for all UID evaluations

    // pick the first UID collection after sorting and add it to the summary
    if (uiSummary != null && uiSummary.size() > 0) {
      // Sort the UID Summary
      Collections.sort(uiSummary);
      // Only the first UID collection after sorting reaches the summary.
      _summary.add(uiSummary.get(0));
    }

    // Index 0 after sorting is what parse returns.
    Collections.sort(_summary);

    //put best result at index $result
    ParserEvaluation result = null;
    if (count() > 0)
      result = resultAtIndex(0);

    return result;
  }

  /**
   * Marks later evaluations whose likelihood exactly equals an earlier one and whose PIN and NUM
   * match it, removes them, then passes the first evaluation of each distinct likelihood to
   * bestResult in ascending order.
   */
  private void removeEvaluations(ArrayList<ParserEvaluation> allLikelyEvaluations, List<ParserEvaluation> deletions) {
    SinglelineLearningParser parser = SinglelineLearningParser.instance();
    try {
      List<Double> likelihoods = new LinkedList<Double>();
      Map<Double, ParserEvaluation> likelihoodMap = new HashMap<Double, ParserEvaluation>();

      for (ParserEvaluation evaluation : allLikelyEvaluations) {
        // Boxed Double equality treats NaN as equal to NaN and 0.0 as different from -0.0.
        if (likelihoods.contains(evaluation.likelihood)) {
          if (removeLikelihoodExist(evaluation, likelihoodMap.get(evaluation.likelihood)))
            deletions.add(evaluation);
          continue;
        } else {
          likelihoods.add(evaluation.likelihood);
          likelihoodMap.put(evaluation.likelihood, evaluation);
        }
      }
      for (ParserEvaluation delete : deletions)
        allLikelyEvaluations.remove(delete);
      Collections.sort(likelihoods);
      for (Double likelihood : likelihoods) {
        parser.bestResult(allLikelyEvaluations, likelihoodMap.get(likelihood), deletions);
      }
    } catch (Exception e) {

    }
  }

  /**
   * Compares PIN and NUM values ignoring case; the last token of each name wins, and a token
   * absent from both counts as a match.
   */
  private boolean removeLikelihoodExist(ParserEvaluation eval1, ParserEvaluation eval2) {
    String eval1PinValue = "";
    String eval1NumValue = "";
    String eval2PinValue = "";
    String eval2NumValue = "";
    for (ParserToken pt : eval1.tokens) {
      if (pt.name.equalsIgnoreCase("PIN"))
        eval1PinValue = pt.value;
      if (pt.name.equalsIgnoreCase("NUM"))
        eval1NumValue = pt.value;
    }
    for (ParserToken pt : eval2.tokens) {
      if (pt.name.equalsIgnoreCase("PIN"))
        eval2PinValue = pt.value;
      if (pt.name.equalsIgnoreCase("NUM"))
        eval2NumValue = pt.value;
    }
    return eval1PinValue.equalsIgnoreCase(eval2PinValue) && eval1NumValue.equalsIgnoreCase(eval2NumValue);
  }

  @Override
  public void resultFeedback(int index) {
  } // resultFeedback (index)

  @Override
  public int count() {
    return _summary.size();
  } // count

  @Override
  public ParserEvaluation resultAtIndex(int index) {
    // Out-of-range indexes return null.
    ParserEvaluation result = null;

    if (_summary.size() > index) {
      result = new ParserEvaluation();
      // Keyed by name plus value concatenated, so a later duplicate replaces an earlier one and
      // keeps its line index.
      Hashtable<String, ParserToken> unique = new Hashtable<String, ParserToken>();

      //build up result
      ParserEvaluationCollection collection = _summary.get(index);
      result.observation = "MULTILINE";
      result.classification = "MULTILINE";
      result.likelihood = collection.likelihood;

      //collect only one of each token, raw data
      for (ParserEvaluation evaluation : collection.collection) {
        for (ParserToken token : evaluation.tokens) {

          //keep track of line number of extracted token
          token.index = evaluation.index;

          String key = token.name + token.value;
          unique.put(key, token);
        } // for all tokens in collection
      } // for all evaluations in the collection

      //emit unique results, sorted
      result.tokens = new ArrayList<ParserToken>(unique.values());
      Collections.sort(result.tokens);

    } // result is in range

    return result;
  } // resultAtIndex
}

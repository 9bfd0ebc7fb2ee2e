/*
 * Retrains a SinglelineLearningParser and writes each trained classifier to its own file under
 * ./res/raw. Both public entry points run this same retrain-then-write sequence. Classifier i is
 * paired with the i-th key in the cloned default corpus's iteration order.
 */
package com.pelvatix.math.framework;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

public class GenerateRaw {

	private static void generateRawFiles(ArrayList<HiddenMarkovClassificationModel> _classifiers) {
		try {
			Hashtable<String, ArrayList<String>> corpus = (Hashtable<String, ArrayList<String>>) Corpus.default_corpus.clone();

			Set<String> key_set = corpus.keySet();
			String[] classifications = key_set.toArray(new String[key_set.size()]);

			for (int i = 0; i < _classifiers.size(); i++) {
				HiddenMarkovClassificationModel model = _classifiers.get(i);
				// For example, the key "Date" gives modelxdate.zip.
				String filename = "modelx" + classifications[i].toLowerCase() + ".zip";

				FileOutputStream fos = new FileOutputStream("./res/raw/" + filename);
				model.serialize(fos);
				fos.close();
			} // for all classifiers
		} // try
		catch (Throwable e) {
			// Any failure, such as a missing directory, is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public static void generateRawFiles() {
		SinglelineLearningParser slp = new SinglelineLearningParser();
		slp.retrain();
		generateRawFiles(slp.get_classifiers());
	}

	public static void main(String[] args) {
		SinglelineLearningParser slp = new SinglelineLearningParser();
		slp.retrain();
		generateRawFiles(slp.get_classifiers());
	}

}

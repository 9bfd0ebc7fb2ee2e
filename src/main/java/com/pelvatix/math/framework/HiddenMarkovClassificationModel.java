package com.pelvatix.math.framework;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Discrete hidden Markov model with start vector _pi, state transitions _A (states x states) and
 * per-state symbol emissions _B (states x symbols); the whole object is written by Java
 * serialization.
 */
public class HiddenMarkovClassificationModel implements Serializable {

	private static final long serialVersionUID = 5677208811626184729L;

	public int states() {
		return _states;
	}

	public int symbols() {
		return _symbols;
	}

	public HiddenMarkovModelType type() {
		return _type;
	}

	/* public methods */
	public static enum HiddenMarkovModelType {
		HiddenMarkovModelTypeErgodic, HiddenMarkovModelTypeForward
	};

	/**
	 * Closing the object stream also closes the given file stream.
	 */
	public void serialize(FileOutputStream stream) {
		try {
			ObjectOutput out = new ObjectOutputStream(stream);
			out.writeObject(this);
			out.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Returns null when the stream cannot be read or names an unknown class.
	 */
	public static final HiddenMarkovClassificationModel deserialize(FileInputStream stream) {
		HiddenMarkovClassificationModel result = null;
		try {
			ObjectInputStream in = new ObjectInputStream(stream);
			Object object = in.readObject();
			in.close();
			result = (HiddenMarkovClassificationModel) object;
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}
		return result;
	}

	protected HiddenMarkovClassificationModel() {
	}

	public HiddenMarkovClassificationModel(int symbols, int states, HiddenMarkovModelType type) {
		/* initialize temporary values */
		int[] b_dims = new int[2];
		int[] a_dims = new int[2];

		/* assign model type */
		_type = type;

		/* assign values */
		_symbols = symbols;
		_states = states;

		/* construct pi */
		_pi = new double[_states];

		/* construct A matrix */
		a_dims[0] = _states;
		a_dims[1] = _states;
		_A = (double[][]) Array.newInstance(double.class, a_dims);

		/* construct B matrix */
		b_dims[0] = _states;
		b_dims[1] = _symbols;
		_B = (double[][]) Array.newInstance(double.class, b_dims);

		/* initialize model parameters */
		_pi[0] = 1;
		for (int i = 1; i < _states; i++) {
			_pi[i] = 0;
		}

		/* initialize matrix A & B weight values */
		for (int i = 0; i < _states; i++) {
			for (int j = 0; j < _states; j++) {
				// Ergodic rows are uniform, e.g. 4 states give 0.25 each; otherwise row i holds
				// 1/(states - i) in columns i and above and 0 before, e.g. row 1 of 4 states holds
				// 0, 1/3, 1/3, 1/3.
				switch (_type) {
				case HiddenMarkovModelTypeErgodic:
					_A[i][j] = 1.0 / _states;
					break;
				default:
					_A[i][j] = j < i ? 0 : 1.0 / (_states - i);
					break;
				}
			}
		}
		for (int i = 0; i < _states; i++) {
			for (int j = 0; j < _symbols; j++) {
				// Emissions start uniform, e.g. 8 symbols give 0.125 each.
				_B[i][j] = 1.0 / _symbols;
			}
		}
	}

	/**
	 * Baum-Welch training over all sequences; every symbol must lie in [0, symbols) and returns
	 * the average log-likelihood of the last evaluated pass.
	 */
	public double train(ArrayList<int[]> observations, int iterations, double tolerance) {
		double new_likelihood = 0;

		// With both limits zero has_converged could only stop on NaN or infinity, so training is
		// skipped.
		if (iterations == 0 && tolerance == 0)
			return new_likelihood;

		/* arrays used for storing calculations */
		int N = observations.size();
		int i, j, k, t, l;
		double old_likelihood = 0;
		int current_iteration = 1;
		boolean stop = false;
		/* epsilon: observation, time, state, state */
		ArrayList<double[][][]> epsilon_list = new ArrayList<double[][][]>(N);
		ArrayList<double[][]> gamma_list = new ArrayList<double[][]>(N);
		/* initialize temporary values */
		for (i = 0; i < N; i++) {
			int[] gamma_dims = new int[2];
			int[] epsilon_dims = new int[3];

			int T = observations.get(i).length;

			epsilon_dims[0] = T;
			epsilon_dims[1] = _states;
			epsilon_dims[2] = _states;

			epsilon_list.add((double[][][]) Array.newInstance(double.class, epsilon_dims));

			gamma_dims[0] = T;
			gamma_dims[1] = _states;

			gamma_list.add((double[][]) Array.newInstance(double.class, gamma_dims));
		}
		/* continue EM until it converges */
		do {
			/* emulate th EM for each obsrevation sequence */
			for (i = 0; i < N; i++) {
				/* get the observation sequence */
				int[] sequence = observations.get(i);
				int T = sequence.length;

				/* initialize scaling coefficients */
				double[] scaling = new double[T];

				/* evaluate foward and backwards probability variables */
				double[][] fwd = forward(sequence, scaling);
				double[][] bwd = backward(sequence, scaling);

				/* compute gammas */
				for (t = 0; t < T; t++) {
					double s = 0;
					for (k = 0; k < _states; k++) {
						double gv = fwd[t][k] * bwd[t][k];
						gamma_list.get(i)[t][k] = gv;
						s = s + gv;
					}

					// An all-zero row stays zero instead of becoming NaN.
					if (s != 0) {
						for (k = 0; k < _states; k++) {
							double gv = gamma_list.get(i)[t][k];
							gamma_list.get(i)[t][k] = gv / s;
						}
					}
				}

				/* compute epsilons */
				for (t = 0; t < T - 1; t++) {
					double s = 0;
					for (k = 0; k < _states; k++) {
						for (l = 0; l < _states; l++) {
							int next_symbol = sequence[t + 1];
							double gv = fwd[t][k] * bwd[t + 1][l];
							double ev = _A[k][l] * gv * _B[l][next_symbol];
							epsilon_list.get(i)[t][k][l] = ev;
							s += ev;
						}
					}

					if (s != 0) {
						for (k = 0; k < _states; k++) {
							for (l = 0; l < _states; l++) {
								double ev = epsilon_list.get(i)[t][k][l];
								epsilon_list.get(i)[t][k][l] = ev / s;
							}
						}
					}
				}

				/* compute likelihood */
				for (t = 0; t < T; t++) {
					// The product of the scaling coefficients is the sequence probability, so
					// their logs sum to its log-likelihood.
					new_likelihood += Math.log(scaling[t]);
				}
			} // for (i)
			/* compute MLE of likelihood */
			new_likelihood /= N;

			// Parameters change only when not converged, so the returned likelihood belongs to the
			// parameters that are kept. With no sequences the average is 0/0, which is NaN and
			// stops at once.
			if (!has_converged(old_likelihood, new_likelihood, current_iteration, iterations, tolerance)) {
				/* counter of iterations to control convergence */
				current_iteration++;

				/* update old likelihood */
				old_likelihood = new_likelihood;

				/* initialize likelihood */
				new_likelihood = 0;
				/* compute new model parameter _pi */
				for (k = 0; k < _states; k++) {
					double s = 0;

					for (i = 0; i < N; i++) {
						s += gamma_list.get(i)[0][k];
					}

					// New start probability is the mean first-step gamma over sequences.
					_pi[k] = s / N;
				}

				/* compute new model parameter _A */
				for (i = 0; i < _states; i++) {
					for (j = 0; j < _states; j++) {
						double den = 0;
						double num = 0;

						for (k = 0; k < N; k++) {
							int T = observations.get(k).length;
							for (l = 0; l < T - 1; l++) {
								double ev = epsilon_list.get(k)[l][i][j];
								double gv = gamma_list.get(k)[l][i];
								num += ev;
								den += gv;
							}
						}

						// A state never left in training gets an all-zero row.
						double d = (den != 0) ? num / den : 0;
						_A[i][j] = d;
					}
				}

				/* compute new model parameter B */
				for (i = 0; i < _states; i++) {
					for (j = 0; j < _symbols; j++) {
						double den = 0;
						double num = 0;

						for (k = 0; k < N; k++) {
							int T = observations.get(k).length;
							for (l = 0; l < T; l++) {
								double gv = gamma_list.get(k)[l][i];
								int ov = observations.get(k)[l];
								if (ov == j) {
									num += gv;
								}

								den += gv;
							}
						}

						// An unseen symbol keeps a tiny emission so later forward passes do not
						// reach zero for it.
						double d = (num == 0) ? 1.0e-10 : num / den;
						_B[i][j] = d;
					}
				}
			} else {
				/* stop the estimation process */
				stop = true;
			}
		} while (stop == false);
		return new_likelihood;
	}

	/**
	 * Returns the plain probability; long sequences can underflow to 0. An empty observation
	 * throws in forward.
	 */
	public double evaluate(int[] observation) {
		int T = observation.length;
		double likelihood = 0.0;

		/* initialize temporary values */
		double[] coefficients = new double[T];

		/* estimate evaluation */
		forward(observation, coefficients);

		/* compute likelihood */
		for (int t = 0; t < T; t++) {
			likelihood = likelihood + Math.log(coefficients[t]);
		}
		return Math.exp(likelihood);
	}

	/* protected methods */
	protected double[][] forward(int[] sequence, double[] c) {
		/* create matrices for return */
		int[] dims = new int[2];

		/* get the length of the observation sequence */
		int T = sequence.length;

		/* initialize values */
		dims[0] = T;
		dims[1] = _states;
		double[][] fwd = (double[][]) Array.newInstance(double.class, dims);

		/* computing _pi */
		for (int i = 0; i < _states; i++) {
			int ov = sequence[0];
			double fwdv = _pi[i] * _B[i][ov];
			fwd[0][i] = fwdv;
			c[0] += fwdv;
		}

		/* scale _pi */
		if (c[0] != 0) {
			for (int i = 0; i < _states; i++) {
				fwd[0][i] = fwd[0][i] / c[0];
			}
		}

		/* compute foward iteration */
		for (int t = 1; t < T; t++) {
			for (int i = 0; i < _states; i++) {
				int ov = sequence[t];

				/* probability of the observed symbol in state i */
				double p = _B[i][ov];

				/* estimate sum (alpha in Rabiner's paper) */
				double sum = 0;
				for (int j = 0; j < _states; j++) {
					sum += fwd[t - 1][j] * _A[j][i];
				}

				double fwdv = sum * p;
				fwd[t][i] = fwdv;
				c[t] += fwdv;
			}

			/* scale alpha */
			if (c[t] != 0) {
				for (int i = 0; i < _states; i++) {
					fwd[t][i] = fwd[t][i] / c[t];
				}
			}
		}
		return fwd;
	}

	/**
	 * Reuses the coefficients from forward on the same sequence, so it must run after forward.
	 */
	protected double[][] backward(int[] sequence, double[] c) {
		/* create matrix for return */
		int[] dims = new int[2];

		/* get the sequence lenght */
		int T = sequence.length;

		/* initialize values */
		dims[0] = T;
		dims[1] = _states;
		double[][] bwd = (double[][]) Array.newInstance(double.class, dims);

		/* initialization for beta */
		for (int i = 0; i < _states; i++) {
			double cv = c[T - 1];
			double bwdv = 1. / cv;
			bwd[T - 1][i] = bwdv;
		}

		for (int t = T - 2; t >= 0; t--) {
			for (int i = 0; i < _states; i++) {
				double sum = 0;
				for (int j = 0; j < _states; j++) {
					int ov = sequence[t + 1];
					sum += _A[i][j] * _B[j][ov] * bwd[t + 1][j];
				}
				// The row starts at zero, so this is plain assignment of the scaled sum.
				bwd[t][i] = bwd[t][i] + (sum / c[t]);
			}
		}
		return bwd;
	}

	/**
	 * Any one condition stops training; a non-positive tolerance or iteration limit disables that
	 * test.
	 */
	protected boolean has_converged(double old_likelihood, double new_likelihood, int current_iteration, int max_iteration, double tolerance) {
		boolean result = false;

		/* get rid of NaN and infinite values */
		if (Double.isInfinite(new_likelihood) || Double.isNaN(new_likelihood)) {
			result = true;
		}

		/* has converged because of tolerance */
		if (tolerance > 0.0 && Math.abs(old_likelihood - new_likelihood) < tolerance) {
			result = true;
		}

		/* has converged because of number of iterations */
		if (max_iteration > 0 && current_iteration >= max_iteration) {
			result = true;
		}
		return result;
	}

	/* protected variables */
	protected HiddenMarkovModelType _type;
	protected int _symbols;
	protected int _states;
	protected double[] _pi;
	protected double[][] _A;
	protected double[][] _B;

}

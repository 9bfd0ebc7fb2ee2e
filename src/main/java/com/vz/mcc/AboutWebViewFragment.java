package com.vz.mcc;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page whose URL is given in the ARG_LOAD_URL argument.
 */
public class AboutWebViewFragment extends Fragment {

	public static final String ARG_LOAD_URL = "ARG_LOAD_URL";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// Links open inside the page instead of in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString(ARG_LOAD_URL));
		return webView;
	}
}

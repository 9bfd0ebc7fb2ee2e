/*
 * Shows the sign-in page from the URI extra in a JavaScript-enabled WebView that exposes a
 * WebViewInterface as "Android", and drives a progress bar from load progress. Each navigation the
 * page starts goes through MCCBrowser. MCCBrowser keeps the bridge for pages whose scheme and
 * authority match the sign-in page, removes it for all others, and then loads the address in the
 * same view.
 */
package com.vz.mcc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.vz.mcc.base.BaseActivity;
import com.vz.mcc.utils.WebViewInterface;

public class SocialActivity2 extends BaseActivity{
	private WebView webView1;
	private ProgressBar progressBar;

	private String mFrom = null;
	/** Only pages from the sign-in page's own origin get the "Android" bridge. */
	private String mSignInUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social2);
		setPageTitle(getString(R.string.title_social_connect));
		
		if(getIntent() != null && getIntent().getExtras() != null){
			mFrom = getIntent().getExtras().getString("from");
		}
		
		// Read without a check, so the launching intent must supply URI; this value also sets the
		// origin that MCCBrowser compares against.
		String uri = getIntent().getExtras().getString("URI");
		mSignInUri = uri;
		webView1 = (WebView) findViewById(R.id.webView1);
		webView1.setWebViewClient(new MCCBrowser());
		webView1.getSettings().setLoadsImagesAutomatically(true);
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView1.loadUrl(uri);
		webView1.addJavascriptInterface(new WebViewInterface(this), "Android");
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		 webView1.setWebChromeClient(new WebChromeClient() {
	            @Override
	            public void onProgressChanged(WebView view, int progress) {
	            	super.onProgressChanged(view, progress);
	                SocialActivity2.this.progressBar.setProgress(progress);
	                // The bar hides once loading reaches 100 and reappears for any lower value, so
	                // it shows again for each new navigation.
	                if(progress==100){
	                	progressBar.setVisibility(View.GONE);
	                }else{
	                	progressBar.setVisibility(View.VISIBLE);
	                }
	            }
	        });

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(mFrom == null){
			Intent i = new Intent(SocialActivity2.this, EventListActivity.class);
			startActivity(i);
		}
	}
	
	private class MCCBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The bridge changes take effect with the page loaded next.
			Uri signIn = Uri.parse(mSignInUri), page = Uri.parse(url);
			// Both parts must match exactly; the authority includes any port, so the same host on
			// a different port counts as another origin and loses the bridge.
			if (signIn.getScheme().equals(page.getScheme()) && signIn.getAuthority().equals(page.getAuthority())) {
				view.addJavascriptInterface(new WebViewInterface(SocialActivity2.this), "Android");
			} else {
				view.removeJavascriptInterface("Android");
			}
			view.loadUrl(url);
			// Returning true after loadUrl keeps the navigation inside this WebView, under the
			// bridge state just set.
			return true;
		}
	}
}

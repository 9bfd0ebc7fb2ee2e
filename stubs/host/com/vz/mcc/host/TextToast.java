// Stand-in for the phone's text toast: for an app that targets an SDK below 30, a phone's makeText gives
// the toast its view, with the text in android.R.id.message; Robolectric's ShadowToast gives none.
package com.vz.mcc.host;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class TextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// Sets the view for any target SDK, while Android gives none from SDK 30.
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}

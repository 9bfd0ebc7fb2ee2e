// Stand-in for Google Cloud Messaging, a push service that is part of the phone and can't be had here:
// registration gives an id made from the sender id, and the message type is read from the intent.
package com.google.android.gms.gcm;

import java.io.IOException;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_GCM = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
			throw new IOException("MISSING_SENDER");
		}
		// Only the first sender id is used and no server is contacted, where the real call
		// registers all the given ids.
		return "reg-" + senderIds[0] + "-" + mContext.getPackageName();
	}

	/** The type an incoming push carries in its "message_type" extra; a plain message when it has none. */
	public String getMessageType(Intent intent) {
		if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_GCM : type;
	}
}

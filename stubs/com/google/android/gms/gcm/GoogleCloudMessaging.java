/* Stand-in for Google Cloud Messaging (Google's push server, not rebuilt): reads pushes' types and makes registration ids with no network. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	/** A sender id is a project number; the id stands for this sender and this app. */
	public String register(String senderId) throws IOException {
		// Only non-digit senders fail; real registration also needs network.
		if (!senderId.matches("[0-9]+")) {
			throw new IOException("INVALID_SENDER");
		}
		String key = senderId + "/" + context.getPackageName();
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
	}
}

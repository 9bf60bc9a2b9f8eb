// Stand-in for Google Cloud Messaging's client, GoogleCloudMessaging (not available here): the message type is read
// from the push intent ("message_type" extra, "gcm" when absent), and register() hands out a registration id made
// on this machine, since no messaging server can be reached.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private String registrationId;

	private GoogleCloudMessaging() {
	}

	/** The shared instance. */
	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** The type of a received message: "gcm", "send_error" or "deleted_messages". */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}

	/** Registers this device for the given senders and returns its registration id. */
	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		for (String senderId : senderIds) {
			if (senderId == null || senderId.length() == 0) {
				throw new IOException("INVALID_SENDER");
			}
		}
		if (registrationId == null) {
			registrationId = "standin-" + UUID.randomUUID();
		}
		return registrationId;
	}
}

// Stand-in for Google Cloud Messaging's client (obfuscated name a_2; not available here): the message type is read
// from the push intent ("message_type" extra, "gcm" when absent), and register() hands out a registration id made
// on this machine, since no messaging server can be reached.
package com.google.android.gms.b;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class a_2 {

	private static a_2 instance;

	private String registrationId;

	private a_2() {
	}

	/** The shared instance. */
	public static synchronized a_2 a(Context context) {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	/** The type of a received message: "gcm", "send_error" or "deleted_messages". */
	public String a(Intent intent) {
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

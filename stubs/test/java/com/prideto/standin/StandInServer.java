/*
 * Stand-in for the app's API server (the real one can't be had): one JDK HttpsServer on
 * 127.0.0.1:443 answers every made-up host the app calls (stubs/data/standin-hosts points them here).
 * It serves the API (Backend, on in-memory state from stubs/data/seed.json, fresh at every start), the
 * stored images (seeded ones drawn at start, uploaded photos kept), the Google place search
 * (autocomplete/details from stubs/data/gazetteer.json) and plain HTML pages for the web pages the
 * app opens. It records every request and offers read-only accessors for tests. Certificate: the
 * PKCS12 keystore that the pom makes with keytool (-Dstandin.keystore, -Dstandin.storepass).
 */
package com.prideto.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer implements AutoCloseable {

	/** What the server saw and answered, for assertions. */
	public static final class Recorded {
		public final String method, host, path, query;
		/** Decoded query parameters. */
		public final Map<String, String> params;
		/** Decoded POST fields (form-urlencoded or multipart) and uploaded files; empty for GET. */
		public final Map<String, String> fields;
		public final Map<String, FormBody.FilePart> files;
		public volatile String response;

		Recorded(String method, String host, String path, String query, Map<String, String> params, FormBody form) {
			this.method = method; this.host = host; this.path = path; this.query = query; this.params = params;
			this.fields = form == null ? Collections.emptyMap() : form.fields;
			this.files = form == null ? Collections.emptyMap() : form.files;
		}

		@Override
		public String toString() {
			return method + " " + host + path + (query == null ? "" : "?" + query) + (fields.isEmpty() ? "" : " " + fields)
					+ (files.isEmpty() ? "" : " files " + files.keySet());
		}
	}

	public final List<Recorded> requests = new CopyOnWriteArrayList<>();
	/** Requests being answered right now. */
	public final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
	private final Backend backend;
	private final JSONArray places;
	private final List<HttpServer> servers = new ArrayList<>();
	private final ExecutorService pool;

	private StandInServer(Backend backend, JSONArray places) {
		this.backend = backend;
		this.places = places;
		this.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		});
	}

	/** HTTPS on 127.0.0.1:443 (-Dstandin.address, -Dstandin.port) and, if the port is free, plain HTTP on 80 (-Dstandin.httpPort, 0 = none). */
	public static StandInServer start() throws Exception {
		return start(Integer.getInteger("standin.port", 443), Integer.getInteger("standin.httpPort", 80));
	}

	public static StandInServer start(int httpsPort, int httpPort) throws Exception {
		String address = System.getProperty("standin.address", "127.0.0.1");
		Backend backend = new Backend(Path.of(System.getProperty("standin.seed", "stubs/data/seed.json")));
		JSONArray places = new JSONObject(Files.readString(Path.of(System.getProperty("standin.gazetteer", "stubs/data/gazetteer.json"))))
				.getJSONArray("places");
		StandInServer me = new StandInServer(backend, places);

		char[] pass = System.getProperty("standin.storepass", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin-tls/server.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		// No provider named (SunJSSE breaks once Robolectric has put Conscrypt first), and one engine made
		// now so the provider's static set-up happens with today's provider list.
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		ctx.createSSLEngine();

		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		me.listen(https);
		if (httpPort > 0) {
			try {
				me.listen(HttpServer.create(new InetSocketAddress(address, httpPort), 50));
			} catch (IOException e) {
				System.out.println("[standin] no plain HTTP on port " + httpPort + ": " + e);
			}
		}
		return me;
	}

	private void listen(HttpServer s) {
		s.setExecutor(pool);
		s.createContext("/", this::handle);
		s.start();
		servers.add(s);
	}

	@Override
	public void close() {
		for (HttpServer s : servers) s.stop(0);
		pool.shutdownNow();
	}

	// ---- accessors for tests (copies; changing them changes nothing on the server) ----

	/** The stored user (all fields, password included) with this e-mail, or null. */
	public synchronized JSONObject user(String email) { return copy(call(() -> backend.userByEmail(email))); }

	public synchronized JSONObject userById(String id) { return copy(backend.users.get(id)); }

	/** The stored task (employees keyed by user ID, with status and times), or null. */
	public synchronized JSONObject task(String id) { return copy(backend.tasks.get(id)); }

	/** The stored contact (the JSON the contact list sends, plus ID and company), or null. */
	public synchronized JSONObject contact(String id) { return copy(backend.contacts.get(id)); }

	public synchronized List<JSONObject> tasks() { return copies(backend.tasks.values()); }

	public synchronized List<JSONObject> contacts() { return copies(backend.contacts.values()); }

	/** Comments of one task, oldest first. */
	public synchronized List<JSONObject> comments(String taskId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : backend.comments.values()) if (taskId.equals(c.optString("item"))) out.add(copy(c));
		return out;
	}

	/** Invitations sent ({from, company, email, date}). */
	public synchronized List<JSONObject> invites() { return copies(backend.invites); }

	/** Password mails sent by user/resend_password ({to, subject, body}). */
	public synchronized List<JSONObject> mails() { return copies(backend.mails); }

	/** Bytes of a stored image by its relative path ("images/users/1.png"), or null. */
	public synchronized byte[] image(String path) { return backend.images.get(path); }

	/** A new session key for this user, as a log-in would give (null if no such user). */
	public synchronized String sessionFor(String email) {
		return call(() -> {
			JSONObject u = backend.userByEmail(email);
			return u == null ? null : backend.newSession(u);
		});
	}

	public synchronized boolean isSession(String key) { return backend.sessions.containsKey(key); }

	private interface JsonCall<T> { T run() throws JSONException; }

	private static <T> T call(JsonCall<T> c) {
		try {
			return c.run();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject copy(JSONObject o) { return o == null ? null : call(() -> new JSONObject(o.toString())); }

	private static List<JSONObject> copies(Iterable<JSONObject> list) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : list) out.add(copy(o));
		return out;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host != null && host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
			Map<String, String> params = FormBody.urlencoded(query);
			FormBody form = "GET".equals(method) ? null : FormBody.parse(body);
			Recorded rec = new Recorded(method, host, path, query, params, form);
			requests.add(rec);

			String rel = path.replaceFirst("^/+", "");
			byte[] img;
			synchronized (this) {
				img = "GET".equals(method) ? backend.images.get(rel) : null;
			}
			if (host != null && host.matches("(support\\.)?(task)?app\\.example")) {
				rec.response = page(host, path);
				send(ex, 200, "text/html; charset=utf-8", rec.response.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/maps/api/place/")) {
				rec.response = places(path, params).toString();
				send(ex, 200, "application/json; charset=UTF-8", rec.response.getBytes(StandardCharsets.UTF_8));
			} else if (img != null) {
				rec.response = "[image " + img.length + " bytes]";
				boolean png = img.length > 1 && img[0] == (byte) 0x89 && img[1] == 'P';
				send(ex, 200, png ? "image/png" : "image/jpeg", img);
			} else if (rel.startsWith("images/") || rel.isEmpty()) {
				rec.response = "Not found";
				send(ex, 404, "text/plain", rec.response.getBytes(StandardCharsets.UTF_8));
			} else {
				JSONObject answer;
				synchronized (this) {
					answer = backend.handle(new Backend.Call(path, params, form));
				}
				rec.response = answer.toString();
				int http = answer.getJSONObject("status").getDouble("code") == 404 ? 404 : 200;
				send(ex, http, "application/json; charset=utf-8", rec.response.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException | JSONException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
			busy.decrementAndGet();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static String page(String host, String path) {
		String title = path.startsWith("/help/terms") ? "Terms of Service" : path.startsWith("/mobile_sales") ? "Upgrade your plan"
				: host.startsWith("support.") ? "Support" : "Field Tasks";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>This page is served by the stand-in for the app's web site (" + host + path + ").</p></body></html>";
	}

	// ---- place search (Google Places autocomplete/details shapes) ----

	private static String fold(String s) {
		return Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('\u0131', 'i');
	}

	private JSONObject places(String path, Map<String, String> params) throws JSONException {
		if (path.startsWith("/maps/api/place/autocomplete/")) {
			String input = fold(params.getOrDefault("input", "").trim());
			List<JSONObject> first = new ArrayList<>(), then = new ArrayList<>();
			for (int i = 0; i < places.length() && !input.isEmpty(); i++) {
				JSONObject p = places.getJSONObject(i);
				String name = fold(p.getString("name"));
				JSONObject pred = new JSONObject().put("description", p.getString("name") + ", " + p.getString("area"))
						.put("id", "standin-" + i).put("place_id", "standin-" + i).put("reference", "standin-" + i);
				if (name.startsWith(input) || name.contains(" " + input)) first.add(pred);
				else if (name.contains(input)) then.add(pred);
			}
			first.addAll(then);
			return new JSONObject().put("predictions", new JSONArray(first)).put("status", first.isEmpty() ? "ZERO_RESULTS" : "OK");
		}
		if (path.startsWith("/maps/api/place/details/")) {
			String ref = params.getOrDefault("reference", params.getOrDefault("placeid", ""));
			int i = ref.startsWith("standin-") && ref.substring(8).matches("\\d+") ? Integer.parseInt(ref.substring(8)) : -1;
			if (i < 0 || i >= places.length()) return new JSONObject().put("status", "NOT_FOUND");
			JSONObject p = places.getJSONObject(i);
			JSONObject loc = new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng"));
			return new JSONObject().put("result", new JSONObject().put("name", p.getString("name"))
					.put("formatted_address", p.getString("name") + ", " + p.getString("area"))
					.put("geometry", new JSONObject().put("location", loc))).put("status", "OK");
		}
		return new JSONObject().put("status", "INVALID_REQUEST");
	}

	// ---- images ----

	/** A 64x64 PNG in a colour taken from the path, with a lighter square (nothing binary in the repo). */
	static byte[] drawPng(String path) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.55f, 0.8f);
		g.setColor(c);
		g.fillRect(0, 0, 64, 64);
		g.setColor(c.brighter().brighter());
		g.fillRect(16, 16, 32, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (!ImageIO.write(img, "png", out)) throw new IOException("no PNG writer");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}

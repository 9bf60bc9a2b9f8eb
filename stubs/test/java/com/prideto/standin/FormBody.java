/*
 * Part of the stand-in for the app's API server (StandInServer): reads POST parameters by the body's
 * content, whatever Content-Type header came with it (the app sends "application/json" or "image/jpg"
 * for form-urlencoded and multipart bodies): a first line "--boundary" means multipart, anything else
 * is read as application/x-www-form-urlencoded. Also decodes query strings.
 */
package com.prideto.standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FormBody {
	public static final class FilePart {
		public final String filename, contentType;
		public final byte[] data;

		FilePart(String filename, String contentType, byte[] data) {
			this.filename = filename; this.contentType = contentType; this.data = data;
		}
	}

	/** "multipart", "urlencoded" or "empty". */
	public final String kind;
	public final Map<String, String> fields = new LinkedHashMap<>();
	public final Map<String, FilePart> files = new LinkedHashMap<>();

	private FormBody(String kind) { this.kind = kind; }

	public static FormBody parse(byte[] body) {
		if (body == null || body.length == 0) return new FormBody("empty");
		String boundary = sniffBoundary(body);
		if (boundary != null) return multipart(body, boundary);
		FormBody f = new FormBody("urlencoded");
		f.fields.putAll(urlencoded(new String(body, StandardCharsets.UTF_8)));
		return f;
	}

	public static Map<String, String> urlencoded(String text) {
		Map<String, String> m = new LinkedHashMap<>();
		if (text == null) return m;
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Multipart bodies start with "--" + boundary + CRLF (loopj sends no preamble). */
	static String sniffBoundary(byte[] body) {
		if (body.length < 4 || body[0] != '-' || body[1] != '-') return null;
		int i = 2;
		while (i < body.length && i < 76 && body[i] != '\r' && body[i] != '\n') i++;
		if (i >= body.length || i == 2 || body[i] != '\r') return null;
		String b = new String(body, 2, i - 2, StandardCharsets.ISO_8859_1).trim();
		return b.isEmpty() ? null : b;
	}

	private static FormBody multipart(byte[] body, String boundary) {
		FormBody f = new FormBody("multipart");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int after = pos + delim.length;
			if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') break;
			int start = after + 1 < body.length && body[after] == '\r' && body[after + 1] == '\n' ? after + 2 : after;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
			readPart(f, body, start, end);
			pos = next;
		}
		return f;
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	private static void readPart(FormBody f, byte[] b, int start, int end) {
		int h = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		if (h < 0 || h > end) return;
		String name = null, filename = null, type = null;
		for (String line : new String(b, start, h - start, StandardCharsets.UTF_8).split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				Matcher m = NAME.matcher(line);
				if (m.find()) name = m.group(1);
				Matcher fm = FILENAME.matcher(line);
				if (fm.find()) filename = fm.group(1);
			} else if (lower.startsWith("content-type:")) {
				type = line.substring(13).trim();
			}
		}
		if (name == null) return;
		byte[] data = Arrays.copyOfRange(b, h + 4, end);
		if (filename != null) f.files.put(name, new FilePart(filename, type, data));
		else f.fields.put(name, new String(data, StandardCharsets.UTF_8));
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}
}

/*
 * Part of the stand-in for the app's API server (StandInServer): turns the vCard 3.0 text that
 * ContactDetail sends (param "vcard") into the contact JSON the app's contact list reads:
 * {fn, title, org [..], adr [{Type [..], StreetAddress, Locality, Region, PostalCode, Country}],
 * tel [{Type [..], Value}], email [{Type [..], Value}], note}, with null for what is absent.
 * Reads N, FN, TITLE, ORG, ADR, TEL, EMAIL and NOTE (names case-insensitive, TYPE= or bare type
 * parameters, folded lines, \-escapes). Entries keep their position (first TEL is the mobile phone);
 * empty entries at the end of a list are dropped.
 */
package com.prideto.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VCard {
	private VCard() {}

	static JSONObject parse(String text) throws JSONException {
		List<String> lines = new ArrayList<>();
		for (String line : text.replace("\r\n", "\n").replace('\r', '\n').split("\n")) {
			if (!lines.isEmpty() && (line.startsWith(" ") || line.startsWith("\t"))) {
				lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
			} else if (!lines.isEmpty() && !line.matches("^[A-Za-z0-9.-]+(;[^:]*)?:.*")) {
				lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "\\n" + line); // unescaped line break
			} else {
				lines.add(line);
			}
		}
		String fn = null, n = null, title = null, note = null;
		JSONArray org = null, adr = new JSONArray(), tel = new JSONArray(), email = new JSONArray();
		for (String line : lines) {
			int colon = line.indexOf(':');
			if (colon < 0) continue;
			String[] head = line.substring(0, colon).split(";");
			String name = head[0].toUpperCase(Locale.ROOT), value = line.substring(colon + 1);
			if (name.contains(".")) name = name.substring(name.lastIndexOf('.') + 1);
			JSONArray types = new JSONArray();
			for (int i = 1; i < head.length; i++) {
				String p = head[i];
				if (p.toUpperCase(Locale.ROOT).startsWith("TYPE=")) p = p.substring(5);
				else if (p.contains("=")) continue;
				for (String t : p.split(",")) if (!t.isEmpty()) types.put(t);
			}
			if (types.length() == 0) types.put("");
			switch (name) {
				case "FN": fn = unescape(value).trim(); break;
				case "N": n = value; break;
				case "TITLE": title = unescape(value).trim(); break;
				case "NOTE": note = unescape(value).trim(); break;
				case "ORG": {
					org = new JSONArray();
					for (String part : split(value)) if (!part.trim().isEmpty()) org.put(part.trim());
					break;
				}
				case "ADR": {
					List<String> p = split(value);
					while (p.size() < 7) p.add("");
					JSONObject a = new JSONObject().put("Type", types);
					String[] keys = {"POBox", "ExtendedAddress", "StreetAddress", "Locality", "Region", "PostalCode", "Country"};
					for (int i = 0; i < keys.length; i++) {
						String v = p.get(i).trim();
						if (i == 2 || !v.isEmpty()) a.put(keys[i], v);
					}
					a.put("_empty", String.join("", p).trim().isEmpty());
					adr.put(a);
					break;
				}
				case "TEL":
				case "EMAIL": {
					String v = unescape(value).trim();
					(name.equals("TEL") ? tel : email).put(new JSONObject().put("Type", types).put("Value", v).put("_empty", v.isEmpty()));
					break;
				}
				default: break;
			}
		}
		if ((fn == null || fn.isEmpty()) && n != null) {
			List<String> p = split(n);
			fn = ((p.size() > 1 ? p.get(1) : "") + " " + p.get(0)).trim();
		}
		JSONObject c = new JSONObject();
		c.put("fn", fn == null ? "" : fn);
		c.put("title", orNull(title));
		c.put("org", org == null || org.length() == 0 ? JSONObject.NULL : org);
		c.put("adr", trimList(adr));
		c.put("tel", trimList(tel));
		c.put("email", trimList(email));
		c.put("note", orNull(note));
		return c;
	}

	private static Object orNull(String s) {
		return s == null || s.isEmpty() ? JSONObject.NULL : s;
	}

	/** Drops the empty entries at the end (keeping positions before them); null when none is left. */
	private static Object trimList(JSONArray list) throws JSONException {
		int last = list.length() - 1;
		while (last >= 0 && list.getJSONObject(last).getBoolean("_empty")) last--;
		if (last < 0) return JSONObject.NULL;
		JSONArray out = new JSONArray();
		for (int i = 0; i <= last; i++) {
			JSONObject o = list.getJSONObject(i);
			o.remove("_empty");
			out.put(o);
		}
		return out;
	}

	/** Splits a structured value on ';' that is not escaped, and unescapes each part. */
	private static List<String> split(String value) {
		List<String> parts = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch == '\\' && i + 1 < value.length()) {
				cur.append(ch).append(value.charAt(++i));
			} else if (ch == ';') {
				parts.add(unescape(cur.toString()));
				cur.setLength(0);
			} else {
				cur.append(ch);
			}
		}
		parts.add(unescape(cur.toString()));
		return parts;
	}

	private static String unescape(String s) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\\' && i + 1 < s.length()) {
				char next = s.charAt(++i);
				out.append(next == 'n' || next == 'N' ? '\n' : next);
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}
}

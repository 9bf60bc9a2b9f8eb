/*
 * Part of the stand-in for the app's API server (StandInServer): the API itself, working on
 * in-memory state loaded from stubs/data/seed.json. Users, sessions, tasks with their employees,
 * contacts, comments, uploaded images, invites and password mails live in plain maps; every call
 * answers {"status":{"code":..,"message":..},"data":..} as the app's ApiResponseParser reads it
 * (200 ok, 202 company exists on sign-up, 403 error, 403.8 unknown session key, 400 invite clash).
 */
package com.prideto.standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Backend {
	/** One API call: path, decoded query, body fields and files. */
	static final class Call {
		final String path;
		final Map<String, String> query;
		final FormBody form;
		String sessionKey;

		Call(String path, Map<String, String> query, FormBody form) {
			this.path = path; this.query = query; this.form = form;
		}

		String p(String name) {
			String v = form == null ? null : form.fields.get(name);
			return v != null ? v : query.get(name);
		}

		String p(String name, String def) {
			String v = p(name);
			return v == null ? def : v.trim();
		}

		FormBody.FilePart file() {
			return form == null || form.files.isEmpty() ? null : form.files.getOrDefault("file", form.files.values().iterator().next());
		}
	}

	/** A non-200 answer. */
	static final class Fail extends RuntimeException {
		final double code;
		final Object data;

		Fail(double code, String message, Object data) {
			super(message);
			this.code = code; this.data = data;
		}
	}

	static Fail fail(String message) { return new Fail(403, message, JSONObject.NULL); }

	final Map<String, JSONObject> users = new LinkedHashMap<>(), tasks = new LinkedHashMap<>(),
			contacts = new LinkedHashMap<>(), comments = new LinkedHashMap<>();
	final Map<String, String> sessions = new LinkedHashMap<>();
	final Map<String, byte[]> images = new LinkedHashMap<>();
	final List<JSONObject> invites = new ArrayList<>(), mails = new ArrayList<>();
	private int uploads;

	Backend(Path seed) throws Exception {
		JSONObject s = new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
		load(s.getJSONArray("users"), users);
		load(s.getJSONArray("tasks"), tasks);
		load(s.getJSONArray("contacts"), contacts);
		load(s.getJSONArray("comments"), comments);
		JSONObject ss = s.getJSONObject("sessions");
		for (Iterator<String> it = ss.keys(); it.hasNext(); ) {
			String k = it.next();
			sessions.put(k, ss.getString(k));
		}
		for (JSONObject u : users.values()) if (!u.isNull("image")) images.put(u.getString("image"), StandInServer.drawPng(u.getString("image")));
		for (JSONObject c : comments.values()) if (!c.isNull("image")) images.put(c.getString("image"), StandInServer.drawPng(c.getString("image")));
	}

	private static void load(JSONArray list, Map<String, JSONObject> into) throws JSONException {
		for (int i = 0; i < list.length(); i++) into.put(list.getJSONObject(i).getString("ID"), list.getJSONObject(i));
	}

	static long now() { return System.currentTimeMillis() / 1000; }

	private static String nextId(Map<String, JSONObject> m) {
		int max = 0;
		for (String id : m.keySet()) max = Math.max(max, Integer.parseInt(id));
		return String.valueOf(max + 1);
	}

	static JSONObject envelope(double code, String message, Object data) throws JSONException {
		JSONObject status = new JSONObject().put("message", message);
		if (code == Math.rint(code)) status.put("code", (int) code); else status.put("code", code);
		return new JSONObject().put("status", status).put("data", data == null ? JSONObject.NULL : data);
	}

	/** Answers one API call; never throws Fail (it becomes the envelope). */
	JSONObject handle(Call c) throws JSONException {
		try {
			return envelope(200, "", route(c));
		} catch (Fail f) {
			return envelope(f.code, f.getMessage(), f.data);
		}
	}

	private Object route(Call c) throws JSONException {
		String[] s = c.path.replaceAll("^/+|/+$", "").split("/");
		String r = s[0] + (s.length > 1 ? "/" + s[1] : ""), arg = s.length > 2 ? s[2] : null;
		switch (r) {
			case "login": return login(c);
			case "signup": return signUp(c);
			case "user/resend_password": return resendPassword(c);
			default: break;
		}
		JSONObject me = session(c);
		switch (r) {
			case "logout": sessions.remove(c.sessionKey); return JSONObject.NULL;
			case "user/update": return updateUser(c, me, arg == null ? me : member(me, arg));
			case "user/get": return profile(member(me, arg), me, c.sessionKey);
			case "user/list": return teamList(c, me, arg);
			case "user/approve": return approve(me, arg);
			case "user/delete": return deleteUser(me, arg);
			case "task/list": return taskList(c, me, arg);
			case "task/get": return taskJson(task(me, arg));
			case "task/add": return addTask(c, me);
			case "task/update": return updateTask(c, me, task(me, arg));
			case "task/decline": return decline(c, me);
			case "task/takeon": return takeOn(me, task(me, arg));
			case "task/delete": return deleteTask(me, task(me, arg));
			case "contact/list": return contactList(me, arg);
			case "contact/add": return saveContact(c, me, null);
			case "contact/update": return saveContact(c, me, contact(me, arg));
			case "contact/delete": contacts.remove(contact(me, arg).getString("ID")); return JSONObject.NULL;
			case "comment/get": return commentList(c, me);
			case "comment/add": return addComment(c, me);
			case "invite/send": return invite(c, me);
			default: throw new Fail(404, "Unknown API call " + c.path, JSONObject.NULL);
		}
	}

	// ---- look-ups ----

	JSONObject userByEmail(String email) throws JSONException {
		for (JSONObject u : users.values()) if (u.getString("username").equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	private JSONObject session(Call c) throws JSONException {
		c.sessionKey = c.p("session_key");
		String id = c.sessionKey == null ? null : sessions.get(c.sessionKey);
		if (id == null || !users.containsKey(id)) throw new Fail(403.8, "Your session has ended, please log in again", JSONObject.NULL);
		return users.get(id);
	}

	String newSession(JSONObject u) throws JSONException {
		String key = UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, u.getString("ID"));
		return key;
	}

	private static boolean sameCompany(JSONObject a, JSONObject b) throws JSONException {
		return a.getString("company").equalsIgnoreCase(b.getString("company"));
	}

	private JSONObject member(JSONObject me, String id) throws JSONException {
		JSONObject u = id == null ? null : users.get(id);
		if (u == null || !sameCompany(u, me)) throw fail("User not found");
		return u;
	}

	private JSONObject task(JSONObject me, String id) throws JSONException {
		JSONObject t = id == null ? null : tasks.get(id);
		if (t == null || !t.getString("company").equalsIgnoreCase(me.getString("company"))) throw fail("Task not found");
		return t;
	}

	private JSONObject contact(JSONObject me, String id) throws JSONException {
		JSONObject k = id == null ? null : contacts.get(id);
		if (k == null || !k.getString("company").equalsIgnoreCase(me.getString("company"))) throw fail("Contact not found");
		return k;
	}

	private static JSONArray latLng(String text) {
		try {
			String[] p = text.split(",");
			return new JSONArray().put(Double.parseDouble(p[0].trim())).put(Double.parseDouble(p[1].trim()));
		} catch (RuntimeException | JSONException e) {
			throw fail("Invalid location");
		}
	}

	private static boolean isEmail(String s) {
		return s != null && s.matches("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+");
	}

	/** offset,limit from a path part like "0,100". */
	private static <T> List<T> page(List<T> list, String range) {
		int from = 0, count = Integer.MAX_VALUE;
		if (range != null && range.matches("\\d+,\\d+")) {
			from = Integer.parseInt(range.split(",")[0]);
			count = Integer.parseInt(range.split(",")[1]);
		}
		return list.subList(Math.min(from, list.size()), (int) Math.min(list.size(), (long) from + count));
	}

	private String storeImage(String folder, String id, FormBody.FilePart f) {
		String name = f.filename == null ? "" : f.filename;
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String path = "images/" + folder + "/" + id + "-" + (++uploads) + ext;
		images.put(path, f.data);
		return path;
	}

	// ---- users and sessions ----

	private Object login(Call c) throws JSONException {
		JSONObject u = userByEmail(c.p("username", ""));
		if (u == null || !u.getString("password").equals(c.p("password", ""))) throw fail("Wrong e-mail address or password");
		u.put("last_login", now()).put("update_time", now());
		return loginJson(u, newSession(u));
	}

	private JSONObject loginJson(JSONObject u, String key) throws JSONException {
		int count = 0;
		for (JSONObject o : users.values()) if (sameCompany(o, u) && o.getInt("is_activated") == 1) count++;
		JSONObject j = new JSONObject();
		j.put("ID", u.getString("ID")).put("is_activated", u.getInt("is_activated")).put("address", u.get("address"))
				.put("company", u.getString("company")).put("date", u.getLong("date")).put("department", u.getString("department"))
				.put("device_id", u.get("device_id")).put("fullname", u.getString("fullname")).put("image", u.get("image"))
				.put("invite_count", u.getInt("invite_count")).put("last_login", u.getLong("last_login"))
				.put("username", u.getString("username")).put("phone", u.get("phone")).put("session_key", key)
				.put("type", u.getInt("type")).put("user_count", count).put("location", u.getJSONArray("location"));
		return j;
	}

	private Object signUp(Call c) throws JSONException {
		String email = c.p("username", ""), password = c.p("password", ""), name = c.p("fullname", ""), company = c.p("company", "");
		if (!isEmail(email)) throw fail("Please enter a valid e-mail address");
		if (password.isEmpty()) throw fail("Please enter a password");
		if (name.isEmpty()) throw fail("Please enter your full name");
		if (company.isEmpty()) throw fail("Please enter your company name");
		if (userByEmail(email) != null) throw fail("This e-mail address is already registered");
		String existing = null;
		for (JSONObject u : users.values()) if (u.getString("company").equalsIgnoreCase(company)) existing = u.getString("company");
		if (existing != null && !"1".equals(c.p("join", ""))) throw new Fail(202, "", new JSONArray());
		boolean join = existing != null;
		JSONObject u = new JSONObject();
		u.put("ID", nextId(users)).put("username", email).put("password", password).put("fullname", name)
				.put("company", join ? existing : company).put("department", "").put("type", join ? 1 : 3)
				.put("is_activated", join ? 0 : 1).put("status", join ? "1" : "online").put("phone", JSONObject.NULL)
				.put("address", JSONObject.NULL).put("device_id", JSONObject.NULL).put("locale", "en").put("image", JSONObject.NULL)
				.put("location", new JSONArray().put(0.0).put(0.0)).put("invite_count", 0)
				.put("date", now()).put("last_login", now()).put("update_time", now());
		users.put(u.getString("ID"), u);
		return loginJson(u, newSession(u));
	}

	private Object resendPassword(Call c) throws JSONException {
		JSONObject u = userByEmail(c.p("username", c.p("email", "")));
		if (u == null) throw fail("There is no account with this e-mail address");
		mails.add(new JSONObject().put("to", u.getString("username")).put("subject", "Your password")
				.put("body", "Hello " + u.getString("fullname") + ", your password is " + u.getString("password")));
		return JSONObject.NULL;
	}

	private Object updateUser(Call c, JSONObject me, JSONObject u) throws JSONException {
		boolean self = u == me;
		if (!self && me.getInt("type") != 3) throw fail("Only the manager can change other members");
		if (c.p("location") != null) u.put("location", latLng(c.p("location")));
		if (c.p("locale") != null) u.put("locale", c.p("locale"));
		if (c.p("device_id") != null) u.put("device_id", c.p("device_id"));
		if (c.p("status") != null) {
			if (!c.p("status").matches("online|offline")) throw fail("Unknown status");
			u.put("status", c.p("status"));
		}
		if (c.p("username") != null) {
			String email = c.p("username", "");
			JSONObject other = userByEmail(email);
			if (!isEmail(email)) throw fail("Please enter a valid e-mail address");
			if (other != null && other != u) throw fail("This e-mail address is already in use");
			u.put("username", email);
		}
		if (c.p("fullname") != null) {
			if (c.p("fullname", "").isEmpty()) throw fail("Please enter your full name");
			u.put("fullname", c.p("fullname", ""));
		}
		if (c.p("phone") != null) u.put("phone", c.p("phone", ""));
		if (c.p("password") != null) {
			if (c.p("password", "").isEmpty()) throw fail("Please enter a password");
			u.put("password", c.p("password", ""));
		}
		if (c.p("type") != null) {
			if (me.getInt("type") != 3) throw fail("Only the manager can change member types");
			if (!c.p("type", "").matches("[123]")) throw fail("Unknown member type");
			u.put("type", Integer.parseInt(c.p("type", "")));
		}
		if (c.file() != null) u.put("image", storeImage("users", u.getString("ID"), c.file()));
		u.put("update_time", now());
		return profile(u, me, c.sessionKey);
	}

	/** Presence, or "1" for a join request that is not approved yet. */
	private static String status(JSONObject u) throws JSONException {
		return u.getInt("is_activated") == 0 ? "1" : u.optString("status", "offline");
	}

	private JSONObject stat(JSONObject u) throws JSONException {
		int waiting = 0, completed = 0;
		String id = u.getString("ID");
		for (JSONObject t : tasks.values()) {
			JSONObject e = t.optJSONObject("employees");
			JSONObject mine = e == null ? null : e.optJSONObject(id);
			if (mine == null) continue;
			String st = mine.getString("status");
			if (st.equals("completed")) completed++;
			else if (!st.equals("rejected") && t.getString("status").equals("waiting")) waiting++;
		}
		return new JSONObject().put("waiting", waiting).put("completed", completed);
	}

	private JSONObject profile(JSONObject u, JSONObject viewer, String viewerKey) throws JSONException {
		JSONObject j = new JSONObject();
		j.put("ID", u.getString("ID")).put("is_activated", u.getInt("is_activated")).put("address", u.isNull("address") ? "" : u.getString("address"))
				.put("company", u.getString("company")).put("date", u.getLong("date")).put("department", u.getString("department"))
				.put("device_id", u.isNull("device_id") ? "" : u.getString("device_id")).put("fullname", u.getString("fullname"))
				.put("image", u.get("image")).put("last_login", u.getLong("last_login")).put("status", status(u))
				.put("username", u.getString("username")).put("phone", u.isNull("phone") ? "" : u.getString("phone"))
				.put("session_key", u == viewer ? viewerKey : "").put("type", u.getInt("type"))
				.put("location", u.getJSONArray("location")).put("stat", stat(u));
		return j;
	}

	/**
	 * Activated members of the caller's company. With is_activated=1 the pending join requests instead
	 * (for a manager or team leader): TeamsFragment appends the first list and, for a manager, prepends
	 * the second one, so the second must hold only the requests or every member would show twice.
	 */
	private Object teamList(Call c, JSONObject me, String range) throws JSONException {
		boolean requests = "1".equals(c.p("is_activated"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject u : users.values()) {
			if (!sameCompany(u, me)) continue;
			if (requests ? u.getInt("is_activated") == 0 && me.getInt("type") >= 2 : u.getInt("is_activated") == 1) found.add(u);
		}
		JSONArray out = new JSONArray();
		for (JSONObject u : page(found, range)) {
			out.put(new JSONObject().put("ID", u.getString("ID")).put("is_activated", u.getInt("is_activated"))
					.put("address", u.isNull("address") ? "" : u.getString("address")).put("company", u.getString("company"))
					.put("department", u.getString("department")).put("device_id", u.isNull("device_id") ? "" : u.getString("device_id"))
					.put("fullname", u.getString("fullname")).put("image", u.isNull("image") ? "" : u.getString("image"))
					.put("update_time", u.getLong("update_time")).put("username", u.getString("username")).put("phone", u.get("phone"))
					.put("type", u.getInt("type")).put("status", status(u)).put("stat", stat(u)).put("location", u.getJSONArray("location")));
		}
		return out;
	}

	private Object approve(JSONObject me, String id) throws JSONException {
		JSONObject u = member(me, id);
		if (me.getInt("type") < 2) throw fail("Only the manager can approve members");
		if (u.getInt("is_activated") == 1) throw fail("This user is already a member of your team");
		u.put("is_activated", 1).put("status", "offline").put("update_time", now());
		return JSONObject.NULL;
	}

	private Object deleteUser(JSONObject me, String id) throws JSONException {
		JSONObject u = member(me, id);
		if (me.getInt("type") < 2) throw fail("Only the manager can remove members");
		if (u == me) throw fail("You cannot remove yourself");
		if (u.getInt("type") == 3) throw fail("The manager cannot be removed");
		users.remove(id);
		sessions.values().removeIf(id::equals);
		for (JSONObject t : tasks.values()) if (t.optJSONObject("employees") != null) t.getJSONObject("employees").remove(id);
		return JSONObject.NULL;
	}

	// ---- tasks ----

	private Object taskList(Call c, JSONObject me, String range) throws JSONException {
		String status = c.p("status", ""), owner = c.p("owner", ""), employee = c.p("employee", "");
		String myId = me.getString("ID");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject t : tasks.values()) {
			if (!t.getString("company").equalsIgnoreCase(me.getString("company"))) continue;
			JSONObject e = t.optJSONObject("employees");
			if (!status.isEmpty() && !t.getString("status").equals(status)) continue;
			if (!owner.isEmpty() && !t.getString("owner").equals(owner)) continue;
			if (!employee.isEmpty() && (e == null || !e.has(employee) || e.getJSONObject(employee).getString("status").equals("rejected"))) continue;
			// agents see the tasks they work on, created, or that nobody has yet (to take on)
			if (me.getInt("type") == 1 && !(e == null || e.length() == 0 || e.has(myId) || t.getString("owner").equals(myId))) continue;
			found.add(t);
		}
		found.sort((a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
		JSONArray out = new JSONArray();
		for (JSONObject t : page(found, range)) out.put(taskJson(t));
		return out;
	}

	JSONObject taskJson(JSONObject t) throws JSONException {
		JSONObject j = new JSONObject();
		for (String k : new String[] {"ID", "address", "company", "date", "department", "location", "owner", "priority",
				"startdate", "deadline", "status", "data", "update_time"}) j.put(k, t.opt(k) == null ? JSONObject.NULL : t.get(k));
		JSONObject k = t.isNull("contact") ? null : contacts.get(t.getString("contact"));
		j.put("contact", k == null ? JSONObject.NULL : new JSONObject().put("ID", k.getString("ID")).put("fn", k.getString("fn")));
		JSONObject e = t.optJSONObject("employees");
		if (e == null || e.length() == 0) {
			j.put("employees", JSONObject.NULL);
			return j;
		}
		JSONObject emps = new JSONObject();
		for (Iterator<String> it = e.keys(); it.hasNext(); ) {
			String id = it.next();
			JSONObject s = e.getJSONObject(id), u = users.get(id), o = new JSONObject();
			o.put("fullname", u == null ? "" : u.getString("fullname")).put("status", s.getString("status")).put("date", s.getLong("date"))
					.put("image", u == null || u.isNull("image") ? "" : u.getString("image"));
			for (String st : new String[] {"waiting", "rejected", "enroute", "arrived", "completed"})
				o.put(st, s.has(st) ? s.get(st) : JSONObject.NULL);
			if (s.has("reason")) o.put("reason", s.getString("reason"));
			o.put("location", u == null ? new JSONArray().put(JSONObject.NULL).put(JSONObject.NULL) : u.getJSONArray("location"));
			emps.put(id, o);
		}
		return j.put("employees", emps);
	}

	private JSONObject employees(JSONObject me, String csv, JSONObject old) throws JSONException {
		JSONObject e = new JSONObject();
		for (String id : csv.split(",")) {
			id = id.trim();
			if (id.isEmpty() || e.has(id)) continue;
			JSONObject u = users.get(id);
			if (u == null || !sameCompany(u, me) || u.getInt("is_activated") != 1) throw fail("Unknown team member " + id);
			e.put(id, old != null && old.has(id) ? old.getJSONObject(id) : new JSONObject().put("status", "waiting").put("date", now()).put("waiting", now()));
		}
		return e;
	}

	private Object addTask(Call c, JSONObject me) throws JSONException {
		if (c.p("data", "").isEmpty()) throw fail("Please enter the task");
		if (c.p("location") == null) throw fail("Please choose a location");
		JSONArray loc = latLng(c.p("location"));
		String contact = c.p("contact", "");
		if (!contact.isEmpty()) contact(me, contact);
		JSONObject e;
		if ("true".equalsIgnoreCase(c.p("autoassign", ""))) {
			JSONObject best = null;
			double bestD = Double.MAX_VALUE;
			for (JSONObject u : users.values()) {
				if (!sameCompany(u, me) || u.getInt("is_activated") != 1 || u.getInt("type") != 1) continue;
				double d = distance(loc, u.getJSONArray("location"));
				if (d < bestD) { best = u; bestD = d; }
			}
			e = employees(me, best == null ? "" : best.getString("ID"), null);
		} else {
			e = employees(me, c.p("employees", ""), null);
		}
		JSONObject t = new JSONObject();
		t.put("ID", nextId(tasks)).put("company", me.getString("company")).put("department", me.getString("department"))
				.put("owner", me.getString("ID")).put("priority", c.p("priority", "normal")).put("data", c.p("data", ""))
				.put("address", c.p("address", "")).put("location", loc).put("status", "waiting")
				.put("contact", contact.isEmpty() ? JSONObject.NULL : contact)
				.put("startdate", seconds(c.p("startdate"))).put("deadline", seconds(c.p("deadline")))
				.put("date", now()).put("update_time", now()).put("employees", e.length() == 0 ? JSONObject.NULL : e);
		tasks.put(t.getString("ID"), t);
		return taskJson(t);
	}

	private static Object seconds(String s) {
		if (s == null || s.trim().isEmpty()) return JSONObject.NULL;
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			throw fail("Invalid date");
		}
	}

	/** Great-circle distance in km between two [lat,lng] pairs. */
	static double distance(JSONArray a, JSONArray b) throws JSONException {
		double la1 = Math.toRadians(a.getDouble(0)), la2 = Math.toRadians(b.getDouble(0));
		double dLa = la2 - la1, dLo = Math.toRadians(b.getDouble(1) - a.getDouble(1));
		double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private Object updateTask(Call c, JSONObject me, JSONObject t) throws JSONException {
		String status = c.p("status", "");
		if (!c.p("employees", "").isEmpty()) {
			JSONObject e = employees(me, c.p("employees", ""), t.optJSONObject("employees"));
			t.put("employees", e.length() == 0 ? JSONObject.NULL : e);
			boolean open = false;
			for (Iterator<String> it = e.keys(); it.hasNext(); ) open |= e.getJSONObject(it.next()).getString("status").matches("waiting|enroute|arrived");
			if (open) t.put("status", "waiting");
		}
		if (!status.isEmpty()) {
			if (!status.matches("waiting|enroute|arrived|completed|rejected")) throw fail("Unknown status");
			JSONObject mine = t.optJSONObject("employees") == null ? null : t.getJSONObject("employees").optJSONObject(me.getString("ID"));
			if (mine == null) throw fail("You are not assigned to this task");
			setStatus(mine, status, c.p("data", ""));
			if (status.equals("completed")) t.put("status", "completed");
		}
		t.put("update_time", now());
		return taskJson(t);
	}

	private static void setStatus(JSONObject entry, String status, String reason) throws JSONException {
		entry.put("status", status).put("date", now()).put(status, now());
		if (status.equals("rejected")) entry.put("reason", reason);
	}

	private Object decline(Call c, JSONObject me) throws JSONException {
		JSONObject t = task(me, c.p("task_id", ""));
		String id = c.p("employee_id", me.getString("ID"));
		if (!id.equals(me.getString("ID")) && me.getInt("type") < 2) throw fail("You can only decline your own tasks");
		JSONObject e = t.optJSONObject("employees");
		if (e == null) t.put("employees", e = new JSONObject());
		if (!e.has(id)) {
			employees(me, id, null); // refuses an unknown team member
			e.put(id, new JSONObject());
		}
		setStatus(e.getJSONObject(id), "rejected", c.p("data", ""));
		t.put("update_time", now());
		return taskJson(t);
	}

	private Object takeOn(JSONObject me, JSONObject t) throws JSONException {
		if (t.getString("status").equals("completed")) throw fail("This task is already completed");
		JSONObject e = t.optJSONObject("employees");
		if (e == null) t.put("employees", e = new JSONObject());
		e.put(me.getString("ID"), new JSONObject().put("status", "waiting").put("date", now()).put("waiting", now()));
		t.put("update_time", now());
		return taskJson(t);
	}

	private Object deleteTask(JSONObject me, JSONObject t) throws JSONException {
		if (!t.getString("owner").equals(me.getString("ID")) && me.getInt("type") < 2) throw fail("Only the owner can delete this task");
		tasks.remove(t.getString("ID"));
		for (Iterator<JSONObject> it = comments.values().iterator(); it.hasNext(); ) if (it.next().getString("item").equals(t.getString("ID"))) it.remove();
		return JSONObject.NULL;
	}

	// ---- contacts, comments, invites ----

	private Object contactList(JSONObject me, String range) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject k : contacts.values()) if (k.getString("company").equalsIgnoreCase(me.getString("company"))) found.add(k);
		JSONObject out = new JSONObject();
		for (JSONObject k : page(found, range)) {
			JSONObject j = new JSONObject(k.toString());
			j.remove("ID");
			j.remove("company");
			out.put(k.getString("ID"), j);
		}
		return out;
	}

	private Object saveContact(Call c, JSONObject me, JSONObject old) throws JSONException {
		JSONObject k = VCard.parse(c.p("vcard", ""));
		if (k.getString("fn").isEmpty()) throw fail("Please enter a name");
		k.put("ID", old == null ? nextId(contacts) : old.getString("ID")).put("company", me.getString("company"));
		contacts.put(k.getString("ID"), k);
		return new JSONObject().put("ID", k.getString("ID"));
	}

	private Object commentList(Call c, JSONObject me) throws JSONException {
		if (!"task".equals(c.p("type", ""))) throw fail("Unknown item type");
		String item = task(me, c.p("item", "")).getString("ID");
		JSONArray out = new JSONArray();
		for (JSONObject m : comments.values()) {
			if (!m.getString("item").equals(item)) continue;
			JSONObject u = users.get(m.getString("owner"));
			out.put(new JSONObject().put("ID", m.getString("ID"))
					.put("owner", new JSONObject().put("ID", m.getString("owner")).put("fullname", u == null ? "" : u.getString("fullname"))
							.put("image", u == null || u.isNull("image") ? "" : u.getString("image")))
					.put("data", m.getString("data")).put("date", m.getLong("date")).put("image", m.get("image")));
		}
		return new JSONObject().put("comments", out);
	}

	private Object addComment(Call c, JSONObject me) throws JSONException {
		if (!"task".equals(c.p("type", ""))) throw fail("Unknown item type");
		String item = task(me, c.p("item", "")).getString("ID");
		if (c.p("data", "").isEmpty() && c.file() == null) throw fail("Please enter a message");
		String id = nextId(comments);
		JSONObject m = new JSONObject().put("ID", id).put("type", "task").put("item", item).put("owner", me.getString("ID"))
				.put("data", c.p("data", "")).put("date", now())
				.put("image", c.file() == null ? JSONObject.NULL : storeImage("comments", id, c.file()));
		comments.put(id, m);
		return new JSONObject().put("ID", id);
	}

	private Object invite(Call c, JSONObject me) throws JSONException {
		List<String> emails = new ArrayList<>();
		for (String s : c.p("colleagues_email", "").split(",")) if (!s.trim().isEmpty()) emails.add(s.trim());
		if (emails.isEmpty()) throw fail("Please enter an e-mail address");
		JSONArray taken = new JSONArray();
		for (String s : emails) {
			if (!isEmail(s)) throw fail("Invalid e-mail address: " + s);
			if (userByEmail(s) != null) taken.put(s);
		}
		if (taken.length() > 0) throw new Fail(400, "These e-mail addresses already belong to a user", taken);
		for (String s : emails) invites.add(new JSONObject().put("from", me.getString("ID")).put("company", me.getString("company")).put("email", s).put("date", now()));
		me.put("invite_count", me.getInt("invite_count") + emails.size());
		return JSONObject.NULL;
	}
}

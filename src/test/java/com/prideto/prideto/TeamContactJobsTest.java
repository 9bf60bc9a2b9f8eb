/*
 * Robolectric tests that drive the team list, member profile, agent and contact pickers, contact
 * list and contact editor against the server inherited from ServerTest, then read the server state
 * back. Each test signs in and fakes a device location through at(), starts an activity, taps menu
 * rows or list rows, and waits for spinners to hide and lists to reach an expected size. Helpers
 * find a row by name in the adapter's data, map that data index to a laid-out child view, and feed
 * real touch events to swipe a row open for deletion.
 */
package com.prideto.prideto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.loopj.android.http.RequestParams;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.Contact;
import com.prideto.prideto.response.User;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The 1000dp screen height lets more list rows be laid out as child views, and row() can only
 * return rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TeamContactJobsTest extends ServerTest {
	/**
	 * These coordinates are both the device's last known location set by at() and the origin of
	 * the distance shown in a member row's subtitle.
	 */
	static final double LAT = 41.0819, LNG = 29.0111;

	/** Signed in at Levent, MainDeck started, menu row tapped (2 Team, 4 Contacts). */
	static MainDeck open(String email, int menuRow) throws Exception {
		MainDeck deck = deck(email);
		menu(deck, menuRow);
		return deck;
	}

	/** MainDeck once its task list has loaded (a menu tap before that would leave the load to a detached fragment). */
	static MainDeck deck(String email) throws Exception {
		at(email);
		MainDeck deck = start(MainDeck.class, new Intent());
		TaskListFragment tasks = (TaskListFragment) deck.currentFragment;
		// A hidden progress bar marks the end of the task load.
		waitUntil(() -> tasks.progressBar.getVisibility() == View.GONE);
		return deck;
	}

	/**
	 * The item id passed equals the row index, and idling runs the posted fragment change before
	 * the caller reads currentFragment.
	 */
	static void menu(MainDeck deck, int row) {
		((ListView) deck.menuFragment.getView().findViewById(R.id.category_list)).performItemClick(null, row, row);
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * The provider is enabled and given a last known fix at LAT/LNG right after sign-in, so
	 * screens that read the location find this fix.
	 */
	static void at(String email) throws Exception {
		signIn(email);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/**
	 * The list must hold exactly count members, so a drop from 6 to 5 to 4 shows that a server
	 * change has reached the list.
	 */
	static TeamsFragment team(Activity a, int count) throws Exception {
		TeamsFragment f = (TeamsFragment) ((MainDeck) a).currentFragment;
		waitUntil(() -> f.teams.size() == count && f.progressBar.getVisibility() == View.GONE);
		return f;
	}

	/** Waits for the member in the fragment's list and taps his row. */
	static void tap(TeamsFragment f, String name) throws Exception {
		loaded(f, name);
		// The member's index in teams is used as the list position, so the adapter is taken to
		// show teams in the same order.
		row(f.listView, indexOf(f.teams, name)).findViewById(R.id.front).performClick();
	}

	static void loaded(TeamsFragment f, String name) throws Exception {
		waitUntil(() -> indexOf(f.teams, name) >= 0 && f.progressBar.getVisibility() == View.GONE);
	}

	/**
	 * Returns the first index whose first name matches, or -1; callers wait for the name through
	 * contacts() before using the index.
	 */
	static int contact(List<Contact> cs, String first) {
		for (int i = 0; i < cs.size(); i++) if (cs.get(i).firstName.equals(first)) return i;
		return -1;
	}

	static ContactsFragment contacts(ContactsFragment f, String... firstNames) throws Exception {
		// With no names given, allMatch is true, so only the hidden spinner is awaited.
		waitUntil(() -> f.spinner.getVisibility() == View.GONE && java.util.Arrays.stream(firstNames).allMatch(n -> contact(f.contacts, n) >= 0));
		return f;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Idling first lets pending layout run; the child index is relative to the first visible row,
	 * e.g. position 5 with first visible 2 gives child 3, and an off-screen row gives null.
	 */
	static View row(ListView list, int position) {
		shadowOf(getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static int indexOf(List<User> users, String name) {
		for (int i = 0; i < users.size(); i++) if (users.get(i).name.equals(name)) return i;
		return -1;
	}

	/** Drags the row 200px to the left with real touch events, lets it slide open and taps Delete. */
	static void swipeDelete(ListView list, int position) {
		View r = row(list, position);
		// The drag starts 10px inside the right edge at the row's vertical centre; on a 480px list
		// it goes 470, 440, 270, 270.
		float x = list.getWidth() - 10, y = r.getTop() + r.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {x, x - 30, x - 200, x - 200};
		for (int i = 0; i < 4; i++) {
			// Event times are 10ms apart from one down time, so the list sees a single gesture.
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, acts[i], xs[i], y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		// One second lets the slide-open animation finish before the row's offset is checked.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A negative front offset shows the row really slid open, so the Delete tap below reaches
		// a revealed button.
		assertTrue(r.findViewById(R.id.front).getTranslationX() < 0);
		r.findViewById(R.id.delete).performClick();
	}

	/**
	 * Needs a dialog to have been shown already; it clicks that dialog's positive button.
	 */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void managerSeesTheTeamHandlesJoinRequestsAndDeletesAMember() throws Exception {
		// A join request (join=1) creates a pending member for the manager's company before the
		// team list is opened.
		RequestParams join = new RequestParams();
		join.put("username", "ayla.koc@mail.example");
		join.put("password", "ayla123");
		join.put("fullname", "Ayla Koç");
		join.put("company", "Bosphorus Field Services");
		join.put("join", "1");
		new ApiRequest(RuntimeEnvironment.getApplication(), ApiAction.SIGNUP, "https://api.fieldtasks.example/signup", 30000, 2, join, null);
		waitUntil(() -> server.user("ayla.koc@mail.example") != null);

		MainDeck deck = open(MANAGER, 2);
		TeamsFragment f = team(deck, 6);
		// The first two rows carry status "1".
		assertEquals("1", f.teams.get(0).status);
		assertEquals("1", f.teams.get(1).status);
		int murat = indexOf(f.teams, "Murat Demir");
		View r = row(f.listView, murat);
		float[] km = new float[1];
		// distanceBetween gives metres, and the subtitle shows kilometres with two decimals
		// followed by " km -" and the time since update_time.
		Location.distanceBetween(LAT, LNG, 41.0430, 29.0050, km);
		// update_time is in seconds and is multiplied by 1000 for Date; it is formatted in the
		// default time zone, as the row text is taken to be.
		String seen = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(1000 * server.user("murat.demir@bosphorus-field.example").getLong("update_time")));
		assertEquals(String.format("%.2f", km[0] / 1000) + " km -" + new DateUtils().timeAgo(seen, deck),
				((TextView) r.findViewById(R.id.subtitle)).getText().toString());
		// the row's photo is loaded from the server (UIL may lose its display to a recycled row's failed load)
		assertEquals("https://api.service.example/images/users/2.png", f.teams.get(murat).imageUrl);
		// The image load is shown through the server's request log and not through the ImageView.
		waitUntil(() -> server.requests.stream().anyMatch(q -> q.path.equals("/images/users/2.png") && String.valueOf(q.response).startsWith("[image")));

		int deniz = indexOf(f.teams, "Deniz Arslan");
		View req = row(f.listView, deniz);
		assertEquals("deniz.arslan@bosphorus-field.example", ((TextView) req.findViewById(R.id.email)).getText().toString());
		req.findViewById(R.id.accept).performClick();
		// Accepting activates the member on the server, and the list keeps six rows because the
		// member stays.
		waitUntil(() -> server.user("deniz.arslan@bosphorus-field.example").optInt("is_activated") == 1);
		team(deck, 6);
		row(f.listView, indexOf(f.teams, "Ayla Koç")).findViewById(R.id.decline).performClick();
		// Declining removes the requesting user from the server, and the list drops to five.
		waitUntil(() -> server.user("ayla.koc@mail.example") == null);
		team(deck, 5);
		assertEquals("offline", f.teams.get(indexOf(f.teams, "Deniz Arslan")).status);

		// Deleting the accepted member takes the swipe, the confirmation dialog and then the
		// server removal.
		swipeDelete(f.listView, indexOf(f.teams, "Deniz Arslan"));
		confirm();
		waitUntil(() -> server.user("deniz.arslan@bosphorus-field.example") == null);
		team(deck, 4);

		android.widget.AutoCompleteTextView search = f.getView().findViewById(R.id.autoComplete);
		search.requestFocus();
		search.setText("Can");
		// Typing "Can" must leave exactly one suggestion before it is chosen.
		waitUntil(() -> search.getAdapter().getCount() == 1);
		// the drop-down's row for the one match, as its list would pass it
		search.getOnItemClickListener().onItemClick(null, search.getAdapter().getView(0, null, f.listView), 0, 0);
		// Choosing the suggestion starts a screen with the matching User as the "user" extra.
		assertEquals("Can Aydın", ((User) shadowOf(deck).getNextStartedActivity().getSerializableExtra("user")).name);
		f.getView().findViewById(R.id.add_new).performClick();
		assertEquals(InviteUsers.class.getName(), shadowOf(deck).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void memberProfileCreatesATaskForTheMemberAndChangesTheRole() throws Exception {
		MainDeck deck = open(MANAGER, 2);
		tap((TeamsFragment) deck.currentFragment, "Can Aydın");
		Profile p = start(Profile.class, shadowOf(deck).getNextStartedActivity());
		assertEquals("Can Aydın", text(p, R.id.username));
		assertEquals("Bosphorus Field Services | Agent", text(p, R.id.company_name));
		// The open count is rendered as the number, a line break and "Open".
		assertEquals("2\nOpen", text(p, R.id.open_count));

		p.findViewById(R.id.add_new).performClick();
		NewTask task = start(NewTask.class, shadowOf(p).getNextStartedActivity());
		// A task started from a profile is assigned to that member, so auto assignment is off and
		// its option hidden.
		assertFalse(task.autoAssign);
		assertEquals(View.GONE, task.findViewById(R.id.auto_agent).getVisibility());
		((EditText) task.findViewById(R.id.content)).setText("Fix the gate for Can");
		task.findViewById(R.id.ok_button).performClick();
		waitUntil(() -> server.tasks().stream().anyMatch(t -> t.optString("data").startsWith("Fix the gate")));
		// The new task's employees object must hold the single key "4".
		for (org.json.JSONObject t : server.tasks())
			if (t.getString("data").startsWith("Fix the gate")) assertEquals("[\"4\"]", t.getJSONObject("employees").names().toString());

		p.findViewById(R.id.change_role).performClick();
		// The second item of the role dialog saves type 2 on the server, and the profile reopened
		// from the refreshed list shows Team Leader.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(() -> p.spinner.getVisibility() == View.GONE);
		assertEquals(2, server.user("can.aydin@bosphorus-field.example").getInt("type"));
		assertEquals(View.VISIBLE, p.addNewButton.getVisibility());
		menu(deck, 2);
		tap((TeamsFragment) deck.currentFragment, "Can Aydın");
		assertEquals("Bosphorus Field Services | Team Leader", text(start(Profile.class, shadowOf(deck).getNextStartedActivity()), R.id.company_name));
	}

	@Test
	public void agentPickerReturnsTheCheckedMembers() throws Exception {
		at(MANAGER);
		NewTask task = start(NewTask.class, new Intent());
		// The agent tab opens the picker for a result, and the test starts that screen itself from
		// the recorded intent.
		task.findViewById(R.id.tab3).performClick();
		Intent pick = shadowOf(task).getNextStartedActivityForResult().intent;
		AnyActivity any = start(AnyActivity.class, pick);
		TeamsFragment f = (TeamsFragment) any.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals(View.GONE, any.findViewById(R.id.menu).getVisibility());
		// Elif is tapped twice, so only Can stays checked, as the check icons below show.
		tap(f, "Elif Yıldız");
		tap(f, "Can Aydın");
		tap(f, "Elif Yıldız");
		View can = row(f.listView, indexOf(f.teams, "Can Aydın")), elif = row(f.listView, indexOf(f.teams, "Elif Yıldız"));
		assertEquals(R.drawable.check_on, shadowOf(((android.widget.ImageView) can.findViewById(R.id.arrow)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.check_off, shadowOf(((android.widget.ImageView) elif.findViewById(R.id.arrow)).getDrawable()).getCreatedFromResId());
		any.findViewById(R.id.add_new).performClick();
		assertTrue(any.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(any).getResultCode());
		// The picker's result intent is handed back to NewTask, which stores the chosen ids and
		// shows them as "Agent +1".
		shadowOf(task).receiveResult(pick, Activity.RESULT_OK, shadowOf(any).getResultIntent());
		assertEquals("[4]", task.selectedEmployees.toString());
		assertEquals("Agent +1", task.agentText.getText().toString());
	}

	@Test
	public void contactsAreListedSearchedEditedAddedAndDeleted() throws Exception {
		MainDeck deck = open(MANAGER, 4);
		ContactsFragment f = contacts((ContactsFragment) deck.currentFragment, "Ahmet", "Okan", "Zeynep");
		List<String> names = new java.util.ArrayList<>();
		for (Contact c : f.contacts) names.add(c.firstName);
		// Comparing the list with a sorted copy checks that contacts arrive ordered by first name.
		List<String> sorted = new java.util.ArrayList<>(names);
		java.util.Collections.sort(sorted);
		assertEquals(sorted, names);
		View ahmet = row(f.listView, contact(f.contacts, "Ahmet"));
		assertEquals("Ahmet Öztürk - Store Manager", text(ahmet, R.id.title));
		assertEquals("Kahve Durağı", text(ahmet, R.id.company_name));
		assertEquals("İstiklal Cd. No:120 34433 Beyoğlu, İstanbul", text(ahmet, R.id.address));
		// A contact without a company shows "No Company".
		assertEquals("No Company", text(row(f.listView, contact(f.contacts, "Okan")), R.id.company_name));

		android.widget.AutoCompleteTextView search = f.getView().findViewById(R.id.autoComplete);
		search.requestFocus();
		search.setText("Zey");
		waitUntil(() -> search.getAdapter().getCount() == 1);
		search.getOnItemClickListener().onItemClick(null, search.getAdapter().getView(0, null, f.listView), 0, 0);
		// Choosing a search suggestion opens the contact for a result with the Contact as the
		// "contact" extra.
		assertEquals("Şahin", ((Contact) shadowOf(deck).getNextStartedActivityForResult().intent.getSerializableExtra("contact")).lastName);

		ahmet.findViewById(R.id.front).performClick();
		Intent edit = shadowOf(deck).getNextStartedActivityForResult().intent;
		ContactDetail d = start(ContactDetail.class, edit);
		assertEquals("Edit Contact", text(d, R.id.navigation_title));
		assertEquals("İstiklal Cd. No:120", text(d, R.id.street));
		((EditText) d.findViewById(R.id.title)).setText("Head of Store");
		d.okButton.performClick();
		waitUntil(d::isFinishing);
		assertEquals("Head of Store", server.contact("1").getString("title"));
		// The update is sent as a vCard to /contact/update/1 and must still name the contact.
		assertTrue(server.requests.stream().anyMatch(q -> q.path.equals("/contact/update/1") && q.fields.get("vcard").contains("FN:Ahmet Öztürk")));
		// Handing the result back makes the list reload, so the edited title is read only after
		// the spinner hides and rows are back.
		shadowOf(deck).receiveResult(edit, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		waitUntil(() -> f.spinner.getVisibility() == View.GONE && f.contacts.size() > 0);
		assertEquals("Ahmet Öztürk - Head of Store", text(row(f.listView, contact(f.contacts, "Ahmet")), R.id.title));

		f.getView().findViewById(R.id.add_new).performClick();
		Intent add = shadowOf(deck).getNextStartedActivityForResult().intent;
		ContactDetail n = start(ContactDetail.class, add);
		assertEquals("", text(n, R.id.first_name));
		((EditText) n.findViewById(R.id.first_name)).setText("Ayşe");
		((EditText) n.findViewById(R.id.last_name)).setText("Koç");
		((EditText) n.findViewById(R.id.street)).setText("Bağdat Cd. No:5; Daire 3");
		((EditText) n.findViewById(R.id.city)).setText("İstanbul");
		n.okButton.performClick();
		waitUntil(n::isFinishing);
		assertTrue(server.contacts().stream().anyMatch(c -> c.optString("fn").equals("Ayşe Koç")
				&& c.optJSONArray("adr").optJSONObject(0).optString("StreetAddress").equals("Bağdat Cd. No:5; Daire 3")
				&& c.optJSONArray("adr").optJSONObject(0).optString("Locality").equals("İstanbul")));
		shadowOf(deck).receiveResult(add, Activity.RESULT_OK, shadowOf(n).getResultIntent());
		ContactsFragment g = contacts(f, "Ayşe");
		swipeDelete(g.listView, contact(g.contacts, "Ayşe"));
		confirm();
		waitUntil(() -> server.contacts().stream().noneMatch(c -> c.optString("fn").equals("Ayşe Koç")));
		// The deleted contact must leave both the server and the reloaded list, while other
		// contacts stay listed.
		waitUntil(() -> g.spinner.getVisibility() == View.GONE && contact(g.contacts, "Ayşe") < 0 && g.contacts.size() > 0);
	}

	@Test
	public void contactPickerReturnsAContactWithItsAddressAndRefusesOneWithout() throws Exception {
		at(MANAGER);
		NewTask task = start(NewTask.class, new Intent());
		task.findViewById(R.id.tab1).performClick();
		// The third item of the location dialog opens the contact picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AnyActivity any = start(AnyActivity.class, shadowOf(task).getNextStartedActivityForResult().intent);
		ContactsFragment f = contacts((ContactsFragment) any.getSupportFragmentManager().findFragmentById(R.id.content_frame), "Ahmet", "Okan");
		assertEquals(View.GONE, any.findViewById(R.id.add_new).getVisibility());
		row(f.listView, contact(f.contacts, "Okan")).findViewById(R.id.front).performClick();
		// A contact without an address is refused with a toast, and the picker stays open.
		assertEquals(any.getString(R.string.This_contact_has_no_address), lastToast());
		assertFalse(any.isFinishing());
		row(f.listView, contact(f.contacts, "Ahmet")).findViewById(R.id.front).performClick();
		assertTrue(any.isFinishing());
		Intent back = shadowOf(any).getResultIntent();
		assertEquals("1", ((Contact) back.getSerializableExtra("contact")).id);
		// The returned address runs street, district, city, postal code, country, which is not the
		// order shown in the list row.
		assertEquals("İstiklal Cd. No:120 Beyoğlu İstanbul 34433 Türkiye", back.getStringExtra("address"));
	}

	/**
	 * Used where deletion is not allowed: after the toast the row must slide back to an offset of
	 * 0 within a second.
	 */
	static void refused(TeamsFragment f, String name) {
		swipeDelete(f.listView, indexOf(f.teams, name));
		assertEquals(f.getString(R.string.You_cannot_delete_user), lastToast());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0f, row(f.listView, indexOf(f.teams, name)).findViewById(R.id.front).getTranslationX(), 0f);
	}

	@Test
	public void deletingIsRefusedForAgentsForOneselfAndForManagers() throws Exception {
		MainDeck deck = open(AGENT, 2);
		TeamsFragment f = (TeamsFragment) deck.currentFragment;
		loaded(f, "Can Aydın");
		// An agent gets no add button on the team list, and its profile view of another member
		// hides task creation and role change.
		assertEquals(View.GONE, f.getView().findViewById(R.id.add_new).getVisibility());
		refused(f, "Can Aydın");
		tap(f, "Can Aydın");
		Profile p = start(Profile.class, shadowOf(deck).getNextStartedActivity());
		assertEquals(View.GONE, p.findViewById(R.id.add_new).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.change_role).getVisibility());

		menu(deck, 4);
		ContactsFragment c = contacts((ContactsFragment) deck.currentFragment, "Okan");
		swipeDelete(c.listView, contact(c.contacts, "Okan"));
		assertEquals(c.getString(R.string.You_cannot_delete_contact), lastToast());

		// Signed in as the team leader, the user cannot delete himself or Selin.
		TeamsFragment leader = (TeamsFragment) open("murat.demir@bosphorus-field.example", 2).currentFragment;
		loaded(leader, "Selin Kaya");
		refused(leader, "Murat Demir");
		refused(leader, "Selin Kaya");
		// No confirmation dialog was shown in any refused case, and the manager and contact "3"
		// are still on the server.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(server.user(MANAGER) != null && server.contact("3") != null);
	}

	@Test
	public void contactNeedsBothNamesAndAnEndedSessionLeadsToLogin() throws Exception {
		at(MANAGER);
		ContactDetail n = start(ContactDetail.class, new Intent());
		// Validation runs before any request: the first name is checked, then a whitespace-only
		// last name counts as missing, and the save button stays visible.
		n.okButton.performClick();
		assertEquals(n.getString(R.string.Please_enter_First_Name), lastToast());
		((EditText) n.findViewById(R.id.first_name)).setText("Ayla");
		((EditText) n.findViewById(R.id.last_name)).setText("  ");
		n.okButton.performClick();
		assertEquals(n.getString(R.string.Please_enter_Last_Name), lastToast());
		assertEquals(View.VISIBLE, n.okButton.getVisibility());

		((Prideto) n.getApplication()).user.sessionKey = "ended";
		((EditText) n.findViewById(R.id.last_name)).setText("Koç");
		n.okButton.performClick();
		waitUntil(n::isFinishing);
		// With the session key replaced, the save ends the editor with finishMeAndOpenLogin set
		// instead of a normal result.
		assertTrue(shadowOf(n).getResultIntent().getBooleanExtra("finishMeAndOpenLogin", false));

		for (int menuRow : new int[] {2, 4}) {
			// Each pass signs in again and opens a new MainDeck, then ends the session before
			// tapping Team or Contacts, which must open Login and finish the deck.
			MainDeck deck = deck(MANAGER);
			((Prideto) deck.getApplication()).user.sessionKey = "ended";
			menu(deck, menuRow);
			assertEquals(Login.class.getName(), waitForStarted(deck).getComponent().getClassName());
			assertTrue(deck.isFinishing());
		}
	}
}

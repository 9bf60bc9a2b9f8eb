package com.prideto.prideto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.Contact;
import com.prideto.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the contact list. In pickMode, tapping a contact returns it to the calling activity
 * instead of opening its detail screen.
 */
public class ContactsFragment extends BaseFragment {
    public boolean pickMode;
    public boolean useDeviceContacts;
    ContactsAdapter contactsAdapter;
    ApiRequest request;
    com.prideto.prideto.response.User session;
    ArrayList<String> names = new ArrayList<>();
    List<Contact> contacts = new ArrayList<>();
    SwipeListView listView;
    /**
     * Row whose swipe is open, or -1 when no row is recorded.
     */
    int selectedPosition = -1;
    ProgressBar spinner;
    private View rootView;

    private AutoCompleteTextView searchView;
    private ImageButton addButton;

    /**
     * The list is cleared before the request because ContactsLoadCallback appends to contacts.
     * Clearing it first means reloads replace old entries instead of duplicating them.
     */
    final void loadRemoteContacts() {
        blockTouches(getActivity());
        spinner.setVisibility(View.VISIBLE);
        contacts.clear();
        contactsAdapter.notifyDataSetChanged();

        String surl = "https://api.service.example/contact/list/0,100?session_key=" + session.sessionKey;
        request = new ApiRequest(getActivity(), ApiAction.CONTACT_LIST, surl, 30000, 1, null, new ContactsLoadCallback(this));
    }

    /**
     * When contacts is empty, the search box is hidden and names keeps its old entries.
     */
    final void updateSearchSuggestions() {
        if (contacts.size() != 0) {
            searchView.setVisibility(View.VISIBLE);

            // names mirrors contacts by index, so it is rebuilt on every load
            names.clear();

            for (int i = 0; i < contacts.size(); i++) {
                Contact c = contacts.get(i);
                names.add(c.firstName);
            }

            // The suggestions hold only first names, so contacts that share a first name show as
            // repeated entries.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
            searchView.setAdapter(adapter);
        } else {
            searchView.setVisibility(View.GONE);
        }
    }

    final void goToLogin() {
        MainDeck mainDeck = (MainDeck) getActivity();

        if (mainDeck != null) {
            mainDeck.logout();
        }
    }

    /**
     * Needs rootView to be inflated first. With an empty session key, the activity is finished
     * before any view is bound, and nothing is loaded.
     */
    private void setupViews() {
        session = ((Prideto) getActivity().getApplication()).user;

        if (session.sessionKey.length() == 0) {
            Toast.makeText(getActivity(), "Session expired", Toast.LENGTH_SHORT).show();

            MainDeck mainDeck = (MainDeck) getActivity();

            if (mainDeck != null) {
                mainDeck.finish();
            }

            return;
        }

        spinner = (ProgressBar) rootView.findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);

        TextView title = (TextView) rootView.findViewById(R.id.navigation_title);
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans.ttf"));

        searchView = (AutoCompleteTextView) rootView.findViewById(R.id.autoComplete);
        searchView.setThreshold(1);
        searchView.setVisibility(View.GONE);
        searchView.setOnItemClickListener(new ContactSearchItemClickListener(this));

        addButton = (ImageButton) rootView.findViewById(R.id.add_new);

        // In pickMode, the add and menu buttons are hidden and get no listeners.
        if (pickMode) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setOnClickListener(new AddContactClickListener(this));
        }

        ImageButton menu = (ImageButton) rootView.findViewById(R.id.menu);
        if (pickMode) {
            menu.setVisibility(View.GONE);
        } else {
            menu.setOnClickListener(new ContactsMenuClickListener(this));
        }

        listView = (SwipeListView) rootView.findViewById(R.id.listView);
        contactsAdapter = new ContactsAdapter(getActivity(), contacts, this);
        listView.setAdapter(contactsAdapter);

        listView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);

        if (pickMode) {
            listView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_NONE);
            listView.setSwipeActionRight(SwipeListView.SWIPE_ACTION_NONE);
        } else {
            listView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
            listView.setSwipeActionRight(SwipeListView.SWIPE_ACTION_NONE);
        }


        // Offsets are given in dp and converted to pixels for the current screen.
        listView.setOffsetLeft(dpToPx(280));
        listView.setOffsetRight(dpToPx(1));
        listView.setAnimationTime(500);
        listView.setSwipeOpenOnLongPress(false);

        listView.setSwipeListViewListener(new ContactsSwipeListener(this));

        // Loading starts last because the load callbacks use spinner, contactsAdapter and
        // searchView, which are set above.
        if (useDeviceContacts) {
            loadDeviceContacts();
        } else {
            loadRemoteContacts();
        }
    }

    /**
     * Walks every phone row from the device contacts provider and reads its display name and
     * number.
     */
    private void loadDeviceContacts() {
        ContentResolver cr = getActivity().getContentResolver();

        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        while (phones.moveToNext())
        {
            String nome = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String telefone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            System.out.println(".................."+telefone);
        }
        phones.close();
    }

    /**
     * position must be a valid index into contacts.
     */
    void selectContact(int position) {
        Contact c = contacts.get(position);

        if (pickMode) {
            if (c.street.length() == 0 && c.city.length() != 0) {
            }

            // Non-empty parts are joined with single spaces and then trimmed. For example, street
            // "Main 1" and city "Town" with the rest empty give "Main 1 Town".
            String fullAddress = "";

            if (c.street.length() > 0) {
                fullAddress += c.street + " ";
            }

            if (c.city.length() > 0) {
                fullAddress += c.city + " ";
            }

            if (c.state.length() > 0) {
                fullAddress += c.state + " ";
            }

            if (c.zip.length() > 0) {
                fullAddress += c.zip + " ";
            }

            if (c.country.length() > 0) {
                fullAddress += c.country;
            }

            // Built the same way from the second set of address fields.
            String fullAddress2 = "";

            if (c.street2.length() > 0) {
                fullAddress2 += c.street2 + " ";
            }

            if (c.city2.length() > 0) {
                fullAddress2 += c.city2 + " ";
            }

            if (c.state2.length() > 0) {
                fullAddress2 += c.state2 + " ";
            }

            if (c.zip2.length() > 0) {
                fullAddress2 += c.zip2 + " ";
            }

            if (c.country2.length() > 0) {
                fullAddress2 += c.country2;
            }

            fullAddress = fullAddress.trim();
            fullAddress2 = fullAddress2.trim();

            if (fullAddress.length() == 0 && fullAddress2.length() == 0) {
                Toast.makeText(getActivity(), R.string.This_contact_has_no_address, Toast.LENGTH_SHORT).show();
            } else {
                // Set only when exactly one of the two strings is non-empty. When both are filled,
                // an empty description is returned with the contact.
                String chosenAddressDescription = "";

                if (fullAddress.length() > 0 && fullAddress2.length() == 0) {
                    chosenAddressDescription = fullAddress; //as address
                }

                if (fullAddress2.length() > 0 && fullAddress.length() == 0) {
                    chosenAddressDescription = fullAddress2; //as address too
                }

                Intent i = new Intent();
                i.putExtra("contact", c);
                i.putExtra("address", chosenAddressDescription);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }
        } else {
            Intent i = new Intent(getActivity(), ContactDetail.class);
            i.putExtra("contact", contacts.get(position));
            i.putExtra("updateMe", true);
            // Request code 100 is the only one onActivityResult handles.
            startActivityForResult(i, 100);
        }
    }

    /**
     * Screen Lifecycle
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contacts, container, false);

        setupViews();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK the detail screen must send extras. Otherwise getExtras()
                    // returns null here.
                    if (data.getExtras().getBoolean("finishMeAndOpenLogin")) {
                        goToLogin();
                    } else {
                        // Anything other than the logout flag reloads the list from the server.
                        loadRemoteContacts();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * In pickMode and for role 1, no delete dialog is shown; role 1 also gets a toast. Every other
     * role confirms in a dialog before the request is sent.
     */
    public void deleteContact(String id) {
        if (pickMode) {
            listView.closeAnimate(selectedPosition);
        } else {
            if (session.role == 1) {
                // selectedPosition is -1 when no row is recorded, so it is passed on only when
                // set.
                if (selectedPosition > -1) {
                    listView.closeAnimate(selectedPosition);
                }

                Toast.makeText(getActivity(),
                        getString(R.string.You_cannot_delete_contact),
                        Toast.LENGTH_SHORT).show();
            } else {
                DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(this, id);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.are_you_sure).setPositiveButton(R.string.YES, deleteConfirmListener)
                        .setNegativeButton(R.string.Cancel, deleteConfirmListener).show();
            }
        }
    }

}

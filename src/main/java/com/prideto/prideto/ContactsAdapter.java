package com.prideto.prideto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.prideto.prideto.response.Contact;

import java.util.List;

/**
 * Binds contact rows. The list is shared with the fragment, which calls notifyDataSetChanged after
 * changing it.
 */
public class ContactsAdapter extends BaseAdapter {
    /**
     * Static, so each new adapter replaces the inflater kept by earlier ones.
     */
    private static LayoutInflater inflater = null;
    private ContactViewHolder holder;

    private Activity activity;
    List<Contact> contacts;

    /**
     * Both typefaces are loaded once per adapter rather than once per row.
     */
    Typeface openSans;
    Typeface openSansSemibold;

    ContactsFragment fragment;

    public ContactsAdapter(Activity activity, List<Contact> items, ContactsFragment fragment) {
        this.fragment = fragment;
        this.activity = activity;
        contacts = items;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        openSans = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans.ttf");
        openSansSemibold = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Semibold.ttf");
    }


    public int getCount() {
        return contacts.size();
    }

    public Object getItem(int position) {
        return contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A row is inflated only when none is recycled. Its holder is kept in the tag so reused
        // rows skip findViewById.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.contacts_row, null);

            holder = new ContactViewHolder(this);
            holder.title = (TextView) vi.findViewById(R.id.title);
            holder.companyName = (TextView) vi.findViewById(R.id.company_name);
            holder.address = (TextView) vi.findViewById(R.id.address);
            holder.deleteButton = (Button) vi.findViewById(R.id.delete);

            holder.title.setTypeface(openSansSemibold);
            holder.companyName.setTypeface(openSans);
            holder.address.setTypeface(openSans);

            vi.setTag(holder);
        } else {
            holder = (ContactViewHolder) vi.getTag();
        }

        Contact c = contacts.get(position);

        // Example: "firstName lastName - title" when a job title is set, otherwise "firstName
        // lastName".
        if (c.title.length() > 0) {
            holder.title.setText(c.firstName + " " + c.lastName + " - " + c.title);
        } else {
            holder.title.setText(c.firstName + " " + c.lastName);
        }

        if (c.company.length() == 0) {
            holder.companyName.setText(R.string.No_Company);
        } else {
            holder.companyName.setText(c.company);
        }

        // Parts are joined in a fixed order. For example, street "Main 1", postal code "1000",
        // city "Town" and region "North" give "Main 1 1000 Town, North".
        holder.address.setText(c.street + " " + c.zip + " " + c.city + ", " + c.state);
        // A new listener is set on every bind, so a recycled row deletes the contact it now shows.
        holder.deleteButton.setOnClickListener(new DeleteButtonClickListener(this, c));

        return vi;
    }

}

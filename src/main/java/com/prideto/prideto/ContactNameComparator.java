package com.prideto.prideto;

import com.prideto.prideto.response.Contact;

import java.util.Comparator;

public class ContactNameComparator implements Comparator {
    final ContactsFragment fragment;

    public ContactNameComparator(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Orders by firstName with String.compareTo, which is case-sensitive, so uppercase letters
     * sort before lowercase. A null firstName throws.
     */
    public int compareByName(Contact co1, Contact co2) {
        return co1.firstName.compareTo(co2.firstName);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((Contact) o1, (Contact) o2);
    }
}

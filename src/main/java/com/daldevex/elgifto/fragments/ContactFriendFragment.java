/*
 * Shows either the user's recent friends or a social contact list, filters it as the user types,
 * and reports the tapped person's name and picture to the ISelectFriendView that opened it.
 * contactType from the arguments picks the data source, the toolbar title, the field searched and
 * the list read on a click. The adapter shares the friends copy and the contacts list with this
 * fragment, so the filters change those lists in place and then call notifyDataSetChanged. Search
 * input comes from the toolbar SearchView on phones and from the topsearchbar EditText on tablets.
 */
package com.daldevex.elgifto.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.daldevex.elgifto.R;
import com.daldevex.elgifto.activities.IMenuScreenView;
import com.daldevex.elgifto.adapters.ContactFriendAdapter;
import com.daldevex.elgifto.entities.FriendDetails;
import com.daldevex.elgifto.utils.TrackerUtil;

import java.util.ArrayList;
import java.util.List;

import org.brickred.socialauth.Contact;

public class ContactFriendFragment extends Fragment implements IContactFriendView {
    private static final String TAG = ContactFriendFragment.class.getSimpleName();

    private View rootView;
    /**
     * The shown subset of allFriends; row positions from a click index into this list.
     */
    private List<FriendDetails> friends;
    /**
     * The full list of recent friends; the filters read from it and never change it.
     */
    private List<FriendDetails> allFriends;
    /**
     * Created empty in init and handed to the adapter; contact filtering empties and refills it in
     * place.
     */
    private List<Contact> contacts;
    private ListView contactListView;
    // 0 = recent, 2 = twitter, 3 = google plus
    private int contactType;
    private boolean isTablet = Boolean.FALSE;
    private ContactFriendAdapter adapter;
    private TrackerUtil tracker;
    private IMenuScreenView menuScreenView;
    private ISelectFriendView selectFriendView;

    /**
     * The callback view is the target fragment and the friend list is saved with the fragment's
     * state, so both outlive recreation; filtering changes only a copy of the given list.
     */
    public static IContactFriendView newInstance(ISelectFriendView friendView, List<FriendDetails> friendList, Bundle args) {
        ContactFriendFragment fragment = new ContactFriendFragment();
        fragment.setTargetFragment((Fragment) friendView, 0);
        fragment.allFriends = friendList;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        menuScreenView = (IMenuScreenView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key reads as 0, and a missing arguments bundle leaves the field default of
            // 0, so both cases fall back to the recent list.
            contactType = getArguments().getInt("contact_type");
        }
        if (savedInstanceState != null) {
            // After recreation the list set by newInstance is gone, so the saved copy takes its
            // place.
            allFriends = (List<FriendDetails>) savedInstanceState.getSerializable("friends");
        }
        selectFriendView = (ISelectFriendView) getTargetFragment();
        // A separate copy, so removing rows while filtering never touches allFriends; a null
        // source stays null.
        friends = allFriends == null ? null : new ArrayList<>(allFriends);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Wrapped in an ArrayList so the stored value is Serializable whatever List type was
        // passed in.
        outState.putSerializable("friends", allFriends == null ? null : new ArrayList<>(allFriends));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.activity_social_contact, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items that other screens added before this screen's menu is inflated.
        menu.clear();
        if (!isTablet) {
            inflater.inflate(R.menu.menu_contacts, menu);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

            SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setQueryHint(getResources().getString(R.string.search_contacts_hint));
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getActivity().getComponentName()));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves the submit to the SearchView's default handling,
                    // which sends the query to the searchable activity set above.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Each keystroke refilters; returning true marks the change as handled.
                    search(s);
                    return true;
                }
            });
        }
    }

    private void init() {
        tracker = new TrackerUtil(getString(R.string.ga_contacts_screen), getActivity());
        contacts = new ArrayList<>();
    }

    private void initViews() {
        // The device type also decides the search source: the toolbar SearchView on phones,
        // topsearchbar on tablets.
        isTablet = menuScreenView.isTablet();
        if(!isTablet) {
            setHasOptionsMenu(true);
        }

        contactListView = (ListView) rootView.findViewById(R.id.contactList);

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                onItemClickAction(pos);
            }
        });

        if(isTablet) {
            EditText searchEText = (EditText) rootView.findViewById(R.id.topsearchbar);
            searchEText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    return;
                }

                @Override
                public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
                    // Each edit refilters with the whole current text.
                    search(sequence.toString());
                }

                @Override
                public void afterTextChanged(Editable sequence) {
                    return;
                }
            });
        }

        addToolbarTitle();

        boolean isRecent = Boolean.FALSE;

        if(contactType == 0) {
            isRecent = Boolean.TRUE;
        }

        // isRecent is true only for type 0; the adapter receives the same friends and contacts
        // objects that the filters change.
        adapter = new ContactFriendAdapter(this, friends, contacts, isRecent);
        contactListView.setAdapter(adapter);
    }

    private void addToolbarTitle() {
        String headTitle = "";
        switch (contactType) {
            case 0:
                headTitle = getString(R.string.recent_contacts);
                break;
            case 2:
                headTitle = getString(R.string.twitter_contacts);
                break;
            case 3:
                headTitle = getString(R.string.google_plus_contacts);
                break;
        }
        // Types other than 0, 2 and 3 leave an empty title.
        menuScreenView.setToolbarTitle(headTitle);
    }

    private void onItemClickAction(int pos) {
        // On phones the screen is left before the choice is reported; on tablets it stays.
        if (!isTablet) {
            getActivity().onBackPressed();
        }

        switch (contactType) {
            case 0:
                // pos indexes the filtered friends list, so after a search the tapped row maps to
                // the friend shown there.
                FriendDetails friendDetails = friends.get(pos);
                selectFriendView.showContactFromList(friendDetails.getFirstName(), friendDetails.getLastName(), friendDetails.getImageUrl());
                break;
            case 2:
            case 3:
                // For the social types the row index reads contacts instead; any other type
                // reports nothing.
                Contact contact = contacts.get(pos);
                selectFriendView.showContactFromList(contact.getFirstName(), contact.getLastName(), contact.getProfileImageURL());
                break;
        }
    }

    public void search(String searchStringPrivate) {
        // An empty query matches every name, so clearing the search restores the full list.
        if(searchStringPrivate == null) {
            return;
        }

        // Type 2 matches on the display name and type 3 on the email.
        switch (contactType) {
            case 0:
                filterFriendsList(allFriends, searchStringPrivate);
                break;
            case 2:
                // contacts itself is passed as the source, so the search runs over what is
                // currently shown.
                filterContactList(contacts, searchStringPrivate, Boolean.TRUE);
                break;
            case 3:
                filterContactList(contacts, searchStringPrivate, Boolean.FALSE);
                break;
        }
    }


    private void filterContactList(List<Contact> contactListPrivate, final String searchString, final Boolean isTwitter) {
        // Collections2.filter gives a live view of its source; copying it with Lists.newArrayList
        // is needed before contacts is emptied below, or the matches would vanish along with it.
        List<Contact> filterContactList = Lists.newArrayList(Collections2.filter(contactListPrivate, new Predicate<Contact>() {
            public boolean apply(Contact contact) {
                boolean bResult = false;
                String stringToFilter = "";
                if(isTwitter) {
                    stringToFilter = contact.getDisplayName();
                } else {
                    stringToFilter = contact.getEmail();
                }
                // Case-insensitive substring match using the default locale; for example, the
                // query "An" matches "Dana".
                String modifiedString = stringToFilter.toLowerCase();

                if (modifiedString.contains(searchString.toLowerCase())) {
                    bResult = true;
                }

                return bResult;
            }
        }));


        // Source and target are the same list here, so this empties contacts before the matches
        // are added back.
        contacts.removeAll(contactListPrivate);
        contacts.addAll(filterContactList);
        adapter.notifyDataSetChanged();
    }

    private void filterFriendsList(List<FriendDetails> friendList, final String searchString) {
        // Matches against "first last" joined by a space; for example, "n s" matches John Smith as
        // "john smith".
        List<FriendDetails> filterFriendList = Lists.newArrayList(Collections2.filter(friendList, new Predicate<FriendDetails>() {
            public boolean apply(FriendDetails friend) {
                boolean bResult = false;
                String modifiedString = friend.getFirstName() + " " + friend.getLastName();
                modifiedString = modifiedString.toLowerCase();

                if (modifiedString.contains(searchString.toLowerCase())) {
                    bResult = true;
                }

                return bResult;
            }
        }));

        // Logs only the match count.
        Log.i(TAG, "filterFriendList: " + filterFriendList.size());

        // friendList is the whole given list and friends the shown copy, which is replaced in place
        // by the matches; with the adapter holding that copy, notifyDataSetChanged shows only those.
        friends.removeAll(friendList);
        friends.addAll(filterFriendList);
        adapter.notifyDataSetChanged();
    }
}

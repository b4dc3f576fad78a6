/*
 * Lists places from a MyPlacesAdapter in an expandable list with a footer, filtered by the text
 * typed into an EditText. Text changes reach the adapter's Filter through a short debounce timer,
 * and a cleared field removes the filter at once. onResume() binds a fresh adapter to the list.
 * The options menu's add item opens PlaceActivity with placeId 0.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.b.a_2;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galvivo.R;
import com.galvivo.adapters.MyPlacesAdapter;
import com.galvivo.ui.customUI.AnimatedExpandableListView;

public class MyPlacesFragment extends android.support.v4.app.Fragment {
    private static final String TAG = MyPlacesFragment.class.getSimpleName();

    private View footerView;
    private EditText filterEditText;
    private AnimatedExpandableListView listView;

    /**
     * Created in onCreateView() and replaced in each onResume(); the TextWatcher reads this field
     * when its timer fires, so it filters whichever adapter is current at that moment.
     */
    MyPlacesAdapter adapter;
    /**
     * Records whether a filter was applied, so onResume() can reapply it to the new adapter.
     */
    boolean filterActive = false;

    @Override
    public String toString() {
        return "MyPlacesFragment " + super.toString();
    }

    public static Fragment newInstance() {
        return new MyPlacesFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_places, container, false);
        // Logs a navigation event each time the view is created.
        a_2.analyticsEvents.trackEvent("APP_NAV", "myplaces_activity");
        filterEditText = (EditText) view.findViewById(R.id.editText_filter_places);
        footerView=View.inflate(a_2.appContext,R.layout.main_myactivities_footer,null);
        listView = (AnimatedExpandableListView) view.findViewById(R.id.list_view_my_places);
        adapter = new MyPlacesAdapter(getContext(),getActivity(), listView);
        listView.setAdapter(adapter);
        listView.addFooterView(footerView);
        filterEditText.addTextChangedListener(new TextWatcher() {
            // Pending delayed filter, kept across edits so each change can cancel the one before
            // it.
            private CountDownTimer countDownTimer = null;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                final String s = editable.toString();
                // Cancelling first means only the last edit within 100 ms is filtered, e.g. typing
                // "caf" then "cafe" quickly filters only by "cafe".
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Texts of one or two characters only cancel the pending timer and leave the last
                // applied filter in place; an empty text clears the filter immediately.
                if (s.length() >= 3) {
                    // A single 100 ms interval: onTick does nothing and onFinish applies the
                    // captured text.
                    countDownTimer = new CountDownTimer(100, 100) {
                        @Override
                        public void onTick(long mi) {
                        }
                        @Override
                        public void onFinish() {
                            adapter.getFilter().filter(s);
                            filterActive = true;
                        }
                    }.start();
                } else {
                    if (s.isEmpty()) {
                        adapter.getFilter().filter("");
                        filterActive = false;
                    }
                }

            }
        });
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume binds a new adapter to the list, replacing the one created in
        // onCreateView().
        adapter = new MyPlacesAdapter(a_2.appContext,getActivity(), listView);;
        listView.setAdapter(adapter);
        if (filterActive) {
            adapter.getFilter().filter(filterEditText.getText().toString());
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_myplaces, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuAddPlace) {
            Intent intent = new Intent(getActivity(), PlaceActivity.class);
            intent.putExtra("placeId", 0);
            startActivity(intent);
            return true;
        }
        // Unhandled items return false so the activity or other fragments can still handle them.
        return false;
    }

}

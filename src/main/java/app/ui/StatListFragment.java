/*
 * Fills a grid with one section's items through StatListAdapter and opens an item card when an
 * item is tapped. newInstance puts the section's list into the arguments and keeps the category
 * list in a static field. onCreateView and onResume both build the adapter from the stored list,
 * so the grid is refreshed each time the fragment resumes.
 */
package app.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.util.ArrayList;

import app.adapters.StatListAdapter;
import app.database.DatabaseHelper;
import app.itemcard.ItemCardDialog;

/**
 * Grid of the items in one section. The section's list is kept in the arguments, so it is still
 * there when the system recreates the fragment.
 */
public class StatListFragment extends Fragment {
    static DatabaseHelper db;
    static ArrayList categories;

    private View rootView;

    /**
     * Set from smallestScreenWidthDp, the shorter screen side in dp, which stays the same when the
     * device rotates.
     */
    static int screenWidthDp;
    private void readScreenWidth() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        screenWidthDp = configuration.smallestScreenWidthDp;
    }
    /**
     * The section index and that section's list go into the Bundle; the section must be a valid
     * index into items.
     */
    public static StatListFragment newInstance(int sectionNumber, ArrayList categories, ArrayList items) {
        StatListFragment fragment = new StatListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);



        // Added after setArguments, which still works because the fragment holds this same Bundle
        // object.
        args.putSerializable("items", (ArrayList) items.get(sectionNumber));
        StatListFragment.categories = categories;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        db = new DatabaseHelper(getContext());


        rootView = inflater.inflate(R.layout.fragment_content_list, container, false);
        GridView gridView = rootView.findViewById(R.id.listGrid);
        readScreenWidth();



        gridView.setAdapter(new StatListAdapter(getActivity(), (ArrayList) getArguments().getSerializable("items")));

        gridView.setOnItemClickListener(new ItemCardDialog (getContext(), 6 , getActivity()));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            GridView gridView = rootView.findViewById(R.id.listGrid);
            // A fresh adapter on every resume redraws the grid from the stored list.
            gridView.setAdapter(new StatListAdapter(getActivity(), (ArrayList) getArguments().getSerializable("items")));
        } catch (NullPointerException e) {
            // A NullPointerException during the rebuild is only logged to Crashlytics, and the
            // grid keeps its previous adapter.
            FirebaseCrashlytics.getInstance().log("NPE in StatListFragment onResume");
        }
    }
}

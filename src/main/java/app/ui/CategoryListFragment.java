/*
 * Shows one category page as a list of items, reading the page's items from a static sections list
 * shared by all instances. newInstance stores the caller's sections, records the page index in the
 * arguments and hands the fragment, the sections and their count to
 * ItemsArgumentHelper.storeItemIds. onCreateView loads one item list per category from the
 * database when sections is empty, attaches the empty-state view and builds a ListViewAdapter for
 * the page; onResume rebuilds that adapter with the same data.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapters.ListViewAdapter;
import app.database.DatabaseHelper;
import app.database.ItemsArgumentHelper;
import app.itemcard.ItemCardDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryListFragment extends Fragment {

    /**
     * Static and replaced by each newInstance call, so every page reads the list passed most
     * recently.
     */
    static ArrayList sections = new ArrayList<ArrayList>();
    ArrayList categories;
    static DatabaseHelper db;
    /**
     * smallestScreenWidthDp of the current configuration, set by readScreenWidth; static, so it
     * holds the value from the last view created.
     */
    static int screenWidthDp = 0;
    private View rootView;



    private void readScreenWidth() {
        screenWidthDp = getResources().getConfiguration().smallestScreenWidthDp;

    }


    public static CategoryListFragment newInstance(int sectionNumber, ArrayList categoryList, ArrayList sectionsSetFromMain) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        sections = sectionsSetFromMain;


        // Runs after sections is assigned, so it receives the new list and its size; a null list
        // passed in throws here on size().
        ItemsArgumentHelper.storeItemIds(fragment, sections, sections.size());
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        db = new DatabaseHelper(getContext());
        rootView = inflater.inflate(R.layout.fragment_content_list, container, false);
        final GridView myList = rootView.findViewById(R.id.listGrid);


        categories = db.getCategories();

        // when no sections were passed in, load them per category from the database
        try {
            // Only element 0 is probed: an empty list throws and triggers the per-category load,
            // while a non-empty list is used as given.
            ArrayList checkSections = (ArrayList) sections.get(0);
            int checkingSectionLength = checkSections.size();
        } catch (Exception e) {
            for (HashMap category : (ArrayList<HashMap>) categories) {
                int categoryId = Integer.parseInt((String) category.get("category_id"));
                ArrayList singleCategoryItemsList = db.getItemsByCategory(categoryId);
                sections.add(singleCategoryItemsList);
            }
        }


        // Each page has its own empty-state view in rootView.
        TextView emptyContent = rootView.findViewById(R.id.empty);
        myList.setEmptyView(emptyContent);

        readScreenWidth();
        int section = getArguments().getInt("section_number");
        // On a NullPointerException the setup is retried through onResume, which repeats the same
        // adapter creation and only logs a second failure.
        try {
            myList.setAdapter(new ListViewAdapter(getActivity(), (ArrayList)sections.get(section), section));
        } catch (NullPointerException npe) {
            onResume();
        }
        myList.setOnItemClickListener(new ItemCardDialog(getContext(), 1, getActivity()));

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter on each resume so the list reflects the current contents of
        // sections.
        try {
            GridView myList = rootView.findViewById(R.id.listGrid);
            int section = getArguments().getInt("section_number");
            myList.setAdapter(new ListViewAdapter(getActivity(), (ArrayList) sections.get(section), section));
        } catch (NullPointerException npe) {
            FirebaseCrashlytics.getInstance().log("ListFragment NPE - onResume");
        }
    }
}

/*
 * Shows one page of the trash screen: a grid of deleted items for one category tab, chosen by the
 * section number kept in the fragment's arguments. newInstance stores only that index per
 * fragment. The category list and the per-category item lists go into static fields that every
 * page shares, so all pages read whichever lists were set last. When those lists are empty,
 * onCreateView loads them from the database. onResume builds a new adapter each time the page
 * comes back, so the grid shows the shared list as it is at that moment.
 */
package app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.TrashListViewAdapter;
import app.database.DatabaseHelper;
import app.itemcard.ItemCardDialog;

public class CollectionFragment extends Fragment {

    /**
     * Key for the tab index in the arguments Bundle, which the system keeps when it recreates the
     * fragment, unlike the static fields below.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private int sectionNumber;
    TrashListViewAdapter adapter;
    static DatabaseHelper db;
    static ArrayList categories;
    private View rootView;
    /**
     * Index i holds the deleted items of the category at tab i, so every page must use the same
     * category order for its section number to pick the right list.
     */
    static ArrayList<ArrayList> itemsBySection = new ArrayList<>();
    private static int screenWidthDp;
    private void updateScreenWidth() {
        Configuration config = getResources().getConfiguration();
        // smallestScreenWidthDp is the shorter side of the screen in dp, so it does not change
        // when the device rotates.
        screenWidthDp = config.smallestScreenWidthDp;
    }

    public static CollectionFragment newInstance(int sectionNumber, ArrayList categories, ArrayList items) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        // These are static assignments, so the lists passed here replace the lists of every page
        // that already exists, not just this one.
        CollectionFragment.categories = categories;
        CollectionFragment.itemsBySection = items;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        db = new DatabaseHelper(getContext());
        rootView = inflater.inflate(R.layout.fragment_content_list, container, false);
        GridView listGridView = rootView.findViewById(R.id.listGrid);
        updateScreenWidth();
        Bundle bundle = getArguments();
        sectionNumber = bundle.getInt(ARG_SECTION_NUMBER);
        // A page the system recreates gets no lists from newInstance; they are then loaded per
        // category from the database, as the trash screen first shows them.
        if (itemsBySection.isEmpty()) {
            for (HashMap category : (ArrayList<HashMap>) db.getCategories()) {
                itemsBySection.add(db.getDeletedItemsByCategory(Integer.parseInt((String) category.get("category_id"))));
            }
        }
        // sectionNumber must be below itemsBySection.size(), or get throws
        // IndexOutOfBoundsException.
        adapter = new TrashListViewAdapter(getActivity(), itemsBySection.get(sectionNumber), getActivity());
        listGridView.setAdapter(adapter);
        listGridView.setOnItemClickListener(new ItemCardDialog(getContext(), 5, getActivity()));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            GridView listGridView = rootView.findViewById(R.id.listGrid);
            Bundle bundle = getArguments();
            // Read again from the arguments rather than from the field, so a page rebuilt by the
            // system still finds its own tab.
            int sectionNumber = bundle.getInt(ARG_SECTION_NUMBER);
            TrashListViewAdapter adapter = new TrashListViewAdapter(getActivity(), itemsBySection.get(sectionNumber), getActivity());
            listGridView.setAdapter(adapter);
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log("Trash onResume failed");
        }
    }
}

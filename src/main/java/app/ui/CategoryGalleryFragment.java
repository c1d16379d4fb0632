/*
 * Shows one category page as a grid of thumbnails, keeping only items whose item_thumbnail string
 * is non-empty. newInstance stores the shared category and item lists in static fields and puts
 * only the page index in the arguments. onCreateView loads one item list per category from the
 * database when none were supplied, then filterThumbnailItems copies this page's items with
 * thumbnails into the static filteredItems bucket of the same index, which the grid adapter shows.
 * onResume repeats the filtering and sets a new adapter, and every instance reads the same static
 * lists.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.adapters.ListThumbViewAdapter;
import app.database.DatabaseHelper;
import app.itemcard.ItemCardDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryGalleryFragment extends Fragment {

    static ArrayList categories_from_db;
    ArrayList categoryList;
    ArrayList gridItems = new ArrayList();
    /**
     * Static buckets indexed by page number, each holding that page's items that have a thumbnail;
     * shared by every instance of this fragment.
     */
    static ArrayList filteredItems = new ArrayList<ArrayList>();
    static DatabaseHelper db;
    View rootView;
    /**
     * One inner list of item maps per category, indexed by page number; replaced by newInstance
     * and appended to by onCreateView when it is empty.
     */
    static ArrayList itemsByCategory = new ArrayList<ArrayList>();

    /**
     * Rebuilds this page's bucket: clears filteredItems[section], then adds each item of
     * itemsByCategory[section] whose item_thumbnail is non-empty. Example: thumbnails "a.jpg", ""
     * and "b.jpg" leave two entries. A null thumbnail or null list ends in the
     * NullPointerException handler, which only logs and leaves the bucket cleared or partly
     * filled.
     */
    private void filterThumbnailItems() {
        int section = getArguments().getInt("section_number");
        try {
            ((ArrayList) filteredItems.get(section)).clear();
            ArrayList items = (ArrayList) itemsByCategory.get(section);
            for (HashMap item : (ArrayList<HashMap>) items) {
                if (!((String) item.get("item_thumbnail")).isEmpty()) {
                    ((ArrayList) filteredItems.get(section)).add(item);
                }
            }
        } catch (NullPointerException npe) {
            FirebaseCrashlytics.getInstance().log("ListGalleryFragment NPE - filter");

        }
    }

    /**
     * Assigns both static lists before the fragment exists, so they apply to every instance.
     */
    public static CategoryGalleryFragment newInstance(int sectionNumber, ArrayList categoriesSentFromMain, ArrayList itemsSentFromMain) {
        categories_from_db = categoriesSentFromMain;
        itemsByCategory = itemsSentFromMain;
        CategoryGalleryFragment fragment = new CategoryGalleryFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new helper is built on each view creation and kept in the static db field.
        db = new DatabaseHelper(getContext());
        rootView = inflater.inflate(R.layout.fragment_content_gallery, container, false);
        final GridView myGallery = rootView.findViewById(R.id.galleryGrid);
        int section = getArguments().getInt("section_number");


        categoryList = db.getCategories();

        // One empty bucket per category name is appended on every call, so filteredItems only
        // grows; the section index keeps pointing at a bucket from the first call.
        for (int i = 0; i < db.getCategoryNames().size(); i++) {
            filteredItems.add(new ArrayList<String>());
        }

        // when no items were passed in, load them per category from the database
        try {
            // Fetching element 0 only probes for data: an empty list throws, and the catch then
            // appends one item list per category in getCategories order, so page i maps to the
            // i-th category.
            ArrayList checkSections = (ArrayList) itemsByCategory.get(0);
            int checkingSectionLength = checkSections.size();
        } catch (Exception e) {
            for (HashMap category : (ArrayList<HashMap>) categoryList) {
                // category_id is stored as a string; a non-numeric value throws
                // NumberFormatException out of this handler.
                int categoryId = Integer.parseInt((String) category.get("category_id"));
                ArrayList singleCategoryItemsList = db.getItemsByCategory(categoryId);
                itemsByCategory.add(singleCategoryItemsList);
            }
        }


        // Runs after the loading above so itemsByCategory has an entry for this section.
        filterThumbnailItems();

        myGallery.setAdapter(new ListThumbViewAdapter(getActivity(), (ArrayList) filteredItems.get(section)));

        myGallery.setOnItemClickListener(new ItemCardDialog(getContext(), 3, getActivity()));

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refilters and sets a fresh adapter so changes to the shared item lists show when the
        // page returns; if rootView is still null, the NullPointerException is only logged.
        try {
            GridView myList = rootView.findViewById(R.id.galleryGrid);
            int section = getArguments().getInt("section_number");
            filterThumbnailItems();
            myList.setAdapter(new ListThumbViewAdapter(getActivity(), (ArrayList) filteredItems.get(section)));
        } catch (NullPointerException npe) {
            FirebaseCrashlytics.getInstance().log("ListGalleryFragment NPE - onResume");
        }
    }
}

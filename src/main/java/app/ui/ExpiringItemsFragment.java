/*
 * Shows, in a grid, the items of one category whose term ends soon. newInstance stores the
 * per-category item lists in a static field that every instance shares. onCreateView opens the
 * database and reads the category list, then calls loadExpiringItems, which needs both. That
 * method rebuilds the static expiringBySection with one list per category, in category order. It
 * keeps each item whose term, or term after opening, falls inside a window taken from the
 * defaultTerm setting, then sorts each list, and the view shows the list at this fragment's
 * section index.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solbevel.beautistics.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import app.adapters.TermsAdapter;
import app.database.DatabaseHelper;
import app.itemcard.ItemCardDialog;

public class ExpiringItemsFragment extends Fragment {
    /**
     * Raw Comparator, so Collections.sort accepts the untyped section lists; compare casts both
     * arguments to HashMap before comparing.
     */
    private static class ExpiryComparator implements Comparator {

        /**
         * Compares the date strings as text, so the stored format must sort lexically. Items that
         * lack the date come after those that have one.
         */
        public int compareExpiry(HashMap x,
                             HashMap y) {
            if (x.get("item_photo_real_exp_date") != null && y.get("item_photo_real_exp_date") != null)
                return ((String) x.get("item_photo_real_exp_date")).compareTo((String) y.get("item_photo_real_exp_date"));
            else return Boolean.compare(x.get("item_photo_real_exp_date") == null, y.get("item_photo_real_exp_date") == null);
        }
        @Override
        public int compare(Object o1, Object o2) {
            return compareExpiry((HashMap) o1,
                    (HashMap) o2);
        }


    }

    DatabaseHelper db;
    /**
     * Static, so every instance reads the lists passed to the most recent newInstance call; index
     * i holds the items of the i-th category in categoryList.
     */
    static ArrayList itemsBySection = new ArrayList<>();
    /**
     * Static and cleared at the start of each load, so a later load replaces the lists an earlier
     * instance built.
     */
    static ArrayList expiringBySection = new ArrayList<>();

    View rootView;

    ArrayList tempList;

    public static ExpiringItemsFragment newInstance(int sectionNumber, ArrayList items) {

        itemsBySection = items;
        ExpiringItemsFragment fragment = new ExpiringItemsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }




    ArrayList categoryList;
    private void loadExpiringItems() {
        tempList = new ArrayList<>();


        // Probes the first section. When get(0) throws, because there are no sections yet or the
        // element is not a list, the sections are fetched from the database, one per category in
        // categoryList order, so indexes match the category loop below. This uses db, so
        // onCreateView must set it first.
        try {((ArrayList) itemsBySection.get(0)).size();} catch (Exception e) {
            for (HashMap category : (ArrayList<HashMap>) categoryList) {
                itemsBySection.add(db.getItemsByCategory(Integer.parseInt((String) category.get("category_id"))));
            }
        }



        int section = 0;
        db = new DatabaseHelper(getContext());



        expiringBySection.clear();
        Timestamp itemExp;
        // A NullPointerException anywhere in this scan ends it early. Categories reached so far
        // keep their lists and are still sorted below, but later section indexes are never added.
        try {
            for (HashMap<String, String> category : (ArrayList<HashMap<String, String>>) categoryList) {


                expiringBySection.add(new ArrayList<HashMap<String, String>>());

                // The window is the setting × 61 × 30 days ÷ 60, which is 30.5 days per unit. A
                // setting of 2 gives 122 × 2,592,000,000 ÷ 60 = 5,270,400,000 ms, or 61 days.
                long defTermDays = Integer.valueOf(db.getSetting("defaultTerm")) * 61L;
                long defTermMs = defTermDays * 30L * 24L * 60L * 60L * 1000L / 60L;

                // section advances with the category loop, so the i-th category reads
                // itemsBySection.get(i).
                for (HashMap<String, String> item : (ArrayList<HashMap<String, String>>) itemsBySection.get(section)) {

                    String itemTerm = item.get("item_term");
                    String termOpened = item.get("item_term_opened");

                    String openedDate = item.get("item_opened");
                    long realTerm;
                    long openedTerm;


                    try {
                        // A missing (null) opened date or opened term counts as not opened.
                        if (!openedDate.isEmpty() && !openedDate.contentEquals("0") && !termOpened.isEmpty() && !termOpened.contentEquals("0")) {
                            // Each unit of termOpened is 30.4 days (2,592,000,000 × 76 / 75 =
                            // 2,626,560,000 ms). For example, 6 adds about 182.4 days to the
                            // opened time.
                            openedTerm = Long.parseLong(openedDate) + ((Integer.valueOf(termOpened)) * 2592000000L * 76L / 75L);
                        } else
                            openedTerm = 0;
                    } catch (NumberFormatException | NullPointerException e) {
                        // Unparsable opened values fall back to 0, which the keep test below
                        // treats as not opened.
                        openedTerm = 0;
                    }

                    try {
                        // item_term is read as epoch milliseconds. An item without a parsable term
                        // (including null) is skipped entirely, even when it has an opened term.
                        realTerm = Long.parseLong(itemTerm);
                        itemExp = new Timestamp(realTerm);
                        Date date= new Date();
                        // Example with the 61-day window: an item whose term ends in 40 days is
                        // kept. One ending in 90 days is kept only when its opened term is
                        // non-zero and ends within 61 days.
                        Timestamp now=new Timestamp(date.getTime());
                        // Keep items whose term, or term after opening, ends within the default period
                        if ((now.getTime() + defTermMs > itemExp.getTime()) || ((now.getTime() + defTermMs > openedTerm) && openedTerm != 0)) {
                            ((ArrayList) expiringBySection.get(section)).add(item);
                        }
                    } catch (NumberFormatException nfe) {continue;}



                }

                section++;
            }
        }

        catch (NullPointerException npe) {

        }


        // Each section list is sorted in place, so the adapter receives it already ordered.
        for (ArrayList itemSection : (ArrayList<ArrayList>) expiringBySection) {

            Collections.sort(itemSection, new ExpiringItemsFragment.ExpiryComparator());

        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // db and categoryList must both be set before loadExpiringItems runs, since it reads both.
        db = new DatabaseHelper(getContext());
        rootView = inflater.inflate(R.layout.fragment_content_list, container, false);
        GridView gridView = rootView.findViewById(R.id.listGrid);


        categoryList = db.getCategories();
        loadExpiringItems();




        int section = getArguments().getInt("section_number");

        // The section number picks this page's list from the just-rebuilt static
        // expiringBySection.
        gridView.setAdapter(new TermsAdapter(getActivity(), (ArrayList) expiringBySection.get(section)));

        gridView.setOnItemClickListener(new ItemCardDialog (getContext(), 4 , getActivity()));

        return rootView;
    }


}

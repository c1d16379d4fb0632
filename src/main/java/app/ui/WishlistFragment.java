/*
 * Shows one tab of the wishlist: a grid of wishlist items for one category, chosen by the section
 * number in the fragment's arguments. The item lists live in the static wishlistCache, which all
 * tabs share, with index i holding the category at position i. newInstance replaces the cache, and
 * onCreateView fills it from the database when it is empty. Item taps go to ItemCardDialog with
 * mode 2. onResume sets a new adapter over the current cached list each time the tab returns.
 */
package app.ui;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.WishListViewAdapter;
import app.database.DatabaseHelper;
import app.itemcard.ItemCardDialog;

public class WishlistFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    ArrayList categories;
    ArrayList items = new ArrayList();

    static ArrayList wishlistCache = new ArrayList();
    View rootView;

    /**
     * onCreateView replaces this helper with one built from the fragment's attached context.
     */
    private DatabaseHelper db = new DatabaseHelper(getContext());

    public static WishlistFragment newInstance(int sectionNumber, ArrayList cats, ArrayList items) {
        WishlistFragment fragment = new WishlistFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        // Static assignment: the list passed here replaces the cache for every tab already
        // created.
        WishlistFragment.wishlistCache = items;
        return fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        db = new DatabaseHelper(getContext());
        rootView = inflater.inflate(R.layout.fragment_content_wishlist, container, false);
        GridView wishlistGridView = rootView.findViewById(R.id.wishlistGrid);
        categories = db.getCategories();
        try {
            // Throws while the cache is still empty, which triggers loading it below
            ArrayList items = (ArrayList) wishlistCache.get(0);
            items.size();
        } catch (Exception e) {
            // The order of getCategories decides each list's index, which must match the tab order
            // behind sectionNumber.
            for (HashMap<String, String> category : (ArrayList<HashMap>)categories) {
                int catId = Integer.parseInt(category.get("category_id"));
                ArrayList items = db.getWishlistItemsByCategory(catId);
                wishlistCache.add(items);
            }
        }
        Bundle bundle = getArguments();
        // sectionNumber must be below wishlistCache.size(), or get throws
        // IndexOutOfBoundsException.
        int sectionNumber = bundle.getInt(ARG_SECTION_NUMBER);
        WishListViewAdapter wishlistListViewAdapter = new WishListViewAdapter(getActivity(), (ArrayList) wishlistCache.get(sectionNumber), sectionNumber);
        wishlistGridView.setAdapter(wishlistListViewAdapter);
        // Taken from rootView, so each page shows or hides its own empty-state view.
        TextView noWishlistItemsTextView = rootView.findViewById(R.id.empty);
        wishlistGridView.setEmptyView(noWishlistItemsTextView);
        // Taps on grid items open ItemCardDialog with mode 2.
        wishlistGridView.setOnItemClickListener(new ItemCardDialog(getContext(), 2, getActivity()));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing view or arguments Bundle is ignored silently here, leaving the previous
        // adapter in place.
        try {
            GridView wishlistGridView = rootView.findViewById(R.id.wishlistGrid);
            Bundle bundle = getArguments();
            int sectionNumber = bundle.getInt(ARG_SECTION_NUMBER);
            WishListViewAdapter wishlistListViewAdapter = new WishListViewAdapter(getActivity(), (ArrayList) wishlistCache.get(sectionNumber), sectionNumber);
            wishlistGridView.setAdapter(wishlistListViewAdapter);
        } catch (NullPointerException e) {
        }

    }
}

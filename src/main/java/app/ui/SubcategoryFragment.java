/*
 * Shows one page of subcategories in a grid, with a text view for the empty state. newInstance
 * replaces the static subcategoryLists shared by every instance. onCreateView picks the list at
 * this fragment's section number, so the section must be a valid index into the lists passed last.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solbevel.beautistics.R;

import java.util.ArrayList;

import app.adapters.SubcategoryAdapter;
import app.database.DatabaseHelper;

public class SubcategoryFragment extends Fragment {
    static DatabaseHelper db;

    /**
     * Static, so every page reads the list of lists from the most recent newInstance call.
     */
    static ArrayList subcategoryLists = new ArrayList<>();

    GridView gridView;


    private View rootView;

    public static SubcategoryFragment newInstance(int sectionNumber, ArrayList items) {

        subcategoryLists = items;
        SubcategoryFragment fragment = new SubcategoryFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_select, container, false);
        db = new DatabaseHelper(getContext());
        gridView = rootView.findViewById(R.id.subcategoriesList);

        int section = getArguments().getInt("section_number");



        gridView.setAdapter(new SubcategoryAdapter(getContext(), (ArrayList) subcategoryLists.get(section), getActivity()));
        // Each page has its own empty view in rootView.
        TextView emptyTextView = rootView.findViewById(R.id.empty);
        // While the adapter has no items, the grid shows this TextView in its place.
        gridView.setEmptyView(emptyTextView);


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

    }


}

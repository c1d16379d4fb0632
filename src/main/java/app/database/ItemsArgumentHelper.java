/*
 * Turns grouped item rows into lists of item_id strings and stores them in a fragment's arguments
 * under "items", reusing any existing Bundle so other arguments survive.
 */
package app.database;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.CategoryListFragment;

public abstract class ItemsArgumentHelper {
    static ArrayList items = new ArrayList<>();

    public static void storeItemIds(CategoryListFragment fragment, ArrayList source, int sourceLength) {
        items = source;

        ArrayList<ArrayList<String>> itemIDs = new ArrayList<>();

        // Only the first sourceLength groups are read; [[{item_id 4},{item_id 7}],[{item_id 9}]]
        // with length 2 gives [["4","7"],["9"]].
        for (int s = 0; s < sourceLength; s++) {
            itemIDs.add(s, new ArrayList<>());
            ArrayList<HashMap<String, String>> currentList = (ArrayList<HashMap<String, String>>) items.get(s);

            for (HashMap<String, String> row : currentList) {
                String itemID = row.get("item_id");
                itemIDs.get(s).add(itemID);
            }
        }

        Bundle bundle;

        if (fragment.getArguments() == null) {
            bundle = new Bundle();
        } else {
            bundle = fragment.getArguments();
        }

        bundle.putSerializable("items", itemIDs);
        fragment.setArguments(bundle);
    }
}

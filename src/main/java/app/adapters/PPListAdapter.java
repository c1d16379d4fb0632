/*
 * Shows subcategories as expandable groups whose children are tickable item rows, and writes each
 * tick straight to the database. Groups are read by position and children by looking the group's
 * name up in the map, so the two must stay in step, and updateData swaps them together. A click
 * goes through toggleItem, which changes the database, then the item map, then the row. Because
 * the map holds the flag, a recycled row that is bound again shows the right tick.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import app.database.DatabaseHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Groups are subcategory names; the children of a group are item maps with the keys name, brand,
 * id and check ("1" while the item is ticked). Ticking an item puts it into the project pan at
 * once and unticking takes it out again, so the screen's done button only has to check the
 * database. Rows are the platform's expandable list rows.
 */
public class PPListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Group names in display order; each name is also the key of its child list in itemsByGroup.
     */
    private List groups;
    /**
     * Maps a group name to the List of item maps shown under it; getChildrenCount and getChild
     * read it on every call.
     */
    private HashMap itemsByGroup;
    private DatabaseHelper helper;
    private Typeface typeface;

    public PPListAdapter(Context context, List groups, HashMap itemsByGroup) {
        this.context = context;
        this.groups = groups;
        this.itemsByGroup = itemsByGroup;
        helper = new DatabaseHelper(context);
        // Loaded once here and set on every group and child row, so binding a row does not read
        // the asset again.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
    }

    /**
     * Swaps in another set of groups, for example the search result. The caller notifies.
     */
    public void updateData(List groups, HashMap itemsByGroup) {
        this.groups = groups;
        this.itemsByGroup = itemsByGroup;
    }

    /**
     * A ticked item ("1") is reset in the database and set to "0"; any other flag, a missing one
     * included, is marked and set to "1". The row is then set from the map, so it always matches
     * the stored flag.
     */
    private void toggleItem(HashMap item, CheckedTextView row) {
        String itemId = (String) item.get("id");
        if ("1".equals(item.get("check"))) {
            helper.resetItemPp(itemId);
            item.put("check", "0");
        } else {
            helper.markItemInPp(itemId);
            item.put("check", "1");
        }
        row.setChecked("1".equals(item.get("check")));
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Looks the child list up by the group's name, so groups and itemsByGroup must describe the
     * same groups.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return ((List) itemsByGroup.get(groups.get(groupPosition))).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) itemsByGroup.get(groups.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions and shift when updateData swaps the lists, so they are reported as
     * not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the row the list hands back; the built-in layout's root is itself a TextView,
        // which the cast below relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        TextView title = (TextView) convertView;
        title.setText((String) getGroup(groupPosition));
        title.setTypeface(typeface);
        return convertView;
    }

    /**
     * Shows "brand name", or the name alone when the item has no brand.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The built-in multiple-choice layout's root is a CheckedTextView, which the cast
            // below relies on.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        HashMap item = (HashMap) getChild(groupPosition, childPosition);
        CheckedTextView row = (CheckedTextView) convertView;
        String brand = (String) item.get("brand");
        // An item with brand "" and name "Cream" shows "Cream"; with brand "Acme" it shows "Acme
        // Cream".
        row.setText(brand.isEmpty() ? (String) item.get("name") : brand + " " + item.get("name"));
        row.setTypeface(typeface);
        // Set on every bind, since a recycled row would otherwise keep the tick of the item it
        // showed before.
        row.setChecked("1".equals(item.get("check")));
        // Replaced on every bind, so a click toggles the item now shown and not the one the row
        // held earlier.
        row.setOnClickListener(v -> toggleItem(item, row));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

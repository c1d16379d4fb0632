/*
 * Lists tags, each a map with tag_id and tag_name, as grid rows with edit and delete buttons whose
 * view tags carry the tag's id. Edit opens a TextInputDialog filled with the current name and
 * accepts a new name only if it is not empty, has no single quote and tagExists is false for it;
 * it then calls updateTag. Delete asks for confirmation in an AlertDialog and then calls
 * deleteTag. Both paths call refreshTags() on the host, which must be a TagsActivity, and the host
 * passes the new list back through setTags.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solbevel.beautistics.Activities.TagsActivity;
import com.solbevel.beautistics.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.database.DatabaseHelper;
import app.database.TextInputDialog;

public class TagsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList tags;

    private DatabaseHelper database;
    private Activity activity;

    public TagsAdapter(Context context, ArrayList tags, Activity activity) {
        this.context = context;
        this.tags = tags;
        this.activity = activity;
        database = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int i) {
        return tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View row = view;

        if (row == null) {
            // Only new rows are inflated; recycled rows have their label, tags and listeners set
            // again below.
            row = inflater.inflate(R.layout.grid_item_tag, null);
        }

        TextView label = row.findViewById(R.id.tagName);
        label.setText((CharSequence) ((HashMap) tags.get(position)).get("tag_name"));
        label.setTag(((HashMap) tags.get(position)).get("tag_id"));

        ImageButton editButton = row.findViewById(R.id.editTag);
        // The edit and delete buttons carry the tag id so the shared handlers know which tag was
        // tapped.
        editButton.setTag(((HashMap) tags.get(position)).get("tag_id"));
        editButton.setOnClickListener(this::showEditDialog);

        ImageButton deleteButton = row.findViewById(R.id.deleteTag);
        deleteButton.setTag(((HashMap) tags.get(position)).get("tag_id"));
        deleteButton.setOnClickListener(this::showDeleteDialog);

        return row;
    }

    public void showEditDialog(View view) {

        String id = view.getTag().toString();
        // The stored name is read by id and prefilled into the dialog.
        String oldName = database.getTagName(id);

        TextInputDialog dialog = new TextInputDialog(context,
                context.getString(R.string.changeTagTitle),
                context.getString(R.string.ok),
                oldName);

        dialog.setHint(context.getString(R.string.hintTag));

        dialog.setMainButtonListener(button -> {
            // Validation runs in order: empty name, then a quote in the name, then an existing
            // tag; each failure shows an error and keeps the dialog open.
            if (dialog.isEmpty()) {
                dialog.setError(context.getString(R.string.noTagName));
            } else {
                String name = dialog.getText();

                // Names containing a single quote are refused, and the error text reused is the
                // colour string for quotes.
                if (!name.contains("'")) {
                    // Only the name is passed, not this tag's id, so the result depends on
                    // tagExists alone.
                    if (!database.tagExists(name)) {
                        database.updateTag(id, name);
                        ((TagsActivity) activity).refreshTags();
                        // The dialog closes only after a successful update and refresh.
                        dialog.dialog.dismiss();
                    } else {
                        dialog.setError(context.getString(R.string.tagExists));
                    }
                } else {
                    dialog.setError(context.getString(R.string.colorContainsQuotes));
                }
            }
        });

        dialog.show();
    }

    public void showDeleteDialog(View view) {
        String id = view.getTag().toString();
        String name = database.getTagName(id);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.removeTagTitle));
        dialog.setMessage(name);
        dialog.setPositiveButton(context.getString(R.string.ok), (dialogInterface, which) -> {
            // deleteTag's result is not checked; the list is refreshed in every case.
            database.deleteTag(id);
            ((TagsActivity) activity).refreshTags();
            dialogInterface.cancel();
        })
                .setNegativeButton(context.getString(R.string.filter_cancel), (dialogInterface, which) -> {
                    dialogInterface.cancel();
                });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }


    /**
     * Replaces the whole list, typically from the host's refresh, and redraws the grid.
     */
    public void setTags(ArrayList tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }
}

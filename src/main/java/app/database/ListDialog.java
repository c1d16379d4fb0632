/*
 * Shows a titled AlertDialog with a list and one extra button; each row shows an itemList
 * element's toString() in the simple_list_item layout. Handlers for rows and the button are
 * attached after construction, and dismiss() gives a row handler a way to close the dialog once a
 * choice is made.
 */
package app.database;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevel.beautistics.R;

import java.util.ArrayList;

public class ListDialog {
    public AlertDialog dialog;
    LinearLayout layout;

    public ListDialog(Context context, String title, String buttonTopicText, ArrayList itemList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_select_item_from_list, null, false);

        TextView titleField = layout.findViewById(R.id.textViewMessage);
        titleField.setText(title);
        Button secondaryButton = layout.findViewById(R.id.secondActionButton);
        secondaryButton.setText(buttonTopicText);
        ListView listView = layout.findViewById(R.id.listView);
        // The adapter reads itemList directly, so the position given to an item click listener is
        // that element's index in itemList.
        ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.simple_list_item, itemList);
        listView.setAdapter(adapter);

        builder.setView(layout);
        dialog = builder.create();
        // Swaps the default window background for the app's bordered drawable; getWindow() is
        // non-null once create() has run.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public void setSecondButtonListener(View.OnClickListener secondaryButton) {
        Button mButton = layout.findViewById(R.id.secondActionButton);
        mButton.setOnClickListener(secondaryButton);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        ListView listView = layout.findViewById(R.id.listView);
        listView.setOnItemClickListener(itemClickListener);
    }
}

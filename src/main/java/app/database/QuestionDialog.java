/*
 * Builds a two-button question dialog from a custom layout: the constructor sets the question and
 * button texts, and the two setters attach click handlers later by finding the same buttons by id.
 * No handler here closes the dialog; callers use the public dialog field.
 */
package app.database;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevel.beautistics.R;

public class QuestionDialog {
    public AlertDialog dialog;
    LinearLayout layout;

    public QuestionDialog(Context context, String question, String mainButton, String secondButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated without a parent so the dialog builder owns it; the root must be a LinearLayout
        // for the cast.
        layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_question, null, false);

        TextView title = layout.findViewById(R.id.textViewMessage);
        title.setText(question);

        Button mButton = layout.findViewById(R.id.mainActionButton);
        mButton.setText(mainButton);

        Button sButton = layout.findViewById(R.id.secondActionButton);
        sButton.setText(secondButton);

        builder.setView(layout);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
        // Must run before the dialog's content is installed on first show(), so it stays in the
        // constructor.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void show() {
        dialog.show();
    }

    public void setMainButtonListener(View.OnClickListener mainButton) {
        Button mButton = layout.findViewById(R.id.mainActionButton);
        mButton.setOnClickListener(mainButton);
    }

    public void setSecondButtonListener(View.OnClickListener secondButton) {
        Button mButton = layout.findViewById(R.id.secondActionButton);
        mButton.setOnClickListener(secondButton);
    }
}

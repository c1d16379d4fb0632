/*
 * Shows a message with one button in a custom dialog layout; the button's handler is attached
 * through setMainButtonListener after construction.
 */
package app.database;

import android.app.AlertDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevel.beautistics.R;

public class SingleButtonDialog {
    public AlertDialog dialog;
    LinearLayout layout;

    public SingleButtonDialog(Context context, String message, String mainButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_question_single_button, null, false);

        TextView title = layout.findViewById(R.id.textViewMessage);
        title.setText(message);
        // Same view as title; the scrolling movement method lets a message longer than the view
        // scroll inside it instead of being cut off.
        TextView field = layout.findViewById(R.id.textViewMessage);
        field.setMovementMethod(new ScrollingMovementMethod());

        Button mButton = layout.findViewById(R.id.mainActionButton);
        mButton.setText(mainButtonText);

        builder.setView(layout);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
        // Requested before first show(), when the dialog's content is installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void show() {
        dialog.show();
    }

    public void setMainButtonListener(View.OnClickListener mainButton) {
        // Looks the button up by id each time, so it can be called before or after show().
        Button mButton = layout.findViewById(R.id.mainActionButton);
        mButton.setOnClickListener(mainButton);
    }
}

/*
 * Builds a borderless AlertDialog from a custom layout holding a message and four buttons. The
 * constructor only sets texts; click handlers are attached afterwards through the four setters,
 * which find the same button views by id, so they work before or after show(). Nothing here
 * dismisses the dialog, so handlers close it through the public dialog field.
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

public class FourButtonDialog {
    public AlertDialog dialog;
    LinearLayout layout;

    public FourButtonDialog(Context context, String question, String mainButton, String secondButton, String thirdButton, String fourthButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with no parent so the builder owns the view; the layout root must be a
        // LinearLayout or the cast fails.
        layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_question_four, null, false);

        TextView title = layout.findViewById(R.id.textViewMessage);
        title.setText(question);

        Button mButton = layout.findViewById(R.id.mainActionButton);
        mButton.setText(mainButton);

        Button secondButton2 = layout.findViewById(R.id.secondActionButton);
        secondButton2.setText(secondButton);

        Button thirdButton2 = layout.findViewById(R.id.thirdActionButton);
        thirdButton2.setText(thirdButton);

        Button fourthButton2 = layout.findViewById(R.id.fourthActionButton);
        fourthButton2.setText(fourthButton);

        builder.setView(layout);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
        // A window feature must be requested before the dialog's content is installed on first
        // show(), so it stays in the constructor.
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

    public void setThirdButtonListener(View.OnClickListener thirdButton) {
        Button mButton = layout.findViewById(R.id.thirdActionButton);
        mButton.setOnClickListener(thirdButton);
    }

    public void setFourthButtonListener(View.OnClickListener fourthButton) {
        Button mButton = layout.findViewById(R.id.fourthActionButton);
        mButton.setOnClickListener(fourthButton);
    }
}

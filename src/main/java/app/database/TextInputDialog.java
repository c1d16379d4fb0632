/*
 * Wraps a titled text field and one main button in a custom dialog. Four constructors build the
 * same layout and differ in what they set on the field: nothing extra, an input type, an input
 * type plus a set of allowed characters, or prefilled text. After show(), a main-button handler
 * can read the entry with getText() or isEmpty() and call setError() to mark the field while the
 * dialog stays open, since nothing here dismisses it.
 */
package app.database;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.solbevel.beautistics.R;

public class TextInputDialog {
    /**
     * Public so callers can reach the EditText directly; getText, setText and isEmpty all go
     * through it.
     */
    public EditText input;
    public AlertDialog dialog;
    LinearLayout layout;

    public TextInputDialog(Context context, String title, String mainButtonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_text, null, false);

        TextView titleField = layout.findViewById(R.id.textViewMessage);
        titleField.setText(title);

        Button mButton = layout.findViewById(R.id.mainActionButton);
        mButton.setText(mainButtonText);

        input = layout.findViewById(R.id.nicknameEditText);
        // The font goes on the TextInputLayout, which applies it to its hint and label views;
        // typed text keeps the field's own font.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
        TextInputLayout textField = layout.findViewById(R.id.inputLayout);
        textField.setTypeface(font);

        builder.setView(layout);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Like the first constructor, but also applies an InputType mask such as
     * InputType.TYPE_CLASS_NUMBER to the field.
     */
    public TextInputDialog(Context context, String title, String mainButtonText, int inputType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_text, null, false);

        TextView titleField = layout.findViewById(R.id.textViewMessage);
        titleField.setText(title);

        Button mButton = layout.findViewById(R.id.mainActionButton);
        mButton.setText(mainButtonText);

        input = layout.findViewById(R.id.nicknameEditText);
        input.setInputType(inputType);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
        TextInputLayout textField = layout.findViewById(R.id.inputLayout);
        textField.setTypeface(font);

        builder.setView(layout);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public TextInputDialog(Context context, String title, String mainButtonText, int inputType, String preparedValue) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_text, null, false);

        TextView titleField = layout.findViewById(R.id.textViewMessage);
        titleField.setText(title);

        Button mButton = layout.findViewById(R.id.mainActionButton);
        mButton.setText(mainButtonText);

        input = layout.findViewById(R.id.nicknameEditText);
        input.setInputType(inputType);
        // preparedValue is used as the set of accepted characters, not as text: with "0123456789."
        // only digits and dots can be typed. Called after setInputType; setKeyListener takes its
        // input type from the listener, so this call has the last word on both.
        KeyListener keyListener = DigitsKeyListener.getInstance(preparedValue);
        input.setKeyListener(keyListener);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
        TextInputLayout textField = layout.findViewById(R.id.inputLayout);
        textField.setTypeface(font);

        builder.setView(layout);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Prefills the field with preparedName; unlike the other constructors it sets no input type
     * and no custom font.
     */
    public TextInputDialog(Context context, String title, String mainButtonText, String preparedName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.dialog_text, null, false);

        TextView titleField = layout.findViewById(R.id.textViewMessage);
        titleField.setText(title);

        Button mButton = layout.findViewById(R.id.mainActionButton);
        mButton.setText(mainButtonText);

        input = layout.findViewById(R.id.nicknameEditText);
        input.setText(preparedName);

        builder.setView(layout);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item_small_corners);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dialogInterface) {
        dialog.setOnDismissListener(dialogInterface);
    }

    public void show() {
        dialog.show();
    }

    /**
     * True only for zero characters; a field holding spaces counts as not empty.
     */
    public boolean isEmpty() {
        return input.getText().toString().isEmpty();
    }

    /**
     * Shows the message under the field on the TextInputLayout; passing null clears it.
     */
    public void setError(String message) {
        TextInputLayout textField = layout.findViewById(R.id.inputLayout);
        textField.setError(message);
    }

    public String getText() {
        return input.getText().toString();
    }

    public void setText(String text) {
        input.setText(text);
    }

    /**
     * The hint belongs to the TextInputLayout, not the EditText, so it floats as a label once the
     * field has text.
     */
    public void setHint(String text) {
        TextInputLayout textField = layout.findViewById(R.id.inputLayout);
        textField.setHint(text);
    }

    /**
     * Found by id on each call, so it can run before or after show(); a later call replaces the
     * earlier handler.
     */
    public void setMainButtonListener(View.OnClickListener mainButton) {
        Button mButton = layout.findViewById(R.id.mainActionButton);
        mButton.setOnClickListener(mainButton);
    }
}

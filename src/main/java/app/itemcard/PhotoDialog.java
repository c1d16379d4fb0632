/*
 * Shows a dialog for one item's photo: a preview image plus weight, usages and note fields backed
 * by DatabaseHelper.getPhotoInfo for itemId. When editing is true, the fields are prefilled from
 * that record. OK saves all three values through updatePhoto. The dialog field is set in show,
 * then read by applyButtonStyle once the dialog appears, which gives the OK button the accent
 * colour and the Kontora font loaded in the constructor.
 */
package app.itemcard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.solbevel.beautistics.R;

import java.io.File;
import java.util.HashMap;

import app.database.DatabaseHelper;

public class PhotoDialog{
    private Context context;
    private String itemId;
    private AlertDialog dialog;
    private boolean editing;
    /**
     * Loaded once per instance and reused for the inputs, their labels and the OK button.
     */
    final Typeface typeface;

    public PhotoDialog(Context context, String itemId, boolean editing) {
        this.context = context;
        this.itemId = itemId;
        this.editing = editing;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
    }

    private void applyButtonStyle(DialogInterface dialogInterface) {
        // Called from the show listener because the dialog's buttons exist only after it is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.colorAccent));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(typeface);
    }

    public void show() {
        DatabaseHelper dbhelper = new DatabaseHelper(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inf = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inf.inflate(R.layout.pp_photo_alert, null, false);

        // One record for the item; the keys read below are pp_photo_note, pp_photo_usages,
        // pp_photo_weight, pp_photo_thumb_path and item_photo_dir.
        HashMap photoInfo = dbhelper.getPhotoInfo(itemId);
        ((EditText) layout.findViewById(R.id.notePP)).setTypeface(typeface);
        ((EditText) layout.findViewById(R.id.usagesPP)).setTypeface(typeface);
        ((EditText) layout.findViewById(R.id.weightPP)).setTypeface(typeface);
        ((TextInputLayout) layout.findViewById(R.id.tilWeight)).setTypeface(typeface);
        ((TextInputLayout) layout.findViewById(R.id.tilUsages)).setTypeface(typeface);
        ((TextInputLayout) layout.findViewById(R.id.tilNote)).setTypeface(typeface);

        // Without editing, the inputs open empty and OK saves whatever is typed.
        if (editing) {
            ((EditText) layout.findViewById(R.id.notePP)).setText((CharSequence) photoInfo.get("pp_photo_note"));
            ((EditText) layout.findViewById(R.id.usagesPP)).setText((CharSequence) photoInfo.get("pp_photo_usages"));
            ((EditText) layout.findViewById(R.id.weightPP)).setText((CharSequence) photoInfo.get("pp_photo_weight"));
        }

        builder.setPositiveButton(this.context.getText(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String weight = ((EditText) layout.findViewById(R.id.weightPP)).getText().toString();
                // Blank weight or usages are saved as 0 so parsing has a number; a value such as
                // "12.5" is stored as 12.5f.
                if (weight.isEmpty()) {
                    weight = "0";
                }
                String usages = ((EditText) layout.findViewById(R.id.usagesPP)).getText().toString();
                if (usages.isEmpty()) {
                    usages = "0";
                }
                String note = ((EditText) layout.findViewById(R.id.notePP)).getText().toString();
                dbhelper.updatePhoto(itemId,
                        Float.parseFloat(weight),
                        Integer.valueOf(usages),
                        note);


                dialog.dismiss();
            }
        });

        ImageView preview = layout.findViewById(R.id.photoPreviewPP);
        File picture = null;
        // new File throws NullPointerException on a null path, so a record with no thumbnail path
        // falls back to item_photo_dir.
        try {
            picture = new File((String) photoInfo.get("pp_photo_thumb_path"));
        }
        catch (NullPointerException e) {
            picture = new File((String) photoInfo.get("item_photo_dir"));
        }
        // A missing file leaves the preview empty; the dialog still opens with its inputs.
        if (picture.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());
            preview.setImageBitmap(myBitmap);
            // Clips the bitmap to the view's outline so it follows the background's shape.
            preview.setClipToOutline(true);
        }

        builder.setView(layout);

        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item);
        // The dialog shows no title bar, only the inflated layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setOnShowListener(PhotoDialog.this::applyButtonStyle);
        dialog.show();
    }
}

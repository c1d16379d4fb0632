/*
 * Assumes it is shown from AddOrUpdateItemActivity: the host is cast once when the view is
 * created, and the three buttons call onAddNote with the sheet's root view, showSecondPriceDialog
 * and showVolumeDialog on it.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;
import com.solbevel.beautistics.R;

/**
 * Bottom sheet of editing shortcuts; each button runs its action on the host activity and then
 * dismisses the sheet.
 */
public class ItemEditorBottomSheet extends BottomSheetDialogFragment {

    public static ItemEditorBottomSheet newInstance() {
        return new ItemEditorBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_editor_bottom_sheet, container, false);
        // The cast throws ClassCastException if the sheet is hosted by any other activity; every
        // button handler uses this one reference.
        AddOrUpdateItemActivity  activity= ((AddOrUpdateItemActivity)getActivity());
        View btnNote = view.findViewById(R.id.noteSheetButton);
        btnNote.setOnClickListener(buttonView ->  {
            // The sheet's root view, not the tapped button, is what onAddNote receives.
            onNoteClick(activity, view, buttonView);
        });
        View btnSecondPrice = view.findViewById(R.id.secondaryPriceSheetButton);
        btnSecondPrice.setOnClickListener(buttonView ->  {
            onSecondaryPriceClick(activity, buttonView);
        });
        View btnSize = view.findViewById(R.id.sizeSheetButton);
        btnSize.setOnClickListener(buttonView ->  {
            onSizeClick(activity, buttonView);
        });

        return view;
    }

    private void onNoteClick(AddOrUpdateItemActivity activity, View view, View button) {
        activity.onAddNote(view);
        // Dismissal comes after the call, so the activity method runs while the sheet is still
        // attached.
        ItemEditorBottomSheet.this.dismiss();
    }

    private void onSecondaryPriceClick(AddOrUpdateItemActivity activity, View button) {
        activity.showSecondPriceDialog();
        ItemEditorBottomSheet.this.dismiss();
    }

    private void onSizeClick(AddOrUpdateItemActivity activity, View button) {
        activity.showVolumeDialog();
        ItemEditorBottomSheet.this.dismiss();
    }
}

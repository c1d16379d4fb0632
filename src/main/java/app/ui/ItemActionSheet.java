/*
 * Bottom sheet of actions for one item: share, copy, delete, finish, start using, show note and
 * add to PP, plus move to collection for wishlist items. newInstance stores the mode, item id,
 * calling card dialog and host activity in static fields. onCreateView then reads the item from
 * the database and shows, hides and wires the buttons according to the mode. Modes 1, 3, 4, 5 and
 * 6 mean a collection item, and any other mode means a wishlist item. Most actions confirm in a
 * QuestionDialog, change the database, reload the host activity's lists and close both the sheet
 * and the card dialog. Because this state is static, a second newInstance call replaces the state
 * behind any sheet already showing.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;
import com.solbevel.beautistics.Activities.AddOrUpdateWishlistItemActivity;
import com.solbevel.beautistics.Activities.ListActivity;
import com.solbevel.beautistics.Activities.ListForBarActivity;
import com.solbevel.beautistics.Activities.ListForPieActivity;
import com.solbevel.beautistics.Application.BeautisticsApplication;
import com.solbevel.beautistics.R;
import com.revenuecat.purchases.Purchases;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import app.database.BudgetHelper;
import app.database.DatabaseHelper;
import app.database.DateUtils;
import app.database.QuestionDialog;
import app.database.SingleButtonDialog;
import app.model.ItemModel;

public class ItemActionSheet extends BottomSheetDialogFragment {

    /**
     * Mode 5 hides finish, copy and add to PP; mode 6 hides finish, delete, add to PP and start
     * using.
     */
    private static int mode;
    DatabaseHelper db;
    /**
     * Row id of the item in either the collection or the wishlist table; CustomerInfoCallback also
     * reads it to continue a copy.
     */
    static String itemId;
    /**
     * Application context, used for strings, assets and the database; dialogs are built on the
     * activity instead because they need an activity window.
     */
    static Context context;
    /**
     * The item card dialog that opened this sheet; most actions close it together with the sheet.
     */
    private static AlertDialog dialog;
    private static Activity activity;
    /**
     * Set in onCreateView for the wishlist branch; the delete button uses it to choose which table
     * to remove the row from.
     */
    private boolean isWishlist = false;

    /**
     * Opens the collection item editor in copy mode. onCopyClicked calls it directly, and
     * CustomerInfoCallback calls it once the premium check passes.
     */
    final void copyItem(String id) {
        Intent intent = new Intent(context, AddOrUpdateItemActivity.class);
        intent.putExtra("changeItemId", id);
        intent.putExtra("isCopying", true);
        // catId is the category's order minus one (its tab index), as the item card sends it.
        int categoryPosition = db.getCategoryOrder(Integer.valueOf((String)db.getItem(id).get("item_category"))) - 1;
        intent.putExtra("catId", String.valueOf(categoryPosition));
        dialog.cancel();
        dismiss();
        // Request code 1 lets the host tell this result apart from the wishlist editor's, which
        // uses 3.
        getActivity().startActivityForResult(intent, 1);
    }
    private void copyWishlistItem() {
        Intent intent = new Intent(context, AddOrUpdateWishlistItemActivity.class);
        intent.putExtra("changeItemId", itemId);
        intent.putExtra("isCopying", true);
        int categoryPosition = db.getCategoryOrder(Integer.valueOf((String)db.getWishlistItem(itemId).get("wishlist_item_category"))) - 1;
        intent.putExtra("catId", String.valueOf(categoryPosition));
        dismiss();
        dialog.cancel();
        getActivity().startActivityForResult(intent, 3);
    }

    private void shareItem(HashMap item, final String brandName, final String name, View view) {
        Uri thumbnailUri = null;
        try {
            // No thumbnail (null, or an empty path outside the provider's folders) shares text only.
            File thumbnail = new File((String)(item.get("item_thumbnail")));
            // The authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException for files outside the provider's configured folders, and
            // the catch turns that into a text-only share.
            thumbnailUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", thumbnail);
        } catch (NullPointerException | IllegalArgumentException e) {
        }
        String shareTxt = "";
        if (brandName.isEmpty()) {
            shareTxt = name + "\n" + context.getString(R.string.sharedFromBeautisticsString);
        }
        else {
            // For example, name "Serum" with brand "Acme" gives "Serum (Acme)" followed by a
            // newline and the shared-from string.
            shareTxt = name + " (" + brandName + ")" + "\n" + context.getString(R.string.sharedFromBeautisticsString);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, shareTxt);

        if (thumbnailUri != null) {
            share.putExtra(Intent.EXTRA_STREAM, thumbnailUri);
            share.setType("image/*");
        }
        else {
            share.setType("text/*");
        }
        // Lets the receiving app read the content URI of the thumbnail.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivity(Intent.createChooser(share, context.getResources().getText(R.string.send_to)));
        dismiss();
    }

    /**
     * Marks the item in PP, then closes the question dialog, the sheet and the card dialog.
     */
    private void confirmAddToPP(final QuestionDialog questionDialog, View view) {
        db.markItemInPp(itemId);
        dismiss();
        questionDialog.dialog.dismiss();
        dialog.dismiss();
    }

    /**
     * Closes only the question, so cancelling leaves the sheet open for another choice.
     */
    private static void dismissDialog(QuestionDialog questionDialog, View view) {
        questionDialog.dialog.dismiss();
    }

    private void showAddToPPDialog(View view) {
        final QuestionDialog questionDialog = new QuestionDialog(activity, context.getString(R.string.addItemToPPQuestion), context.getString(R.string.ok), context.getString(R.string.cancelRating));
        questionDialog.setMainButtonListener(view1 -> confirmAddToPP(questionDialog, view1));
        questionDialog.setSecondButtonListener(view1 -> dismissDialog(questionDialog, view1));
        questionDialog.show();
    }

    /**
     * Closes the note dialog, the sheet and the card dialog together.
     */
    private void dismissInfoDialog(SingleButtonDialog infoDialog, View view) {
        infoDialog.dialog.dismiss();
        dismiss();
        dialog.dismiss();
    }

    private void showItemNoteDialog(String note, View view) {
        final SingleButtonDialog infoDialog = new SingleButtonDialog(activity, note, context.getString(R.string.ok));
        infoDialog.setMainButtonListener(view1 -> dismissInfoDialog(infoDialog, view1));
        infoDialog.show();
    }

    /**
     * With 20 or more items, copying waits for RevenueCat's asynchronous customer info and
     * CustomerInfoCallback decides; below that the copy starts at once.
     */
    private void onCopyClicked(View view) {
        if (db.hasMoreThan19Items()) {
            CustomerInfoCallback listener = new CustomerInfoCallback(this);
            Purchases.getSharedInstance().getCustomerInfo(listener);
        } else {
            copyItem(itemId);
        }
    }

    private void dismissNoteDialog(SingleButtonDialog infoDialog, View view) {
        infoDialog.dialog.dismiss();
        dismiss();
        dialog.dismiss();
    }

    /**
     * Same as showItemNoteDialog, for a wishlist item's note.
     */
    private void showWishlistNoteDialog(String note, View view) {
        final SingleButtonDialog infoDialog = new SingleButtonDialog(activity, note, context.getString(R.string.ok));
        infoDialog.setMainButtonListener(view1 -> dismissNoteDialog(infoDialog, view1));
        infoDialog.show();
    }

    /**
     * Only static fields are set and no arguments are attached, so a fragment the system recreates
     * relies on whatever static values remain.
     */
    public static ItemActionSheet newInstance(int _mode, String _id, AlertDialog _dialog, Activity _activity) {
        mode = _mode;
        context = BeautisticsApplication.getAppContext();
        itemId = _id;
        dialog = _dialog;
        activity = _activity;
        return new ItemActionSheet();
    }

    /**
     * Removes a collection item fully: its photo folder, its database row and its server copy. It
     * then recalculates budgets and reloads the host's list according to the host activity's type.
     */
    public void deleteItem(String id) {
        HashMap item = db.getItem(id);
        try {
            // The folder deleted is the parent of the stored path; for a photo dir
            // "/files/photos/17/main", all of "/files/photos/17" is removed. A missing path or
            // missing parent skips the file removal, but the row is still deleted.
            String parentPath = new File((String)item.get("item_photo_dir")).getParentFile().getAbsolutePath();
            File folder = new File(parentPath);
            deleteRecursively(folder);
        }
        catch (NullPointerException e) {
        }
        db.deleteItem(id);

        ItemModel itemModel = new ItemModel();
        // The server knows the item by its remote id, read before the row was deleted.
        itemModel.setRemoteId(Long.parseLong((String) item.get("item_remote_id")));
        itemModel.removeItem(activity);

        // Runs after the row is gone, so the recalculated budgets no longer include this item.
        BudgetHelper.recalculateBudgets(context);

        if (activity instanceof ListActivity) {
            ((ListActivity)activity).reloadItems();
        }
        else if (activity instanceof ListForBarActivity) {
            ((ListForBarActivity)activity).reloadMonth();
        }
        else if (activity instanceof ListForPieActivity) {
            ((ListForPieActivity)activity).reloadItems();
        }

    }

    /**
     * Depth-first deletion: children go before their directory, because File.delete fails on a
     * directory that is not empty.
     */
    void deleteRecursively(File f) {
        if (f.isDirectory())
            for (File c : f.listFiles())
                deleteRecursively(c);
        f.delete();
    }

    /**
     * The host must be a ListActivity, or the cast throws ClassCastException after the row is
     * already deleted.
     */
    public void removeWishlistItem(String id) {
        db.deleteWishlistItem(id);
        ((ListActivity)activity).reloadWishlist();
    }

    public void finishItem(String id) {
        // Marks the row deleted instead of removing it, unlike deleteItem, which also deletes
        // files and the server copy.
        db.markItemDeleted(id);
        ((ListActivity)activity).reloadItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainWindow = inflater.inflate(R.layout.item_bottom_sheet, container, false);
        db = new DatabaseHelper(context);
        // The font is loaded from assets each time the view is created and applied to every
        // button.
        final Typeface kontoraFont= Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
        TextView buttonShare = mainWindow.findViewById(R.id.shareSheetButton);
        TextView buttonCopy = mainWindow.findViewById(R.id.copySheetButton);
        TextView buttonDelete = mainWindow.findViewById(R.id.deleteSheetButton);
        TextView buttonFinished = mainWindow.findViewById(R.id.finishSheetButton);
        TextView buttonToCollection = mainWindow.findViewById(R.id.toCollectionButton);
        TextView buttonStartUsing = mainWindow.findViewById(R.id.startUsingSheetButton);
        TextView buttonNote = mainWindow.findViewById(R.id.noteSheetButton);
        TextView buttonAddToPP = mainWindow.findViewById(R.id.addToPPSheetButton);
        buttonShare.setTypeface(kontoraFont);
        buttonCopy.setTypeface(kontoraFont);
        buttonDelete.setTypeface(kontoraFont);
        buttonFinished.setTypeface(kontoraFont);
        buttonNote.setTypeface(kontoraFont);
        buttonToCollection.setTypeface(kontoraFont);
        buttonStartUsing.setTypeface(kontoraFont);
        buttonAddToPP.setTypeface(kontoraFont);

        // Any mode other than these shows a wishlist item
        if (mode != 1 && mode != 4 && mode != 3 && mode != 6 && mode != 5) {
            buttonCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wishlist items are copied with the wishlist editor, not copyItem.
                    copyWishlistItem();
                }
            });
            // A wishlist item has no finish or PP action, but it gains the move-to-collection
            // button.
            HashMap item = db.getWishlistItem(itemId);
            isWishlist = true;
            buttonFinished.setVisibility(View.GONE);
            buttonAddToPP.setVisibility(View.GONE);
            buttonToCollection.setVisibility(View.VISIBLE);
            buttonToCollection.setOnClickListener(new View.OnClickListener() {

                private static void dismissDialog(QuestionDialog questionDialog, View view) {
                    questionDialog.dialog.dismiss();
                }

                private void moveWishlistToCollection(HashMap item, QuestionDialog questionDialog, View view) {

                    // Today's date is formatted with the app's pattern and parsed back to millis,
                    // so only the parts the pattern keeps are stored.
                    String todayStr = new SimpleDateFormat(DateUtils.datePattern).format(new Date());

                    // Stays 0 when the wishlist price is missing or not a number.
                    float priceToInsert = 0;
                    try {
                        priceToInsert = Float.parseFloat((String) item.get("wishlist_item_price"));
                    } catch (Exception e) {
                    }

                    // With no type, the item takes its category's default subcategory, as in the
                    // item editor.
                    String subcategory = (String) item.get("wishlist_item_subcategory");
                    if (subcategory.isEmpty()) {
                        subcategory = db.getDefaultSubcategory((String) item.get("wishlist_item_category"));
                    }

                    // The collection row is inserted before the wishlist row is removed, so a
                    // failure while inserting leaves the wishlist entry in place.
                    db.insertItem((String) item.get("wishlist_item_name"), "1893452400000", DateUtils.parseToMillis(todayStr),
                            priceToInsert, (String) item.get("wishlist_item_category"),
                            subcategory,
                            (String) item.get("wishlist_item_thumbnail"),
                            (String) item.get("wishlist_item_photo_dir"),
                            "", (String) item.get("wishlist_item_brand"),
                            "0", "", "", "", "", "", "", "");
                    // removeWishlistItem reloads the wishlist and the next line reloads the
                    // collection, so both lists refresh; both casts require a ListActivity host.
                    removeWishlistItem(itemId);
                    ((ListActivity) activity).reloadItems();
                    questionDialog.dialog.dismiss();
                    dismiss();
                    dialog.dismiss();
                }

                @Override
                public void onClick(View v) {
                    final QuestionDialog questionDialog = new QuestionDialog(activity, context.getString(R.string.moveWishlistItemToCollectionQuestion), context.getString(R.string.yes), context.getString(R.string.no));
                    questionDialog.setMainButtonListener(view1 -> moveWishlistToCollection(item, questionDialog, view1));
                    questionDialog.setSecondButtonListener(view1 -> dismissDialog(questionDialog, view1));
                    questionDialog.show();
                }
            });
            // A null note throws inside the try and hides the button. An empty note also hides it,
            // though its listener is still attached.
            String note = (String) item.get("wishlist_item_note");
            try {
                if (note.isEmpty()) {
                    buttonNote.setVisibility(View.GONE);
                }
                buttonNote.setOnClickListener(view -> showWishlistNoteDialog(note, view));
            } catch (NullPointerException e) {
                buttonNote.setVisibility(View.GONE);
            }

            // The brand is stored as an id string; a value that is not a number or that fails the
            // lookup leaves brandName empty, and the share text then has no brackets.
            final String brandId = (String) item.get("wishlist_item_brand");
            final String name = (String)(item.get("wishlist_item_name"));
            String brandName = "";
            try {
                int id = Integer.parseInt(brandId);
                brandName = db.getBrandName(id);
            } catch (Exception e) {
            }
            final String finalBrandName = brandName;
            // Wishlist sharing is text only; no thumbnail is attached.
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shareTxt = "";
                    if (finalBrandName.isEmpty()) {
                        shareTxt = name + "\n" + context.getString(R.string.sharedFromBeautisticsString);
                    }
                    else {
                        shareTxt = name + " (" + finalBrandName + ")" + "\n" + context.getString(R.string.sharedFromBeautisticsString);
                    }

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, shareTxt);
                    share.setType("text/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getActivity().startActivity(Intent.createChooser(share, context.getResources().getText(R.string.send_to)));
                    dismiss();
                }
            });

        }
        else {
            // Collection item branch, used for modes 1, 3, 4, 5 and 6.
            HashMap item = db.getItem(itemId);

            final String brandId = (String) item.get("item_brand");
            final String name = (String)(item.get("item_name"));
            String brandName = "";
            try {
                int id = Integer.parseInt(brandId);
                brandName = db.getBrandName(id);
            } catch (Exception e) {
            }
            final String finalBrandName = brandName;
            buttonShare.setOnClickListener(view -> shareItem(item, finalBrandName, name, view));

            try {
                // In-PP values "1" and "2" hide the add-to-PP button; a null value is caught and
                // leaves the button visible.
                if (((String) item.get("item_in_pp")).contentEquals("1") || ((String) item.get("item_in_pp")).contentEquals("2")) {
                    buttonAddToPP.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
            }
            buttonAddToPP.setOnClickListener(view -> showAddToPPDialog(view));
            String note = (String) item.get("item_note");
            try {
                if (note.isEmpty()) {
                    buttonNote.setVisibility(View.GONE);
                }
                buttonNote.setOnClickListener(view -> showItemNoteDialog(note, view));
            } catch (NullPointerException e) {
                buttonNote.setVisibility(View.GONE);
            }

            buttonCopy.setOnClickListener(view -> onCopyClicked(view));

            // A value of "0" means not finished; the start-using check below depends on it.
            final String finishedDate = (String) item.get("item_finished_date");
            if (mode != 6) {
                buttonFinished.setOnClickListener(new View.OnClickListener() {

                    private static void dismissDialog(QuestionDialog questionDialog, View view) {
                        questionDialog.dialog.dismiss();
                    }

                    private void finishItemConfirmed(QuestionDialog questionDialog, View view) {
                        finishItem(itemId);
                        questionDialog.dialog.dismiss();
                        dismiss();
                        dialog.dismiss();
                    }

                    @Override
                    public void onClick(View v) {
                        // The item name is read again from the database and placed between the two
                        // halves of the confirmation text.
                        final QuestionDialog questionDialog = new QuestionDialog(activity, context.getString(R.string.finish_item_sure1) + db.getItem(itemId).get("item_name") + context.getString(R.string.finish_item_sure2), context.getString(R.string.ok), context.getString(R.string.cancelRating));
                        questionDialog.setMainButtonListener(view1 -> finishItemConfirmed(questionDialog, view1));
                        questionDialog.setSecondButtonListener(view1 -> dismissDialog(questionDialog, view1));
                        questionDialog.show();
                    }
                });
            }
            else {
                buttonFinished.setVisibility(View.GONE);
            }

            if (mode == 5) {
                buttonFinished.setVisibility(View.GONE);
                buttonCopy.setVisibility(View.GONE);
                buttonAddToPP.setVisibility(View.GONE);
            }

            if (mode == 6) {
                buttonDelete.setVisibility(View.GONE);
                buttonAddToPP.setVisibility(View.GONE);
            }

            // Start using appears only when all of these hold: the item is not opened (null, "0"
            // or empty), its opened term is above 0, it is not finished, and the mode is not 6.
            // For example, opened "0", term "12" and finished "0" shows the button. A term of "0",
            // or one that is not a number, leaves it hidden, because the exception is swallowed.
            if (item.get("item_opened") == null || ((String) item.get("item_opened")).contentEquals("0") || ((String) item.get("item_opened")).contentEquals("")) {
                try {
                    final String termOpened = (String) item.get("item_term_opened");
                    if (Integer.valueOf(termOpened) > 0 && finishedDate.contentEquals("0")) {
                        if (mode != 6) {
                            buttonStartUsing.setVisibility(View.VISIBLE);
                            buttonStartUsing.setTypeface(kontoraFont);
                            buttonStartUsing.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The picker opens on today's date.
                                    Calendar cal = Calendar.getInstance();
                                    int day = cal.get(Calendar.DAY_OF_MONTH);
                                    int month = cal.get(Calendar.MONTH);
                                    int year = cal.get(Calendar.YEAR);

                                    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                            String selectedDate;
                                            // The picker's month is zero-based, so month 2 becomes
                                            // "3". The string is built in the same day/month order
                                            // as DateUtils.datePattern so that parseToMillis reads
                                            // it correctly.
                                            if (DateUtils.datePattern.contentEquals("dd/MM/yyyy")) {
                                                selectedDate = dayOfMonth + "/" + (month + 1) + "/" + year;
                                            } else {
                                                selectedDate = (month + 1) + "/" + dayOfMonth + "/" + year;
                                            }
                                            db.updateItemOpened(itemId, DateUtils.parseToMillis(selectedDate), (String)item.get("item_term"), termOpened);
                                            if (activity instanceof ListActivity) {
                                                ((ListActivity) activity).reloadItems();
                                            }
                                            dismiss();
                                            dialog.dismiss();
                                        }
                                    };

                                    DatePickerDialog datePickerDialog = new DatePickerDialog(activity, android.R.style.Theme_Holo_Light_Dialog, dateSetListener, year, month, day);
                                    try {
                                        // Makes the dialog window transparent; if there is no
                                        // window, the step is skipped.
                                        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    } catch (NullPointerException e) {
                                    }
                                    // Limits the choice to dates up to now, so an opening date
                                    // cannot lie in the future.
                                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                                    datePickerDialog.show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // The same delete button serves both branches; isWishlist, set above, chooses the table.
        buttonDelete.setOnClickListener(new View.OnClickListener() {

            private static void dismissDialog(QuestionDialog questionDialog, View view) {
                questionDialog.dialog.dismiss();
            }

            // Collection items go through deleteItem, which also removes files and the server
            // copy; wishlist items only lose their row.
            private void deleteItemConfirmed(QuestionDialog questionDialog, View view) {
                if (!isWishlist) {
                    deleteItem(itemId);
                }
                else {
                    removeWishlistItem(itemId);
                }
                questionDialog.dialog.dismiss();
                // cancel also runs any cancel listener on the card dialog before closing it,
                // unlike the dismiss calls elsewhere.
                dialog.cancel();
                dismiss();
            }

            @Override
            public void onClick(View view) {
                final QuestionDialog questionDialog = new QuestionDialog(activity, context.getString(R.string.delete_item_sure), context.getString(R.string.ok), context.getString(R.string.cancelRating));
                questionDialog.setMainButtonListener(view1 -> deleteItemConfirmed(questionDialog, view1));
                questionDialog.setSecondButtonListener(view1 -> dismissDialog(questionDialog, view1));
                questionDialog.show();
            }
        });

        return mainWindow;
    }
}

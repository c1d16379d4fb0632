/*
 * Shows a detail card for a tapped row, filled from DatabaseHelper with either a wishlist entry
 * (mode 2) or a stored item (modes 1 and 3 to 6). onItemClick reads the id from the tag of a view
 * in the tapped row and inflates item_card_alert. It fills the title, photo, brand, subcategory
 * and price, plus tags, usages, rating, colour, expiry, buy date and extra detail rows for items,
 * then wires the buttons and shows the dialog. The buttons lead to openEditor (directly or after a
 * premium check in PurchaseCheckCallback), showMoreFields, the usage counters and showActionSheet.
 * Closing the card runs saveRatingOnDismiss, which compares the final star value with the rating
 * loaded at open. The database and dialog fields are replaced on each open, so the methods that
 * read them act on the card opened most recently.
 */
package app.itemcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.hootsuite.nachos.NachoTextView;
import com.idlestar.ratingstar.RatingStarView;
import com.solbevel.beautistics.Activities.AddOrUpdateItemActivity;
import com.solbevel.beautistics.Activities.AddOrUpdateWishlistItemActivity;
import com.solbevel.beautistics.Activities.FullscreenActivity;
import com.solbevel.beautistics.Activities.ListActivity;
import com.solbevel.beautistics.Activities.ListForBarActivity;
import com.solbevel.beautistics.Activities.ListForPieActivity;
import com.solbevel.beautistics.R;
import com.revenuecat.purchases.Purchases;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import app.database.DatabaseHelper;
import app.database.DateUtils;
import app.database.ExpiryFormatter;
import app.database.MultiListDialog;
import app.model.DetailRow;
import app.rating.RatingLogger;
import app.ui.ItemActionSheet;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * Works as the item click listener of an AdapterView. One instance can open many cards in turn,
 * and its fields hold the state of the last one opened, so only one card at a time is tracked.
 */
public class ItemCardDialog implements AdapterView.OnItemClickListener {

    /**
     * Created anew in each onItemClick. PurchaseCheckCallback also reads it through this
     * package-visible field to save the activated setting.
     */
    DatabaseHelper database;
    /**
     * The card opened last. openEditor, closeAfterConfirm, showActionSheet and the close button
     * all act on this field, not on a dialog passed to them.
     */
    private AlertDialog dialog;
    /**
     * Chooses which view in the tapped row holds the id (modes 1 to 6) and which card is built: 2
     * is the wishlist card, 5 adds the finished date and 6 hides the edit button.
     */
    private int viewMode;
    /**
     * Set to the thumbnail file when it exists on disk, and to null otherwise.
     */
    private File thumbnailFile;
    /**
     * Rating as loaded when the item card opened, 0 when absent. saveRatingOnDismiss compares the
     * final star value with it to decide whether to reload the host and log the change.
     */
    private int rating = 0;
    /**
     * Filled only by the wishlist branch. The item branch keeps its symbol in a local variable of
     * the same name, which hides this field there.
     */
    String currencySymbol = "";
    /**
     * Usage count as text, taken from item_usages and updated by the usage buttons. It is null
     * when that column is null, and it is the divisor of the cost-per-usage value.
     */
    String usageCount = "";
    /**
     * Starts at construction time, so taps within 400 ms of creating the listener are ignored as
     * well.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Static, so shared by every instance. It is set on each open and passed to RatingLogger when
     * the rating changes.
     */
    private static String itemName = "";
    /**
     * Static like itemName, and assigned only when a brand id parses and resolves to a name.
     */
    private static String brandName = "";
    /**
     * Subcategory id of the open card, read from item_subcategory or wishlist_item_subcategory.
     */
    private String subcategory;
    /**
     * Holds the keys categoryId, categoryName, subcategoryName and subcategoryId, as built by
     * buildSubcategoryInfo.
     */
    private HashMap subcategoryInfo;

    /**
     * Starts the editors with startActivityForResult. When a rating changes, it also receives the
     * reload call that matches its type.
     */
    private Activity hostActivity;

    /**
     * The constructor's context after the cast. It is used for resources, inflation, the fragment
     * manager and starting activities.
     */
    FragmentActivity activity;


    public ItemCardDialog(Context context, int viewMode, Activity hostActivity) {
        // A context that is not a FragmentActivity fails here with a ClassCastException.
        this.activity = (FragmentActivity) context;
        this.viewMode = viewMode;
        this.hostActivity = hostActivity;
    }

    /**
     * Needs database, which is only assigned in onItemClick, so this works only after a card has
     * been opened. catId is the category's order minus one, e.g. order 3 gives "2". Cancelling the
     * card first fires the dismiss listener, which saves the rating before the editor
     * starts with request code 1.
     */
    final void openEditor(String itemId) {
        Intent intent = new Intent(activity, AddOrUpdateItemActivity.class);
        intent.putExtra("changeItemId", itemId);
        // item_category is stored as text and parsed here. A non-numeric value throws
        // NumberFormatException before the dialog is touched.
        int category = Integer.parseInt((String) database.getItem(itemId).get("item_category"));
        int categoryOrder = database.getCategoryOrder(category);
        intent.putExtra("catId", String.valueOf(categoryOrder - 1));
        dialog.cancel();
        hostActivity.startActivityForResult(intent, 1);
    }

    /**
     * Looks up the subcategory row, then the category name from its subcategory_category id, and
     * returns the four values in one map. Both callers wrap the call in a catch that hides the
     * subcategory label on any exception.
     */
    private HashMap buildSubcategoryInfo(String subcategory) {
        HashMap subcategoryInfo = new HashMap();

        HashMap localSubcategory = database.getSubcategory(this.subcategory);
        String categoryId = (String) localSubcategory.get("subcategory_category");
        String subcategoryName = (String) localSubcategory.get("subcategory_name");
        String categoryName = database.getCategoryName(categoryId);

        subcategoryInfo.put("categoryId", categoryId);
        subcategoryInfo.put("categoryName", categoryName);
        subcategoryInfo.put("subcategoryName", subcategoryName);
        subcategoryInfo.put("subcategoryId", subcategory);

        return subcategoryInfo;
    }

    /**
     * Closes the details list and then the card itself. Closing the card fires its dismiss
     * listener and so saves the rating.
     */
    private void closeAfterConfirm(MultiListDialog multiListDialog, View view) {
        multiListDialog.dialog.dismiss();
        dialog.dismiss();
    }

    /**
     * Recomputes cost per usage from the current usageCount, so usage taps made since the card
     * opened are reflected. It then shows the rows in a MultiListDialog with a single OK button.
     */
    private void showMoreFields(HashMap fullItem, ArrayList detailRows, View view) {
        try {
            // Example: price "12" and usageCount "5" give 2.4, which "#.00" formats as "2.40". A
            // result below 1, such as 0.5, shows as ".50" because # drops the leading zero.
            float itemPrice = Float.parseFloat((String) fullItem.get("item_price"));

            if (usageCount != null && !usageCount.equals("0") && itemPrice != 0) {
                float costPerUsage = itemPrice / Integer.parseInt(usageCount);
                DecimalFormat df = new DecimalFormat("#.00");
                String costPerUsageText = df.format(costPerUsage);
                // Row 2 is the cost-per-usage row, present only if it was added when the card
                // opened. Without it, get throws IndexOutOfBoundsException, the catch below takes
                // it, and the rows show as they were built.
                DetailRow costPerUsageRow = (DetailRow) detailRows.get(2);
                costPerUsageRow.setValue(costPerUsageText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        MultiListDialog alert = new MultiListDialog(hostActivity, detailRows, activity.getString(R.string.ok), false, false);
        // The OK button closes both the list and the card through closeAfterConfirm.
        alert.setMainButtonListener(v -> closeAfterConfirm(alert, v));
        alert.show();
    }

    /**
     * With more than 19 items, the editor opens only after an asynchronous entitlement check.
     * PurchaseCheckCallback then either calls openEditor or sends the user to billing.
     */
    private void onEditClick(String itemId, View view) {
        if (database.hasMoreThan19Items()) {
            Purchases purchases = Purchases.getSharedInstance();
            purchases.getCustomerInfo(new PurchaseCheckCallback(this, itemId));
        } else {
            openEditor(itemId);
        }
    }

    /**
     * Dialog.cancel() also dismisses, so this runs on every close, including cancels. The rating
     * is written even when unchanged. The star value is rounded, e.g. 3.5 becomes 4, and compared
     * with the rating loaded when the card opened. The wishlist card (mode 2) has no rating, and
     * its id is a wishlist row id, so nothing is written for it.
     */
    private void saveRatingOnDismiss(ConstraintLayout alertLayout, String itemId, DialogInterface di) {
        if (viewMode == 2) return;
        RatingStarView ratingBar = alertLayout.findViewById(R.id.ratingBar);
        database.setItemRating(itemId, Math.round(ratingBar.getRating()));

        // Log changes
        if(rating != Math.round(ratingBar.getRating())) {
            // Only these three host types are refreshed. Any other host gets no reload, but the
            // change is still logged below.
            if(hostActivity instanceof ListActivity) {
                ListActivity listActivity = (ListActivity) hostActivity;
                listActivity.reloadItems();
            } else if (hostActivity instanceof ListForBarActivity) {
                ListForBarActivity barActivity = (ListForBarActivity) hostActivity;
                barActivity.reloadMonth();
            } else if (hostActivity instanceof ListForPieActivity) {
                ListForPieActivity pieActivity = (ListForPieActivity) hostActivity;
                pieActivity.reloadItems();
            }
            RatingLogger.logRating(activity, itemName, brandName, Math.round(ratingBar.getRating()), itemId);
        }
    }

    private void showActionSheet(String itemId, View view) {
        // The sheet receives the card dialog and the host activity so that its actions can close
        // the card and use the host.
        ItemActionSheet actionSheet =
                ItemActionSheet
                        .newInstance(viewMode, itemId, dialog, hostActivity);
        actionSheet.show(activity.getSupportFragmentManager(),
                "add_photo_dialog_fragment");
    }

    /**
     * Returns a new bitmap rotated clockwise by angle degrees, with filtering on. createBitmap
     * works out the new bounds, so width and height swap for 90 and 270.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Reads the EXIF orientation of the file at photoPath and rotates the bitmap upright. Only the
     * three pure rotations are handled, so mirrored or unknown values return the bitmap unchanged.
     * The ExifInterface constructor throws IOException if the file cannot be read.
     */
    private Bitmap correctOrientation(Bitmap bitmap, String photoPath) throws IOException {
        ExifInterface exif = new ExifInterface(photoPath);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateBitmap(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateBitmap(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateBitmap(bitmap, 270);
                break;
        }

        return bitmap;
    }

    @Override
    public void onItemClick(AdapterView parent,
                            View view,
                            int position,
                            long id) {

        long now = System.currentTimeMillis();
        // Drops a second tap that comes within 400 ms of the last accepted one, so a double tap
        // opens one card, not two.
        if (now - lastClickTime < 400) {
            return;
        }

        lastClickTime = now;
        // Build an AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated without a parent; the dialog supplies the layout parameters when setView
        // attaches it.
        ConstraintLayout alertLayout =
                (ConstraintLayout) LayoutInflater
                        .from(activity)
                        .inflate(R.layout.item_card_alert,
                                null,
                                false);
        TextView itemAddTermText = alertLayout.findViewById(R.id.itemAddTermText);
        ImageView thumbnailView = alertLayout.findViewById(R.id.imageViewThumb);
        TextView itemAddPriceText = alertLayout.findViewById(R.id.itemAddPriceText);
        TextView subcatView = alertLayout.findViewById(R.id.subcatView);
        TextView itemAddBuyDateText = alertLayout.findViewById(R.id.itemAddBuyDateText);
        TextView brandView = alertLayout.findViewById(R.id.brandView);

        // Set font for value texts
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/Kontora.otf");
        Typeface fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/Kontora_bold.otf");
        itemAddTermText.setTypeface(font);
        itemAddPriceText.setTypeface(font);
        subcatView.setTypeface(fontBold);
        itemAddBuyDateText.setTypeface(font);
        brandView.setTypeface(fontBold);

        // Set font for titles
        ((TextView) alertLayout.findViewById(R.id.textView5)).setTypeface(font);
        ((TextView) alertLayout.findViewById(R.id.textView3)).setTypeface(font);
        ((TextView) alertLayout.findViewById(R.id.textView6)).setTypeface(font);
        ((TextView) alertLayout.findViewById(R.id.usagesText)).setTypeface(font);
        ((TextView) alertLayout.findViewById(R.id.usagesCount)).setTypeface(font);

        // Get data from database
        database = new DatabaseHelper(activity);

        // Each mode's row layout carries the id as the tag of a different view. Modes 1, 2, 5 and
        // 6 use stat_grid_label1, mode 3 uses the thumbnail and mode 4 uses terms_grid_label1.
        final View clickedView;
        switch (viewMode) {
            case 1: clickedView = view.findViewById(R.id.stat_grid_label1);
                    break;
            case 2: clickedView = view.findViewById(R.id.stat_grid_label1);
                    break;
            case 3: clickedView = view.findViewById(R.id.imageViewThumb);
                    break;
            case 4: clickedView = view.findViewById(R.id.terms_grid_label1);
                    break;
            case 5: clickedView = view.findViewById(R.id.stat_grid_label1);
                    break;
            case 6: clickedView = view.findViewById(R.id.stat_grid_label1);
                    break;
            default: clickedView = null;
        }
        // The tag is turned into text. It is an item id for modes 1 and 3 to 6, and a wishlist row
        // id for mode 2.
        final String itemId = clickedView.getTag().toString();
        Timestamp termTimeStamp;
        // Of the modes handled above, only 2 reaches this branch. It hides the date, rating and
        // more-fields views that a wishlist card does not have.
        if(viewMode != 1 && viewMode != 4 && viewMode != 3 && viewMode != 6 && viewMode != 5) {
            itemAddTermText.setVisibility(View.GONE);
            itemAddBuyDateText.setVisibility(View.GONE);
            alertLayout.findViewById(R.id.textView5).setVisibility(View.GONE);
            alertLayout.findViewById(R.id.textView6).setVisibility(View.GONE);
            alertLayout.findViewById(R.id.dateInfoButton).setVisibility(View.GONE);
            alertLayout.findViewById(R.id.moreFieldsButton).setVisibility(View.GONE);
            alertLayout.findViewById(R.id.ratingBar).setVisibility(View.GONE);

            HashMap fullItem;
            String brand;
            // View mode 2 is wishlist
            if (viewMode == 2) {

                // Wishlist row, keyed by wishlist_item_ column names.
                fullItem = database.getWishlistItem(itemId);

                subcategory = (String) fullItem.get("wishlist_item_subcategory");

                // Stays 0 when the price is missing or is not a number.
                float price = 0;
                try {
                    price = Float.parseFloat((String) fullItem.get("wishlist_item_price"));
                } catch (Exception ignored) {
                }

                // The currency text is chosen in this order: the saved symbol, then the saved
                // code, then the currency of the default locale.
                SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(activity);
                String customCurrencySymbol = defaultPref.getString(activity.getString(R.string.savedCurrencySymbol), "");
                String customCurrencyCode = defaultPref.getString(activity.getString(R.string.savedCurrencyCode), "");
                try {
                    if (!customCurrencySymbol.isEmpty()) {
                        currencySymbol = customCurrencySymbol;
                    } else if (!customCurrencyCode.isEmpty()) {
                        currencySymbol = customCurrencyCode;
                    } else {
                        Currency currency = Currency.getInstance(Locale.getDefault());
                        // Strips letters, digits and underscores, so "US$" becomes "$". A symbol
                        // made only of word characters, such as "USD", leaves an empty string, and
                        // the currency code is used instead.
                        currencySymbol = currency.getSymbol().replaceAll("\\w", "");
                        if (currencySymbol.isEmpty()) {
                            currencySymbol = currency.getCurrencyCode();
                        }
                    }
                } catch (IllegalArgumentException exception) {
                    // Currency.getInstance throws IllegalArgumentException for a locale without a
                    // supported country, and then no symbol is shown.
                    currencySymbol = "";
                }
                String itemPriceString = currencySymbol + " ";

                // "0.##" keeps at most two decimals and no trailing zeros: 12.5 shows as "12.5"
                // and 12 as "12".
                DecimalFormat df = new DecimalFormat("0.##");
                itemAddPriceText.setText(itemPriceString + df.format(price));
            } else {
                fullItem = database.getItem(itemId);

                subcategory = (String) fullItem.get("item_subcategory");

            }
            itemName = (String) fullItem.get("wishlist_item_name");
            ((NachoTextView) alertLayout.findViewById(R.id.tagsView)).setVisibility(View.GONE);
            alertLayout.findViewById(R.id.usagesText).setVisibility(View.GONE);
            alertLayout.findViewById(R.id.usagesLayout).setVisibility(View.GONE);

            ((TextView) alertLayout.findViewById(R.id.itemTitle)).setText((CharSequence) fullItem.get("wishlist_item_name"));
            ((TextView) alertLayout.findViewById(R.id.itemTitle)).setTypeface(fontBold);
            ((TextView) alertLayout.findViewById(R.id.itemTitle)).setTextColor(activity.getColor(R.color.colorPrimaryDark));
            // A missing path key makes new File(null) throw NullPointerException, which the catch
            // below takes to clear the image.
            try {
                File itemThumbnail = new File((String) fullItem.get("wishlist_item_thumbnail"));
                File itemPhoto = new File((String) fullItem.get("wishlist_item_photo_dir"));
                // The thumbnail is decoded from disk and turned upright from its EXIF tag. An
                // unreadable EXIF block leaves it as decoded.
                if (itemThumbnail.exists()) {
                    Bitmap thumbnail = BitmapFactory.decodeFile(itemThumbnail.getAbsolutePath());
                    thumbnailFile = itemThumbnail;
                    try {
                        thumbnail = correctOrientation(thumbnail, itemThumbnail.getAbsolutePath());
                    } catch (IOException ignored) {
                    }
                    thumbnailView.setImageBitmap(thumbnail);
                    // Clips the image to the outline of the view's background shape.
                    thumbnailView.setClipToOutline(true);
                } else {
                    thumbnailView.setImageBitmap(null);
                    thumbnailFile = null;
                }

                // The fullscreen viewer gets the large photo path, not the thumbnail path.
                final String photoPath = itemPhoto.getAbsolutePath();
                thumbnailView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, FullscreenActivity.class);
                        intent.putExtra("bigImagePath", photoPath);
                        activity.startActivity(intent);
                    }
                });

            } catch (NullPointerException e) {
                thumbnailView.setImageBitmap(null);
            }

            // Brand
            if (fullItem.get("wishlist_item_brand") != null && !((String) fullItem.get("wishlist_item_brand")).contentEquals("0")
                    && !((String) fullItem.get("wishlist_item_brand")).contentEquals("")) {
                try {
                    // Brand ids are stored as text. A value that fails to parse or to resolve
                    // shows "0" as the brand.
                    int brandId = Integer.parseInt((String) fullItem.get("wishlist_item_brand"));
                    brand = database.getBrandName(brandId);
                    brandName = brand;
                } catch (Exception exception) {
                    brand = "0";
                }
                brandView.setText(brand);
            } else {
                brandView.setVisibility(View.GONE);
            }
            // Subcategory
            TextView subcatLabel = alertLayout.findViewById(R.id.subcatView);
            try {
                // Any failure while looking up the names hides the label instead of showing stale
                // text.
                subcategoryInfo = buildSubcategoryInfo(subcategory);

                String subcategoryName = (String) subcategoryInfo.get("subcategoryName");

                subcatLabel.setText(subcategoryName);
            } catch (Exception e) {
                subcatLabel.setVisibility(View.GONE);
            }

            View editButton = alertLayout.findViewById(R.id.editItemButton);
            // Wishlist edits go straight to their own editor with request code 3, without the
            // premium check that the item card's edit button makes.
            editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, AddOrUpdateWishlistItemActivity.class);
                    intent.putExtra("changeItemId", itemId);
                    int category = Integer.parseInt((String) database.getWishlistItem(itemId).get("wishlist_item_category"));
                    int categoryOrder = database.getCategoryOrder(category);
                    // catId is the category's order minus one, as in openEditor.
                    intent.putExtra("catId", String.valueOf(categoryOrder-1));
                    dialog.cancel();
                    hostActivity.startActivityForResult(intent, 3);
                }
            });

        } else {
            // Item modes build the full card: tags, usages, rating, colour, expiry, price, buy
            // date and extra detail rows.
            final HashMap item = database.getItem(itemId);

            String finishedDateText = (String) item.get("item_finished_date");
            if(finishedDateText != null && finishedDateText.isEmpty()) {
                finishedDateText = "0";
            }

            ArrayList tags = database.getItemTagNames(itemId);
            // Tags show as read-only chips, with focus, cursor and background turned off. With no
            // tags the view is hidden.
            if (tags.size() != 0) {
                ((NachoTextView) alertLayout.findViewById(R.id.tagsView)).setText(tags);
                ((NachoTextView) alertLayout.findViewById(R.id.tagsView)).setFocusableInTouchMode(false);
                ((NachoTextView) alertLayout.findViewById(R.id.tagsView)).clearFocus();
                ((NachoTextView) alertLayout.findViewById(R.id.tagsView)).setCursorVisible(false);
                ((NachoTextView) alertLayout.findViewById(R.id.tagsView)).setSelection(0);
                ((NachoTextView) alertLayout.findViewById(R.id.tagsView)).setTypeface(font);
                ((NachoTextView) alertLayout.findViewById(R.id.tagsView)).setBackgroundResource(android.R.color.transparent);
            } else {
                ((NachoTextView) alertLayout.findViewById(R.id.tagsView)).setVisibility(View.GONE);
            }

            // Usages
            View decreaseUsagesButton = alertLayout.findViewById(R.id.decreaseUsagesButton);
            // Reads the count from the database on each tap, not from usageCount, and never goes
            // below 0. The last-usage label shows the current time.
            decreaseUsagesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int usages = database.getItemUsages(itemId);
                    if(usages > 0) {
                        usages --;
                        database.updateItemUsage(itemId, usages);
                        usageCount = String.valueOf(usages);
                        ((TextView) alertLayout.findViewById(R.id.usagesLastDate)).setText(DateUtils.formatMillis(ZonedDateTime.now().toInstant().toEpochMilli()));
                        ((TextView) alertLayout.findViewById(R.id.usagesCount)).setText(String.valueOf(usages));
                    }
                }
            });
            View increaseUsagesButton = alertLayout.findViewById(R.id.increaseUsagesButton);
            // Counts up without an upper limit. Besides the database and usageCount, it also
            // stores the new count in the item map.
            increaseUsagesButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int usages = database.getItemUsages(itemId);
                    // Pre-increment, so the value written is the new count: a stored 4 is written
                    // back as 5.
                    database.updateItemUsage(itemId, ++usages);
                    usageCount = String.valueOf(usages);
                    ((TextView) alertLayout.findViewById(R.id.usagesLastDate)).setText(DateUtils.formatMillis(ZonedDateTime.now().toInstant().toEpochMilli()));
                    item.put("item_usages", String.valueOf(usages));
                    ((TextView) alertLayout.findViewById(R.id.usagesCount)).setText(String.valueOf(usages));
                }
            });

            // A missing or malformed last-usage date leaves the label as the layout defines it.
            try {
                ((TextView) alertLayout.findViewById(R.id.usagesLastDate)).setText(DateUtils.formatMillisString((String) item.get("item_last_usage_date")));
            } catch (Exception e) {
            }
            // Rating
            RatingStarView ratingBar = alertLayout.findViewById(R.id.ratingBar);
            // Reset for each card because the field also drives the previous card's dismiss check.
            rating = 0;
            try {
                // Stays 0 on a missing or non-numeric rating.
                rating = Integer.parseInt((String) item.get("item_rating"));
                ratingBar.setRating(rating);
            } catch (Exception ignored) {
            }

            itemName = (String) item.get("item_name");
            ((TextView) alertLayout.findViewById(R.id.itemTitle)).setText((CharSequence) item.get("item_name"));
            ((TextView) alertLayout.findViewById(R.id.itemTitle)).setTypeface(fontBold);
            ((TextView) alertLayout.findViewById(R.id.itemTitle)).setTextColor(activity.getColor(R.color.colorPrimaryDark));
            // usage counter
            usageCount = (String) item.get("item_usages");
            // A null count shows as "0" while usageCount stays null, which also skips the
            // cost-per-usage row.
            if(usageCount != null) {
                ((TextView) alertLayout.findViewById(R.id.usagesCount)).setText(usageCount);
            } else {
                ((TextView) alertLayout.findViewById(R.id.usagesCount)).setText("0");
            }

            if (item.get("item_color_link") != null) {
                String itemColorId = (String) item.get("item_color_link");
                // The colour link is an id into the colour map from the database. Its color_value
                // is hex text without the "#".
                if (itemColorId != null && !itemColorId.isEmpty()) {
                    try {
                        final String colorName = (String) database.getColorMap(itemColorId).get("color_name");
                        // For example, "FF0000" is parsed as "#FF0000". A bad value makes
                        // parseColor throw IllegalArgumentException, and the catch below hides the
                        // preview.
                        int colorValueInt = Color.parseColor("#" + (String) database.getColorMap(itemColorId).get("color_value"));
                        Drawable drawable = activity.getDrawable(R.drawable.circle_shape);
                        // MULTIPLY tints the circle drawable with the item's colour.
                        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
                                colorValueInt, PorterDuff.Mode.MULTIPLY);
                        drawable.setColorFilter(colorFilter);
                        alertLayout.findViewById(R.id.colorPreview).setVisibility(View.VISIBLE);
                        final View colorPreview = alertLayout.findViewById(R.id.colorPreview);
                        colorPreview.setBackground(drawable);
                        // Tapping the swatch shows a balloon below it with the colour name, using
                        // the same font as the card.
                        colorPreview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Typeface textFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Kontora.otf");
                                Balloon balloon = new Balloon.Builder(activity)
                                        .setArrowSize(10)
                                        .setArrowOrientation(ArrowOrientation.TOP)
                                        .setArrowPosition(0.5f)
                                        .setWidthRatio(0.8f)
                                        .setHeight(65)
                                        .setTextSize(15f)
                                        .setTextTypeface(textFont)
                                        .setCornerRadius(4f)
                                        .setAlpha(0.9f)
                                        .setText(colorName)
                                        .setTextColor(ContextCompat.getColor(activity, R.color.black))
                                        .setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                                        .setBalloonAnimation(BalloonAnimation.FADE)
                                        .build();
                                balloon.showAlignBottom(colorPreview);
                            }
                        });
                    } catch (Exception exception) {
                        alertLayout.findViewById(R.id.colorPreview).setVisibility(View.GONE);
                    }
                }
            } else {
                alertLayout.findViewById(R.id.colorPreview).setVisibility(View.GONE);
            }

            // A null second photo throws NullPointerException, which is caught to hide the
            // several-photos icon. A non-empty path shows the icon.
            try {
                if(!((String) item.get("item_second_photo")).isEmpty()) {
                    alertLayout.findViewById(R.id.severalPhotosIcon).setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
                alertLayout.findViewById(R.id.severalPhotosIcon).setVisibility(View.GONE);
            }

            // Subcategory
            subcategory = (String) item.get("item_subcategory");

            // Term
            try {
                // An expiry counts as set when item_photo_real_exp_date is neither "0" nor empty.
                // A null value there throws NullPointerException, and the catch hides the expiry
                // row.
                if ((!((String) item.get("item_photo_real_exp_date")).contentEquals("0")) && (!((String) item.get("item_photo_real_exp_date")).contentEquals(""))) {
                    // When item_term_opened is not "0", the real expiry date is shown. Otherwise
                    // item_term is shown, unless it holds the never-expires marker.
                    boolean opened = !((String) item.get("item_term_opened")).contentEquals("0");
                    if (opened) {
                        // is real expiration date
                        itemAddTermText.setText(ExpiryFormatter.formatRemaining(Long.parseLong((String) item.get("item_photo_real_exp_date")), activity));
                    } else {
                        // If checked never expires
                        if (!((String) item.get("item_term")).contentEquals("1893452400000")) {
                            itemAddTermText.setText(ExpiryFormatter.formatRemaining(Long.parseLong((String) item.get("item_term")), activity));
                        } else {
                            itemAddTermText.setVisibility(View.GONE);
                            alertLayout.findViewById(R.id.textView5).setVisibility(View.GONE);
                        }
                    }
                    // The chosen millis are formatted with DateUtils.datePattern and parsed back,
                    // so the time keeps only the fields that pattern holds.
                    DateFormat df = new SimpleDateFormat(DateUtils.datePattern);
                    Date date = null;
                    if (opened) {
                        date = df.parse(DateUtils.formatMillisString((String) item.get("item_photo_real_exp_date")));
                    } else {
                        date = df.parse(DateUtils.formatMillisString((String) item.get("item_term")));
                    }
                    long time = date.getTime();
                    termTimeStamp = new Timestamp(time);
                    Timestamp currentTimeStamp = new Timestamp(new Date().getTime());
                    // defaultTerm is read as a count of 30-day months.
                    int defaultNotificationPeriod = Integer.valueOf(database.getSetting("defaultTerm"));
                    long warningPeriod = (long) defaultNotificationPeriod * 30 * 24 * 60 * 60 * 1000;
                    // Example: defaultTerm 1 gives a warningPeriod of 2,592,000,000 ms (30 days)
                    // and a limit of 2,635,200,000 ms (30.5 days). A date already past gets the
                    // red icon, a date before now plus limit gets the green icon, and a later date
                    // gets none.
                    long limit = warningPeriod * 61 / 60;
                    if (termTimeStamp.getTime() < currentTimeStamp.getTime()) {
                        itemAddTermText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notification_date_red, 0, 0, 0);
                    } else if (termTimeStamp.getTime() < currentTimeStamp.getTime() + limit) {
                        itemAddTermText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notifications_date_green, 0, 0, 0);
                    }
                } else {
                    itemAddTermText.setVisibility(View.GONE);
                    alertLayout.findViewById(R.id.textView5).setVisibility(View.GONE);
                    alertLayout.findViewById(R.id.dateInfoButton).setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                itemAddTermText.setVisibility(View.GONE);
                alertLayout.findViewById(R.id.textView5).setVisibility(View.GONE);
                alertLayout.findViewById(R.id.dateInfoButton).setVisibility(View.GONE);
            } catch (ParseException e) {
                // A date that cannot be parsed back hides the expiry value, its label and the info
                // button, as a missing date does.
                itemAddTermText.setVisibility(View.GONE);
                alertLayout.findViewById(R.id.textView5).setVisibility(View.GONE);
                alertLayout.findViewById(R.id.dateInfoButton).setVisibility(View.GONE);
            }
            // Price
            float price = 0;
            try {
                // A non-numeric price leaves price at 0, so it shows as "0".
                price = Float.parseFloat((String) item.get("item_price"));
            } catch (NumberFormatException ignored) {
            }
            // Add currency symbol dynamically, if no custom symbol
            SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(activity);
            String customCurrencySymbol = defaultPref.getString(activity.getString(R.string.savedCurrencySymbol), "");
            String customCurrencyCode = defaultPref.getString(activity.getString(R.string.savedCurrencyCode), "");
            String currencySymbol;
            try {
                if (!customCurrencySymbol.isEmpty()) {
                    currencySymbol = customCurrencySymbol;
                } else if (!customCurrencyCode.isEmpty()) {
                    currencySymbol = customCurrencyCode;
                } else {
                    Currency currency = Currency.getInstance(Locale.getDefault());
                    currencySymbol = currency.getSymbol().replaceAll("\\w", "");
                    if (currencySymbol.isEmpty()) {
                        currencySymbol = currency.getCurrencyCode();
                    }
                }
            } catch (IllegalArgumentException exception) {
                currencySymbol = "";
            }
            String itemPriceString = currencySymbol + " ";

            DecimalFormat df = new DecimalFormat("0.##");
            itemAddPriceText.setText(itemPriceString + df.format(price));
            // Buy Date
            try {
                // A missing, "0" or empty buy date hides the date and its label, and sets both
                // heights to 0 so they take no space.
                if (item.get("item_buydate") == null || ((String) item.get("item_buydate")).contentEquals("0") || ((String) item.get("item_buydate")).contentEquals("")) {
                    itemAddBuyDateText.setVisibility(View.GONE);
                    itemAddBuyDateText.setHeight(0);
                    // Hide label
                    alertLayout.findViewById(R.id.textView6).setVisibility(View.GONE);
                    ((TextView) alertLayout.findViewById(R.id.textView6)).setHeight(0);
                } else {
                    itemAddBuyDateText.setText(DateUtils.formatMillisString((String) item.get("item_buydate")));
                }

                // Brand
                if (item.get("item_brand") == null || ((String) item.get("item_brand")).contentEquals("0") || ((String) item.get("item_brand")).contentEquals("")) {
                    // A missing, "0" or empty brand hides the brand view and sets its height to 0.
                    brandView.setVisibility(View.GONE);
                    brandView.setHeight(0);
                } else {
                    // "0" is shown when the brand id fails to parse or to resolve.
                    String brand = "0";
                    try {
                        int brandId = Integer.parseInt((String) item.get("item_brand"));
                        brand = database.getBrandName(brandId);
                        brandName = brand;
                    } catch (Exception ignored) {
                    }
                    brandView.setText(brand);
                }
                if(item.get("item_opened") == null || ((String) item.get("item_opened")).contentEquals("0") || ((String) item.get("item_opened")).contentEquals("")) {
                    try {
                        if (Integer.valueOf((String) item.get("item_term_opened")) > 0) {
                            finishedDateText.contentEquals("0");
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (NullPointerException e) {
            }
            // Subcategory
            TextView subcatLabel = alertLayout.findViewById(R.id.subcatView);
            // Subcategories that match the defaultCare, defaultMakeup or defaultOther setting are
            // hidden. Any failure during the lookup hides the label too.
            try {
                subcategoryInfo = buildSubcategoryInfo(subcategory);

                String subcategoryName = (String) subcategoryInfo.get("subcategoryName");

                if((((String) subcategoryInfo.get("subcategoryId")).contentEquals(database.getSetting("defaultCare")) || ((String) subcategoryInfo.get("subcategoryId")).contentEquals(database.getSetting("defaultMakeup"))) || ((String) subcategoryInfo.get("subcategoryId")).contentEquals(database.getSetting("defaultOther"))) {
                    subcatLabel.setVisibility(View.GONE);
                } else {
                    subcatLabel.setText(subcategoryName);
                }
            } catch (Exception e) {
                subcatLabel.setVisibility(View.GONE);
            }

            // Photo
            final File itemThumbnail = new File(Objects.toString(item.get("item_thumbnail"), ""));
            // Objects.toString turns a missing path into "". A File built on "" does not exist, so
            // the no-thumbnail branch below runs.
            final String photoPath = new File(Objects.toString(item.get("item_photo_dir"), "")).getAbsolutePath();
            // The viewer gets both the main photo path and the second photo path, taken from the
            // captured item map when tapped.
            thumbnailView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, FullscreenActivity.class);
                    intent.putExtra("bigImagePath", photoPath);
                    intent.putExtra("secondaryImagePath", (String) item.get("item_second_photo"));
                    activity.startActivity(intent);
                }
            });
            // Without a thumbnail file, the click listener set just above is removed, so the
            // fullscreen viewer cannot open.
            if (itemThumbnail.exists()) {
                Bitmap thumbnail = BitmapFactory.decodeFile(itemThumbnail.getAbsolutePath());
                thumbnailFile = itemThumbnail;
                try {
                    thumbnail = correctOrientation(thumbnail, itemThumbnail.getAbsolutePath());
                } catch (IOException ignored) {
                }
                thumbnailView.setImageBitmap(thumbnail);
                thumbnailView.setClipToOutline(true);
            } else {
                thumbnailView.setOnClickListener(null);
                thumbnailFile = null;
            }

            // Add additional info data to List View
            ArrayList detailRows = new ArrayList();

            String weight = "0";
            if (item.get("item_column_weight") != null)
                weight = (String) item.get("item_column_weight");

            String volume = "0";
            if (item.get("item_volume") != null)
                volume = (String) item.get("item_volume");

            // Missing weight, volume and second price default to "0".
            String secondPrice = "0";
            if (item.get("item_second_price") != null)
                secondPrice = (String) item.get("item_second_price");

            // Row order matters: 0 is the second price, 1 the volume and 2 the cost per usage when
            // added. showMoreFields updates row 2 by position.
            DetailRow secondPriceRow = new DetailRow(activity.getString(R.string.item_second_price),
                    secondPrice, currencySymbol);
            detailRows.add(secondPriceRow);

            // The size unit comes from preferences, with the grams string as the default.
            SharedPreferences customPref = PreferenceManager.getDefaultSharedPreferences(activity);
            String customUnit = customPref.getString(activity.getString(R.string.savedSizeUnit),
                    activity.getString(R.string.sizeGrams));
            DetailRow volumeRow = new DetailRow(activity.getString(R.string.item_volume),
                    volume, customUnit);
            detailRows.add(volumeRow);
            try {
                float itemPrice = Float.parseFloat((String) item.get("item_price"));

                // Cost per usage needs a non-null, non-zero count and a non-zero price. For
                // example, price 30 over 4 uses gives 7.5, shown as "7.50". Any parse failure
                // skips the row.
                if (usageCount != null && !usageCount.equals("0") && itemPrice != 0) {
                    float costPerUsage = itemPrice / Integer.parseInt(usageCount);
                    DecimalFormat costFormat = new DecimalFormat("#.00");
                    String costPerUsageText = costFormat.format(costPerUsage);
                    DetailRow costPerUsageRow = new DetailRow(activity.getString(R.string.item_costperusage),
                            costPerUsageText, currencySymbol);
                    detailRows.add(costPerUsageRow);
                }

            } catch (Exception ex) {
            }

            View moreFieldsButton = alertLayout.findViewById(R.id.moreFieldsButton);
            // The lambda captures item and detailRows, so the details dialog uses this card's rows
            // and price.
            moreFieldsButton.setOnClickListener(view1 -> showMoreFields(item, detailRows, view1));

            View editButton = alertLayout.findViewById(R.id.editItemButton);
            // Item edits go through onEditClick, which may check the premium entitlement before
            // opening the editor.
            editButton.setOnClickListener(view1 -> onEditClick(itemId, view1));

            // Mode 5 shows the finished date. A NullPointerException from a missing date leaves
            // the text as the layout defines it.
            if(viewMode == 5) {
               alertLayout.findViewById(R.id.itemFinishedDateText).setVisibility(View.VISIBLE);
               alertLayout.findViewById(R.id.textViewFinished).setVisibility(View.VISIBLE);
                try {
                    ((TextView) alertLayout.findViewById(R.id.itemFinishedDateText)).setText(DateUtils.formatMillisString((String) item.get("item_finished_date")));
                } catch (NullPointerException e) {}
            }
        }

        // The close button cancels the card, which also dismisses it and so triggers the rating
        // save.
        View cancelButton = alertLayout.findViewById(R.id.closeCardButton);
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // Runs after both branches, so in mode 6 it hides the edit button wired above.
        if(viewMode == 6) {
            alertLayout.findViewById(R.id.editItemButton).setVisibility(View.GONE);
        }

        builder.setView(alertLayout);
        // Each open replaces dialog, so callbacks that read the field act on this card.
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layout_border_item);
        // Requested before show(), because window features must be set before the content is
        // installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Gives the standard dialog buttons the card's colour and font once the dialog is showing.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(activity.getColor(R.color.colorPrimaryDark));
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(activity.getColor(R.color.colorPrimaryDark));
                Button neutralButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
                neutralButton.setTextColor(activity.getColor(R.color.colorPrimaryDark));

                negativeButton.setTypeface(font);
                positiveButton.setTypeface(font);
                neutralButton.setTypeface(font);
            }
        });

        // The dismiss listener runs on every close, cancels included, and saves the rating once.
        dialog.setOnDismissListener(di -> saveRatingOnDismiss(alertLayout, itemId, di));

        View moreButton = alertLayout.findViewById(R.id.moreButton);
        // The more button opens the action sheet for this card's id.
        moreButton.setOnClickListener(view1 -> showActionSheet(itemId, view1));

        dialog.show();

        // This comes after show() because getButton returns null until the dialog has been
        // created. The weighted MATCH_PARENT parameters stretch the negative button across its
        // row.
        LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        positiveButtonLL.weight = 1;
        positiveButtonLL.gravity = Gravity.CENTER;
        Button okButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if(okButton != null) {
            okButton.setLayoutParams(positiveButtonLL);
        }
    }
}

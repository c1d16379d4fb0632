/*
 * Lets the user write and send their own review of one stored item. onCreateView reads the item's
 * local record, shows its thumbnail rotated by its EXIF orientation and, when the three text
 * fields are empty, calls loadMyReview. loadMyReview resolves the brand and item names, posts them
 * with the item's review link to /review/my and fills the fields from a single returned review,
 * or, for a 207 response, offers the returned item names in a ListDialog and reloads with the
 * chosen name. saveMyReview stores the rounded rating locally and uploads a Review only after
 * loadMyReview has set both names.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.idlestar.ratingstar.RatingStarView;
import com.solbevel.beautistics.Activities.ReviewsForItemActivity;
import com.solbevel.beautistics.R;

import cz.msebera.android.httpclient.Header;

import app.database.DatabaseHelper;
import app.database.ListDialog;
import app.http.ApiResponseHandler;
import app.model.Review;
import app.api.ApiClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReviewFragment extends Fragment {
    /**
     * Read from the arguments, so each instance keeps its own item, also when the system
     * recreates it.
     */
    private String reviewKey;
    /**
     * Inflated once; onCreateView returns the same view on later calls, so setup and loading run
     * only the first time.
     */
    View rootView;
    private HashMap reviewData;
    /**
     * Copies of the field texts, refreshed by saveMyReview before a Review is built.
     */
    private String summary = "", pros = "", cons = "";
    private int rating = 0;
    private TextView summaryView, prosView, consView;
    private RatingStarView ratingBar;
    private ImageView myItemImage;
    Review myReview;
    static DatabaseHelper db;
    /**
     * Stay empty until loadMyReview reads the item's brand id and names, and saveMyReview returns
     * early while either is empty.
     */
    private String brandName = "", itemName = "";
    private CheckBox sendPhotoCheck;
    /**
     * Thumbnail file whose path is the item_thumbnail value; it is passed to upload whether or not
     * the file exists.
     */
    private File photoFile;
    private ProgressBar progressBar;

    public static MyReviewFragment newInstance(int sectionNumber, String itemId) {
        MyReviewFragment fragment = new MyReviewFragment();
        Bundle args = new Bundle();
        args.putString("review_key", itemId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the EXIF orientation tag of the file at path to a rotation of 90, 180 or 270 degrees;
     * any other tag, mirrored ones included, returns the input bitmap unchanged. Reading the EXIF
     * data can throw IOException.
     */
    private Bitmap fixOrientation(Bitmap image, String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(image, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(image, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(image, 270);

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return image;
        }
    }

    /**
     * Creates a new filtered bitmap from the whole source with the rotation applied; for 90 or 270
     * degrees the width and height swap, e.g. 400x300 becomes 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        db = new DatabaseHelper(getContext());
        reviewKey = getArguments().getString("review_key");
        // The item record is read again on every call, even when the cached view is returned.
        reviewData = db.getItem(reviewKey);
        // Later calls keep the existing views, so typed text survives and no second server load
        // starts.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_review, container, false);
            summaryView = rootView.findViewById(R.id.summary);
            prosView = rootView.findViewById(R.id.pros);
            consView = rootView.findViewById(R.id.cons);
            myItemImage = rootView.findViewById(R.id.imageViewThumb);
            ratingBar = rootView.findViewById(R.id.ratingBar);
            progressBar = rootView.findViewById(R.id.progressBarMyReview);
            progressBar.setVisibility(View.GONE);
            TextInputLayout summaryTIL = rootView.findViewById(R.id.summaryTIL);
            summaryTIL.setTypeface(ReviewsForItemActivity.kontoraFont);

            TextInputLayout consTIL = rootView.findViewById(R.id.consTIL);
            consTIL.setTypeface(ReviewsForItemActivity.kontoraFont);

            TextInputLayout prosTIL = rootView.findViewById(R.id.prosTIL);
            prosTIL.setTypeface(ReviewsForItemActivity.kontoraFont);

            summaryView.setTypeface(ReviewsForItemActivity.kontoraFont);
            prosView.setTypeface(ReviewsForItemActivity.kontoraFont);
            consView.setTypeface(ReviewsForItemActivity.kontoraFont);

            // A missing item_thumbnail value makes this constructor throw NullPointerException.
            photoFile = new File((String) reviewData.get("item_thumbnail"));
            if (photoFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                // If reading the EXIF data fails, the unrotated bitmap is shown.
                try {
                    myBitmap = fixOrientation(myBitmap, photoFile.getAbsolutePath());
                } catch (IOException e) {
                }
                myItemImage.setImageBitmap(myBitmap);
                myItemImage.setClipToOutline(true);
            }

            sendPhotoCheck = rootView.findViewById(R.id.checkIfSendPhoto);
            sendPhotoCheck.setTypeface(ReviewsForItemActivity.kontoraFont);
            rootView.findViewById(R.id.sendMyReview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveMyReview();
                }
            });
            // Only loads while all three fields are still empty, so text already present is not
            // overwritten by the server copy.
            if (summaryView.getText().toString().isEmpty() && prosView.getText().toString().isEmpty() && consView.getText().toString().isEmpty()) {
                loadMyReview();
            }

            Log.e("beautistics", "MyReview onCreateView ");
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("review", summaryView.getText().toString());
        savedInstanceState.putString("pros", prosView.getText().toString());
        savedInstanceState.putString("cons", consView.getText().toString());
    }

    /**
     * Builds the request from the local record: brand_name from the item's brand id, item_name
     * from item_second_name_reviews when that is non-empty (which also reveals the activity's
     * imageButton) and from item_name otherwise, and review_link from item_review_link. A missing
     * or non-numeric brand id is caught by the NO BRAND handler, so no request is sent.
     */
    public void loadMyReview() {
        JSONObject json = new JSONObject();
        progressBar.setVisibility(View.VISIBLE);
        int brandId;
        try {
            brandId = Integer.parseInt((String) reviewData.get("item_brand"));
            brandName = db.getBrandName(brandId);
            try {
                // A missing second name makes isEmpty throw NullPointerException, which falls back
                // to item_name just as an empty one does.
                if (!((String) reviewData.get("item_second_name_reviews")).isEmpty()) {
                    itemName = (String) reviewData.get("item_second_name_reviews");
                    requireActivity().findViewById(R.id.imageButton).setVisibility(View.VISIBLE);
                } else {
                    itemName = (String) reviewData.get("item_name");
                }
            } catch (NullPointerException npe) {
                itemName = (String) reviewData.get("item_name");
            }
            // Example: "42" is sent as the number 42, while a non-numeric text such as "abc", or a
            // null value, throws NumberFormatException and an empty string is sent instead.
            try {
                json.put("review_link", Integer.parseInt((String) reviewData.get("item_review_link")));
            } catch (NumberFormatException nfe) {
                json.put("review_link", "");
            }

            json.put("brand_name", brandName);
            json.put("item_name", itemName);

            ApiClient.postJson(getContext(), "/review/my", json, new ApiResponseHandler(getContext(), "/review/my", json) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    JSONArray myArray = null;
                    try {
                        // A plain no_brand body is not JSON, so it is handled before parsing and
                        // only hides the progress bar.
                        if (response.contentEquals("no_brand")) {
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        myArray = new JSONArray(response);
                        // Response cases: exactly one element with a status other than 207 fills
                        // the three fields and the rating; an empty array with a status other than
                        // 207 only hides the progress bar; anything else reveals imageButton, and
                        // a non-empty 207 array is read as item names to choose from. Example: 207
                        // with ["A","B"] opens a dialog listing A and B.
                        if (myArray.length() == 1 && statusCode != 207) {
                            myReview = new Review(myArray.getJSONObject(0));
                            summaryView.setText(myReview.getReviewText());
                            prosView.setText(myReview.getReviewPros());
                            consView.setText(myReview.getReviewCons());
                            ratingBar.setRating(myReview.getRating());
                            progressBar.setVisibility(View.GONE);
                        } else if (myArray.length() == 0 && statusCode != 207) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            requireActivity().findViewById(R.id.imageButton).setVisibility(View.VISIBLE);
                            if (myArray.length() > 0 && statusCode == 207) {
                                ArrayList items = new ArrayList<String>();
                                for (int i = 0; i < myArray.length(); i++) {
                                    items.add(myArray.getString(i));
                                }
                                ListDialog listDialog = new ListDialog(getContext(), getString(R.string.selectItemForReviewFromList), getString(R.string.leaveMyItem), items);
                                listDialog.setSecondButtonListener(v -> dismissDialog(listDialog, v));
                                listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Choosing a name stores it as the item's second review
                                        // name in the database and in reviewData, shows it in the
                                        // toolbar title and calls loadMyReview again, which now
                                        // sends that name as item_name.
                                        String selectedItemName = (String) items.get(position);
                                        Log.e("beautistics", selectedItemName);
                                        db.setItemSecondNameReviews(reviewKey, selectedItemName);
                                        reviewData.put("item_second_name_reviews", selectedItemName);
                                        ((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(selectedItemName);
                                        listDialog.dismiss();
                                        loadMyReview();
                                    }
                                });
                                listDialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Hides the progress bar after the base handler's own failure handling; the
                    // fields are left unchanged.
                    progressBar.setVisibility(View.GONE);
                    Log.e("beautistics", "error " + statusCode + responseString);
                }

                // Second button action of the dialog: closes it without choosing a name, so the
                // current item name is kept.
                private void dismissDialog(ListDialog listDialog, View view) {
                    listDialog.dialog.dismiss();
                }
            });
        } catch (JSONException e) {
            Log.e("beautistics", "JSON EXCEPTION!!!!! " + e.getStackTrace());
        } catch (NullPointerException | NumberFormatException e) {
            Log.e("beautistics", "NO BRAND!!!!!");
        }

    }

    /**
     * Returns at once until loadMyReview has resolved both names. Otherwise it copies the field
     * texts and rounds the star rating, e.g. 3.5 becomes 4 and 3.4 becomes 3.
     */
    public void saveMyReview() {
        if ((brandName.isEmpty() || itemName.isEmpty())) {
            return;
        }
        summary = summaryView.getText().toString();
        pros = prosView.getText().toString();
        cons = consView.getText().toString();
        rating = Math.round(ratingBar.getRating());
        // The rating is written locally before the emptiness check, so a rating is saved to the
        // database even when nothing is uploaded.
        db.setItemRating(reviewKey, rating);

        myReview = new Review(brandName, itemName, rating, summary, pros, cons, "", "");

        // A review with no text and zero stars is not uploaded.
        if (summary.isEmpty() && pros.isEmpty() && cons.isEmpty() && rating == 0) {
            return;
        }

        CheckBox sendPhotoCheckBox = rootView.findViewById(R.id.checkIfSendPhoto);

        // Passes the checkbox state with photoFile and the item key, so the upload decides from
        // the checkbox whether to include the photo.
        myReview.upload(requireActivity(), true, sendPhotoCheckBox.isChecked(), photoFile, reviewKey);
    }
}

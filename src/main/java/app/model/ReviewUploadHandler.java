/*
 * Handles the reply to a review post. On success it reads the new review id from the body and
 * records an item-to-review link in the local database. It then either finishes with a
 * confirmation dialog or, when a picture is wanted, posts the file to "/review/upload/<id>"
 * through ReviewPictureUploadHandler. showDialog controls every dialog this class shows.
 */
package app.model;

import android.content.Context;

import com.solbevel.beautistics.Activities.ReviewsForItemActivity;
import com.solbevel.beautistics.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;
import app.database.SingleButtonDialog;
import app.api.ApiClient;
import app.http.ApiResponseHandler;

class ReviewUploadHandler extends ApiResponseHandler
{
    final Review review;
    final boolean showDialog;
    final Context context;
    final String itemKey;
    final boolean uploadPicture;
    final File pictureFile;

    /**
     * appContext, path and params go to ApiResponseHandler; context is the separate one used for
     * dialogs and for the ReviewsForItemActivity cast.
     */
    ReviewUploadHandler(Review review, Context appContext, String path, JSONObject params, boolean showDialog, Context context, String itemKey, boolean uploadPicture, File pictureFile) {
        super(appContext, path, params);
        this.review = review;
        this.showDialog = showDialog;
        this.context = context;
        this.itemKey = itemKey;
        this.uploadPicture = uploadPicture;
        this.pictureFile = pictureFile;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
        // The base handler's failure handling runs first, and then the optional error dialog.
        super.onFailure(statusCode, headers, body, error);
        if (showDialog) {
            SingleButtonDialog dialog = new SingleButtonDialog(context, context.getString(R.string.yourReviewSentError), context.getString(R.string.ok));
            dialog.setMainButtonListener(v -> dialog.dialog.dismiss());
            dialog.show();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String body) {
        int reviewId = 0;
        //parse the returned review ID and link it to the item
        try {
            // The body must be a JSON array whose first element holds an integer "pk": [{"pk":
            // 42}] gives reviewId 42 and the link (itemKey, "42"). An empty array throws, so the
            // error dialog shows even though the request succeeded.
            JSONArray array = new JSONArray(body);
            JSONObject jsonObject = array.getJSONObject(0);
            reviewId = jsonObject.getInt("pk");
            DatabaseHelper helper = new DatabaseHelper(context);
            helper.setItemReviewLink(itemKey, String.valueOf(reviewId));
        } catch (JSONException e) {
            // A parse failure shows only this error dialog and ends here.
            if (showDialog) {
                SingleButtonDialog dialog = new SingleButtonDialog(context, context.getString(R.string.yourReviewSentError), context.getString(R.string.ok));
                dialog.setMainButtonListener(v -> dialog.dialog.dismiss());
                dialog.show();
            }
            return;
        }
        //if we don't need to upload picture, show dialog and we're done
        if (!uploadPicture) {
            if (showDialog) {
                SingleButtonDialog dialog = new SingleButtonDialog(context, context.getString(R.string.yourReviewSent), context.getString(R.string.ok));
                dialog.setMainButtonListener(v -> {
                    dialog.dialog.dismiss();
                    ReviewsForItemActivity activity = (ReviewsForItemActivity) context;
                    activity.navigationBar.setSelectedItemId(R.id.nav_other_reviews);
                });
                dialog.show();
            }
            return;
        }
        //the picture can only be uploaded once the review has an ID
        if (reviewId != 0) {
            try {
                String urlString = "/review/upload/" + reviewId;
                // A file that does not exist is skipped silently; a null pictureFile throws at
                // exists(), and the catch below absorbs it, so no upload starts.
                if (pictureFile.exists()) {
                    ApiClient.uploadFile(context, urlString, pictureFile, "file", new ReviewPictureUploadHandler(this));
                }
            } catch (NullPointerException e1) {
                //no picture file given
            }
        }
    }
}

/*
 * Handles the reply to the picture upload that ReviewUploadHandler starts once a review has an id.
 * It borrows that handler's context and showDialog flag. The failure dialog appears whether or not
 * showDialog is set, while the success dialog appears only when it is; pressing OK on the success
 * dialog switches the activity to the other-reviews tab.
 */
package app.model;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;
import com.solbevel.beautistics.Activities.ReviewsForItemActivity;
import com.solbevel.beautistics.R;

import cz.msebera.android.httpclient.Header;

import app.database.SingleButtonDialog;

class ReviewPictureUploadHandler extends TextHttpResponseHandler
{
    final ReviewUploadHandler uploadHandler;

    ReviewPictureUploadHandler(ReviewUploadHandler uploadHandler) {
        this.uploadHandler = uploadHandler;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
        // Only the response body is logged; the status code and the error are dropped.
        Log.e("beautistics", "unable to upload file " + body);
        SingleButtonDialog dialog = new SingleButtonDialog(uploadHandler.context, uploadHandler.context.getString(R.string.unableToUploadPictureToReview), uploadHandler.context.getString(R.string.ok));
        dialog.setMainButtonListener(v -> dialog.dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String body) {
        if (uploadHandler.showDialog) {
            SingleButtonDialog dialog = new SingleButtonDialog(uploadHandler.context, uploadHandler.context.getString(R.string.yourReviewSent), uploadHandler.context.getString(R.string.ok));
            dialog.setMainButtonListener(v -> {
                dialog.dialog.dismiss();
                // The cast requires the upload to have been started from a ReviewsForItemActivity;
                // any other context throws ClassCastException when OK is pressed.
                ReviewsForItemActivity activity = (ReviewsForItemActivity) uploadHandler.context;
                activity.navigationBar.setSelectedItemId(R.id.nav_other_reviews);
            });
            dialog.show();
        }
    }
}

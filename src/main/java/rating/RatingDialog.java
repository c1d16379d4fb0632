/*
 * The Builder only stores six resource ids. The private constructor builds the whole view tree in
 * code and wires the submit button, which reads the stars and the typed text only when it is
 * tapped. Resource id 0 is not a valid resource, so setTitle, setSubmitButtonText and setHintText
 * must all be called before build.
 */
package rating;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * "Rate the app" dialog: five stars, a feedback field and a submit button, each text with its
 * colour. Four or five stars open the app's store page; fewer stars send the typed feedback by
 * e-mail to the feedback address shown in the settings.
 */
public class RatingDialog {
    /**
     * One dialog per RatingDialog; show and onSubmit's dismiss act on this same instance.
     */
    private final AlertDialog dialog;

    private RatingDialog(Builder builder) {
        Context context = builder.context;
        // The custom font is loaded from the app's assets every time a dialog is built.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Kontora.otf");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels: at density 2.0 this is 32 px, and the cast truncates any
        // fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(builder.titleRes);
        title.setTextColor(ContextCompat.getColor(context, builder.titleColorRes));
        title.setTypeface(font);
        // The plain float overload is in scaled pixels.
        title.setTextSize(20);

        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // A step of 1 keeps the rating to whole stars, so the later Math.round only absorbs float
        // drift.
        ratingBar.setStepSize(1);
        // Wrap-content width is what lets the bar show exactly numStars stars instead of
        // stretching with extra ones.
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        EditText feedback = new EditText(context);
        feedback.setHint(builder.hintRes);
        feedback.setHintTextColor(ContextCompat.getColor(context, builder.hintColorRes));
        feedback.setTypeface(font);

        Button submit = new Button(context);
        submit.setText(builder.submitRes);
        submit.setTextColor(ContextCompat.getColor(context, builder.submitColorRes));
        submit.setTypeface(font);

        layout.addView(title);
        layout.addView(ratingBar, barParams);
        layout.addView(feedback);
        layout.addView(submit);

        dialog = new AlertDialog.Builder(context).setView(layout).create();
        // Called after create but before show, while the window has not yet installed its content,
        // which the feature request requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stars and feedback are read at tap time, not at build time, so the listener always sees
        // the current input.
        submit.setOnClickListener(v -> onSubmit(context, Math.round(ratingBar.getRating()), feedback.getText().toString(), v));
    }

    /**
     * Nothing is sent until at least one star is chosen.
     */
    private void onSubmit(Context context, int stars, String feedback, View view) {
        // Returning early skips the dismiss, so the dialog stays open until a star is chosen.
        if (stars == 0) {
            return;
        }
        Intent intent;
        // Example: 4 or 5 stars go to the store and 3 stars go to e-mail; the threshold is
        // inclusive.
        if (stars >= 4) {
            // The market scheme asks a store app for this app's own package page.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        } else {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@contact.example"));
            // For 2 stars and the text "too oily" the mail body is "2/5" and "too oily" on
            // separate lines.
            intent.putExtra(Intent.EXTRA_TEXT, stars + "/5\n" + feedback);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store or mail app on the device: the rating goes nowhere
        }
        // Runs whether or not an app was found, so a failed launch still closes the dialog.
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Each setter pairs a string resource with a colour resource and returns the builder for
     * chaining; every build makes a new, independent dialog.
     */
    public static class Builder {
        private final Context context;
        /**
         * All ids stay 0 until their setter is called.
         */
        private int titleRes, titleColorRes, submitRes, submitColorRes, hintRes, hintColorRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes, int colorRes) {
            this.titleRes = titleRes;
            this.titleColorRes = colorRes;
            return this;
        }

        public Builder setSubmitButtonText(int submitRes, int colorRes) {
            this.submitRes = submitRes;
            this.submitColorRes = colorRes;
            return this;
        }

        public Builder setHintText(int hintRes, int colorRes) {
            this.hintRes = hintRes;
            this.hintColorRes = colorRes;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}

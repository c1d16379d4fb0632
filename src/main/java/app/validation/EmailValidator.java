/*
 * Checks input against Android's standard email-address pattern and shows FirebaseUI's messages
 * for malformed or empty addresses on the given TextInputLayout.
 */
package app.validation;

import android.util.Patterns;

import com.firebase.ui.auth.R;
import com.google.android.material.textfield.TextInputLayout;

public class EmailValidator extends TextValidator {
   public EmailValidator(TextInputLayout textInputLayout) {
      super(textInputLayout);
      this.invalidError = textInputLayout.getResources().getString(R.string.fui_invalid_email_address);
      // Setting emptyError turns on the empty-input check in TextValidator.
      this.emptyError = textInputLayout.getResources().getString(R.string.fui_missing_email_address);
   }

   @Override
   protected boolean validate(CharSequence text) {
      return Patterns.EMAIL_ADDRESS.matcher(text).matches();
   }
}

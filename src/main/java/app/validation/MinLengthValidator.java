/*
 * Accepts text of at least minLength characters and otherwise shows FirebaseUI's weak-password
 * message.
 */
package app.validation;

import com.firebase.ui.auth.R;
import com.google.android.material.textfield.TextInputLayout;

public class MinLengthValidator extends TextValidator {

   private int minLength;

   public MinLengthValidator(TextInputLayout textInputLayout, int minLength) {
      super(textInputLayout);
      this.minLength = minLength;
      // minLength picks the plural form and fills the format; emptyError stays null, so empty
      // input fails only through the length check.
      this.invalidError = this.layout.getResources().getQuantityString(R.plurals.fui_error_weak_password, this.minLength, this.minLength);
   }

   @Override
   protected boolean validate(CharSequence text) {
      return text.length() >= this.minLength;
   }
}

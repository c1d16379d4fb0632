/*
 * Base for field validators: validateInput checks for empty input, then the subclass rule, and
 * writes the matching error, or an empty one, to the layout.
 */
package app.validation;

import com.google.android.material.textfield.TextInputLayout;

public abstract class TextValidator {

   protected TextInputLayout layout;
   protected String invalidError;
   protected String emptyError;

   public TextValidator(TextInputLayout layout) {
      this.invalidError = "";
      this.layout = layout;
   }

   protected abstract boolean validate(CharSequence text);

   public boolean validateInput(CharSequence text) {
      // The empty check applies only when a subclass has set emptyError; otherwise null or empty
      // text goes to validate.
      if ((emptyError != null) && ((text == null) || (text.length() == 0))) {
         layout.setError(emptyError);
         return false;
      }

      if (validate(text)) {
         layout.setError("");
         return true;
      }

      layout.setError(invalidError);
      return false;
   }
}

package app.validation;

import android.util.Patterns;

import com.google.android.material.textfield.TextInputLayout;

import l1.p_2;

public class EmailValidator extends TextValidator {
   public EmailValidator(TextInputLayout textInputLayout) {
      super(textInputLayout);
      this.invalidError = textInputLayout.getResources().getString(p_2.C);
      // Setting this makes blank input show the empty message instead of the format error.
      this.emptyError = textInputLayout.getResources().getString(p_2.E);
   }

   @Override
   protected boolean validate(CharSequence text) {
      // Text is never empty here, because emptyError is always set for this validator.
      return Patterns.EMAIL_ADDRESS.matcher(text).matches();
   }
}

/*
 * Watches the password field of the set password screen. It switches the submit button's label by
 * whether the field is empty and by accountType. When the text is longer than 32 characters or
 * fails PhoneNumberChecker.isValid, it deletes the last character and shows an error on the field.
 */
package com.huawei.hwid.openapi.quicklogin.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.huawei.hwid.openapi.quicklogin.util.PhoneNumberChecker;
import com.huawei.hwid.openapi.quicklogin.util.ResourceUtil;

class PasswordTextWatcher
  implements TextWatcher
{
  final SetPassWordActivity activity;
  
  PasswordTextWatcher(SetPassWordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void afterTextChanged(Editable editable)
  {
    // An empty field shows the plain enter label. The first character switches the label to set
    // password for accountType 1, and to reset password for any other type.
    if (editable.length() == 0) {
      this.activity.enterGameButton.setText(ResourceUtil.getStringId(this.activity, "ql_enter_game_btn_name"));
    }
    if (editable.length() == 1) {
      if (this.activity.accountType == 1) {
        this.activity.enterGameButton.setText(ResourceUtil.getStringId(this.activity, "ql_enter_game_btn_name_set_password"));
      } else {
        this.activity.enterGameButton.setText(ResourceUtil.getStringId(this.activity, "ql_enter_game_btn_name_reset_password"));
      }
    }
    // drop the last typed character when the input is too long or not allowed
    if (editable.length() > 32)
    {
      // Deleting from the Editable makes Android call afterTextChanged again, so a 40-character
      // paste is cut one character per call, recursing until 32 remain.
      int last = editable.length() - 1;
      editable.delete(last, last + 1);
      this.activity.passwordInput.setError(this.activity.getString(ResourceUtil.getStringId(this.activity, "ql_password_length_over_error")));
      this.activity.passwordInput.requestFocus();
    }
    else if (editable.length() > 0)
    {
      int last = editable.length() - 1;
      // The whole text is checked, not just the last character. If it still fails after one
      // deletion, the re-entered call deletes again, which can go on until the field is empty.
      if (!PhoneNumberChecker.isValid(new String[] { editable.toString() }))
      {
        editable.delete(last, last + 1);
        this.activity.passwordInput.setError(this.activity.getString(ResourceUtil.getStringId(this.activity, "ql_password_length_wrong_char_input")));
        this.activity.passwordInput.requestFocus();
      }
    }
  }
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}
}

package com.selrerel.CommodityManagement;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * The account preference, whose dialog layouts (register_account, change_password_edittext) hold
 * their own fields. EditTextPreference.showDialog needs its own EditText in the dialog's window,
 * so it is kept there hidden.
 */
public class AccountPreference extends EditTextPreference {
	public AccountPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
		editText.setVisibility(View.GONE);
		((ViewGroup) dialogView).addView(editText);
	}
}

/*
 * Text watcher for the Options email field. On every change it unchecks chkEmail and copies the
 * field's full text into options.email.
 */
package com.zenlenix.streetracing.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenlenix.streetracing.lite5pp.R;

class OptionsEmailWatcher implements TextWatcher {

    OptionsEmailWatcher(Options options1) {
        super();
        options = options1;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        ((CheckBox) options.findViewById(R.id.chkEmail)).setChecked(false);
        // The text is read again from the view by id, not taken from the changed range passed in.
        options.email = ((EditText) options.findViewById(R.id.txtEmail)).getText().toString();
    }

    final Options options;
}

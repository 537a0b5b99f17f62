/*
 * Adds setters that label the AlertDialog's positive and negative buttons from string resource
 * ids, resolved with the dialog's own context.
 */
package com.lordavia.gifemoji.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** An AlertDialog whose buttons are labelled from string ids. */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // Calling it again replaces the button's label and listener.
        setButton(BUTTON_POSITIVE, getContext().getString(textId), listener);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(textId), listener);
    }
}

/*
 * Wraps an EditText in an AlertDialog tied to GifEditActivity, whose public textColor field is
 * read when OK is pressed.
 */
package com.lordavia.gifemoji.ui.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lordavia.gifemoji.ui.activitys.GifEditActivity;

/**
 * A text field with OK. OK hands the text and the editor's current text colour to the
 * listener and closes the dialog.
 */
public class TextInputDialog extends AlertDialog {
    private EditText editText;
    private TextInputListener textInputListener;

    public interface TextInputListener {
        void onTextInput(String text, int textColor);
    }

    public TextInputDialog(final GifEditActivity activity) {
        super(activity);
        editText = new EditText(activity);
        setView(editText);
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The colour is read at click time, so a change made while the dialog is open is
                // used. A listener must be set before OK is pressed.
                textInputListener.onTextInput(editText.getText().toString(), activity.textColor);
            }
        });
    }

    public void setText(String text) {
        // Replaces the field's current text.
        editText.setText(text);
    }

    public void setTextInputListener(TextInputListener listener) {
        this.textInputListener = listener;
    }
}

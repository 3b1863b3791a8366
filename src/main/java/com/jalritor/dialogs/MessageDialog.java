package com.jalritor.dialogs;

/**
 * A message with one button: the yes/no dialog without a negative label, whose button only
 * closes it.
 */
public class MessageDialog extends YesNoDialogFragment {

    public MessageDialog() {
        setListener(new DialogDelegate() {
            @Override
            public void onDone() {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}

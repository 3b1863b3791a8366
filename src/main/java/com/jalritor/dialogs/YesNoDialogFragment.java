/*
 * Confirmation dialog whose title, message, button labels and callback are stored in plain fields
 * by the setters before show() is called. onCreateDialog reads those fields through the getters to
 * build an AlertDialog. Pressing either button first dismisses the fragment and then calls onDone
 * or onCancel on the stored DialogDelegate.
 */
package com.jalritor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Yes/no confirmation dialog. Texts and listener are plain fields set before show(); the fragment
 * is retained, so they outlive a recreated activity.
 */
public class YesNoDialogFragment extends DialogFragment {

    /**
     * These are passed unchanged to the AlertDialog builder in onCreateDialog, so any that is
     * never set reaches the builder as null.
     */
    String positiveindicator,negativeindicator,message,title;
    /**
     * Must be set before a button can be pressed, because both click handlers call it with no null
     * check.
     */
    DialogDelegate listener;

    public String getPositiveindicator() {
        return positiveindicator;
    }

    public void setPositiveindicator(String positiveindicator) {
        this.positiveindicator = positiveindicator;
    }

    public String getNegativeindicator() {
        return negativeindicator;
    }

    public void setNegativeindicator(String negativeindicator) {
        this.negativeindicator = negativeindicator;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed because none of the fields are written to savedInstanceState. A freshly created
        // instance would rebuild the dialog with null texts and a null listener.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // the old dialog's late dismissal would otherwise remove the retained fragment
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getMessage())
                .setTitle(getTitle())
                .setPositiveButton(getPositiveindicator(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is dismissed before the delegate runs, so the delegate sees
                        // it already closing. The negative button below follows the same order.
                        dismiss();
                        listener.onDone();
                    }
                })
                .setNegativeButton(getNegativeindicator(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                        listener.onCancel();
                    }
                });
        // Create the AlertDialog object
        return builder.create();
    }

    public DialogDelegate getListener() {
        return listener;
    }

    public void setListener(DialogDelegate listener) {
        this.listener = listener;
    }
}

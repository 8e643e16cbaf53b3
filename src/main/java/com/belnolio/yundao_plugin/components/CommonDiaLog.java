/*
 * Shows a two-button alert dialog as a fragment and reports the user's choice through a
 * CommonCallBack. The constructor stores the text, host activity and callback, onCreate drops
 * instances that lack a callback, and onCreateDialog builds the AlertDialog from the stored
 * fields.
 */
package com.belnolio.yundao_plugin.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.belnolio.yundao_plugin.callback.CommonCallBack;

/**
 * 正式的对话框
 */
public class CommonDiaLog extends DialogFragment{

    private String message;
    private String confirmText;
    private String cancelText;
    private Activity activity;
    private CommonCallBack commonCallBack;

    /**
     * Used when the system recreates the dialog, for example after a rotation. The callback
     * cannot be restored, so such a dialog closes itself in onCreate.
     */
    public CommonDiaLog() {
    }

    /**
     * All fields are set here and read later in onCreateDialog; the activity is the context the
     * dialog builder uses.
     */
    public CommonDiaLog(String message, String confirmText,String cancelText,Activity activity,CommonCallBack commonCallBack){
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.activity = activity;
        this.commonCallBack = commonCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (commonCallBack == null) {
            // Turning off showsDialog before dismissing keeps the fragment from building a dialog
            // whose buttons would call a null callback.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm reports 1 and cancel reports 0; closing the dialog without
                        // pressing a button calls nothing.
                        commonCallBack.diaLogCallBack(1);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        commonCallBack.diaLogCallBack(0);
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

}

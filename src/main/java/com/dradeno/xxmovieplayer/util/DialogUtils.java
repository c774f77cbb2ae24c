package com.dradeno.xxmovieplayer.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dradeno.xxmovieplayer.videoplayer.R;

public class DialogUtils {
    public static void showConfirmDialog(Context context, String title, String message, final DialogCallback callback) {
        new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface DialogCallback {
        void onConfirm();
    }
}

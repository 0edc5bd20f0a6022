/*
 * A title-less loading dialog with a BookLoading animation, kept as one instance per CertActivity
 * in the activity's dialog field. The static show and dismiss methods post to the UI thread. They
 * create the dialog through getDialog on first use and reuse it afterwards. The animation starts
 * when the dialog is shown and stops when it is dismissed. The Context overloads act only when the
 * context is a CertActivity and do nothing otherwise.
 */
package com.alvenix.certmodule.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.victor.loading.book.BookLoading;

public class CertDialog extends Dialog {

    private BookLoading icon;
    private TextView tvMessage;

    private static int CERT_DIALOG_ID = CertDialog.class.hashCode();

    public CertDialog(@NonNull Context context) {
        super(context);
        // A window feature has to be requested before setContentView, because requesting one after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.cert_dialog);
        icon = this.findViewById(R.id.progress_bar);
        tvMessage = this.findViewById(R.id.tv_message);
        this.setOnShowListener(showListener);
        this.setOnDismissListener(dismissListener);
    }

    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            icon.start();
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            icon.stop();
        }
    };

    public static CertDialog getDialog(CertActivity activity) {
        // The dialog is cached on the activity, so repeated show calls reuse one dialog instead of
        // stacking new ones.
        CertDialog dialog = activity.dialog;
        if (dialog == null) {
            dialog = new CertDialog(activity);
            // Replaces the default window background with a transparent one, so only the layout's
            // own views are drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            activity.dialog = dialog;
        }

        return dialog;
    }

    public static void show(Context context) {
        // Any other Context type makes the cast throw ClassCastException, and the empty catch
        // turns the call into a no-op.
        try {
            CertActivity activity = (CertActivity) context;
            show(activity);
        }catch (ClassCastException ex){}
    }

    public static void dismiss(Context context) {
        try {
            CertActivity activity = (CertActivity) context;
            dismiss(activity);
        }catch (ClassCastException ex){}
    }

    public static void show(final CertActivity activity) {
        // Dialog calls have to happen on the main thread, so callers on any thread are routed
        // through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CertDialog dialog = getDialog(activity);
                dialog.show();
            }
        });
    }

    public static void dismiss(final CertActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // isDestroyed exists only from API 17, so older devices check isFinishing instead.
                // If no dialog was shown yet, getDialog creates one here only to dismiss it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!activity.isDestroyed()) {
                        CertDialog dialog = getDialog(activity);
                        dialog.dismiss();
                    }
                } else {
                    if (!activity.isFinishing()) {
                        CertDialog dialog = getDialog(activity);
                        dialog.dismiss();
                    }
                }
            }
        });
    }
}

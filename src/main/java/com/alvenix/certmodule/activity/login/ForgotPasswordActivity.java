/*
 * Checks that an address was typed, shows the progress dialog, asks Firebase Auth to mail a reset
 * link and closes the screen on success. On failure the dialog is dismissed and the mapped error
 * is shown, leaving the screen open for another try.
 */
package com.alvenix.certmodule.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.utils.FirebaseAuthError;
import com.alvenix.certmodule.view.CertDialog;

/**
 * Pushed by NormalLoginActivity. Sends the password-reset mail for the typed address; an unknown
 * or malformed address gets the message FirebaseAuthError maps.
 */
public class ForgotPasswordActivity extends CertActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgot_password);
        super.onCreate(savedInstanceState);

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendResetMail();
            }
        });
    }

    private void sendResetMail() {
        final String email = ((EditText) findViewById(R.id.et_email)).getText().toString();
        // Only an empty field is caught here. Any other text, spaces included, goes to Firebase,
        // and a rejection lands in the failure branch.
        if (email.length() == 0) {
            Toast.makeText(this, getString(R.string.need_write_email), Toast.LENGTH_LONG).show();
            return;
        }
        CertDialog.show(this);
        // Passing the activity makes the listener activity-scoped, so it is removed when the
        // activity stops.
        FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        CertDialog.dismiss(ForgotPasswordActivity.this);
                        if (task.isSuccessful()) {
                            Toast.makeText(ForgotPasswordActivity.this,
                                    getString(R.string.auth_send_reset_email, email), Toast.LENGTH_LONG).show();
                            // Success leaves the screen; the toast names the address the mail went
                            // to.
                            onBackPressed();
                        } else {
                            FirebaseAuthError e = FirebaseAuthError.fromException(task.getException());
                            Toast.makeText(ForgotPasswordActivity.this, e.getDescription(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}

/*
 * Signs in with email and password through Firebase Auth and also offers a link to
 * ForgotPasswordActivity. An email extra, set by relogin, prefills the field. On success it
 * broadcasts so that an open LoginActivity finishes too, then dismisses itself as a modal.
 */
package com.alvenix.certmodule.activity.login;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.alvenix.certmodule.Helper.ThemeHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.FirebaseAuthError;
import com.alvenix.certmodule.view.CertDialog;

public class NormalLoginActivity extends CertActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_normal_login);
        super.onCreate(savedInstanceState);
        findViewById(R.id.mainBG).setBackground(new ColorDrawable(ThemeHelper.PRIMARY_COLOR_LIGHT()));

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithEmail();
            }
        });

        findViewById(R.id.btn_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                push(ForgotPasswordActivity.class, null);
            }
        });

        // Present only when the screen was opened through relogin, so the user has to type just
        // the password.
        if(getIntent().hasExtra("email")) {
            ((EditText) findViewById(R.id.et_email)).setText(getIntent().getStringExtra("email"));
        }
    }

    private void loginWithEmail() {
        String email = ((EditText)findViewById(R.id.et_email)).getText().toString();
        String password = ((EditText)findViewById(R.id.et_password)).getText().toString();
        // Empty email is reported before empty password; for example, both empty shows
        // need_write_email only. The text is not trimmed, so a field holding only spaces passes
        // this check.
        if(email.length() == 0 || password.length() == 0) {
            Toast.makeText(this,
                    getString(email.length() == 0 ? R.string.need_write_email : R.string.need_write_password),
                    Toast.LENGTH_LONG).show();
        } else {
            CertDialog.show(this);
            // The listener is bound to this activity, so the Task API drops it when the activity
            // stops. The dialog is dismissed before either outcome is handled.
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(this,
                    new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            CertDialog.dismiss(NormalLoginActivity.this);
                            if(task.isSuccessful()) {
                                // The broadcast goes out before this screen dismisses itself, so
                                // the LoginActivity underneath closes too.
                                LoginActivity.success(NormalLoginActivity.this);
                                successLogin();
                            } else {
                                CertLog.d(task.getException() + "");
                                FirebaseAuthError e = FirebaseAuthError.fromException(task.getException());
                                Toast.makeText(NormalLoginActivity.this, e.getDescription(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    public void successLogin() {
        dismissModal();
    }

    /**
     * Passes the user's stored email so that onCreate prefills it; ModifyDetailActivity uses this
     * for email accounts that need a recent login.
     */
    public static void relogin(CertActivity activity, CSUser user) {
        Bundle b = new Bundle();
        b.putString("email", user.realmGet$email());
        activity.modal(NormalLoginActivity.class, b);
    }
}

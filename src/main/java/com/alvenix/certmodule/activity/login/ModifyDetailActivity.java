/*
 * Edits either the nickname or the password of the signed-in Firebase user. The mode comes from
 * the int extra WHAT_TO_MODIFY, which holds a button view id: btn_nick by default, or btn_pass.
 * onCreate fills the layout for that mode, and the OK button reads the same mode. A new nickname
 * goes through a Firebase profile update, then the local user, the database and a NICK_CHANGE
 * broadcast. A password must match its repeat before updatePassword runs; a failure that asks for
 * a recent login sends the user to re-login by email or through LoginActivity, according to
 * sns_type.
 */
package com.alvenix.certmodule.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.utils.FirebaseAuthError;
import com.alvenix.certmodule.view.CertDialog;

public class ModifyDetailActivity extends CertActivity {

    public static String WHAT_TO_MODIFY = "what_to_modify";
    /**
     * For a non-negative hash, Math.abs and % 65535 give 0 to 65534, which stays inside the 16-bit
     * range Android accepts for request codes.
     */
    public static int REQUEST_CODE = Math.abs(ModifyDetailActivity.class.getSimpleName().hashCode()) % 65535;
    /**
     * Broadcast action sent after a successful nickname change.
     */
    public static String NICK_CHANGE = "nick_change";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_detail);
        super.onCreate(savedInstanceState);

        // Without the extra, the screen opens in nickname mode.
        int whatToModify = getIntent().getIntExtra(ModifyDetailActivity.WHAT_TO_MODIFY, R.id.btn_nick);

        TextView intro = findViewById(R.id.intro);
        EditText profile1 = findViewById(R.id.et_profile1);
        TextInputLayout profileLayout1 = findViewById(R.id.input_layout_profile1);
        if(whatToModify == R.id.btn_nick) {
            getSupportActionBar().setTitle(getString(R.string.change_nick_title));
            intro.setText(getString(R.string.change_nick_desc));
            profileLayout1.setHint(getString(R.string.nick));
            // Nickname mode prefills the field with the current local nickname.
            profile1.setText(CertModuleApplication.getInstance().getMe().realmGet$nick());
            profile1.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if(whatToModify == R.id.btn_pass) {
            getSupportActionBar().setTitle(getString(R.string.change_pass_title));
            intro.setText(getString(R.string.change_pass_desc));
            // Password mode shows a second field so that the entry can be confirmed.
            findViewById(R.id.input_layout_profile2).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                String profile = profile1.getText().toString();
                if(whatToModify == R.id.btn_nick) {
                    // RESULT_OK is set first and turned into RESULT_CANCELED when the entry equals
                    // the current display name; in that case no update runs, and the onBackPressed
                    // below closes the screen at once.
                    setResult(RESULT_OK, getIntent());
                    if(user.getDisplayName() != null && user.getDisplayName().equals(profile)) {
                        setResult(RESULT_CANCELED, getIntent());
                    } else {
                        // The local nick, the database nick field, the broadcast and the toast
                        // follow only if updateProfile succeeds, and the screen closes then; on a
                        // failure it stays open with the error.
                        user.updateProfile(
                                new UserProfileChangeRequest.Builder()
                                        .setDisplayName(profile)
                                        .build()).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if(task.isSuccessful()) {
                                    CSUser.me().realmSet$nick(profile);
                                    // The database nick field is written alongside the Firebase
                                    // display name and the local CSUser.
                                    DBHelper.user(user.getUid()).child("nick").setValue(profile);
                                    Intent i = new Intent();
                                    i.setAction(ModifyDetailActivity.NICK_CHANGE);
                                    sendBroadcast(i);
                                    Toast.makeText(ModifyDetailActivity.this, R.string.auth_change_complete_nickname, Toast.LENGTH_LONG).show();
                                    onBackPressed();
                                } else {
                                    Toast.makeText(ModifyDetailActivity.this, FirebaseAuthError.fromException(task.getException()).getDescription(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // Returning here keeps the shared onBackPressed below from closing the
                        // screen before the update completes.
                        return;
                    }
                    onBackPressed();
                }
                if(whatToModify == R.id.btn_pass) {
                    String password1 = ((EditText)findViewById(R.id.et_profile1)).getText().toString();
                    String password2 = ((EditText)findViewById(R.id.et_profile2)).getText().toString();

                    // A mismatch only shows wrong_password; no dialog is shown and no request is
                    // sent.
                    if(password1.equals(password2)) {
                        // The dialog is dismissed after either outcome, once the completion
                        // listener finishes its branch.
                        CertDialog.show(ModifyDetailActivity.this);
                        user.updatePassword(password1).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if(task.isSuccessful()) {
                                    Toast.makeText(ModifyDetailActivity.this, R.string.auth_change_complete_password, Toast.LENGTH_LONG).show();
                                    onBackPressed();
                                } else {
                                    FirebaseAuthError e = FirebaseAuthError.fromException(task.getException());

                                    Toast.makeText(ModifyDetailActivity.this, e.getDescription(), Toast.LENGTH_LONG).show();
                                    CSUser user = CSUser.me();

                                    // The match is made on the mapped description text. When it
                                    // equals auth_error_requires_recent_login and sns_type is the
                                    // name of SNS_TYPE.no, NormalLoginActivity.relogin opens with
                                    // the stored email; any other type goes to
                                    // LoginActivity.reLogin.
                                    if(e.getDescription().equals(getString(R.string.auth_error_requires_recent_login))) {
                                        if(user.realmGet$sns_type().equals(CSUser.SNS_TYPE.no.name())) {
                                            NormalLoginActivity.relogin(ModifyDetailActivity.this, user);
                                        } else {
                                            LoginActivity.reLogin(ModifyDetailActivity.this, user.realmGet$sns_type());
                                        }
                                    }
                                }
                                CertDialog.dismiss(ModifyDetailActivity.this);
                            }
                        });
                    } else {
                        Toast.makeText(ModifyDetailActivity.this,
                                R.string.auth_error_wrong_password,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}

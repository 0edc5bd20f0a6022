/*
 * Runs the social sign-in screen: its buttons start Facebook, Kakao or Naver login, or open the
 * join and email-login screens. A Facebook access token goes straight to Firebase as a credential.
 * Kakao and Naver results come from the native SDK or from WebLoginActivity, become a profile,
 * then a custom token from LoginHelper, then a Firebase custom-token sign-in. Both paths end in
 * loginHandler, which closes the screen with RESULT_OK on success. The field user carries the
 * chosen SNS type and a randomly picked background picture across these asynchronous callbacks,
 * and a broadcast receiver lets other screens close this one.
 */
package com.alvenix.certmodule.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.usermgmt.LoginButton;
import com.kakao.util.exception.KakaoException;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.LoginHelper;
import com.alvenix.certmodule.Helper.ThemeHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.FirebaseAuthError;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.certmodule.view.CertDialog;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.util.Arrays;

public class LoginActivity extends CertActivity {

    /**
     * Receives the results that onActivityResult forwards, so the Facebook SDK can deliver the
     * login outcome to the callback registered in onCreate.
     */
    CallbackManager fbCallBackManager = CallbackManager.Factory.create();
    /**
     * Set only when isMain() is true, and removed from the global Kakao session again in
     * onDestroy.
     */
    private SessionCallback kakaoCallback;

    //네이버
    private OAuthLogin mOAuthLoginModule;

    /**
     * Action name shared by success(Context), which sends it, and the filter registered in
     * onCreate.
     */
    public static String SUCCESS_RECEIVER = "success_receiver";
    /**
     * Values of msg.what for loginHandler; only SUCCESS counts as success, and any other value is
     * handled as a failure.
     */
    public static int SUCCESS = 1;
    public static int FAIL = 2;

    /**
     * Opens the screen without extras, so onCreate skips the re-login branch.
     */
    public static void showLoginActivity(CertActivity activity) {
        activity.modal(LoginActivity.class, null);
    }

    /**
     * With re_login set, onCreate starts the provider named by loginType at once; for example, the
     * name of SNS_TYPE.ko starts loginKakao. A type that matches none of ff, ko or nv starts
     * nothing.
     */
    public static void reLogin(CertActivity activity, String loginType) {
        Bundle b = new Bundle();
        b.putBoolean("re_login", true);
        b.putString("login_type", loginType);
        activity.modal(LoginActivity.class, b);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        if(kakaoCallback != null) {
            Session.getCurrentSession().removeCallback(kakaoCallback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        findViewById(R.id.mainBG).setBackground(new ColorDrawable(ThemeHelper.PRIMARY_COLOR_LIGHT()));
        findViewById(R.id.btn_join).setOnClickListener(btnClickListener);
        findViewById(R.id.btn_no_login).setOnClickListener(btnClickListener);
        findViewById(R.id.btn_nv_login).setOnClickListener(btnClickListener);
        findViewById(R.id.btn_fb_login).setOnClickListener(btnClickListener);
        findViewById(R.id.btn_ko_login).setOnClickListener(btnClickListener);
        // Math.random() is in [0, 1), so random is 1 to 10; for example, 0.37 gives 3 + 1 = 4 and
        // picks base_cover_4.jpg.
        int random = (int) (Math.random() * 10) + 1;

        // The URL arrives asynchronously and is stored on user. Parsed profiles copy it when they
        // have no background of their own, and the join button passes it on. Until it arrives, the
        // background stays unset.
        FirebaseStorage.getInstance().getReference()
                .child("users/base_background/base_cover_" + random + ".jpg")
                .getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                user.realmSet$background_pic(uri.toString());
            }
        });

        // FB
        LoginManager.getInstance().registerCallback(
                fbCallBackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Only success is forwarded; onCancel and onError do nothing, so no dialog
                        // is shown for them.
                        handleAccessToken(loginResult.getAccessToken());
                    }
                    @Override
                    public void onCancel() {}
                    @Override
                    public void onError(FacebookException exception) {}
                });

        // KAKAO
        if(CertModuleApplication.getInstance().isMain()) {
            // The native Kakao and Naver setup runs only when isMain() is true; otherwise
            // loginKakao and loginNaver use WebLoginActivity and never touch these objects.
            kakaoCallback = new SessionCallback();
            Session.getCurrentSession().addCallback(kakaoCallback);
        }

        // Naver
        if(CertModuleApplication.getInstance().isMain()) {
            // mOAuthLoginModule is assigned only here, and loginNaver and naverHandler use it only
            // on the isMain() path.
            mOAuthLoginModule = OAuthLogin.getInstance();
            mOAuthLoginModule.init(
                    this
                    ,getString(R.string.cert_naver_oauth_id)
                    ,getString(R.string.cert_naver_oauth_secret)
                    ,getString(R.string.cert_naver_oauth_name)
            );
        }


        IntentFilter filter = new IntentFilter();
        filter.addAction(SUCCESS_RECEIVER);

        // Lets success(Context), called by NormalLoginActivity after an email sign-in, close this
        // screen as well.
        registerReceiver(receiver, filter);

        if(getIntent().getBooleanExtra("re_login", false)) {
            CertLog.d(getIntent().getStringExtra("login_type"));
            // Set by reLogin together with re_login; it is compared against SNS_TYPE names to pick
            // the provider.
            String type = getIntent().getStringExtra("login_type");

            if(type.equals(CSUser.SNS_TYPE.ff.name())) {
                loginFB();
            } else if(type.equals(CSUser.SNS_TYPE.ko.name())) {
                loginKakao();
            } else if(type.equals(CSUser.SNS_TYPE.nv.name())) {
                loginNaver();
            }
        }

        if(CertModuleApplication.getInstance().isCertProject()) {
            // The gosi_desc view is hidden whenever isCertProject() is true.
            findViewById(R.id.gosi_desc).setVisibility(View.GONE);
        }
    }

    /**
     * Called by the Naver SDK when its login activity ends. On success, both tokens are saved to
     * Preferences before the profile request, whose result goes to the same profileHandler the
     * Kakao path uses. On failure, the error code and text are read and a generic message is
     * shown.
     */
    private OAuthLoginHandler naverHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            if(success) {
                CertDialog.show(LoginActivity.this);
                String accessToken = mOAuthLoginModule.getAccessToken(LoginActivity.this);
                String refreshToken = mOAuthLoginModule.getRefreshToken(LoginActivity.this);
                Preferences.setNaverToken(LoginActivity.this, accessToken);
                Preferences.setNaverRefreshToken(LoginActivity.this, refreshToken);
                LoginHelper.getNaverProfile(profileHandler); // profile을 받고 이 profile을 통해서 커스텀 토큰을 발급받음.

            } else {
                String errorCode = mOAuthLoginModule.getLastErrorCode(LoginActivity.this).getCode();
                String errorDesc = mOAuthLoginModule.getLastErrorDesc(LoginActivity.this);
                Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.auth_error_unknow), Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Reached only from the Facebook callback. The token is exchanged only while sns_type is ff,
     * as loginFB sets it. The progress dialog shown here is dismissed by loginHandler.
     */
    private void handleAccessToken(AccessToken accessToken) {
        CertDialog.show(this);
        // fb
        if(user.realmGet$sns_type().equals(CSUser.SNS_TYPE.ff.name())) {
            AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
            Task<AuthResult> task = FirebaseAuth.getInstance().signInWithCredential(credential);
            LoginHelper.loginToFireBase(user, task, loginHandler);
        }
    }

    private void loginFB() {
        // The type is set before the SDK starts so that handleAccessToken accepts the token that
        // comes back.
        user.realmSet$sns_type(CSUser.SNS_TYPE.ff.name());
        LoginManager.getInstance()
                .logInWithReadPermissions(
                        this,
                        Arrays.asList (
                                "public_profile"
                                , "email"
                                , "user_friends"
                        )
                );
    }

    /**
     * On isMain() the native Naver activity reports to naverHandler; otherwise WebLoginActivity
     * opens with the Naver URL, and its result comes back through onActivityResult with the same
     * request code the Kakao web login uses.
     */
    private void loginNaver() {
        if(CertModuleApplication.getInstance().isMain()) {
            mOAuthLoginModule.startOauthLoginActivity(this, naverHandler);
        } else {
            Bundle b = new Bundle();
            b.putString(WebLoginActivity.URL, getString(R.string.url_login_naver));
            b.putString(WebLoginActivity.TITLE, getString(R.string.login_to_naver));
            pushForResult(WebLoginActivity.class, b, WebLoginActivity.REQUEST_CODE);
        }
    }

    /**
     * Native Kakao login needs both isMain() and isCertProject(); it clicks the SDK LoginButton,
     * and the session result reaches SessionCallback. Any other combination uses WebLoginActivity
     * with the Kakao URL.
     */
    private void loginKakao() {
        if(CertModuleApplication.getInstance().isMain() && CertModuleApplication.getInstance().isCertProject()) {
            ((LoginButton)findViewById(R.id.com_kakao_login)).performClick();
        } else {
            Bundle b = new Bundle();
            b.putString(WebLoginActivity.URL, getString(R.string.url_login_kakao));
            b.putString(WebLoginActivity.TITLE, getString(R.string.login_to_kakao));
            pushForResult(WebLoginActivity.class, b, WebLoginActivity.REQUEST_CODE);
        }
    }

    /**
     * Shared by every callback: it holds the SNS type and the background URL, and after a profile
     * arrives it is replaced by the parsed user, whose uid and email drive the custom-token
     * sign-in.
     */
    private CSUser user = new CSUser();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FB
        fbCallBackManager.onActivityResult(requestCode, resultCode, data);
        // KAKAO
        if(CertModuleApplication.getInstance().isMain()) {
            if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        // Web Login : Kakao Naver
        if(requestCode == WebLoginActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            if(data != null) {
                CertDialog.show(this);
                Gson gson = new Gson();

                // This local variable shadows the field. The web result carries the CSUser as JSON
                // under the class simple name.
                CSUser user = gson.fromJson(data.getStringExtra(CSUser.class.getSimpleName()), CSUser.class);

                // The background picked in onCreate is carried over before the field is replaced,
                // or it would be lost.
                if(user.realmGet$background_pic() == null) {
                    user.realmSet$background_pic(this.user.realmGet$background_pic());
                }

                this.user = user;
                // The uid is used to fetch a custom token; the answer arrives in
                // customTokenRecieveHandler.
                LoginHelper.getCustomToken(user.realmGet$uid(), customTokenRecieveHandler);

            } else {
                Toast.makeText(this, getString(R.string.auth_error_unknow), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Receives the custom token in msg.obj from LoginHelper.getCustomToken. A null obj, or a user
     * without email, ends the flow with a message and dismisses the dialog. Otherwise it signs in
     * to Firebase with the token, and loginToFireBase reports the outcome to loginHandler.
     */
    private Handler customTokenRecieveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj != null) {
                CertLog.d(user.realmGet$email() + "");
                String customToken = msg.obj.toString();
                if(user.realmGet$email() == null) {
                    CertDialog.dismiss(LoginActivity.this);
                    Toast.makeText(LoginActivity.this, getString(R.string.auth_error_no_have_email), Toast.LENGTH_LONG).show();
                } else {
                    CertLog.d(msg.obj.toString());
                    Task<AuthResult> task = FirebaseAuth.getInstance().signInWithCustomToken(customToken);
                    LoginHelper.loginToFireBase(user, task, loginHandler);
                }
            } else {
                CertDialog.dismiss(LoginActivity.this);
                Toast.makeText(LoginActivity.this, getString(R.string.auth_error_unknow), Toast.LENGTH_LONG).show();
            }
        }
    };

    //region 로그인 처리
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for both outcomes. On failure, a non-null msg.obj is cast to
            // Exception and mapped through FirebaseAuthError to a readable description.
            CertDialog.dismiss(LoginActivity.this);
            if(msg.what == SUCCESS) {
                successLogin();
            } else {
                if(msg.obj == null) {
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.auth_error_unknow), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        FirebaseAuthError e = FirebaseAuthError.fromException((Exception) msg.obj);
                        Toast.makeText(LoginActivity.this, e.getDescription(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.auth_error_unknow), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    //region Kakao
    private class SessionCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            // Called by the Kakao session once login opens: it saves both tokens, then requests
            // the profile into profileHandler.
            CertDialog.show(LoginActivity.this);
            Preferences.setKakaoToken(LoginActivity.this, Session.getCurrentSession().getAccessToken());
            Preferences.setKakaoRefreshToken(LoginActivity.this, Session.getCurrentSession().getRefreshToken());
            LoginHelper.getKakaoProfile(profileHandler);
        }

        /**
         * A failed Kakao session opening does nothing here.
         */
        @Override
        public void onSessionOpenFailed(KakaoException e) {

        }
    }

    /**
     * Used by both native Kakao and Naver logins; msg.obj holds the profile as JSON. It is set as
     * this activity's result under the same key onActivityResult reads from WebLoginActivity. It
     * is then parsed, keeps the earlier background if it has none, replaces user and triggers the
     * custom-token request.
     */
    private Handler profileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj != null) {
                Intent result = new Intent();

                result.putExtra(CSUser.class.getSimpleName(), msg.obj.toString());
                setResult(RESULT_OK, result);

                Gson gson = new Gson();

                CSUser user = gson.fromJson(msg.obj.toString(), CSUser.class);

                if(user.realmGet$background_pic() == null) {
                    user.realmSet$background_pic(LoginActivity.this.user.realmGet$background_pic());
                }

                LoginActivity.this.user = user;

                CertLog.d(LoginActivity.this.user.toMap().toString());
                LoginHelper.getCustomToken(LoginActivity.this.user.realmGet$uid(),
                        customTokenRecieveHandler);
            } else {
                // 프로필 조회 실패.
                Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.auth_error_unknow), Toast.LENGTH_LONG).show();
            }
        }
    };



    /**
     * One listener serves all five buttons and dispatches on the view id.
     */
    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            if(id == R.id.btn_join) {
                Bundle b = new Bundle();
                // The picture is passed only if the Firebase download URL has already arrived.
                if(user.realmGet$background_pic() != null) {
                    b.putString(JoinActivity.BACKGROUND_IMAGE, user.realmGet$background_pic());
                }
                pushForResult(JoinActivity.class, b, JoinActivity.REQUEST_CODE);
            }
            if(id == R.id.btn_no_login) {
                push(NormalLoginActivity.class, null);
            }

            //region 네이버 로그인
            if(id == R.id.btn_nv_login) {
                loginNaver();
            }
            //endregion

            //region FB아이디 로그인
            if(id == R.id.btn_fb_login) {
                loginFB();
            }
            //endregion

            //region KAKAO
            if(id == R.id.btn_ko_login) {
                loginKakao();

            }
            //endregion
        }
    };


    /**
     * Reached through loginHandler on SUCCESS. setResult without data replaces any result intent
     * set earlier by profileHandler.
     */
    public void successLogin() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Sends SUCCESS_RECEIVER, which finishes any LoginActivity that has registered its receiver in
     * onCreate and not yet been destroyed.
     */
    public static void success(Context context) {
        Intent i = new Intent();
        i.setAction(SUCCESS_RECEIVER);
        context.sendBroadcast(i);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes without the usual transition.
            finishWithoutAnimation();
        }
    };
    //endregion

}

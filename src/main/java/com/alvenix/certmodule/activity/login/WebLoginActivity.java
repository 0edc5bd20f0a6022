/*
 * Hosts a WebView login page and turns the tokens the page reports into a profile result for the
 * calling screen. onCreate loads the URL passed in the URL extra, shows CertDialog while each page
 * loads and hides it when the page finishes; when the finished page is the url_login_kakao
 * resource, it runs the page's loginWithKakao() script. The page reports tokens by writing a JSON
 * object to the console. CertWebChromeClient saves those tokens in Preferences and asks
 * LoginHelper for the profile. profileHandler then sets the activity result and closes the screen.
 */
package com.alvenix.certmodule.activity.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.LoginHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.Preferences;
import com.alvenix.certmodule.view.CertDialog;

import org.json.JSONObject;

public class WebLoginActivity extends CertActivity {
    /**
     * Derived from the class's simple name, so the code is the same on every run; the remainder
     * keeps it below 65535.
     */
    public static int REQUEST_CODE = Math.abs(WebLoginActivity.class.getSimpleName().hashCode()) % 65535;

    public static String URL = "url";
    public static String TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_login);
        super.onCreate(savedInstanceState);
        // onConsoleMessage reads this extra again to pick which set of preference keys receives
        // the tokens, so the caller must supply it.
        String url = getIntent().getStringExtra(URL);
        getSupportActionBar().setTitle(getIntent().getStringExtra(TITLE));
        final WebView webView = findViewById(R.id.webview);
        // Each login starts from an empty history and cache, so a page cached on an earlier visit
        // is not reused.
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // With multiple-window support on, the page's window.open calls reach onCreateWindow in
        // CertWebChromeClient instead of replacing this page.
        settings.setSupportMultipleWindows(true);
        webView.setWebChromeClient(new CertWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An intent: URL is not loaded by the WebView. It is parsed into an Android Intent
                // and handed to the app it names, and onBackPressed closes this screen first.
                // Returning true for these URLs keeps the WebView from trying to load them itself.
                if (url != null && url.startsWith("intent:")) {
                    CertLog.d(url);
                    onBackPressed();
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // With the browsable category added and any explicit component and
                        // selector cleared, the intent can match only activities that accept
                        // browsable links, not a component the page names directly.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // The intent starts only when its package has a launcher entry; otherwise
                        // a toast tells the user the app is missing. A parse failure is caught and
                        // only printed.
                        if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                            startActivity(intent);
                        } else
                            Toast.makeText(CertModuleApplication.getGlobalApplicationContext(), R.string.is_no_have_kakao, Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }else
                    return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
            // The default implementation of this overload forwards to the String overload above,
            // so the intent: handling still applies on platforms that call this one.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // This pairs with the show in onPageStarted, so the progress dialog is hidden once
                // each page finishes.
                CertDialog.dismiss(WebLoginActivity.this);
                CertLog.d(""+url);
                // The comparison is exact, so the login page with a redirect target or an added
                // query string does not trigger the script.
                if(url.equals(getString(R.string.url_login_kakao)))
                    webView.loadUrl("javascript:loginWithKakao();");

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                CertLog.d(""+url);
                CertDialog.show(WebLoginActivity.this);
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Handles events raised by the page: console output that carries tokens, pop-up windows and
     * JavaScript alerts.
     */
    class CertWebChromeClient extends WebChromeClient{

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // A console line that is not a JSON object with both access_token and refresh_token
            // throws, and the empty catch ignores it, so ordinary page logging passes through. The
            // dialog shown here is dismissed by profileHandler when the profile request answers.
            try{
                JSONObject json = new JSONObject(consoleMessage.message());
                CertDialog.show(WebLoginActivity.this);
                String accesstoken = json.getString("access_token");
                String refreshtoken = json.getString("refresh_token");

                // Storage depends on the launching URL. If it equals url_login_kakao, the tokens
                // go to the setKakao… keys and that profile is fetched; any other URL uses the
                // setNaver… keys.
                if(getIntent().getStringExtra(URL).equals(getString(R.string.url_login_kakao))){
                    Preferences.setKakaoToken(WebLoginActivity.this, accesstoken);
                    Preferences.setKakaoRefreshToken(WebLoginActivity.this, refreshtoken);
                    LoginHelper.getKakaoProfile(profileHandler);
                }else{
                    Preferences.setNaverToken(WebLoginActivity.this, accesstoken);
                    Preferences.setNaverRefreshToken(WebLoginActivity.this, refreshtoken);
                    LoginHelper.getNaverProfile(profileHandler);
                }
            }catch (Exception e){

            }
            // Returning true marks every console message as handled, so none of them reach the
            // WebView's default console logging.
            return true;
        }



        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The pop-up is a new child WebView, with JavaScript, multiple windows and DOM storage
            // turned on, attached inside the calling view. Passing it through the WebViewTransport
            // and sending resultMsg lets the page's window.open complete, and returning true
            // confirms that the window was created.
            WebView newWebView = new WebView(WebLoginActivity.this);
            view.addView(newWebView);
            WebSettings settings = newWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSupportMultipleWindows(true);
            settings.setDomStorageEnabled(true);

            newWebView.setWebViewClient(new WebViewClient());
            newWebView.setWebChromeClient(new WebChromeClient());

            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
            // The alert cannot be cancelled, so the page's script stays paused until OK calls
            // result.confirm(). Returning true tells the WebView that the alert was handled here.
            new AlertDialog.Builder(WebLoginActivity.this)
                    .setTitle("AlertDialog")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }) .setCancelable(false)
            .create()
            .show();
            return true;
        }
    }
    /**
     * Receives the answer to the profile request. When msg.obj is set, it is stored as a string
     * under the CSUser simple-name extra; either way the result is RESULT_OK, and onBackPressed
     * then closes the screen so the caller receives it.
     */
    private Handler profileHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CertDialog.dismiss(WebLoginActivity.this);
            if(msg.obj != null){
                Intent intent = new Intent();
                intent.putExtra(CSUser.class.getSimpleName(), msg.obj.toString());
                setResult(Activity.RESULT_OK, intent);
            }else
                setResult(Activity.RESULT_OK);
            onBackPressed();


        }
    };
}

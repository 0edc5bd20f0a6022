/*
 * Registers a new email-and-password account from a form with email, nickname, a password typed
 * twice, a privacy consent box, and optional profile and background images. Tapping either image
 * asks for storage permission and opens an image chooser. A profile pick goes through CropActivity
 * before it is shown, while a background pick is shown directly, and both paths are kept in
 * filePaths. The join button validates the form, fills the shared user object and creates the
 * Firebase account. On success it stores the nickname and the user record, closes the dialogs,
 * then uploads each chosen image and broadcasts its change.
 */
package com.alvenix.certmodule.activity.login;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.CropActivity;
import com.alvenix.certmodule.activity.ModifyActivity;
import com.alvenix.certmodule.entity.CSUser;
import com.alvenix.certmodule.utils.FirebaseAuthError;
import com.alvenix.certmodule.utils.permissiondispatcher.CheckPermission;
import com.alvenix.certmodule.utils.permissiondispatcher.PermissionListener;
import com.alvenix.certmodule.utils.permissiondispatcher.PermissionUtils;
import com.alvenix.certmodule.view.CertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//회원가입
public class JoinActivity extends CertActivity {
    private EditText etEmail, etNick, etPassword, etPasswordCheck;
    private CheckBox checkBox;
    private ImageView ivProfile, ivBackground;
    /**
     * Keyed by PROFILE or BACKGROUND and created on the first accepted pick, so null means no
     * image was chosen and the upload loop is skipped; picking the same kind again overwrites the
     * earlier path.
     */
    private Map<String,String> filePaths; //선택한 이미지 경로
    /**
     * Collects the background URL in onCreate and the email, nick and sign-up type at join time;
     * its toMap() form is what gets written to the database.
     */
    private CSUser user = new CSUser();

    /**
     * Depends only on the class's simple name, so the value is the same on every run.
     */
    public static int REQUEST_CODE = Math.abs(JoinActivity.class.getSimpleName().hashCode()) % 65535;
    /**
     * Intent extra key through which a caller can supply a background image URL, bypassing the
     * random default cover.
     */
    public static String BACKGROUND_IMAGE = "background_image";
    private static String BACKGROUND ="background";
    private static String PROFILE = "profile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_join);
        super.onCreate(savedInstanceState);

        ivProfile = findViewById(R.id.iv_profile);
        ivBackground = findViewById(R.id.iv_bg);
        etEmail = findViewById(R.id.et_email);
        etNick = findViewById(R.id.et_nick);
        etPassword = findViewById(R.id.et_password);
        etPasswordCheck = findViewById(R.id.et_password_check);
        checkBox = findViewById(R.id.checkbox_privacy);

        // Shows the default avatar with the same circle crop later used for a chosen profile
        // image, only when isPossibleImageLoad allows loading.
        if(isPossibleImageLoad(this))
            Glide.with(this)
                    .load(R.drawable.unknow_user)
                    .apply(RequestOptions.circleCropTransform())
                    .into(ivProfile);

        // When the extra is present it is both displayed and stored at once, so the random-cover
        // request below is never started.
        if(getIntent().getStringExtra(BACKGROUND_IMAGE) != null){
            if(isPossibleImageLoad(this))
                Glide.with(this).load(getIntent().getStringExtra(BACKGROUND_IMAGE)).into(ivBackground);
            user.realmSet$background_pic(getIntent().getStringExtra(BACKGROUND_IMAGE));
        }else {
            // Math.random() * 10 lies in [0, 10), the cast truncates to 0..9 and +1 gives 1..10;
            // for example 0.37 becomes 3.7, then 3, then 4, selecting base_cover_4.jpg.
            int rand = (int) (Math.random() * 10) + 1;
            FirebaseStorage.getInstance().getReference().child("users/base_background/base_cover_" + rand + ".jpg").getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    // The URL arrives asynchronously and is stored only if no background URL is
                    // set yet; a join tapped before it arrives writes the user record without it.
                    if(user.realmGet$background_pic() == null){
                        user.realmSet$background_pic(uri.toString());
                        if(isPossibleImageLoad(JoinActivity.this))
                            Glide.with(JoinActivity.this).load(uri).into(ivBackground);
                    }

                }
            });
        }

        // Both image views share one listener, which tells them apart by view id in showLibrary.
        findViewById(R.id.btn_join).setOnClickListener(clkJoin);
        ivProfile.setOnClickListener(mClickImage);
        ivBackground.setOnClickListener(mClickImage);

        // Linkify builds each link as the scheme argument plus the transformed match, so returning
        // an empty string makes every match point at the fixed privacy page.
        Linkify.TransformFilter mTransform = new Linkify.TransformFilter() {
            @Override
            public String transformUrl(final Matcher match, String url) {
                return "";
            }
        };

        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        // The privacy label text is compiled as a regular expression, so any regex metacharacters
        // in that string resource are interpreted, not matched literally.
        Linkify.addLinks(tvPrivacy, Pattern.compile(getString(R.string.privacy)), "http://www.app-site.example/privacy_collect.html", null, mTransform);
    }

    //이미지 클릭시
    View.OnClickListener mClickImage = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Both storage permissions must already be held to open the chooser at once; otherwise
            // CheckPermission asks and the chooser opens only after a grant.
            if (PermissionUtils.hasSelfPermissions(JoinActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showLibrary(v.getId());
            } else {
                CheckPermission.from(JoinActivity.this).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setDeniedMsg(getString(R.string.file_save_permission_denied_for_picture)).check(new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        showLibrary(v.getId());
                    }

                    // On denial nothing happens here and the current images stay as they are.
                    @Override
                    public void permissionDenied() {
                    }
                });
            }
        }
    };

    //앨범 띄우기
    private void showLibrary(int resId){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // A view id other than these two starts nothing.
        if(resId == R.id.iv_profile)
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), ModifyActivity.REQ_USER_PROFILE_IMAGE_CHANGE);

        if(resId == R.id.iv_bg )
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), ModifyActivity.REQ_USER_BACKGROUND_IMAGE_CHANGE);
    }

    //갤러리에서 이미지를 골랐을 때 프로필 이미지는 crop 한 후, 배경 이미지는 그대로 넣는다.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //프로필 이미지 선택 시에는 CropActivity 를 실행 한다.
        if(requestCode == ModifyActivity.REQ_USER_PROFILE_IMAGE_CHANGE && data != null && data.getData() != null){
            // The profile pick is not shown yet; its resolved path goes to CropActivity, whose
            // result returns under CropActivity.REQUEST_CODE and is handled by the next branch.
            String path = CFCommon.getPath(this, data.getData());
            CropActivity.crop(this,path);
        }

        //프로필 이미지와 배경 이미지 모두 뷰의 이미지를 바꿔준다.
        if((requestCode == CropActivity.REQUEST_CODE || requestCode == ModifyActivity.REQ_USER_BACKGROUND_IMAGE_CHANGE) && data != null && data.getData() != null){
            // Chosen by request code and the presence of a data URI only, for both the cropped
            // profile result and a background pick.
            String path = CFCommon.getPath(this, data.getData());

            // A URI that cannot be resolved to a path leaves the current selection and displayed
            // image untouched.
            if(path == null) return;

            if(filePaths == null) filePaths = new HashMap<>();
            if(requestCode == CropActivity.REQUEST_CODE) {
                //프로필 이미지는 원형 프레임을 입혀서 보여준다.
                if(isPossibleImageLoad(this))
                    Glide.with(this).load(path).apply(RequestOptions.circleCropTransform()).into(ivProfile);
                // Only the cropped path is recorded, never the uncropped original resolved above.
                filePaths.put(PROFILE, path);
            }else {
                //배경 이미지는 그냥 보여준다.
                if(isPossibleImageLoad(this))
                    Glide.with(this).load(path).into(ivBackground);
                filePaths.put(BACKGROUND, path);
            }
        }
    }

    //회원가입 버튼 클릭
    View.OnClickListener clkJoin = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Checked before the empty-field checks, so two empty passwords pass here and are
            // caught by the password-length check instead.
            if(!etPassword.getText().toString().equals(etPasswordCheck.getText().toString())){
                Toast.makeText(JoinActivity.this, getString(R.string.auth_error_wrong_password), Toast.LENGTH_LONG).show();
                return;
            }

            final String email = etEmail.getText().toString();
            String password = etPassword.getText().toString();
            final String nick = etNick.getText().toString();

            // Fields are checked in the order email, password, nick, consent, and the first
            // failure shows its toast and stops; only emptiness is tested here, and format
            // problems come back as Firebase errors.
            if(email.length() == 0){
                Toast.makeText(JoinActivity.this, getString(R.string.need_write_email), Toast.LENGTH_LONG).show();
                return;
            }

            if(password.length() == 0){
                Toast.makeText(JoinActivity.this, getString(R.string.need_write_password), Toast.LENGTH_LONG).show();
                return;
            }

            if(nick.length() == 0){
                Toast.makeText(JoinActivity.this, getString(R.string.need_write_nick), Toast.LENGTH_LONG).show();
                return;
            }

            if(!checkBox.isChecked()){
                Toast.makeText(JoinActivity.this, getString(R.string.need_privacy_agree), Toast.LENGTH_LONG).show();
                return;
            }

            //유저 객체 정보 입력
            user.realmSet$email(email);
            user.realmSet$nick(nick);
            // Stores the name of the enum constant no as the sign-up type.
            user.realmSet$sns_type(CSUser.SNS_TYPE.no.name());

            // The loading dialog shown here is dismissed in both the success and the failure
            // branch.
            CertDialog.show(JoinActivity.this);

            //파이어베이스에 ID 생성
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if(task.isSuccessful()){
                        //닉네임 저장
                        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                .setDisplayName(user.realmGet$nick()).build();
                        // Sends the display-name update without waiting for its result before the
                        // steps below run.
                        task.getResult().getUser().updateProfile(profileUpdates);

                        //로그인 성공처리
                        LoginActivity.success(JoinActivity.this);

                        //파이어베이스에 유저 기록 남기기
                        DBHelper.user(task.getResult().getUser().getUid()).setValue(user.toMap());

                        //로딩 다이얼로그 없애고 모달 닫기
                        CertDialog.dismiss(JoinActivity.this);
                        // The upload loop below starts only after the dialogs are closed, so
                        // uploads and broadcasts run after the modal is gone.
                        dismissModal();

                        //선택한 이미지가 있으면 업로드하고 변경 브로드캐스트를 보낸다.
                        if(filePaths != null){
                            // Runs at most twice, once for PROFILE and once for BACKGROUND, since
                            // those are the only keys put into filePaths.
                            for(String key : filePaths.keySet()){
                                // This local FirebaseUser shadows the CSUser field of the same
                                // name inside the loop.
                                FirebaseUser user = task.getResult().getUser();
                                String path = filePaths.get(key);

                                Intent intent = new Intent();
                                String refPath = null;
                                if(key.equals(PROFILE)){
                                    // The object name joins the uid and the current milliseconds,
                                    // so uid abc at 1234 ms gives test/users/profile/abc_1234.jpg;
                                    // the broadcast type marks it as a profile change.
                                    refPath = "test/users/profile/" + user.getUid() + "_" + System.currentTimeMillis() + ".jpg";
                                    intent.putExtra(ModifyActivity.BROADCAST_KEY_TYPE ,CropActivity.REQUEST_CODE);
                                }else{
                                    refPath = "test/users/background/" + user.getUid() + "_" + System.currentTimeMillis() + ".jpg";
                                    intent.putExtra(ModifyActivity.BROADCAST_KEY_TYPE ,ModifyActivity.REQ_USER_BACKGROUND_IMAGE_CHANGE);
                                }

                                //파이어스토리지에 저장
                                StorageReference mStorageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_STORAGE_BUCKET.appspot.com");
                                // The upload is started without a completion listener, so the
                                // broadcast below is sent whether or not the upload has finished
                                // or succeeded.
                                mStorageRef.child(refPath).putFile(Uri.parse("file://" + path));

                                //브로드 캐스트로 이미지 변경되었다고 전송하기
                                intent.setAction(CertModuleApplication.PROFILE_IMAGE_CHANGE_RECEIVER);
                                // The broadcast carries the local file path, not a storage
                                // download URL.
                                intent.putExtra(ModifyActivity.BROADCAST_KEY_VALUE, path);
                                sendBroadcast(intent);
                            }
                        }

                    }else {
                        // The exception is mapped to FirebaseAuthError for a readable message; the
                        // modal stays open so the form can be corrected and submitted again.
                        FirebaseAuthError error = FirebaseAuthError.fromException(task.getException());
                        CertDialog.dismiss(JoinActivity.this);
                        Toast.makeText(JoinActivity.this, error.getDescription(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    };
}

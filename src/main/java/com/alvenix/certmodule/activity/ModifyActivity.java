/*
 * Shows the signed-in user's photo, background and nick, and routes each edit through activity
 * results. A photo tap goes to the picker, then CropActivity, then upload. A background tap goes
 * to the picker, then upload. Both end in upload, which previews the local file, stores it under a
 * timestamped name, writes the link into the user's record and broadcasts the change. Nick and
 * password edits come back as a ModifyDetailActivity result, after which the nick is reread from
 * CSUser.me().
 */
package com.alvenix.certmodule.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.login.ModifyDetailActivity;
import com.alvenix.certmodule.entity.CSUser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's profile, opened from the drawer with the shared views iv_profile and
 * iv_background. Tapping the photo picks and crops a new one, tapping the background picks one;
 * each is uploaded, linked in user_info and announced with PROFILE_IMAGE_CHANGE_RECEIVER. The nick
 * and password buttons open ModifyDetailActivity with their own id as WHAT_TO_MODIFY.
 */
public class ModifyActivity extends CertActivity {
    /**
     * onActivityResult tells results apart by request code alone, so these codes must differ from
     * CropActivity.REQUEST_CODE and ModifyDetailActivity.REQUEST_CODE.
     */
    public static int REQ_USER_PROFILE_IMAGE_CHANGE = 3001;
    public static int REQ_USER_BACKGROUND_IMAGE_CHANGE = 3002;
    // Broadcast extras: the type is CropActivity.REQUEST_CODE (photo) or
    // REQ_USER_BACKGROUND_IMAGE_CHANGE (background), the value the local image path.
    public static String BROADCAST_KEY_TYPE = "type";
    public static String BROADCAST_KEY_VALUE = "value";

    private ImageView ivProfile, ivBackground;
    private TextView tvNick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify);
        super.onCreate(savedInstanceState);
        setTransitionView();

        ivProfile = findViewById(R.id.iv_profile);
        ivBackground = findViewById(R.id.iv_background);
        tvNick = findViewById(R.id.tv_nick);

        CSUser me = CSUser.me();
        me.setProfilePic(this, ivProfile);
        me.setBackgroundPic(this, ivBackground);
        tvNick.setText(me.realmGet$nick());

        ivProfile.setOnClickListener(clickImage);
        ivBackground.setOnClickListener(clickImage);
        findViewById(R.id.btn_nick).setOnClickListener(clickModify);
        findViewById(R.id.btn_pass).setOnClickListener(clickModify);
    }

    /**
     * One listener serves both images. The clicked view's id picks the request code, so only
     * iv_profile leads to cropping.
     */
    private View.OnClickListener clickImage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                    v.getId() == R.id.iv_profile ? REQ_USER_PROFILE_IMAGE_CHANGE : REQ_USER_BACKGROUND_IMAGE_CHANGE);
        }
    };

    private View.OnClickListener clickModify = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            // The button's own view id tells ModifyDetailActivity which field to edit.
            b.putInt(ModifyDetailActivity.WHAT_TO_MODIFY, v.getId());
            pushForResult(ModifyDetailActivity.class, b, ModifyDetailActivity.REQUEST_CODE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is checked before the data test below, so the nick refresh does not depend on the
        // result carrying an Intent.
        if (requestCode == ModifyDetailActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            tvNick.setText(CSUser.me().realmGet$nick());
        }
        // A cancelled picker or crop returns no Intent or no Uri, and the method ends here.
        if (data == null || data.getData() == null) {
            return;
        }
        // The photo is cropped first; the cropped photo and the background are uploaded as they are.
        if (requestCode == REQ_USER_PROFILE_IMAGE_CHANGE) {
            // The cropped photo comes back later under CropActivity.REQUEST_CODE and is handled by
            // the next branch.
            CropActivity.crop(this, CFCommon.getPath(this, data.getData()));
        } else if (requestCode == CropActivity.REQUEST_CODE || requestCode == REQ_USER_BACKGROUND_IMAGE_CHANGE) {
            String path = CFCommon.getPath(this, data.getData());
            // A Uri that resolves to no file path is dropped without an upload.
            if (path != null) {
                upload(requestCode, path);
            }
        }
    }

    private void upload(final int type, final String path) {
        // kind names both the storage folder and the record keys. For example, a background upload
        // writes users/background/<uid>_<millis>.jpg and sets background_pic and background_thumb.
        final String kind = type == CropActivity.REQUEST_CODE ? "profile" : "background";
        // The local preview appears before the upload starts, so the screen changes whether or not
        // the upload later succeeds.
        if (isPossibleImageLoad(this)) {
            if (type == CropActivity.REQUEST_CODE) {
                Glide.with(this).load(path).apply(RequestOptions.circleCropTransform()).into(ivProfile);
            } else {
                Glide.with(this).load(path).into(ivBackground);
            }
        }

        // getCurrentUser() must be non-null here, so this screen requires a signed-in user.
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The millisecond suffix gives each upload its own object name, instead of overwriting the
        // previous file.
        final StorageReference ref = FirebaseStorage.getInstance().getReference()
                .child("users/" + kind + "/" + uid + "_" + System.currentTimeMillis() + ".jpg");
        // Only success is handled. The record update and the broadcast happen only after both the
        // upload and the download-URL lookup succeed.
        ref.putFile(Uri.fromFile(new File(path))).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // getProfileImageUrl prefers the thumbnail, so an old one is dropped.
                        Map<String, Object> pic = new HashMap<>();
                        pic.put(kind + "_pic", uri.toString());
                        pic.put(kind + "_thumb", null);
                        // updateChildren touches only these two keys and leaves the rest of the
                        // user's record as it is; the null entry clears the thumb.
                        DBHelper.user(uid).updateChildren(pic);

                        Intent intent = new Intent(CertModuleApplication.PROFILE_IMAGE_CHANGE_RECEIVER);
                        intent.putExtra(BROADCAST_KEY_TYPE, type);
                        // The value is the local file path, not the download URL.
                        intent.putExtra(BROADCAST_KEY_VALUE, path);
                        sendBroadcast(intent);
                    }
                });
            }
        });
    }
}

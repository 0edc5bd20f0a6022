/*
 * Builds an invitation for a study group and hands it to the system share sheet. show() wraps the
 * group's deep link in a Firebase short dynamic link. The link carries a social preview whose
 * title, description and image come from the group. Building the link is asynchronous. When it
 * succeeds, the listener starts an ACTION_SEND intent with the short link as plain text.
 */
package com.alvenix.certmodule.Helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.alvenix.certmodule.chat.entity.StudyGroup;

public class DynamicLinksHelper {

    public static Uri getStudyGroupUri(String docId) {
        // The document id is appended as the last path segment without encoding.
        return Uri.parse("http://app.example/studygroup/" + docId);
    }

    public static void show(Context context, StudyGroup group) {
        Uri res = getStudyGroupUri(group.realmGet$id());
        // The preview title joins the group's event code to a Korean invitation phrase. The
        // description puts the title and desc on separate lines.
        String title = group.realmGet$event_code() + " 스터디 그룹에 초대 합니다.";
        String desc = group.realmGet$title() + "\n" + group.realmGet$desc();

        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(res)
                .setDomainUriPrefix("https://your-app.page.link")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .setIosParameters(new DynamicLink.IosParameters.Builder("com.alvenix.Chat").build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                                                    .setTitle(title)
                                                    .setDescription(desc)
                                                    .setImageUrl(Uri.parse(group.realmGet$bg_image()))
                                                    .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {

                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // On failure nothing happens and no share sheet appears. The listener runs
                        // after show() returns, so context must still be able to start an activity
                        // at that point.
                        if (task.isSuccessful() && task.getResult() != null) {
                            Uri dynamicLinkUri = task.getResult().getShortLink();
                            Log.d("Tag", task.getResult().getPreviewLink() + "");
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, dynamicLinkUri.toString());
                            context.startActivity(sendIntent);
                        }
                    }
                });
    }
}

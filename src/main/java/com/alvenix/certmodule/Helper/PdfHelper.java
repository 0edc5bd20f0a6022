/*
 * Gets a question PDF for an event and then opens or sends it. pdf prepares the activity's
 * interstitial ad and makes sure storage permissions are held before calling download. download
 * reuses a cached file unless a fresh copy is asked for; otherwise it posts the request and writes
 * the returned bytes to disk. showPdfFile then hands the file to a PDF viewer, or to a send intent
 * when that is asked for or when no viewer is installed.
 */
package com.alvenix.certmodule.Helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.CertWithAdActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.ad_utils.CertInterstitialAd;
import com.alvenix.certmodule.utils.permissiondispatcher.CheckPermission;
import com.alvenix.certmodule.utils.permissiondispatcher.PermissionListener;
import com.alvenix.certmodule.utils.permissiondispatcher.PermissionUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PdfHelper {

    public static void pdf(final CertWithAdActivity activity, final String event_code, final int testType, final String arg1, final String arg2, final String fileName, final boolean isSendMail, final boolean needRedownload){

        // The ad object is created on first use and only reloaded afterwards, so repeated calls
        // reuse one instance per activity.
        if(activity.interstitial == null){
            activity.interstitial = new CertInterstitialAd(activity);
        }else{
            activity.interstitial.startAdLoading();
        }

        // With both permissions already held, the download starts at once. Otherwise it waits for
        // the user's grant, and a denial does nothing here.
        if (PermissionUtils.hasSelfPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            download(activity, event_code, testType, arg1, arg2, fileName, isSendMail, needRedownload);
        } else {
            CheckPermission.from(activity)
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setDeniedMsg(activity.getString(R.string.file_save_permission_denied_for_pdf))
                    .check(new PermissionListener() {
                @Override
                public void permissionGranted() {
                    download(activity, event_code, testType, arg1, arg2, fileName, isSendMail, needRedownload);
                }

                @Override
                public void permissionDenied() {
                }
            });
        }
    }
    private static void download(final CertActivity activity, String event_code, int testType, final String arg1, final String arg2, final String pdfName, final boolean isSendEmail, final boolean needRedownload){
        final String url = UrlHelper.pdfDownload();

        final File file = getFile(activity, pdfName);

        // A file already on disk is shown without contacting the server unless needRedownload is
        // true.
        if(file.exists() && !needRedownload){
            showPdfFile(activity, file, isSendEmail);
        }else{
            String print_type = null;

            // Maps the test kind to the server's print_type value. Any kind other than the two
            // listed is sent as the string "false".
            if(testType == TestActivity.TEST_KIND_PRIVIOUS){
                print_type = "privious";
            }else if(testType == TestActivity.TEST_KIND_TAKE_QUESTION){
                print_type = "take";
            }else{
                print_type = "false";
            }

            Ion.with(activity)
                    .load(url)
                    .setBodyParameter("event_code", event_code)
                    .setBodyParameter("print_type", print_type)
                    .setBodyParameter("var1", arg1)
                    .setBodyParameter("var2", arg2)
                    .asByteArray()
                    .setCallback(new FutureCallback<byte[]>() {
                        @Override
                        public void onCompleted(Exception e, byte[] result) {
                            // A null body is handled like a network error and only shows a toast.
                            if(e==null && result!=null){
                                try {
                                    // Overwrites any earlier file of the same name. If the write
                                    // fails, the stack trace is printed and nothing is shown to
                                    // the user.
                                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                                    bos.write(result);
                                    bos.flush();
                                    bos.close();

                                    showPdfFile(activity, file, isSendEmail);
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }else{
                                Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    private static File getFile(Context mContext, String pdfName){
        // path always points into the app-specific external files directory named pdf and ends
        // with a slash.
        String path = mContext.getExternalFilesDir("pdf").getAbsolutePath()+"/";

        File dirFile = new File(path);

        // When that directory is missing, a directory under public external storage at
        // Android/data/<package>/files/pdf is created. The returned file is still built from path:
        // pdfName "exam1" gives path + "exam1.pdf".
        if(!dirFile.exists()){
            dirFile = Environment.getExternalStoragePublicDirectory("/Android/data/"+mContext.getPackageName()+"/files/pdf/");
            dirFile.mkdirs();
        }
        return new File(path+pdfName+".pdf");
    }

    private static void showPdfFile(final CertActivity activity, File file, boolean isSendMail){

        // Exposes the file through the FileProvider whose authority is the package name plus
        // ".provider", so the receiving app can read it under the granted read permission.
        Uri path = FileProvider.getUriForFile(activity, activity.getPackageName()+".provider", file);

        if(!isSendMail){
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
            pdfIntent.setDataAndType(path, "application/pdf");
            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(pdfIntent, PackageManager.GET_META_DATA);
            // When no installed app can view PDFs, a toast is shown and the flag is flipped, so
            // the block below sends the file instead.
            if(activities.size()==0){
                Toast.makeText(activity, activity.getString(R.string.no_have_pdf_apps), Toast.LENGTH_LONG).show();
                isSendMail = true;
            }else{
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(pdfIntent, CertActivity.SHOW_PDF_FILE);
                activity.overridePendingTransition(R.anim.activity_push, R.anim.activity_push_parent);
            }
        }

        if(isSendMail){
            // The subject is a fixed prefix, a space and the file name with every ".pdf" removed;
            // for exam1.pdf the name part is exam1.
            String fileName = "[자격증 문제 PDF] " + file.getName().replace(".pdf", "");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_SUBJECT, fileName);
            intent.putExtra(Intent.EXTRA_STREAM, path);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Both the viewer and the send intent return under the same request code,
            // SHOW_PDF_FILE.
            activity.startActivityForResult(intent, CertActivity.SHOW_PDF_FILE);
            activity.overridePendingTransition(R.anim.activity_push, R.anim.activity_push_parent);
        }
    }
}

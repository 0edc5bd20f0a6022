/*
 * Shows an image in a crop view and, on save, writes the cropped bitmap as a JPEG into a public
 * "profile_image" directory. The file's Uri goes back to the caller as the activity result under
 * REQUEST_CODE. Callers open it through crop(), which passes the image path in the bundle.
 */
package com.alvenix.certmodule.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.alvenix.certmodule.R;
import com.lyft.android.scissors.CropView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CropActivity extends CertActivity {
	/**
	 * Derives the request code from the class name's hash, reduced modulo 65535 so it fits the
	 * request-code range.
	 */
	public static int REQUEST_CODE = Math.abs(CropActivity.class.getSimpleName().hashCode()) % 65535;
	public static String IMAGE_PATH = "image_path";

	public static void crop(CertActivity activity, String imagePath) {
		Bundle bundle = new Bundle();
		bundle.putString(IMAGE_PATH, imagePath);

		activity.pushForResult(CropActivity.class, bundle, REQUEST_CODE);
	}

	private CropView imageCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_crop);

		imageCropView = findViewById(R.id.crop_view);
		String path = getIntent().getStringExtra(IMAGE_PATH);
		if (isPossibleImageLoad(this)) Glide.with(this).load(path).into(imageCropView);

		findViewById(R.id.btn_save).setOnClickListener(clickSave);
	}

	private View.OnClickListener clickSave = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Bitmap croppedBitmap = imageCropView.crop();

			if(croppedBitmap != null) {
				File file = bitmapConvertToFile(croppedBitmap);

				if(file != null) {
					Intent intent = new Intent();
					intent.setData(Uri.fromFile(file));
					setResult(RESULT_OK, intent);
				}

				onBackPressed();
			}
		}
	};

	/**
	 * Creates the directory if needed and names the file "IMG_" plus a yyyyMMddHHmmss timestamp,
	 * so two saves in the same second share a name. The file is JPEG at quality 100 and is handed
	 * to the media scanner so galleries can list it. Any exception yields null. The stream is
	 * flushed and closed in finally, with errors on close ignored.
	 */
	public File bitmapConvertToFile(Bitmap bitmap) {
		FileOutputStream out = null;
		File image = null;

		try {
			File storgeDir = new File(Environment.getExternalStoragePublicDirectory("profile_image"), "");

			//디렉토리 생성
			if (!storgeDir.exists()) storgeDir.mkdir();
			//파일명 생성
			image = new File(storgeDir, "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()) + ".jpg");

			out = new FileOutputStream(image);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			//미디어 스캐너 등록
			MediaScannerConnection.scanFile(this, new String[]{image.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
				@Override
				public void onMediaScannerConnected() {
				}

				@Override
				public void onScanCompleted(String path, Uri uri) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			image = null;
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (Exception e0) {
			}
		}

		return image;
	}
}

package com.velnonor.plat.life.views.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.net.callback.UIUploadCallback;
import com.velnonor.plat.life.service.MeMessageService;
import com.velnonor.plat.melife.R;

import config.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Screen that can replace a picture (avatar or shop logo): editPhoto picks an image, which is
 * scaled, saved as a JPEG in the cache dir and uploaded; photoUploadDone then gets the result.
 */
public abstract class EditPhotoActivity extends BaseActivity {

	private static final int PICK_PHOTO = 0x1001;

	private int photoWidth;
	private int photoHeight;
	private String uploadUrl;

	/**
	 * Opens the picture picker. The picked picture is scaled to w x h and sent to uploadUrl. The
	 * anchor is not used by the system picker.
	 */
	public void editPhoto(View anchor, int w, int h, String uploadUrl) {
		this.photoWidth = w;
		this.photoHeight = h;
		this.uploadUrl = uploadUrl;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_PHOTO);
	}

	/**
	 * Called after a successful upload.
	 * 
	 * @param newPhoto
	 *            the scaled picture
	 * @param afterCompressUrl
	 *            path of the compressed JPEG file
	 * @param netUrlPath
	 *            path the server stored the picture under
	 */
	public abstract void photoUploadDone(Bitmap newPhoto,
			String afterCompressUrl, String netUrlPath);

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK
				|| data == null || data.getData() == null) {
			return;
		}
		Account account = AppContext.currentAccount();
		if (account == null) {
			showToast(getString(R.string.need_login_first));
			return;
		}
		final Bitmap photo;
		final File file;
		try {
			photo = scalePhoto(data.getData());
			file = new File(getCacheDir(), "photo_"
					+ System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			showToast("图片读取失败");
			return;
		}

		MeMessageService.instance().uploadFile(
				uploadUrl + "?mevalue=" + URLEncoder.encode(account.getMevalue()), file,
				new UIUploadCallback() {

					@Override
					public void onOffLine() {
						showToast("网络不可用,请稍后再试");
					}

					@Override
					public void onProgress(String progress) {
					}

					@Override
					public void onSuccess(String fileName) {
						photoUploadDone(photo, file.getAbsolutePath(), fileName);
					}

					@Override
					public void onError(String errorInfo) {
						showToast(errorInfo);
					}
				});
	}

	private Bitmap scalePhoto(Uri uri) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("no picture");
		}
		Bitmap picked;
		try {
			picked = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (picked == null) {
			throw new IOException("no picture");
		}
		return Bitmap.createScaledBitmap(picked, photoWidth, photoHeight, true);
	}
}

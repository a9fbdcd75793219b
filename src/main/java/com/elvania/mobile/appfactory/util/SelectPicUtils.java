/*
 * Opens the system picker for images in external media storage from a support Fragment; the result
 * comes back to that fragment's onActivityResult with the given request code.
 */
package com.elvania.mobile.appfactory.util;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * 从相册选图，结果回到 fragment 的 onActivityResult
 */
public class SelectPicUtils {

	public static void openPhoto(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		fragment.startActivityForResult(intent, requestCode);
	}
}

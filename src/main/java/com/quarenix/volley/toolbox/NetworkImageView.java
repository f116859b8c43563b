package com.quarenix.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Volley's NetworkImageView that shows a default bitmap while it has no image of its own.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

	/**
	 * This stays null until setDefaultImageBmp is called; until then, a cleared image while a url
	 * loads stays empty.
	 */
	private Bitmap mDefaultImageBmp;

	public NetworkImageView(Context context) {
		super(context);
	}

	public void setDefaultImageBmp(Bitmap bmp) {
		mDefaultImageBmp = bmp;
		// The bitmap shows at once, and setImageBitmap puts it back whenever the image is later
		// cleared.
		setImageBitmap(bmp);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Volley clears the image on layout when no url is set: a bitmap set directly stays then,
		// and while a url loads the default bitmap shows.
		if (bm == null && getImageURL() == null) {
			return;
		}
		super.setImageBitmap(bm != null ? bm : mDefaultImageBmp);
	}
}

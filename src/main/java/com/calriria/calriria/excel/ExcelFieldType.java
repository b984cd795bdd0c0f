package com.calriria.calriria.excel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.calriria.calriria.model.Sheet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * A field type: reads its answer from an entry, gives its text for the grid, and inflates and
 * renders its row on the detail screen.
 */
public abstract class ExcelFieldType {

	protected Sheet.Field field;
	/** The type's number. */
	protected int value;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.build();

	public ExcelFieldType(Context context, Sheet.Field field) {
		this.field = field;
	}

	public abstract String process(JSONObject entry);

	/**
	 * The text of the grid's cell; process's text unless a type gives its own.
	 */
	public String processForExcel(JSONObject entry) {
		return process(entry);
	}

	public abstract View inflate(LayoutInflater inflater);

	public abstract void render(View root, String title, String value);

	public static class MyImageLoadingListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			Logger.e("image failed: " + imageUri);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			view.setVisibility(View.VISIBLE);
		}
	}
}

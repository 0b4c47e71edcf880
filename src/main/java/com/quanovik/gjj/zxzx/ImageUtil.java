package com.quanovik.gjj.zxzx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class ImageUtil {
	private static final int MAX_SIDE = 800;
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * 按比例缩小 srcPath 的图片（长边不超过 800），再按质量压缩到 100KB 以内，存为 JPEG 到 outPath（dir 为其目录）
	 */
	public static Bitmap getimage(String srcPath, String outPath, String dir) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 100;
		do {
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			quality -= 10;
		} while (bytes.size() > MAX_BYTES && quality > 0);
		try {
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(outPath);
			bytes.writeTo(out);
			out.close();
		} catch (Exception e) {
			return null;
		}
		return bitmap;
	}
}

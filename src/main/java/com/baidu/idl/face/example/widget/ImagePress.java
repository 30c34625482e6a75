/*
 * Helpers that turn a Base64 image or raw image bytes into a smaller JPEG encoded as Base64.
 * getSmallBitmap reads the image bounds first, picks inSampleSize with calculateInSampleSize for a
 * 300x300 target, then decodes. The byte-array bitmapToString decodes at full size and shrinks the
 * output through compressBitmap instead.
 */
package com.baidu.idl.face.example.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImagePress {
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 1200 tall by 900 wide image against 300x300 gives ratios 4 and 3, so 3 is
		// used; an image already within the target keeps 1.
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

		}
		return inSampleSize;
	}
	
	public static Bitmap getSmallBitmap(String imgString) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		// 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
		options.inJustDecodeBounds= true;
		byte[] bitmapArray = Base64.decode(imgString, Base64.DEFAULT);
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight, and its return
		// value is not used.
		BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, options);
		
		// 计算缩放比
		options.inSampleSize = calculateInSampleSize(options,300,300);

		// 完整解析图片返回bitmap
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length, options);
		
	}
	
	public static String bitmapToString(String pic) {
		Bitmap bm = getSmallBitmap(pic);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		byte[] b = baos.toByteArray();
		// NO_WRAP leaves no line breaks, which matches the byte-array overload that strips them
		// after encoding.
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	public static String bitmapToString(byte[] bitmapArray) {
		Bitmap bm = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

		//把位图转换为字节数组
		byte[] b = compressBitmap(bm);

		//把字节数组转换为字符串
		return Base64.encodeToString(b, Base64.DEFAULT).replace("\r","").replace("\n","");
	}

	/**
	 * The threshold 3 * 1024 * 5 is 15 360 bytes. The lowest quality tried is 5; if the output is
	 * still that large at quality 5, it is returned anyway.
	 */
	protected static byte[] compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		// lower JPEG quality in steps of 5 until the output drops below 15 KB
		do {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -=5;
		} while(baos.toByteArray().length >= 3 * 1024 * 5 && quality > 0);

		return baos.toByteArray();
	}
}

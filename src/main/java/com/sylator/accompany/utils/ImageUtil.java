/*
 * Bitmap helpers that render a View into its drawing cache, load and compress an image from a
 * path, and encode text as a black-and-white QR bitmap. The remaining methods each build a new
 * bitmap by drawing a source onto a Canvas: through a color matrix, under a stretched frame, with
 * a corner watermark, inside a circular mask with shadow or border, or below a top shadow strip.
 * The methods are static and independent, and the drawing methods leave the source bitmap
 * unrecycled. Both prettify presets delegate to the seven-argument prettifyImage.
 */
package com.sylator.accompany.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.View.MeasureSpec;

import com.sylator.accompany.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {

	private static final String TAG = "ImageUtil";

	/**
	 * view转bitmap
	 * 
	 * @param view
	 * @return Bitmap
	 */
	public static Bitmap viewToBitmap(View view) {

		// Both specs are UNSPECIFIED, so the view reports the size its content wants. Laying it
		// out at that measured size before buildDrawingCache gives the cache those bounds. The
		// bitmap returned is the view's own drawing cache.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/**
	 * view转bitmap
	 * 
	 * @param view
	 * @param width
	 * @param height
	 * @return Bitmap
	 */
	public static Bitmap viewToBitmap(View view, int width, int height) {
		// Measurement is still unconstrained, but layout forces the given width and height, so the
		// cached bitmap takes the caller's size instead of the measured one.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, width, height);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	static String url = null;

	/**
	 * 根据URL解析生成Bitmap
	 * 
	 * @param url
	 * @return Bitmap
	 */
	public static Bitmap urlToBitmap(String url) {
		Bitmap bmp = null;
		// A null or empty path skips loading and returns null. An IOException from the resize
		// helper is only logged, which also gives null.
		if (url != null && !"".equals(url)) {
			try {
				bmp = PhotoResult.revitionImageSize(url);
			} catch (IOException e) {
				EGLoger.i(TAG, e.toString());
			}
		}
		return bmp;
	}

	/**
	 * 获取本地bitmap
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap urlToBitmap2(String url) {
		Bitmap bitmap = null;
		File file = new File(url);
		// Anything that is not an existing regular file, such as a directory, is logged and yields
		// null.
		if (!file.isFile()) {
			EGLoger.i(TAG, "File not exist");
		} else {
			// Try-with-resources closes the stream whichever branch below runs. The full-size
			// decode is recycled once the compressed copy exists, so only the compressed bitmap is
			// returned.
			try (InputStream is = new FileInputStream(file)) {
				Bitmap bmp = BitmapFactory.decodeStream(is);
				// 图片压缩
				bitmap = ImageCompress.BitmapCompress(bmp);
				bmp.recycle();
			} catch (FileNotFoundException e) {
				EGLoger.i(TAG, e.toString());
			} catch (OutOfMemoryError e) {
				EGLoger.i(TAG, e.toString());
				System.gc();
			} catch (Exception e) {
				EGLoger.i(TAG, e.toString());
			}
		}
		return bitmap;
	}

	/**
	 * 
	 * create the 2D code according to string
	 * 
	 * @param str
	 * @return
	 * @throws WriterException
	 */
	public static Bitmap Create2DCode(String str) throws WriterException {
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Level H is ZXing's highest error correction, and GBK sets the character encoding used
		// for the text in str.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "GBK");

		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, 600, 600, hints);
		// Dimensions are read back from the matrix rather than assumed to be 600.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		// Every pixel starts white, so the next loop only has to write the set modules.
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = Color.WHITE;
		}
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// The index is row-major: with width 600, module (x 5, y 2) lands at 2*600+5 =
					// 1205.
					pixels[y * width + x] = Color.BLACK;
				}

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		// 通过像素数组生成bitmap,具体参考api
		return bitmap;
	}

	/**
	 * 图片美化
	 * 
	 * @param srcBmp
	 * @return
	 */
	public static Bitmap prettifyImage(Bitmap srcBmp) {
		if (srcBmp != null) {
			// This preset gives a saturation factor of 0.9, a brightness offset of 30*127/150 = 25
			// in integer arithmetic, a contrast scale of 1.15 and a blue ratio of 198/200. Red,
			// green and alpha are passed as 0. A null bitmap is returned unchanged.
			srcBmp = prettifyImage(srcBmp, -10, 30, 15, 0, 0, -2, 0);
		}
		return srcBmp;
	}

	/**
	 * 图片美化
	 * 
	 * @param srcBmp
	 * @return
	 */
	public static Bitmap prettifyImageCancel(Bitmap srcBmp) {
		if (srcBmp != null) {
			// This preset has the opposite signs: saturation factor 1.1, brightness offset
			// -3810/150 truncated to -25, contrast scale 0.85 and a blue ratio of 202/200.
			srcBmp = prettifyImage(srcBmp, 10, -30, -15, 0, 0, 2, 0);
		}
		return srcBmp;
	}

	/**
	 * 图片美化
	 * 
	 * @param bmp
	 *            要处理的图片
	 * @param saturation
	 *            饱和度
	 * @param brightness
	 *            亮度
	 * @param contrast
	 *            对比度
	 * @param red
	 *            红色(此处调整无效)
	 * @param green
	 *            绿色(此处调整无效)
	 * @param blue
	 *            蓝色
	 * @param alpha
	 *            透明度(此处调整无效)
	 * 
	 * @return
	 */
	public static Bitmap prettifyImage(Bitmap bmp, int saturation,
			int brightness, int contrast, int red, int green, int blue,
			int alpha) {
		// The result has the source's size and config. The red, green and alpha arguments are
		// never read.
		Bitmap contrastBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
		Canvas canvas = new Canvas(contrastBmp);
		Paint paint = new Paint();
		ColorMatrix mAllColorMatrix = new android.graphics.ColorMatrix();// 整体使用的颜色矩阵
		ColorMatrix mSaturationMatrix = new ColorMatrix(); // 饱和度
		ColorMatrix mBrightnessMatrix = new ColorMatrix(); // 亮度
		ColorMatrix mContrastMatrix = new ColorMatrix(); // 对比度
		ColorMatrix mHueMatrix = new ColorMatrix(); // 色调

		paint.setAntiAlias(true);
		{// 色调 blue
			mHueMatrix.reset();
			// Only the blue channel is scaled, by the ratio (blue + 200) / 200 computed through
			// DecimalUtils.devide.
			mHueMatrix.setScale(1, 1, DecimalUtils.devide(blue + 200, 200, 2), 1);
		}

		{ // 饱和度
			mSaturationMatrix.reset();
			// Saturation is a percentage offset: 0 gives factor 1 and leaves colors as they are,
			// while -100 gives factor 0, which is grayscale.
			mSaturationMatrix.setSaturation((float) ((saturation + 100) / 100.0));
		}

		{ // 亮度
			mBrightnessMatrix.reset();
			// Integer division truncates toward zero, so 30 gives 25 and -30 gives -25. The value
			// sits in the offset column, so it is added to each of R, G and B.
			int value = brightness * 127 / 150;
			float[] array = new float[] { 1, 0, 0, 0, value, 0, 1, 0, 0, value,
					0, 0, 1, 0, value, 0, 0, 0, 1, 0 };
			mBrightnessMatrix.set(array);
		}

		{ // 对比度
			mContrastMatrix.reset();
			// Contrast multiplies R, G and B with no offset, so it scales away from black rather
			// than from mid-gray; 15 gives 1.15.
			float contrastTemp = (float) ((contrast + 100.0) / 100f);
			float[] array = new float[] { contrastTemp, 0, 0, 0, 0, 0,
					contrastTemp, 0, 0, 0, 0, 0, contrastTemp, 0, 0, 0, 0, 0,
					1, 0 };
			mContrastMatrix.set(array);
		}

		mAllColorMatrix.reset();

		// postConcat places each matrix after those already added, so pixels pass through hue,
		// then saturation, then brightness, then contrast. Contrast therefore also scales the
		// brightness offset: 25 under a contrast of 1.15 becomes 28.75.
		mAllColorMatrix.postConcat(mHueMatrix);
		mAllColorMatrix.postConcat(mSaturationMatrix);
		mAllColorMatrix.postConcat(mBrightnessMatrix);
		mAllColorMatrix.postConcat(mContrastMatrix);

		paint.setColorFilter(new ColorMatrixColorFilter(mAllColorMatrix));
		// 再次绘制
		canvas.drawBitmap(bmp, 0, 0, paint);
		return contrastBmp;
	}

	/**
	 * 图片添加边框修饰
	 * 
	 * @param context
	 * @param srcBmp
	 * @param framePicture
	 * @return
	 */
	public static Bitmap frameImage(Context context, Bitmap srcBmp,
			int framePicture) {
		if (srcBmp != null) {
			// The frame resource is decoded on every call, and framePicture must be a drawable id
			// that decodes to a bitmap.
			Bitmap frame = BitmapFactory.decodeResource(context.getResources(),
					framePicture);
			// 得到原始图片的 宽高
			int width = srcBmp.getWidth();
			int height = srcBmp.getHeight();
			// 得到边框原始图片的 宽高
			int framewidth = frame.getWidth();
			int frameheight = frame.getHeight();
			// 得到比例
			float scalewidth = ((float) width) / framewidth;
			// The two axes scale independently, so the frame is stretched to exactly the source
			// size. An 800x600 source with a 400x400 frame gives factors 2.0 and 1.5.
			float scaleheight = ((float) height) / frameheight;
			// 缩放边框 使得边框的大小和原始图片的大小相同
			Matrix matrix = new Matrix();
			// 缩放图片
			matrix.postScale(scalewidth, scaleheight);
			// 创建拼接后的图片
			Bitmap newFrameBit = Bitmap.createBitmap(frame, 0, 0, framewidth,
					frameheight, matrix, true);

			Bitmap newb = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
			Canvas cv = new Canvas(newb);
			cv.drawBitmap(srcBmp, 0, 0, null);// 在 0，0坐标开始画入原始图片背景
			cv.drawBitmap(newFrameBit, 0, 0, null);// 开始
			cv.save(Canvas.ALL_SAVE_FLAG);// 保存
			// The caller gets the new composite, with the frame drawn last so the photo shows only
			// through its transparent areas. A null source is returned as is.
			srcBmp = newb;
		}
		return srcBmp;
	}

	/**
	 * 图片添加水印
	 * 
	 * @param context
	 * @param srcBmp
	 * @return
	 */
	public static Bitmap addWaterMark(Context context, Bitmap srcBmp) {
		if (srcBmp != null) {
			// 得到原始图片的 宽高
			int width = srcBmp.getWidth();
			int height = srcBmp.getHeight();
			Bitmap frame = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bg_img_mark);
			// 得到水印原始图片的 宽高
			int framewidth = frame.getWidth();
			int frameheight = frame.getHeight();
			// 得到比例
			float scalewidth = (width / 4f) / framewidth;
			float scaleheight = (width / 4f) / framewidth;
			// 缩放水印 使其宽度为原始图片的四分之一
			Matrix matrix = new Matrix();
			// 缩放图片
			matrix.postScale(scalewidth, scaleheight);
			Bitmap newFrameBit = Bitmap.createBitmap(frame, 0, 0, framewidth,
					frameheight, matrix, true);

			Bitmap newb = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
			Canvas cv = new Canvas(newb);
			cv.drawBitmap(srcBmp, 0, 0, null);// 在 0，0坐标开始画入原始图片背景
			// Placement comes from the scaled mark height h: the left margin is h/3, and the top
			// edge sits at height - 4h/3, leaving h/3 below. With h = 80, x is 26 and y is height
			// - 106.
			cv.drawBitmap(newFrameBit, newFrameBit.getHeight() / 3, height
					- newFrameBit.getHeight() * 4 / 3, null);// 开始
			cv.save(Canvas.ALL_SAVE_FLAG);// 保存
			return newb;
		}
		return null;
	}

	/**
	 * 圆角处理 Bitmap
	 * 
	 * @param bitmap
	 *            需要圆角处理的 位图
	 * @param radius
	 *            角值
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmapWithShadow(Bitmap bitmap,
			int radius, int shadowWidth) {
		// radius is used as the side of a square: the source is scaled to radius by radius,
		// ignoring its aspect ratio.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, radius, radius, true);
		Bitmap output = Bitmap.createBitmap(
				scaledBitmap.getWidth() + shadowWidth, scaledBitmap.getHeight()
						+ shadowWidth, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas canvas = new Canvas(output);
		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
		RectF rectF = new RectF(rect);
		// The shadow shape is the same circle shifted right by shadowWidth - 2 and down by
		// shadowWidth. For this reason the output is shadowWidth larger in each direction.
		Rect rectShadow = new Rect(shadowWidth - 2, shadowWidth,
				scaledBitmap.getWidth() + shadowWidth - 2, scaledBitmap.getHeight()
						+ shadowWidth);
		RectF rectFShadow = new RectF(rectShadow);
		// Integer division happens before the float conversion, and a corner radius of half the
		// side turns the rounded rectangle into a circle; a side of 101 gives 50.
		float roundPx = scaledBitmap.getWidth() / 2;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The opaque gray shape acts as a mask: with SRC_IN, the bitmap drawn next keeps its
		// pixels only where this shape already has alpha.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(scaledBitmap, rect, rect, paint);
		// 添加阴影
		color = 0x7f424242;
		paint.setColor(color);
		BlurMaskFilter bf = new BlurMaskFilter(roundPx, Blur.INNER); // inner模糊
		paint.setMaskFilter(bf);
		// DST_OVER paints the half-transparent, inner-blurred shadow only beneath existing pixels,
		// so it shows at the lower right without covering the image.
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
		canvas.drawRoundRect(rectFShadow, roundPx, roundPx, paint);
		return output;
	}

	/**
	 * 圆角处理 Bitmap
	 * 
	 * @param bitmap
	 *            需要圆角处理的 位图
	 * @param radius
	 *            角值
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius,
			int shadowWidth, boolean isborder, boolean isshow) {
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, radius, radius, true);
		// The output adds a shadowWidth margin on every side. Radius 100 and shadowWidth 10 give a
		// 120x120 bitmap with the circle centered at (60, 60) and radius 50.
		Bitmap output = Bitmap.createBitmap(
				shadowWidth * 2 + radius,
				shadowWidth * 2 + radius,
				Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas canvas = new Canvas(output);
		int color = Color.BLACK;
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		Rect rect = new Rect(shadowWidth, shadowWidth, shadowWidth + radius, shadowWidth + radius);
		RectF rectF = new RectF(rect);
		float roundPx = scaledBitmap.getWidth() / 2;
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		// The whole image is copied into rect, the circle's square in the middle of the output.
		canvas.drawBitmap(scaledBitmap, null, rect, paint);
		// 添加阴影
		if (isshow) {
			// An OUTER blur draws only the glow outside the circle's edge, and DST_OVER keeps it
			// behind the masked image. The paint is still black, so the result is a dark halo in
			// the margin.
			paint.setMaskFilter(new BlurMaskFilter(shadowWidth, Blur.OUTER));
			paint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
			canvas.drawCircle(shadowWidth + roundPx, shadowWidth
					+ roundPx, roundPx, paint);
		}
		// 添加边框
		if (isborder) {
			// The stroke is centered on the circle's edge, so half of it covers the image rim.
			// shadowWidth 10 gives a 5-pixel white ring from radius 47.5 to 52.5.
			int bordWidth = shadowWidth / 2;
			Paint paintA = new Paint();
			paintA.setColor(Color.WHITE);
			paintA.setStyle(Style.STROKE);
			paintA.setStrokeWidth(bordWidth);
			paintA.setAntiAlias(true);
			canvas.drawCircle(shadowWidth + roundPx, shadowWidth + roundPx, roundPx,
					paintA);
		}
		return output;
	}

	/**
	 * Bitmap 添加上阴影
	 * 
	 * @param orgBitmap
	 *            原来位图
	 * @param shadow
	 *            阴影
	 * @return
	 */
	public static Bitmap getTopShadowBitmap(Bitmap orgBitmap, Bitmap shadow) {
		int shadowHeight = shadow.getHeight();
		// The output keeps orgBitmap's size. The shadow strip is drawn at the top, and orgBitmap
		// is drawn starting shadowHeight pixels down.
		Bitmap output = Bitmap.createBitmap(orgBitmap.getWidth(),
				orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas canvas = new Canvas(output);
		int color = Color.GRAY;
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		paint.reset();
		canvas.drawBitmap(shadow, 0, 0, paint);
		canvas.drawBitmap(shadow, 0, 0, paint);
		canvas.drawBitmap(orgBitmap, 0, shadowHeight, paint);
		return output;
	}

}

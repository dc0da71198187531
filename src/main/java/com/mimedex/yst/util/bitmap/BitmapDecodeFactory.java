/*
 * Decodes images from a file path, a resource, a stream or a byte array into a Bitmap that is
 * downsampled toward a target width. Each decodeToBitmap first reads only the dimensions through a
 * computeBitmapBound overload, passes them to computeScaleRatio to choose a power-of-two
 * inSampleSize, and then decodes the pixels with that sample size. rotateBitMap builds on the
 * file-path decode and adds EXIF orientation handling.
 */
package com.mimedex.yst.util.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapDecodeFactory extends BitmapFactory {

    /**
     * The file is read twice, once for its bounds and once for its pixels. If the bounds fail, the
     * width is -1, which is below any positive target, so the ratio stays 1.
     */
    public static Bitmap decodeToBitmap(String pathName, int width) {
        int[] bitmapSize = computeBitmapBound(pathName);
        int scaleRatio = computeScaleRatio(width, bitmapSize[0], bitmapSize[1]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scaleRatio;
        return decodeFile(pathName, options);
    }

    public static Bitmap decodeToBitmap(Resources resources, int resId, int width) {
        int[] bitmapSize = computeBitmapBound(resources, resId);
        int scaleRatio = computeScaleRatio(width, bitmapSize[0], bitmapSize[1]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scaleRatio;
        return decodeResource(resources, resId, options);
    }

    public static Bitmap decodeToBitmap(InputStream inputStream, int width) {
        Bitmap bitmap = null;
        if (inputStream != null) {
            byte[] data;
            try {
                // A stream can be read only once, so it is buffered fully and both passes run over
                // the same bytes.
                data = readBytes(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
                // A read failure gives null, the same result as a null stream.
                return null;
            }
            int[] bitmapSize = computeBitmapBound(data);
            int scaleRatio = computeScaleRatio(width, bitmapSize[0], bitmapSize[1]);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scaleRatio;
            bitmap = decodeByteArray(data, 0, data.length, options);
        }
        return bitmap;
    }

    /**
     * Copies in chunks of up to 8192 bytes until read returns -1, and does not close the stream,
     * which stays with the caller.
     */
    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static Bitmap decodeToBitmap(byte[] data, int width) {
        Bitmap bitmap = null;
        if (data != null) {
            int[] bitmapSize = computeBitmapBound(data);
            int scaleRatio = computeScaleRatio(width, bitmapSize[0], bitmapSize[1]);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scaleRatio;
            bitmap = decodeByteArray(data, 0, data.length, options);
        }
        return bitmap;
    }

    /**
     * 算出缩放比例（2的幂，最多翻倍5次），避免出现很长的图片。
     * 
     * @param destScaleWidth
     *            目标宽度
     * @param bitmapWidth
     *            图片实际宽度
     * @param bitmapHeight
     *            图片实际高度
     * @return 缩放比例
     */
    protected static int computeScaleRatio(int destScaleWidth, int bitmapWidth, int bitmapHeight) {
        // Only wide, short images are shrunk. temp stays at half the original target while the
        // target doubles, for at most 5 doublings (ratio 32). Example: target 400 with a 1600x150
        // image gives temp 200, then ratios 2, 4 and 8, and the ratio returns 8 once the target of
        // 3200 exceeds 1600. A height of 1200 is above 200, so the ratio returns 1 at once.
        int i = 0;
        int resultRatio = 1;
        int temp = destScaleWidth / 2;
        while (i < 5) {
            if (bitmapWidth >= destScaleWidth) {
                if (bitmapHeight <= temp) {
                    destScaleWidth = destScaleWidth * 2;
                    resultRatio = resultRatio * 2;
                } else {
                    return resultRatio;
                }
            } else {
                return resultRatio;
            }
            i++;
        }
        return resultRatio;
    }

    protected static int computeScaleRatio(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // Takes the smaller of the width and height ratios and returns the largest power of two
        // not above it, so neither side falls below the desired size. Example: 1000x600 toward
        // 200x200 gives wr 5 and hr 3, and n goes from 1 to 2, stopping because 4 is greater than
        // 3.
        double wr = (double)actualWidth / desiredWidth;
        double hr = (double)actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int)n;
    }

    /**
     * A bounds-only decode allocates no pixels. The result is {width, height}, and both are -1
     * when decoding fails.
     */
    public static int[] computeBitmapBound(String pathName) {
        int[] result = new int[2];
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        result[0] = opts.outWidth;
        result[1] = opts.outHeight;

        return result;
    }

    /**
     * This consumes bytes from the stream, so a later pixel decode of the same stream would start
     * partway through. The stream decodeToBitmap uses the byte-array overload for this reason.
     */
    public static int[] computeBitmapBound(InputStream inputStream) {
        int[] result = new int[2];
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, opts);
        result[0] = opts.outWidth;
        result[1] = opts.outHeight;
        return result;
    }

    public static int[] computeBitmapBound(Resources res, int resId) {
        int[] result = new int[2];
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, opts);
        result[0] = opts.outWidth;
        result[1] = opts.outHeight;
        return result;
    }

    public static int[] computeBitmapBound(byte[] data) {
        int[] result = new int[2];
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        result[0] = opts.outWidth;
        result[1] = opts.outHeight;
        return result;
    }

    /**
     * Reads the EXIF orientation, decodes at intWidth and rotates by 90, 180 or 270 degrees. Any
     * other orientation value, mirrored ones included, leaves the image unrotated.
     */
    public static Bitmap rotateBitMap(String filePath,int intWidth) {
        Bitmap bitmap = null;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            int degree = 0;
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            bitmap = BitmapDecodeFactory.decodeToBitmap(filePath, intWidth);
            // The rotation runs on the already downsampled bitmap, keeping the copy small, and
            // filtering smooths the rotated pixels. The original is recycled only after the
            // rotated copy exists.
            if (degree > 0) {
                Matrix m = new Matrix();
                m.setRotate(degree); // 旋转degree度
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), m, true);// 从新生成图片
                if (b2!=null) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            }
        } catch (IOException e) {
            // The EXIF reader is created before the decode, so a failure there leaves the result
            // null.
            e.printStackTrace();
        }
        return bitmap;
    }

}

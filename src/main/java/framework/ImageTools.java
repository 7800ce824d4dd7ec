/*
 * Bitmap scaling helpers. zoomBitmap resizes an in-memory bitmap to exact dimensions with a scale
 * matrix. zoomPhoto decodes a file at reduced size and then sets its exact dimensions through
 * zoomBitmap.
 */
package framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 图片工具类
 */
public class ImageTools {

    // 把图片缩放到指定宽高，返回新的位图
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio follows the requested size; for
        // example, 400×300 to 200×200 gives 0.5 and about 0.667.
        matrix.postScale((float) width / w, (float) height / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    // 把照片文件缩小到原宽高的1/scale：先只读尺寸，再按scale抽样解码，不把整张照片读进内存
    public static Bitmap zoomPhoto(String path, int scale) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The target size comes from the full size read above; for example, 4000×3000 with scale 4
        // gives 1000×750.
        int width = opts.outWidth / scale, height = opts.outHeight / scale;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        // The sampled decode may not match the target exactly, so zoomBitmap below scales it to
        // exactly width×height.
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        Bitmap zoomed = zoomBitmap(bitmap, width, height);
        if (zoomed != bitmap) bitmap.recycle(); // 尺寸不变时createBitmap交回的就是原图
        return zoomed;
    }
}

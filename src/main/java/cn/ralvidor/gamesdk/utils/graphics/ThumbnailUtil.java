/*
 * Decodes an image file at reduced size in two passes. A bounds-only pass reads the image's
 * dimensions, and a power-of-two sample size is chosen from them. A second decode with the same
 * options then produces the bitmap, which may be null if the file cannot be decoded.
 */
package cn.ralvidor.gamesdk.utils.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.ralvidor.gamesdk.utils.log.UCLog;

public class ThumbnailUtil {
    private static final String CLASS_NAME = "ThumbnailUtil";

    public static Bitmap scale(String filePath,int reqWidth,int reqHeight){
        BitmapFactory.Options options=getBitmapOption(filePath);
        int scale=calculateInSampleSize(options,reqWidth,reqHeight);
        return scale(options,filePath,scale);
    }
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        //将表示原图片尺寸的width和height保存至临时变量
        final int oHeight = options.outHeight;
        final int oWidth = options.outWidth;
        int inSampleSize = 1;

        //假设原图尺寸比目标尺寸大，则计算缩放比
        if (oHeight > reqHeight || oWidth > reqWidth) {

            //计算原图宽高和目标宽高的一半
            final int halfHeight = oHeight / 2;
            // Doubles the size while both halved sides, divided by it, still exceed the request.
            // For a 4000x3000 image asked at 500x500, the halves are 2000 and 1500. At size 1 both
            // exceed 500, and at size 2 the values 1000 and 750 do too. At size 4 the height gives
            // 375, so 4 is kept and the image decodes to 1000x750.
            final int halfWidth = oWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    public static Bitmap scaleBySingleSide(String filePath,int side,boolean width){
        BitmapFactory.Options options=getBitmapOption(filePath);
        int scale=calculateInSampleSizeBySingleSide(options,side,width);
        return scale(options,filePath,scale);
    }

    private static int calculateInSampleSizeBySingleSide(BitmapFactory.Options options,
                                                         int side,boolean width) {
        //将表示原图片尺寸的width或height保存至临时变量
        int oSide;
        if (width) {
            oSide = options.outWidth;
        } else {
            oSide = options.outHeight;
        }

        int inSampleSize = 1;
        //假设原图尺寸比目标尺寸大，则计算缩放比
        if (oSide > side) {
            final int half = oSide / 2;
            // Applies the same rule to one side. For a width of 3000 asked at 400, the half is
            // 1500. Both 1500 and 750 exceed 400 but 375 does not, so the size is 4 and the
            // decoded width is 750.
            while (half / inSampleSize > side) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 根据文件内容进行解码
     */
    private static BitmapFactory.Options getBitmapOption(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options;
    }
    private static Bitmap scale(BitmapFactory.Options options, String filePath, int scale) {
        options.inSampleSize = scale;
        // Expects the options filled by getBitmapOption; clearing the bounds-only flag makes this
        // decode return pixels.
        options.inJustDecodeBounds = false;
        final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        UCLog.debug(CLASS_NAME, "scale", "bitmap:" + bitmap);
        return bitmap;
    }

}

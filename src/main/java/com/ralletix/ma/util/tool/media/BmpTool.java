/*
 * Static helpers that decode bitmaps from resources, assets, byte arrays and files, scale and
 * rotate them, stamp text onto a photo, and write results back as JPEG. The decoders route through
 * scaleSmallBmp for proportional resizing. Rotation reads the EXIF orientation through
 * getBitmapDegree and applies it with a matrix. checkPhotoRotate, scaleBmp and timeStamp each
 * chain decode, transform and saveBmp, so saveBmp's result decides whether they succeed. Most
 * failures are caught and become a null bitmap, false, or an unchanged input rather than a thrown
 * exception.
 */
package com.ralletix.ma.util.tool.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ralletix.ma.util.tool.AppLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BmpTool {
	
	 /*
     * 加载资源文件图片，不进行缩放处理
     */
    public static Bitmap getResBmpNoScale(Resources res, int id) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled off, the decoded pixel size matches the image file instead of being scaled
        // by resource density against screen density.
        options.inScaled = false;
        bitmap = BitmapFactory.decodeResource(res, id, options);

        return bitmap;
    }
	
	public static Drawable getAssetDrawable(Context context, String filePath, float scale) {
        // If the asset cannot be opened or decoded, the bitmap is null and toDrawable returns a
        // null Drawable rather than throwing.
        return toDrawable(context, getAssetBmp(context, filePath, scale));
    }

	public static Drawable toDrawable(Context context, Bitmap bmp) {
        Drawable drawable = null;
        if (bmp != null) {
            drawable = new BitmapDrawable(context.getResources(), bmp);
        }
        
        return drawable;
    }
	
	public static Bitmap getAssetBmp(Context context, String filePath, float scale) {
        Bitmap bmp = null;
        try {
            // An open or decode failure leaves bmp null; scaleSmallBmp then throws internally on
            // null, catches it and still returns null.
            InputStream in = context.getAssets().open(filePath);
            bmp = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // scale is a factor: 0.5 halves each side, while 1 or a non-positive value returns the
        // decoded bitmap unchanged.
        return scaleSmallBmp(bmp, scale);
    }
	
	public static Bitmap getBytesBmp(byte[] bytes, int size) {
        Bitmap smallBmp = null;
        try {
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // size is the target length of the longer side; a size of zero or less keeps the
            // original. Undecodable bytes give a null bitmap, whose getWidth throws, so the catch
            // returns null.
            if (size > 0) {
                int byValue = Math.max(bmp.getWidth(), bmp.getHeight());
                // Example: an 800x600 image with size 200 gives scale 200/800 = 0.25, so the
                // result is 200x150; a size above the longer side enlarges the image.
                float scale = (float)size / byValue;
                smallBmp = scaleSmallBmp(bmp, scale);
            } else {
                smallBmp = bmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return smallBmp;
    }
	
	public static Bitmap getFileBmp(String filePath, int size) {
        Bitmap smallBmp = null;
        try {
            FileInputStream in = new FileInputStream(filePath);
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            // There is no size guard here: size 0 gives scale 0 and a negative size gives a
            // negative scale, and scaleSmallBmp leaves both unscaled.
            int byValue = Math.max(bmp.getWidth(), bmp.getHeight());
            float scale = (float)size / byValue;
            smallBmp = scaleSmallBmp(bmp, scale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return smallBmp;
    }
	
	public static Bitmap scaleSmallBmp(Bitmap bmp, float scale) {
        // A scale of 1 is skipped so no copy is made. Dimensions are truncated by the int cast,
        // e.g. 101 x 0.5 becomes 50. If scaling throws, the input bitmap is returned.
        if (scale > 0 && scale != 1) {
            try {
                int width = (int)(bmp.getWidth() * scale);
                int height = (int)(bmp.getHeight() * scale);
                bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return bmp;
    }
	
    /**
     * Stretches to exactly newWidth x newHeight with independent x and y factors, so the aspect
     * ratio is not kept: 400x300 to 200x200 uses factors 0.5 and 0.667. The source bitmap is not
     * recycled.
     */
    public static Bitmap zoomBitmap(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        
        return newbm;
    }
	
	public static int getBitmapDegree(String path) {
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(
            		ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to degrees. A missing tag, a flipped or
            // transposed orientation, or an unreadable file all give 0.
            switch (orientation) {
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
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return degree;
    }
	
	public static Bitmap rotateBitmapByDegree(Bitmap bmp, int degree) {
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        // postRotate turns clockwise by degree about the origin; createBitmap then re-fits the
        // rotated bounds, so 90 or 270 swaps width and height.
        matrix.postRotate(degree);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        Bitmap smallBmp = null;
        try {
            // On OutOfMemoryError the original bitmap is returned unrotated.
            smallBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (smallBmp == null) {
            smallBmp = bmp;
        }
        // The source is recycled only when a new bitmap was produced, so callers must use only the
        // returned bitmap afterwards.
        if (bmp != smallBmp) {
            bmp.recycle();
        }
        
        return smallBmp;
    }
	
	/**
     * 有些图片，例如照相机拍摄的图片，图片可能是旋转的。此时应该修正图片到正确的方向
     * 上。
     * 
     * @param path
     *            原始图片路径
     */
    public static void checkPhotoRotate(String path) {
        // 如果文件不存在，则不进行处理
        if (!new File(path).exists()) {
            return;
        }
        // 获取图片的旋转角度，若无需旋转，则不进行处理
        int degree = getBitmapDegree(path);
        // Degree 0 means the pixels already have the intended orientation, so the file is left
        // untouched.
        if (degree == 0) {
            return;
        }

        Bitmap bmp = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            bmp = BitmapFactory.decodeStream(fis);
            // 按旋转角度旋转图片
            bmp = rotateBitmapByDegree(bmp, degree);
            // This overwrites the original path with a JPEG at quality 85.
            saveBmp(bmp, path);
        } catch (Exception e) {
            // Exceptions are swallowed; the void return gives the caller no signal that rotation
            // or saving failed.
            if (bmp != null) {
                bmp.recycle();
            }
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ioException) {
            }
        }
    }
	
	 /**
     * 将指定路径的图片进行处理
     * 
     * @param path 原始图片路径
     * @param byValue 图片的长或宽等于 byValue的大小
     * @param saveDir 处理后图片的保存路径，为空时不保存
     */
    public static Bitmap scaleBmp(String path, int byValue, String saveDir) {
        // 将图片转换为Bitmap类型
        Bitmap bmp = null;
        try {
            int width = byValue;
            int height = byValue;

            // 获取图片的高和宽
            BitmapFactory.Options op = new BitmapFactory.Options();
            // 只解码出outWidth,outHeight
            op.inJustDecodeBounds = true;
            // inJustDecodeBounds allocates no pixels and only fills outWidth and outHeight, which
            // size the real decode below.
            BitmapFactory.decodeFile(path, op);

            op.inJustDecodeBounds = false;
            // The longer side becomes byValue, the shorter side is proportional, and odd values
            // are rounded up to even. Example: 3000x2001 with byValue 1000 gives height
            // 2001*1000/3000 = 667, which becomes 668.
            if (op.outWidth > op.outHeight) {
                // 图片为横屏
                width = byValue;
                height = op.outHeight * byValue / op.outWidth;
                if (height % 2 != 0) {
                    height++;
                }

                // The x10 then /10 is an integer floor of outWidth/byValue: 3000/1000 gives 3,
                // which the decoder may round down to a power of two, 2. A source smaller than
                // byValue gives 0, which the decoder treats as 1.
                int scaleX = op.outWidth * 10 / byValue;
                op.inSampleSize = scaleX / 10;
            } else {
                // 图片为竖屏
                width = op.outWidth * byValue / op.outHeight;
                if (width % 2 != 0) {
                    width++;
                }
                height = byValue;

                int scaleY = op.outHeight * 10 / byValue;
                op.inSampleSize = scaleY / 10;
            }
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream in = null;
            try {
                in = new FileInputStream(path);
                bmp = BitmapFactory.decodeStream(in, null, op);
                
                // Orientation is read from the file's EXIF and applied after decoding. For 90 or
                // 270 the target box is swapped so it matches the rotated image.
                int degree = getBitmapDegree(path);
                if (degree != 0) {
                    // 根据旋转角度，生成旋转矩阵
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
                    Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0,
                            bmp.getWidth(), bmp.getHeight(), matrix, true);
                    bmp.recycle();
                    bmp = rotateBitmap;
                    
                    if (degree == 90 || degree == 270) {
                        int temp = width;
                        width = height;
                        height = temp;
                    }
                }
                
                // 图片超出目标宽高时缩放到目标宽高
                if (bmp.getWidth() > width || bmp.getHeight() > height) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, width, height, true);
                    bmp.recycle();
                    bmp = scaledBitmap;
                }
                
                int bmpWidth = bmp.getWidth();
                int bmpHeight = bmp.getHeight();
                AppLog.debug(BmpTool.class, "[scaleBmp]图片处理后的宽" + "高为[" + bmpWidth + ", " +  bmpHeight + "]");
            } catch (OutOfMemoryError e) {
                // Running out of memory leaves bmp null, so the method ends up returning null.
                AppLog.error(BmpTool.class, "[scaleBmp] OutOfMemoryError...", null);
                bmp = null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ioException) {
                }
            }

            System.gc();

            // 将图片转换为jpg格式，并存储到saveDir指定的路径
            if (!saveBmp(bmp, saveDir)) {
                return null;
            }
        } catch (Exception e) {
            AppLog.error(BmpTool.class, "[scaleBmp] " + "处理图片[" + path + "]为" + byValue + "宽高失败", e);
            return null;
        }
        
        return bmp;
    }
    
    /**
     * 采用系统默认的宋体字体在右下角给图片添加时间戳
     * 
     * @param path 需要添加时间戳的图片(处理之后会替换原来的图片)
     * @param text 用于显示在图片上的文字
     * @param byValue 图片的长或宽等于 byValue的大小
     */
    public static boolean timeStamp(String path, String text, int byValue) {
        // Passing path as the output overwrites the source image in place.
        return timeStamp(path, text, byValue, path);
    }
    
	/**
     * 采用系统默认的宋体字体在右下角给图片添加时间戳
     * 
     * @param path 需要添加时间戳的图片
     * @param text 用于显示在图片上的文字
     * @param byValue 图片的长或宽等于 byValue的大小
     * @param outDir 图片保存路径，为空时替换原来的图片
     */
	public static boolean timeStamp(String path, String text, int byValue, String outDir) {
	    Bitmap bmp = null;
	    try {
            // 如果文件不存在，则不进行处理
            if (!new File(path).exists()) {
                return false;
            }
            
            long fileSize = (new File(path).length() / 1024);
            AppLog.debug(BmpTool.class, "[timeStamp] 开始为" + path + "添加时间戳, 图片文件大小为" + fileSize + "KB");
    
            try {
                // 将原始图片加载到Bitmap中
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // 获取可供修改的图片
                bmp = BitmapFactory.decodeFile(path, options).copy(Bitmap.Config.ARGB_8888, true);
            } catch (OutOfMemoryError e) {
                // 如果加载图片时内存溢出，则将图片压缩处理后再添加时间戳
                AppLog.debug(BmpTool.class, "[timeStamp]加载图片[" + path + "]时内存溢出, 将图片压缩处理为 " + byValue);
                // 处理路径为原始图片的路径
                bmp = scaleBmp(path, byValue, null);
            }
            
            if (bmp != null) {
                TextPaint textPaint = new TextPaint();
                String fontType = "宋体";
                Typeface tf = Typeface.create(fontType, Typeface.BOLD);
                textPaint.setTypeface(tf);
                textPaint.setColor(Color.GREEN);
    
                int initTextSize = 50;
                textPaint.setTextSize(initTextSize);
                // 当文字的X方向显示范围大于图片的宽度的时候，缩小显示的文字
                while (Layout.getDesiredWidth(text, textPaint) > bmp.getWidth()) {
                    textPaint.setTextSize(initTextSize -= 3);
                }
    
                Paint bgPaint = new Paint();
                bgPaint.setColor(Color.DKGRAY);
                bgPaint.setStyle(Paint.Style.FILL);
    
                Canvas canvas = new Canvas(bmp);
    
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                // top to bottom spans the font's full vertical extent and sets the background box
                // height.
                int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
                float[] measuredWidth = new float[2];
                // breakText puts the width of the prefix that fits in bmp's width into
                // measuredWidth[0]; only that slot is used.
                textPaint.breakText(text, true, bmp.getWidth(), measuredWidth);
    
                final int marginWidth = 10;
                final int marginHeight = 10;
                // Example: a 1000x800 image with text 300 wide and fontHeight 60 gives a box from
                // (690,730) to (990,790), 10 px from the right and bottom edges.
                int startX = (int) (bmp.getWidth() - measuredWidth[0] - marginWidth);
                int startY = (int) (bmp.getHeight() - fontHeight - marginHeight);
    
                int endX = (int) (startX + measuredWidth[0]);
                int endY = (int) (startY + fontHeight);
    
                Rect rect = new Rect(startX, startY, endX, endY);
                canvas.drawRect(rect, bgPaint);
                
                // ascent is negative, so the baseline lies descent plus the ascent's magnitude
                // below the box top.
                int textDisplayStartY = startY + fontMetricsInt.descent - fontMetricsInt.ascent;
                canvas.drawText(text, startX, textDisplayStartY, textPaint);
                // 保存图片到目标路径
                if (TextUtils.isEmpty(outDir)) {
                    outDir = path;
                }
                // The finally block still recycles bmp after saving, so no bitmap leaves this
                // method.
                return saveBmp(bmp, outDir);
            }
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            AppLog.error(BmpTool.class, "[timeStamp] " + errorMsg, e);
            return false;
        } finally {
            if (bmp != null) {
                bmp.recycle();
            }
        }
        // Reached only when both the normal decode and the scaleBmp fallback produced no bitmap.
        return false;
    }
	
	 /**
     * 将Bitmap转换为文件保存到指定位置
     * 
     * @param outDir
     *            转换后的文件路径
     */
    public static boolean saveBmp(Bitmap bmp, String outDir) {
        // bSave starts true, so a null bitmap or empty path returns true with nothing written.
        boolean bSave = true;
        if (bmp != null && outDir != null && !"".equals(outDir)) {
            FileOutputStream out = null;
            try {
                // FileOutputStream truncates any existing file, so a failed compress can leave it
                // empty or partial.
                out = new FileOutputStream(new File(outDir));
                BufferedOutputStream bos = new BufferedOutputStream(out, 8192);
                // The output is always JPEG at quality 85, whatever the file extension, and the
                // alpha channel is dropped. A false from compress is passed back to the caller.
                bSave = bmp.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                bos.flush();
                bos.close();
                // The size is read after close so that it reflects the flushed file.
                long fileSize = (new File(outDir).length() / 1024);
                AppLog.debug(BmpTool.class, "[scaleBmp]保存处理后的图片至[" + outDir + "]，文件大小为" + fileSize + "KB");
            } catch (Exception e) {
                bSave = false;
                AppLog.error(BmpTool.class, "[scaleBmp]保存处理后的图片至[" + outDir + "]时失败", e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bSave;
    }

}

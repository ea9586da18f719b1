/*
 * Downloads an image from a URL into a bitmap. Writes a bitmap as a timestamped PNG into the
 * public Pictures folder, asks the media scanner to index it, and shows the outcome in a toast on
 * the main thread.
 */
package com.synerel.housekeeper.yk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载图片并保存到相册
 */
public class CameraFileUtil {
    /**
     * Performs a blocking network read, and any exception, including a malformed URL, yields null.
     */
    public static Bitmap returnBitMap(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveImageToGallery(final Context context, Bitmap bitmap) {
        // Stays false for a null bitmap or a failed write, which selects the failure toast.
        boolean saved = false;
        if (bitmap != null) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final String msg = saved ? "图片已保存到相册" : "保存图片失败";
        // Posting to the main looper lets this method be called from a worker thread, for example
        // right after returnBitMap.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

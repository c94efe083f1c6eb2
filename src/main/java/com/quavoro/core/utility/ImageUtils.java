/*
 * Loads, decodes, rotates, scales and encodes Android bitmaps. loadScaledBitmap reads only an
 * image file's bounds to pick a sample size, decodes at that size, turns the result upright with
 * fixOrientation and then scales it so its longer side fits maxSize. Drawables are rendered to
 * bitmaps, and bitmaps to PNG bytes, which FileUtils encodes as Base64.
 */
package com.quavoro.core.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageUtils {


    //--------------------------------------
    // Bitmaps
    //--------------------------------------
    public static Bitmap loadBitmap(String filePath) {
        // Stays empty when the read fails, so the error is printed and decodeBitmap yields null
        // rather than throwing.
        byte[] data = new byte[0];
        try {
            data = FileUtils.readBytes(filePath);
        } catch (DataLoadException e) {
            e.printStackTrace();
        }

        return decodeBitmap(data);
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // A 90 or 270 degree angle swaps width and height in the returned bitmap; filter true
        // smooths the resampled pixels.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    //--------------------------------------
    //  Converters
    //--------------------------------------

    public static String drawableToBase64(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        return bitmapToBase64(bitmap);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        return FileUtils.encodeBase64(bitmapToPngBytes(bitmap));
    }

    /**
     * A BitmapDrawable hands back its existing bitmap; any other drawable is drawn onto a new
     * ARGB_8888 bitmap at its intrinsic size.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        // Drawables without an intrinsic size, such as plain colors, report -1; clamping to 1
        // keeps createBitmap from rejecting the size.
        width = width > 0 ? width : 1;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 1;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Resizes bitmap so its longer side is at most maxSize, keeping the aspect ratio; sides
     * already within maxSize stay about as they are. maxSize must not be zero, as it divides a
     * side.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int scale = 0;
        if (width > height) {
            scale = width / maxSize;
        } else {
            scale = height / maxSize;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inPurgeable = true;

        int scaledWidth = maxSize;
        if (maxSize > bitmap.getWidth()) {
            scaledWidth = bitmap.getWidth();
        }

        int scaledHeight = maxSize;
        if (maxSize > bitmap.getHeight()) {
            scaledHeight = bitmap.getHeight();
        }


        if (width > height) {
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            // For a 4000x2000 bitmap and maxSize 1000, scaledWidth is 1000, ratio is 2.0 and
            // scaledHeight is 500; the int cast truncates toward zero.
            scaledHeight = (int) (scaledWidth / ratio);
        } else {
            float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
            scaledWidth = (int) (scaledHeight / ratio);
        }
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
    }


    public static Bitmap loadScaledBitmap(String filePath, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, so the header
        // is read without allocating pixels.
        BitmapFactory.decodeFile(filePath, options);

        int width = options.outWidth;
        int height = options.outHeight;

        int scale = 0;
        if (width > height) {
            scale = width / maxSize;
        } else {
            scale = height / maxSize;
        }

        options.inJustDecodeBounds = false;
        // The sample size is the longer side divided by maxSize; BitmapFactory rounds it down to a
        // power of two and treats values below 1 as full size. A 4000x3000 file with maxSize 1000
        // gives 4 and decodes at 1000x750.
        options.inSampleSize = scale;
        options.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A file that can't be read or decoded gives null, as in loadBitmap.
        if (bitmap == null) {
            return null;
        }
        try {
            // Uri.fromFile gives a file scheme, so fixOrientation reads EXIF data from the path
            // here and the context goes unused.
            Context context = UnityBridge.currentActivity;
            final Uri uri = Uri.fromFile(new File(filePath));

            bitmap = fixOrientation(bitmap, context, uri);

        } catch (IOException e) {

            NativeLog.logInfo("Failed to identify Image rotation data");
            e.printStackTrace();
        }

        int scaledWidth = maxSize;
        if (maxSize > bitmap.getWidth()) {
            scaledWidth = bitmap.getWidth();
        }

        int scaledHeight = maxSize;
        if (maxSize > bitmap.getHeight()) {
            scaledHeight = bitmap.getHeight();
        }


        // The longer side is taken from the rotated bitmap, not from the bounds pass.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            scaledHeight = (int) (scaledWidth / ratio);
        } else {
            float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
            scaledWidth = (int) (scaledHeight / ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
    }

    /**
     * Content URIs take their rotation in degrees from the MediaStore orientation column; other
     * URIs read the EXIF orientation tag from the path, rotating only for 90, 180 and 270, so
     * normal, missing and mirrored values leave the bitmap unchanged. photoUri must have a scheme.
     */
    public static Bitmap fixOrientation(Bitmap bitmap, Context context, Uri photoUri) throws IOException {
        if (photoUri.getScheme().equals("content")) {
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor c = context.getContentResolver().query(photoUri, projection, null, null, null);
            if (c.moveToFirst()) {
                final int rotation = c.getInt(0);
                c.close();
                return rotateBitmap(bitmap, rotation);
            }
            c.close();
            return bitmap;
        } else {
            ExifInterface ei = new ExifInterface(photoUri.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateBitmap(bitmap, 90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateBitmap(bitmap, 180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateBitmap(bitmap, 270);
                default:
                    return bitmap;
            }
        }
    }
}

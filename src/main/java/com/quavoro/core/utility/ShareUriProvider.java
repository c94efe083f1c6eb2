/*
 * Turns an image file into a Uri other apps can open. createShareUri tries one store first, chosen
 * by the static useInternalStorage flag, and falls back to the other if it throws: the external
 * path re-encodes the image as a new PNG in the public Pictures folder and inserts it into
 * MediaStore, while the cache path copies the raw bytes to a fixed file and exposes it through
 * FileProvider. Both need UnityBridge.currentActivity to be set.
 */
package com.quavoro.core.utility;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShareUriProvider {

    /**
     * False by default, so external storage is tried first.
     */
    private static boolean useInternalStorage = false;


    public static void setUseInternalStorage(boolean value) {

        useInternalStorage = value;
        if (useInternalStorage) {
            NativeLog.logInfo("Preferred storage set to Internal");
        } else {
            NativeLog.logInfo("Preferred storage set to External");
        }
    }


    /**
     * Returns the MediaStore Uri of a new PNG copy in the public Pictures folder; any failure
     * propagates so createShareUri can try the cache.
     */
    private static Uri saveToExternalStorage(String imagePath) throws Exception {

        byte[] data = FileUtils.readBytes(imagePath);

        NativeLog.logInfo("Creating Share URI with external storage");

        Bitmap bitmap = ImageUtils.decodeBitmap(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // Names use the local date and time to the second, so two saves within one second clash
        // and go through the loop below.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "Screenshot_" + timeStamp + ".png";

        File picturesDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "");

        picturesDir.mkdirs();

        File filePic;
        try {
            int count = 1;
            String baseName = "Screenshot_" + timeStamp;
            filePic = new File(picturesDir, fileName);
            // On a clash a counter is appended to the base name, giving Screenshot_<stamp>1.png,
            // then 2, until a free name is found.
            while (filePic.exists()) {
                fileName = baseName + count + ".png";
                filePic = new File(picturesDir, fileName);
                count++;
            }

            NativeLog.logInfo("FileName: " + fileName);
            NativeLog.logInfo("is exists: " + filePic.exists());


            OutputStream fos = new FileOutputStream(filePic);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }


            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.TITLE, fileName);
            image.put(MediaStore.Images.Media.DESCRIPTION, "");
            image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            image.put(MediaStore.Images.Media.BUCKET_ID, filePic.toString().toLowerCase(Locale.US).hashCode());
            image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, filePic.getName().toLowerCase(Locale.US));
            image.put("_data", filePic.getAbsolutePath());

            Uri result = UnityBridge.currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            NativeLog.logInfo("Saved: " + result);

            return result;

        } catch (Exception ex) {
            throw ex;
        }

    }


    /**
     * Writes the bytes unchanged to image/screen.png in the cache, replacing any earlier file, and
     * returns a content Uri from the FileProvider whose authority is the package name plus
     * .fileprovider.
     */
    private static Uri saveToCacheStorage(String imagePath) throws Exception {

        byte[] data = FileUtils.readBytes(imagePath);

        NativeLog.logInfo("Creating Share URI with local storage");

        File rootFolder = new File(UnityBridge.currentActivity.getCacheDir(), "image");
        // mkdirs returns false when the folder already exists, so false alone is no failure.
        boolean rootCreated = rootFolder.mkdirs();
        NativeLog.logInfo("rootCreated: " + rootCreated);
        File image = new File(UnityBridge.currentActivity.getCacheDir(), "image/screen.png");
        FileOutputStream fileOutputStream = new FileOutputStream(image);
        try {
            fileOutputStream.write(data);
        } finally {
            fileOutputStream.close();
        }

        NativeLog.logInfo("File exists: " + image.exists());


        Uri imagePathURI = FileProvider.getUriForFile(UnityBridge.currentActivity, UnityBridge.currentActivity.getPackageName() + ".fileprovider", image);
        NativeLog.logInfo("Local Path with file provider: " + imagePathURI.toString());

        return imagePathURI;

    }

    /**
     * The first store's exception is discarded; if the fallback also throws, its message is logged
     * and an empty Uri is returned instead of null.
     */
    public static Uri createShareUri(String imagePath) {

        try {

            if (useInternalStorage) {

                try {
                    return saveToCacheStorage(imagePath);
                } catch (Exception ex) {
                    return saveToExternalStorage(imagePath);
                }

            } else {

                try {
                    return saveToExternalStorage(imagePath);
                } catch (Exception ex) {
                    return saveToCacheStorage(imagePath);
                }
            }

        } catch (Exception ex) {

            NativeLog.logError("Failed to generate image URI: " + ex.getMessage());

            return Uri.parse("");
        }


    }


}

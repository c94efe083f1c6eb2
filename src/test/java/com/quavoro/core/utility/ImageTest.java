/*
 * Exercises ImageUtils and ShareUriProvider on real images. Solid red bitmaps are written to the
 * app's files directory, then loaded, scaled, turned by EXIF orientation, converted to PNG and
 * Base64, and shared. The native graphics mode gives real pixels and sizes when compressing and
 * decoding.
 */
package com.quavoro.core.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = UnityHost.start();
    }

    /**
     * Writes a solid red bitmap of the given size in the given format at quality 100 and returns
     * the file.
     */
    private File writeImage(String name, int width, int height, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(activity.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(format, 100, out);
        out.close();
        return file;
    }

    @Test
    public void loadsBitmapsAndConvertsThemToPngAndBase64() throws IOException {
        File file = writeImage("icon.png", 8, 4, Bitmap.CompressFormat.PNG);
        Bitmap bitmap = ImageUtils.loadBitmap(file.getPath());
        assertEquals(8, bitmap.getWidth());
        // Every pixel is red, so any point checks the decoded colour.
        assertEquals(Color.RED, bitmap.getPixel(3, 3));
        // A missing file and a null path both give null rather than an exception.
        assertNull(ImageUtils.loadBitmap(new File(activity.getFilesDir(), "missing.png").getPath()));
        assertNull(ImageUtils.loadBitmap(null));

        byte[] png = ImageUtils.bitmapToPngBytes(bitmap);
        // The PNG round trip keeps the size: height 4 comes back.
        assertEquals(4, ImageUtils.decodeBitmap(png).getHeight());
        // bitmapToBase64 encodes the same PNG bytes that bitmapToPngBytes returns.
        assertArrayEquals(png, Base64.decode(ImageUtils.bitmapToBase64(bitmap), Base64.DEFAULT));

        ColorDrawable drawable = new ColorDrawable(Color.BLUE);
        Bitmap drawn = ImageUtils.decodeBitmap(Base64.decode(ImageUtils.drawableToBase64(drawable), Base64.DEFAULT));
        // A ColorDrawable has no intrinsic size, yet it is drawn to a 1x1 bitmap in its colour.
        assertEquals(1, drawn.getWidth());
        assertEquals(Color.BLUE, drawn.getPixel(0, 0));
    }

    @Test
    public void scalingKeepsTheAspectRatioWithinMaxSize() {
        Bitmap wide = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The longer side is held to maxSize and the other scaled by the same ratio: 400x300 at
        // 100 gives 100 x (300*100/400) = 100x75.
        Bitmap scaled = ImageUtils.scaleBitmap(wide, 100);
        assertEquals(100, scaled.getWidth());
        assertEquals(75, scaled.getHeight());

        // A bitmap already within maxSize keeps its size instead of being enlarged.
        Bitmap small = ImageUtils.scaleBitmap(Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888), 100);
        assertEquals(30, small.getWidth());
        assertEquals(60, small.getHeight());
    }

    @Test
    public void loadScaledBitmapFollowsExifRotation() throws IOException {
        File file = writeImage("photo.jpg", 400, 200, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(file.getPath());
        // ORIENTATION_ROTATE_90 makes the loaded image turn a quarter, so the 400x200 file comes
        // back taller than wide.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap bitmap = ImageUtils.loadScaledBitmap(file.getPath(), 100);
        // Turned to 200x400 and held to 100 on the long side gives 50x100.
        assertEquals(50, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());

        // Sampled to 200x100 and turned to 100x200, so the height is the side held to maxSize.
        bitmap = ImageUtils.loadScaledBitmap(file.getPath(), 150);
        assertEquals(75, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
        // A missing file gives null.
        assertNull(ImageUtils.loadScaledBitmap(new File(activity.getFilesDir(), "missing.jpg").getPath(), 80));
    }

    @Test
    public void shareUriGoesThroughTheCacheOrExternalStorage() throws IOException {
        File file = writeImage("shot.png", 6, 6, Bitmap.CompressFormat.PNG);
        // URI expected for the cached copy, image/screen.png under the file provider.
        String cacheUri = "content://com.quavoro.android.fileprovider/image/screen.png";

        ShareUriProvider.setUseInternalStorage(true);
        // With internal storage the file is copied to cache/image/screen.png with the same bytes
        // and shared through the file provider.
        assertEquals(cacheUri, ShareUriProvider.createShareUri(file.getPath()).toString());
        assertArrayEquals(Files.readAllBytes(file.toPath()),
                Files.readAllBytes(new File(activity.getCacheDir(), "image/screen.png").toPath()));

        // SDK 35's MediaStore refuses the _data column, so the image saved to Pictures is shared
        // through the cache instead.
        ShareUriProvider.setUseInternalStorage(false);
        // The returned URI is the cache one, while one copy has still been saved to the public
        // Pictures directory.
        assertEquals(cacheUri, ShareUriProvider.createShareUri(file.getPath()).toString());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(1, pictures.list().length);

        // Without that MediaStore (as before Android 10) the row is inserted for the saved file.
        ShadowContentResolver.reset();
        // After the reset the insert goes through and a media store URI is returned.
        Uri uri = ShareUriProvider.createShareUri(file.getPath());
        assertTrue(uri.toString(), uri.toString().startsWith("content://media/external/images/media/"));
        // The inserted row's _data path points at the saved copy, which loads as the 6-pixel-wide
        // image.
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(6, ImageUtils.loadBitmap(values.getAsString("_data")).getWidth());
        // Each external share saves another file, so Pictures now holds two.
        assertEquals(2, pictures.list().length);

        // A null path gives an empty URI rather than null.
        assertEquals("", ShareUriProvider.createShareUri(null).toString());
    }
}

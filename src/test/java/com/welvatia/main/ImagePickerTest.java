/*
 * Checks the photo picker end to end. A shadow of MediaStore.Images.Media decodes the registered
 * stream, and a 300 by 300 image of seeded random opaque pixels is served as PNG at a content URI.
 * openPhoto then writes to a file in a temporary folder. A canceled pick must send nothing to Lua.
 * A completed pick must send the file's path to the photo handler and leave a JPEG of at most 50
 * KB there.
 */
package com.welvatia.main;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImagePickerTest.DecodingMedia.class)
public class ImagePickerTest {
    /** The device decodes the picked image; Robolectric's own getBitmap returns a blank one. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // openInputStream yields the stream the test registered for the URI, so the bitmap is
            // the test's own image.
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thePickedImageIsWrittenAsAJpegOfAtMost50KB() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same pixels and file size on each run, and random noise
        // compresses poorly, which makes the size limit a real test.
        Random random = new Random(7);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // OR-ing 0xFF000000 sets the alpha byte to 255, so every pixel is opaque whatever
                // nextInt returns.
                image.setPixel(x, y, 0xFF000000 | random.nextInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        File file = new File(folder.getRoot(), "photo.jpg");

        MainActivity.openPhoto(file.getPath());
        // The one pick intent is taken off the queue and answered twice, first canceled and then
        // with the image's URI.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, RESULT_CANCELED, null);
        assertEquals(List.of(), Lua.got("notify_photo_handler"));

        shadowOf(activity).receiveResult(pick, RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(file.getPath()), Lua.got("notify_photo_handler"));
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // The limit is 50 * 1024 = 51200 bytes, and the message gives the actual size when the
        // check fails.
        assertTrue(jpeg.length + " bytes", jpeg.length <= 50 * 1024);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is a JPEG and not a copy of the
        // PNG.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
    }
}

/*
 * Lets the Lua layer pick a gallery image, shrink it as JPEG and write it to a path the caller
 * chooses. openPhoto stores the target path and starts the picker. The activity must pass its
 * result to onActivityResult, which decodes the chosen image, picks a JPEG quality that fits the
 * size limit, writes the file and sends the path to Lua.
 */
package com.welvatia.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {
    public final String TAG = "ImagePicker";
    private static MainActivity context;
    public static String imagePath = "";
    /**
     * onActivityResult acts only on results carrying this request code and ignores all others.
     */
    private static final int REQUEST_CODE = 0x10;

    public void init(MainActivity context)
    {
        this.context = context;
    }

    /**
     * 打开相册
     */
    public void openPhoto(String path) {
        // Kept in a static field because the picker's result arrives later, in a separate
        // onActivityResult call.
        imagePath = path;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // A pick that returns no data ends here, and nothing is sent to Lua.
            if (data == null) {
                return;
            }

            try {
                //得到所选图片的Uri
                Uri uri = data.getData();
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // Quality starts at 100 and drops by 5 until the JPEG is at most 50 KiB or quality
                // reaches 5. For example, if 100, 95 and 90 are all too large but 85 fits, quality
                // ends at 85.
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

                // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
                while (baos.toByteArray().length > 50 * 1024 && quality > 5) {
                    quality -= 5;
                    baos.reset();// 重置baos即清空baos
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }

                File file = new File(imagePath);
                FileOutputStream stream;
                try {
                    stream = new FileOutputStream(file);
                    // The bitmap is encoded again at the chosen quality directly into the file;
                    // the in-memory buffer was only used to measure size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    stream.flush();
                    stream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // Sent only when the file was written. A failed write is printed and Lua is not
                // notified.
                MainActivity.notifyLuaHandler("notify_photo_handler", imagePath);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}

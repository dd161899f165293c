/*
 * Converts between Base64 text, bitmaps and files in a fixed downloads folder on external storage.
 * Bitmaps are encoded as lossless PNG. Writing and lookup both build a path under that folder,
 * create the folder if it is absent, and refuse names whose canonical path falls outside it.
 */
package com.norlalio.parent.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Base64Utils {

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks
     * into the encoded text.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static Bitmap base64ToBitmap(String base64Encoded) {
        byte[] decodedByte = Base64.decode(base64Encoded.getBytes(), Base64.DEFAULT);
        // decodeByteArray returns null when the decoded bytes are not an image.
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);

    }

    /**
     * Decodes a Base64 string and saves it as a file in the downloads folder.
     *
     * @param base64Encoded The Base string.
     * @param fileName      The name of the file to write.
     * @return The saved file, or null if writing failed.
     */
    public static File base64ToFile(String base64Encoded, String fileName) {
        try {
            byte[] decodedByte = Base64.decode(base64Encoded.getBytes(), Base64.DEFAULT);

            //Stored in the downloads folder on external storage
            String filePath = Environment.getExternalStorageDirectory() + "/norlalio/parent/downloads/";
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File dir = file;
            file = new File(filePath + fileName); // the File to save to
            // fileName is joined to the folder path unchecked. Comparing canonical paths here
            // makes a name containing ../ that resolves elsewhere return null, before anything is
            // written.
            if (!isWithinDirectory(dir, file)) {
                return null;
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(decodedByte);
            }

            return file;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static File getFile(String fileName) {
        String filePath = Environment.getExternalStorageDirectory() + AppConstants.FILE_IN_MEMORY;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File dir = file;
        file = new File(filePath + fileName);
        // Returns null both for names resolving outside the folder and for files not yet written.
        // The folder is still created as a side effect.
        if (isWithinDirectory(dir, file) && file.exists()) {
            return file;
        }

        return null;
    }

    private static boolean isWithinDirectory(File dir, File file) {
        try {
            // The separator is appended so a sibling such as downloads2 does not pass as inside
            // downloads, and the folder itself does not pass as a file inside it.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}

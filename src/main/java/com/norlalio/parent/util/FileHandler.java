package com.norlalio.parent.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.norlalio.parent.dto.GalleryBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File helpers: names out of S3 keys, the folder view of a flat S3 listing, image down-scaling and
 * the intent that opens a local file.
 */
public class FileHandler {

    /**
     * The last path segment of a key or URL: "a/b/photo.png" gives "photo.png".
     */
    public static String getFileName(String key) {
        return key.substring(key.lastIndexOf('/') + 1);
    }

    /**
     * The name of the folder a folder key stands for: "Gallery/Homepage/x/Sports/" gives "Sports".
     */
    public static String getDirName(String s3Key) {
        String key = s3Key.endsWith("/") ? s3Key.substring(0, s3Key.length() - 1) : s3Key;
        return getFileName(key);
    }

    /**
     * The direct children of prefix in a flat listing: files right under it, and one DIR entry (path
     * ending with "/") for each folder right under it, whether listed itself or only implied by the
     * keys inside it.
     */
    public static ArrayList<GalleryBean> getFileStructure(ArrayList<GalleryBean> entries, String prefix) {
        ArrayList<GalleryBean> children = new ArrayList<>();
        Set<String> dirNames = new HashSet<>();
        for (GalleryBean entry : entries) {
            String path = entry.getPath();
            if (path == null || !path.startsWith(prefix)) {
                continue;
            }
            String relative = path.substring(prefix.length());
            int start = relative.startsWith("/") ? 1 : 0;
            int slash = relative.indexOf('/', start);
            if (relative.length() == start) {
                continue;
            }
            if (slash == -1) {
                children.add(entry);
            } else {
                String dirName = relative.substring(start, slash);
                if (dirNames.add(dirName)) {
                    GalleryBean dir = new GalleryBean();
                    dir.setPath(path.substring(0, path.length() - relative.length() + slash + 1));
                    dir.setDirName(dirName);
                    dir.setType(GalleryBean.fileType.DIR);
                    children.add(dir);
                }
            }
        }
        return children;
    }

    /**
     * Scales the bitmap down, keeping its aspect, so that its larger side is at most maxSize.
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return bitmap;
        }
        float ratio = (float) maxSize / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                Math.max(1, Math.round(height * ratio)), true);
    }

    public static Intent getIntentForOpeningFile(Context context, File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType != null ? mimeType : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

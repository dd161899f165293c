package com.norlalio.parent.dto;

/**
 * One entry of the gallery listing: a folder (DIR) or an image (FILE), with its S3 key as path.
 */
public class GalleryBean {

    public enum fileType {
        DIR, FILE
    }

    private String path;
    private String dirName;
    private fileType type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public fileType getType() {
        return type;
    }

    public void setType(fileType type) {
        this.type = type;
    }
}

package com.fenbenix.picture.bean;

/**
 * One picture found by the scan: a plain image file or a JPEG carved out of a cache blob.
 * isCheck is the selection state PhotoAdapter keeps on the item.
 */
public class FileInfo {
    private String filePath;
    /**
     * Public and mutable, unlike filePath and lastModifiedTime, which are set only by the
     * constructor.
     */
    public long fileSize;
    private long lastModifiedTime;
    /**
     * Starts false, so every new item is unselected.
     */
    public boolean isCheck;

    public FileInfo(String filePath, long fileSize, long lastModifiedTime) {
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }
}

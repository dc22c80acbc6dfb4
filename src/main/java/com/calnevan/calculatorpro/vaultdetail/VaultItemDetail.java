/*
 * Mutable holder for one hidden file's record: an id, the file's name, the path it was taken from
 * and the path of its copy. Each field starts null until its setter is called, and nothing here
 * checks or links the four values.
 */
package com.calnevan.calculatorpro.vaultdetail;

/**
 * One hidden file as the vault lists it.
 */
public class VaultItemDetail {

    private String mediaId;
    private String fileName;
    private String originalFilePath;
    /**
     * The copied path is where the vault keeps the file; the original path is where it lay before
     * it was hidden.
     */
    private String copiedFilePath;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public String getCopiedFilePath() {
        return copiedFilePath;
    }

    public void setCopiedFilePath(String copiedFilePath) {
        this.copiedFilePath = copiedFilePath;
    }
}

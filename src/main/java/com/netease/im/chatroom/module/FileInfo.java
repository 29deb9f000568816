/*
 * Holds descriptive data about one file: its old and new names, suffix, size in bytes, an optional
 * high-definition picture URL and a show flag. It is a plain mutable bean with a no-argument
 * constructor, a full constructor and one getter and setter per field, and no method validates or
 * derives anything.
 */
package com.netease.im.chatroom.module;

public class  FileInfo {
   private String oldName;// 原来文件名称
   private String newName;// 新的文件名称
   private String suffix;// 文件后缀

    /**
     * Stored as an int, so a size above 2147483647 bytes cannot be held.
     */
    private int fileSize;// 大小 字节数
    /**
     * Stays null when the no-argument constructor is used and no setter fills it.
     */
    private String hdPictureUrl;//如果是支付的图片，则还有一个高清图的url
    /**
     * Only 0 and 1 carry meaning, but any int is stored and returned unchanged.
     */
    private int isShow;// 0 不需要显示，1 需要显示

    public FileInfo( ) {
    }

    public FileInfo(String oldName, String newName, String suffix, int fileSize, String hdPictureUrl, int isShow) {
        this.oldName = oldName;
        this.newName = newName;
        this.suffix = suffix;
        this.fileSize = fileSize;
        this.hdPictureUrl = hdPictureUrl;
        this.isShow = isShow;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getHdPictureUrl() {
        return hdPictureUrl;
    }

    public void setHdPictureUrl(String hdPictureUrl) {
        this.hdPictureUrl = hdPictureUrl;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}

/** Stand-in for the NIM IM SDK's FileAttachment (stubs/): a local file sent with a message (the in-memory server keeps the file where it is). */
package com.netease.nimlib.sdk.msg.attachment;

public class FileAttachment implements MsgAttachment {
    private final String path;

    public FileAttachment(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

/** Stand-in for the NIM IM SDK's ImageAttachment (stubs/): a picture file. */
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    public ImageAttachment(String path) {
        super(path);
    }
}

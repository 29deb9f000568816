/** Stand-in for the NIM IM SDK's VideoAttachment (stubs/): a video file and the name it is shown by. */
package com.netease.nimlib.sdk.msg.attachment;

public class VideoAttachment extends FileAttachment {
    private final String displayName;

    public VideoAttachment(String path, String displayName) {
        super(path);
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}

/*
 * Implements the xUtils RequestBody interface with no content: it reports length 0 and a null
 * content type, ignores setContentType, and writes nothing.
 */
package com.netease.im.chatroom.thridparty;

import java.io.IOException;
import java.io.OutputStream;

import org.xutils.http.body.RequestBody;

public class IMRequestBody implements RequestBody    {
    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public void setContentType(String contentType) {

    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {

    }
}

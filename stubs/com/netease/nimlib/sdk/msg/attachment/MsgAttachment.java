/** Stand-in for the NIM IM SDK's MsgAttachment (stubs/): what a non-text message carries. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}

/* Stand-in for the NIM UI kit's ModuleProxy (stubs/): what the message list and input panels ask of the screen that hosts them. */
package com.netease.nim.uikit.session.module;

import android.content.Intent;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {

    /** Sends a message built by the input panel or an action; true when it was taken. */
    boolean sendMessage(IMMessage msg);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}

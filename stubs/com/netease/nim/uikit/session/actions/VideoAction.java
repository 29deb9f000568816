/* Stand-in for the NIM UI kit's VideoAction (stubs/): picks a video and sends it to the session as a video message. */
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;

import java.io.File;

public class VideoAction extends BaseAction {

    public static final int REQUEST_PICK_VIDEO = 0x1102;

    public VideoAction() {
        super(android.R.drawable.ic_menu_camera, "视频");
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        getActivity().startActivityForResult(intent, REQUEST_PICK_VIDEO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_VIDEO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = fileFromUri(data.getData());
        if (file == null || !file.isFile()) {
            Toast.makeText(getActivity(), "读取视频失败", Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(ChatRoomMessageBuilder.createChatRoomVideoMessage(getAccount(), file, file.getName()));
    }
}

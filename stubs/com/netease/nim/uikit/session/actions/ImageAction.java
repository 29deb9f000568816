/* Stand-in for the NIM UI kit's ImageAction (stubs/): picks a picture and sends it to the session as an image message. */
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;

import java.io.File;

public class ImageAction extends BaseAction {

    public static final int REQUEST_PICK_IMAGE = 0x1101;

    public ImageAction() {
        super(android.R.drawable.ic_menu_gallery, "图片");
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = fileFromUri(data.getData());
        if (file == null || !file.isFile()) {
            Toast.makeText(getActivity(), "读取图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(ChatRoomMessageBuilder.createChatRoomImageMessage(getAccount(), file, file.getName()));
    }
}

/* Stand-in for the NIM UI kit's VideoAction (stubs/): picks a video; the IM stand-in has no video message, so the pick is answered with a notice. */
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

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
        Toast.makeText(getActivity(), "暂不支持发送视频消息", Toast.LENGTH_SHORT).show();
    }
}

/* Stand-in for the NIM UI kit's MsgViewHolderThumbBase (stubs/): a picture message row; the content layout comes from the subclass and its first ImageView shows the picture. */
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    private static final int MAX_SIZE_DP = 140;

    protected ImageView thumbnail;

    /** The content layout; it must hold an ImageView. */
    protected abstract int getContentResId();

    /** The file to show for the picture at path. */
    protected abstract String thumbFromSourceFile(String path);

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View content = inflater.inflate(getContentResId(), parent, false);
        thumbnail = findImageView(content);
        if (thumbnail == null) {
            throw new IllegalStateException("the picture row's layout holds no ImageView");
        }
        return content;
    }

    @Override
    protected void bindContentView() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        Bitmap bitmap = null;
        if (attachment != null && attachment.getPath() != null) {
            bitmap = decode(thumbFromSourceFile(attachment.getPath()), ScreenUtil.dip2px(MAX_SIZE_DP));
        }
        if (bitmap != null) {
            thumbnail.setImageBitmap(bitmap);
        } else {
            thumbnail.setImageResource(android.R.drawable.ic_menu_report_image);
        }
    }

    private static Bitmap decode(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxSize || options.outHeight / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static ImageView findImageView(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

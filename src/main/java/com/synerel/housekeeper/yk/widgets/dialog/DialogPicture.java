/*
 * Shows a picture in a themed dialog with a close image and two buttons, all looked up once in the
 * constructor. The dialog attaches no click handlers itself: callers take the close, save and send
 * views from the getters and wire them up. setImageRe loads the picture from a URL.
 */
package com.synerel.housekeeper.yk.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.yk.R;

/**
 * 二维码图片框：关闭、保存图片、发送给好友
 */
public class DialogPicture extends Dialog {
    private ImageView image_pic, image_close;
    private Button button_keeppic, button_sendfriend;

    public DialogPicture(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_picture);
        image_pic = findViewById(R.id.image_pic);
        image_close = findViewById(R.id.image_close);
        button_keeppic = findViewById(R.id.button_keeppic);
        button_sendfriend = findViewById(R.id.button_sendfriend);
    }

    public void setImageRe(String url) {
        // Glide shows the same app image while the picture loads and in its place if the load
        // fails.
        Glide.with(getContext()).load(url).placeholder(R.mipmap.img_goodsdetails_log).error(R.mipmap.img_goodsdetails_log).into(image_pic);
    }

    public ImageView getImage_close() {
        return image_close;
    }

    public Button getButton_keeppic() {
        return button_keeppic;
    }

    public Button getButton_sendfriend() {
        return button_sendfriend;
    }
}

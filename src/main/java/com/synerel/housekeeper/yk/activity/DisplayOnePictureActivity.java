/*
 * Shows one picture full screen, loading the image path passed in the "url" intent extra into the
 * view with Glide and hiding the header bar. Tapping the picture closes the screen.
 */
package com.synerel.housekeeper.yk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.yk.BaseActivity;
import com.synerel.housekeeper.yk.R;

public class DisplayOnePictureActivity extends BaseActivity{
    private ImageView mImageView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_one_picture);
        ll_head.setVisibility(View.GONE);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        // url stays null when the extra is missing.
        if(getIntent().hasExtra("url")){
            url = getIntent().getStringExtra("url"); //图片路径
        }

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mImageView = findViewById(R.id.mImageView);  //展示一张点击图的展示
        // The same mipmap is the placeholder while loading and the image shown when loading fails.
        Glide.with(this).load(url).placeholder(R.mipmap.img_goodsdetails_log).error(R.mipmap.img_goodsdetails_log).into(mImageView);
        mImageView.setOnClickListener(new View.OnClickListener() {  //点击关闭页面
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

/*
 * Pages through guide screens, pairing each supplied view with the image resource at the same
 * index; only the last page shows its button. Pressing that button stores FIRST_LOGIN as true,
 * opens PhoneNumberLoginActivity and finishes the hosting activity, so the context must be an
 * Activity.
 */
package com.synerel.housekeeper.yk.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synerel.housekeeper.yk.PhoneNumberLoginActivity;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;

import java.util.List;

/**
 * 引导页，最后一页的按钮进入登录
 */
public class GuildAdapter extends PagerAdapter {
    private Context context;
    private int[] images;
    private List<View> views;

    public GuildAdapter(Context context, int[] images, List<View> views) {
        this.context = context;
        this.images = images;
        this.views = views;
    }

    @Override
    public int getCount() {
        // The page count comes from views, so images needs at least as many entries.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        ((ImageView) view.findViewById(R.id.guild_image)).setImageResource(images[position]);
        View button = view.findViewById(R.id.guild_button);
        // With 3 views, only position 2 shows the button.
        button.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtils.putBoolean(context, "FIRST_LOGIN", true);
                PhoneNumberLoginActivity.actionStart(context);
                ((Activity) context).finish();
            }
        });
        // The same view objects are reused, so each one is added here and removed in destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

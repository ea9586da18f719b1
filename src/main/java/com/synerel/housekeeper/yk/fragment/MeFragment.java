/*
 * Builds the signed-in user's profile page: avatar, nickname, balance figures, a member card
 * number drawn as digit images, four order shortcuts and a list of menu entries. onViewCreated
 * binds the views, sizes the number panel and starts two requests: user info (loadData, then
 * parserData, setData and addView) and the QR image address (GetCodePicture stores qcode, which
 * setDialog and setPicData later read). Clicks go through onClick to activities, web pages, the QR
 * dialog or the logout dialog. Touch events forwarded by MainActivity drive a pull-down gesture
 * that slides li_bottom down and back. That gesture shares lastY, deltaY, rebound and IScroll with
 * the scroll view's touch listener.
 */
package com.synerel.housekeeper.yk.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.yk.BaseFragment;
import com.synerel.housekeeper.yk.MainActivity;
import com.synerel.housekeeper.yk.MyApplication;
import com.synerel.housekeeper.yk.PhoneNumberLoginActivity;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.activity.AccountDetailsActivity;
import com.synerel.housekeeper.yk.activity.OrderListActivity;
import com.synerel.housekeeper.yk.activity.ReceiptaddressActivity;
import com.synerel.housekeeper.yk.activity.RecommendedusersActivity;
import com.synerel.housekeeper.yk.activity.ShoppingCartActivity;
import com.synerel.housekeeper.yk.activity.WithdrawalActivity;
import com.synerel.housekeeper.yk.bean.MessageEvent;
import com.synerel.housekeeper.yk.bean.URLData;
import com.synerel.housekeeper.yk.utils.AppInstallUtils;
import com.synerel.housekeeper.yk.utils.CameraFileUtil;
import com.synerel.housekeeper.yk.utils.HelpClass;
import com.synerel.housekeeper.yk.utils.HelpInfo;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.WeixinShareManager;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.yk.widgets.CustomItem;
import com.synerel.housekeeper.yk.widgets.HtmlActivity_RightShow;
import com.synerel.housekeeper.yk.widgets.RewritePopwindow;
import com.synerel.housekeeper.yk.widgets.RoundImageView;
import com.synerel.housekeeper.yk.widgets.dialog.AlertDialog;
import com.synerel.housekeeper.yk.widgets.dialog.DialogPicture;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */

public class MeFragment extends BaseFragment implements View.OnClickListener, MainActivity.MyTouchListener {

    /**
     * Flat string map of the last user-info response, replaced wholesale by parserData. It stays
     * empty until a response with result 0 arrives, so the withdrawal screen's "gold" extra is
     * null before then.
     */
    private HashMap<String, String> getuserInfo = new HashMap<>();
    private RoundImageView img_header;
    private TextView text_nickname, text_gold, text_allgold, text_qrcode, text_outlogin, tv_myorder;
    private CustomItem item_ShoppingCart, item_ReceivingAddress, item_AccountDetails, item_withdrawal, item_Recommendedusers, item_BusinessSchool, item_Fanli;
    private TextView tv_item1, tv_item2, tv_item3, tv_item4;
    /**
     * Image address from the getcode response. It is null until that response returns result 0;
     * setDialog and setPicData both read it.
     */
    private String qcode;
    private RewritePopwindow mPopwindow;
    private LinearLayout li_number, Li_image_number, li_bottom;
    /**
     * Request code for the storage permission prompt, matched again in onRequestPermissionsResult.
     */
    final int REQUEST_WRITE = 1001;

    /**
     * Y position of the last DOWN, or of the last MOVE while the scroll view was not at its top;
     * the pull distance is measured from it.
     */
    private int lastY;
    /**
     * Pull distance from lastY, written on MOVE only while at the top and read on UP. A negative
     * value means an upward swipe.
     */
    private int deltaY;
    private boolean rebound = true; // 底部布局是否处于原位
    private NestedScrollView scrollView_top;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching; the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.layout_fragment_me, container, false);
        // Registered here and unregistered in onDestroy, so MessageEventBus receives events for
        // the whole life of the fragment.
        EventBus.getDefault().register(this);
        ((MainActivity)getActivity()).registerMyTouchListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds every view first, because initData, setData and the touch handling all dereference
        // these fields.
        img_header = view.findViewById(R.id.img_header);
        text_nickname = view.findViewById(R.id.text_nickname);
        text_gold = view.findViewById(R.id.text_gold);
        text_allgold = view.findViewById(R.id.text_allgold);
        text_qrcode = view.findViewById(R.id.text_qrcode);
        text_outlogin = view.findViewById(R.id.text_outlogin);
        tv_myorder = view.findViewById(R.id.tv_myorder);
        tv_item1 = view.findViewById(R.id.tv_item1);
        tv_item2 = view.findViewById(R.id.tv_item2);
        tv_item3 = view.findViewById(R.id.tv_item3);
        tv_item4 = view.findViewById(R.id.tv_item4);
        item_ShoppingCart = view.findViewById(R.id.item_ShoppingCart);
        item_ReceivingAddress = view.findViewById(R.id.item_ReceivingAddress);
        item_AccountDetails = view.findViewById(R.id.item_AccountDetails);
        item_withdrawal = view.findViewById(R.id.item_withdrawal);
        item_Recommendedusers = view.findViewById(R.id.item_Recommendedusers);
        item_BusinessSchool = view.findViewById(R.id.item_BusinessSchool);
        item_Fanli = view.findViewById(R.id.item_Fanli);
        // Every clickable view shares this fragment as listener; onClick tells them apart by view
        // id.
        item_ShoppingCart.setOnClickListener(this);
        item_ReceivingAddress.setOnClickListener(this);
        item_Fanli.setOnClickListener(this);
        item_AccountDetails.setOnClickListener(this);
        item_withdrawal.setOnClickListener(this);
        item_Recommendedusers.setOnClickListener(this);
        item_BusinessSchool.setOnClickListener(this);
        text_qrcode.setOnClickListener(this);
        text_outlogin.setOnClickListener(this);

        li_bottom = view.findViewById(R.id.li_bottom);
        scrollView_top = view.findViewById(R.id.scrollView_top);

        li_number = view.findViewById(R.id.li_number);
        Li_image_number = view.findViewById(R.id.Li_image_number);

        // Screen height in pixels from HelpClass, used to scale the number panel's height with the
        // device.
        int phoneHeight = HelpClass.getPhoneHeight(getActivity());
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) li_number.getLayoutParams();
        // 240 px for every 750 px of screen height: a 1920 px screen gives 614 px.
        layoutParams1.height = phoneHeight * 240 / 750;
        li_number.setLayoutParams(layoutParams1);

        // loadData and GetCodePicture return at once and fill the page later in callbacks.
        // initData sets the fixed labels and icons synchronously, so the page is labelled before
        // any response comes back.
        loadData();
        GetCodePicture();
        initData();
        // Returning true here consumes the event, so the scroll view's own scrolling is skipped.
        // IScroll becomes true on a DOWN while li_bottom is pulled down, and goes back to false
        // when the rebound animation ends.
        scrollView_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return IScroll;
            }
        });
    }

    /**
     * Fills in only fixed labels and icons with no network work. The order of tv_item1 to tv_item4
     * matches the list indices 0 to 3 that onClick passes on.
     */
    private void initData() {
        tv_myorder.setVisibility(View.VISIBLE);
        tv_item1.setText("我的订单");
        tv_item2.setText("待支付");
        tv_item3.setText("已发货");
        tv_item4.setText("已完成");

        setOrderDrawable(R.mipmap.icon_allorder, tv_item1);
        setOrderDrawable(R.mipmap.icon_payment, tv_item2);
        setOrderDrawable(R.mipmap.icon_delivergoods, tv_item3);
        setOrderDrawable(R.mipmap.icon_compent, tv_item4);
        tv_item1.setOnClickListener(this);
        tv_item2.setOnClickListener(this);
        tv_item3.setOnClickListener(this);
        tv_item4.setOnClickListener(this);

        item_ShoppingCart.setLeftText("购物车");

        item_ReceivingAddress.setLeftText("收货地址");

        item_AccountDetails.setLeftText("账户明细");

        item_withdrawal.setLeftText("申请提现");

        item_Recommendedusers.setLeftText("用户推荐");

        item_BusinessSchool.setLeftText("商学院");

        item_Fanli.setLeftText("返利订单");

        setListDrawable(R.mipmap.icon_shoppcart, item_ShoppingCart);
        setListDrawable(R.mipmap.icon_address, item_ReceivingAddress);
        setListDrawable(R.mipmap.icon_accountdetail, item_AccountDetails);
        setListDrawable(R.mipmap.icon_withdrawal, item_withdrawal);
        setListDrawable(R.mipmap.icon_recommendusers, item_Recommendedusers);
        setListDrawable(R.mipmap.icon_businessschool, item_BusinessSchool);
        setListDrawable(R.mipmap.fanli_order, item_Fanli);
    }

    /**
     * setCompoundDrawables draws with the drawable's current bounds, which start empty, so the
     * explicit 80 by 80 px setBounds is what makes the icon visible above the text.
     */
    private void setOrderDrawable(int drawableId, TextView textView) {
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, 80, 80);
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Same pattern as setOrderDrawable, with a 50 by 50 px icon handed to CustomItem as its left
     * drawable.
     */
    private void setListDrawable(int drawableId, CustomItem item) {
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, 50, 50);
        item.setLeftCompoundDrawables(drawable,null,null,null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_ShoppingCart:
                startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                break;
            case R.id.item_ReceivingAddress:
                startActivity(new Intent(getActivity(), ReceiptaddressActivity.class));
                break;
            case R.id.item_AccountDetails:
                startActivity(new Intent(getActivity(), AccountDetailsActivity.class));
                break;
            // Hands the current "gold" string to the withdrawal screen. If user info has not
            // loaded yet the extra is null.
            case R.id.item_withdrawal: {
                Intent intent = new Intent(getActivity(), WithdrawalActivity.class);
                intent.putExtra("gold", getuserInfo.get("gold"));
                startActivity(intent);
            }
            break;
            case R.id.item_Recommendedusers:
                startActivity(new Intent(getActivity(), RecommendedusersActivity.class));
                break;
            case R.id.item_BusinessSchool: {
                // Opens the web page only when a non-empty "ssid" is stored. Otherwise the click
                // does nothing and shows no message; the ssid is appended as a query parameter.
                String ssid1 = PreferencesUtils.getString(getActivity(), "ssid");
                if (!TextUtils.isEmpty(ssid1)) {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow.class);
                    intent.putExtra("webUrl", "https://f.app-host.example/api/merschool?ssid=" + ssid1);
                    intent.putExtra("title", "商学院");
                    startActivity(intent);
                }
            }
            break;
            // Same flow as the business-school entry, with a different page path and title.
            case R.id.item_Fanli:{
                String ssid1 = PreferencesUtils.getString(getActivity(), "ssid");
                if (!TextUtils.isEmpty(ssid1)) {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow.class);
                    intent.putExtra("webUrl", "https://f.app-host.example/api/ylorder?ssid=" + ssid1);
                    intent.putExtra("title", "返利订单");
                    startActivity(intent);
                }
            }
            break;
            case R.id.text_qrcode:
                setDialog();
                break;
            case R.id.text_outlogin:
                exitDialog();
                break;
            // The four order shortcuts open the same list activity; the second argument selects
            // the list, from 0 for tv_item1 to 3 for tv_item4.
            case R.id.tv_item1:
                OrderListActivity.actionStart(getContext(), 0);
                break;
            case R.id.tv_item2:
                OrderListActivity.actionStart(getContext(), 1);
                break;
            case R.id.tv_item3:
                OrderListActivity.actionStart(getContext(), 2);
                break;
            case R.id.tv_item4:
                OrderListActivity.actionStart(getContext(), 3);
                break;
        }
    }

    /**
     * Sends the "getuserinfo" request with no body parameters. On result 0 the response is parsed
     * into the page. On 97, the stored cardno and cardpwd go to HelpInfo.tosumbitData with mode 2.
     * Any other result shows the server's "msg".
     */
    private void loadData() {
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "getuserinfo");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception exception, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when "result" is missing or not numeric, so such a response
                    // takes the first branch.
                    if (jsonObject.optInt("result") == 0) {
                        parserData(response);
                    } else if (jsonObject.optInt("result") == 97) {
                        String cardno = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardpwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, cardno, cardpwd);
                    } else {
                        // getString throws JSONException when "msg" is absent; the catch below
                        // only prints the trace, so no toast appears.
                        ToastUtil.showShort(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the raw response a second time and lets HelpClass.getMap turn the JSON object into
     * the string map. An empty response leaves the previous map and the views untouched.
     */
    private void parserData(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                getuserInfo = HelpClass.getMap(jsonObject);
                setData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setData() {
        // An empty map skips every update, so the views keep their earlier content.
        if (getuserInfo.size() > 0) {
            if (TextUtils.isEmpty(getuserInfo.get("head"))) {
                img_header.setImageResource(R.mipmap.icon_head1);
            } else {
                // isDestroyed() needs API 17, hence the TargetApi. Glide.with() throws for an
                // already destroyed activity, which can happen when the response arrives after the
                // user has left; by then getActivity() may be null too.
                if (getActivity() != null && !getActivity().isDestroyed()){
                    Glide.with(getActivity()).load(getuserInfo.get("head")).placeholder(R.mipmap.icon_head1).error(R.mipmap.icon_head1).into(img_header);
                }
            }
            // The phone number stands in for the name when the nickname is empty or missing.
            if (TextUtils.isEmpty(getuserInfo.get("nickname"))) {
                text_nickname.setText(getuserInfo.get("phone"));
            } else {
                text_nickname.setText(getuserInfo.get("nickname"));
            }

            // The amount is wrapped in a font tag so Html.fromHtml colours only the number. For
            // example, gold "12.5" shows "剩余:" followed by a coloured "12.5". An empty value keeps
            // the previous text.
            if (!TextUtils.isEmpty(getuserInfo.get("gold"))) {
                String s = "剩余:" + "<font color=\"#d9ad82\">" + getuserInfo.get("gold") + "</font>";
                Spanned sped = Html.fromHtml(s);
                text_gold.setText(sped);
            }
            if (!TextUtils.isEmpty(getuserInfo.get("total_gold"))) {
                String s = "累计:" + "<font color=\"#d9ad82\">" + getuserInfo.get("total_gold") + "</font>";
                Spanned sped = Html.fromHtml(s);
                text_allgold.setText(sped);
            }
            // The card number is drawn only when present; otherwise the earlier digit row stays as
            // it was.
            String vipcard = getuserInfo.get("vipcard");
            if (!TextUtils.isEmpty(vipcard)) {
                addView(vipcard);
            }
        }
    }

    /**
     * Clears the row first, so a reload replaces the digits instead of appending to them. It then
     * inflates one cell per character; weight 1 with wrap_content splits the spare width evenly.
     * For example, "8023" gives four cells, each with the image for its digit.
     */
    private void addView(String vipcard) {
        Li_image_number.removeAllViews();
        for (int i = 0; i < vipcard.length(); i++) {
            View view = View.inflate(Li_image_number.getContext(), R.layout.item_textandimage_layout, null);
            ImageView image_item = view.findViewById(R.id.image_item);
            // Takes one character as a String so it can be matched against the string cases in
            // setImageDrawable.
            String number = vipcard.substring(i, i + 1);
            setImageDrawable(number, image_item);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            view.setLayoutParams(layoutParams);
            Li_image_number.addView(view);
        }
    }

    /**
     * Maps a single-character string "0" to "9" to its digit image. Any other character matches no
     * case, so the cell keeps whatever image its layout defines.
     */
    private void setImageDrawable(String number, ImageView image_item) {
        switch (number) {
            case "0":
                image_item.setImageResource(R.mipmap.img_number_zero);
                break;
            case "1":
                image_item.setImageResource(R.mipmap.img_number_one);
                break;
            case "2":
                image_item.setImageResource(R.mipmap.img_number_two);
                break;
            case "3":
                image_item.setImageResource(R.mipmap.img_number_three);
                break;
            case "4":
                image_item.setImageResource(R.mipmap.img_number_four);
                break;
            case "5":
                image_item.setImageResource(R.mipmap.img_number_five);
                break;
            case "6":
                image_item.setImageResource(R.mipmap.img_number_six);
                break;
            case "7":
                image_item.setImageResource(R.mipmap.img_number_seven);
                break;
            case "8":
                image_item.setImageResource(R.mipmap.img_number_eight);
                break;
            case "9":
                image_item.setImageResource(R.mipmap.img_number_nine);
                break;
        }
    }


    /**
     * Asks "getcode" for the QR image address, with "app" set to "1". It handles results like
     * loadData, but on success it only stores qcode and updates no view.
     */
    private void GetCodePicture() {
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "getcode");
        RequestParams params = new RequestParams();
        params.addBodyParameter("app", "1");
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception exception, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("result") == 0) {
                        qcode = jsonObject.getString("qcode");
                    } else if (jsonObject.optInt("result") == 97) {
                        String cardno = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardpwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, cardno, cardpwd);
                    } else {
                        ToastUtil.showShort(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView; the touch listener registered there is
        // removed on the next line.
        EventBus.getDefault().unregister(this);
        ((MainActivity)getActivity()).unRegisterMyTouchListener(this);
    }

    /**
     * Delivered on the main thread, so loadData and the later view updates start from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageEvent messageEvent) {
        int type = messageEvent.getType();
        // Only events of type 5 trigger a reload; all other types are ignored.
        if (5 == type) {
            loadData();
        }
    }

    /**
     * Shows the QR dialog with the stored qcode and wires three buttons. Close dismisses the
     * dialog. Save checks the storage permission, then dismisses. Send opens the share popup if
     * the chat client is installed, and otherwise shows a toast and leaves the dialog open.
     */
    private void setDialog() {
        final DialogPicture dialogPicture = new DialogPicture(getActivity(), R.style.DialogStyleCenter);
        dialogPicture.show();
        dialogPicture.setImageRe(qcode);
        dialogPicture.getImage_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPicture.dismiss();
            }
        });
        dialogPicture.getButton_keeppic().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
                dialogPicture.dismiss();
            }
        });
        dialogPicture.getButton_sendfriend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppInstallUtils.isWeChatAppInstalled(getActivity())) {
                    // mPopwindow is assigned before the popup is shown, so itemsOnClick always
                    // sees a popup to dismiss.
                    mPopwindow = new RewritePopwindow(getActivity(), itemsOnClick,1);
                    // text_qrcode is only the anchor that supplies a window token; the gravity
                    // places the popup at the bottom centre of the window.
                    mPopwindow.showAtLocation(text_qrcode, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    dialogPicture.dismiss();
                } else {
                    Toast.makeText(getContext(), "请先安装微信客户端", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Handles taps in the share popup. It dismisses the popup, sets the window alpha back to 1 and
     * builds a page link that ends with the stored uid. li_wechat_link shares with scene argument
     * 0 and li_wechatmoments with 1. Any other id only closes the popup.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            mPopwindow.dismiss();
            mPopwindow.backgroundAlpha(getActivity(),1);
            WeixinShareManager shareManager = WeixinShareManager.getInstance(getActivity());
            String url = "http://vip.app-host.example/?f=code&id=&uid=" + PreferencesUtils.getString(getActivity(), "uid");
            int id = v.getId();
            if (id == R.id.li_wechat_link) {
                shareManager.shareByWeixin(shareManager.new ShareContentWebpage("优客管家", "特别的特权给特别的你",
                        url, R.mipmap.ic_launcher), 0);

            } else if (id == R.id.li_wechatmoments) {
                shareManager.shareByWeixin(shareManager.new ShareContentWebpage("优客管家", "特别的特权给特别的你",
                        url, R.mipmap.ic_launcher), 1);

            }
        }

    };
    //下面是检查sd卡是否具有读写权限
    private void checkPermission() {
        // Runtime permission checks exist only from API 23. Older devices grant the permission at
        // install, so the image is saved directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                // Requesting through the fragment sends the answer to this fragment's
                // onRequestPermissionsResult, which finishes the save once permission is granted.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
                return;
            } else {
                setPicData();
            }

        }else {
            setPicData();
        }
    }

    /**
     * Runs CameraFileUtil.returnBitMap on qcode and saveImageToGallery on a new plain thread, so
     * neither call blocks the UI thread; nothing reports back when the save finishes.
     */
    private void setPicData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CameraFileUtil.returnBitMap(qcode);
                CameraFileUtil.saveImageToGallery(getActivity(), bitmap);
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Saves only when the answer is for REQUEST_WRITE and the first result is granted. Any
        // other outcome, including an empty result array, shows the refusal toast.
        if (requestCode == REQUEST_WRITE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            setPicData();
        }else {
            Toast.makeText(getContext(),"已拒绝SD卡读写操作，无法保存照片到本地",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Confirmation dialog; only the positive button does anything, by calling logOutByUrl. The
     * negative button's listener is empty.
     */
    protected void exitDialog() {

        AlertDialog dialog = new AlertDialog(getActivity()).builder();
        dialog.setTitleVisable(true);
        dialog.setTitle("确定要退出登录?");
        dialog.setMsg("");
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logOutByUrl();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    //退出登陆
    private void logOutByUrl() {
        // On result 0, returnApp runs before the toast and the login screen start. Results 97 and
        // others are handled as in loadData.
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "logout");
        RequestParams params = new RequestParams();

        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception exception, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("result") == 0) {
                        returnApp();
                        ToastUtil.showShort(getActivity(), jsonObject.getString("msg"));
                        Intent intent = new Intent(getActivity(), PhoneNumberLoginActivity.class);
                        startActivity(intent);
                    } else if (jsonObject.optInt("result") == 97) {
                        String cardno = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardpwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, cardno, cardpwd);
                    } else {
                        ToastUtil.showShort(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the stored "Logged" flag and calls MyApplication.exitAllActivity. It then sends a
     * local broadcast with action MAINACTIVITYBACKAPPTHENSETVIEW, limited to this app's package,
     * which reaches only receivers registered with LocalBroadcastManager in this process.
     */
    private void returnApp() {
        PreferencesUtils.putBoolean(getActivity(), "Logged", false);
        MyApplication.exitAllActivity();
        Intent intent = new Intent();
        intent.setAction("MAINACTIVITYBACKAPPTHENSETVIEW");
        intent.setPackage(getActivity().getPackageName());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * When true, the scroll view's touch listener consumes its events, so the content cannot
     * scroll while li_bottom is pulled down.
     */
    private boolean IScroll = false;

    /**
     * Receives every touch that MainActivity forwards through MyTouchListener. It always returns
     * false, so it only observes the gesture and never consumes it. DOWN records the start, MOVE
     * measures the pull while at the top, and UP decides whether to slide li_bottom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 每次 DOWN 的时候总是记录当前Y值
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) event.getY();
                // A new touch while li_bottom is down locks the scroll view until the rebound
                // animation finishes.
                if (!rebound){
                    IScroll = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollToTop()) {
                    // 不在顶部时只记录当前Y
                    lastY = (int) event.getY();
                    break;
                }
                int scrolledY = (int) event.getY();
                // 在顶部时相对上次记录位置的下拉距离
                deltaY = scrolledY - lastY;
                break;
            case MotionEvent.ACTION_UP:
                // The gesture acts only while the static MainActivity.FOUR flag is true; otherwise
                // UP does nothing.
                if (MainActivity.FOUR){
                    if (isScrollToTop() && rebound) {
                        // For example, a 614 px panel gives a threshold of 153 px (integer
                        // division by 4). A pull of 200 px then slides li_bottom to 491 px, since
                        // 614 times 0.8 is 491.2 and the cast drops the fraction.
                        int height = li_number.getMeasuredHeight();
                        // 下拉超过四分之一高度时将底部布局下移
                        if (deltaY > height / 4) {
                            rebound = false;
                            // Animates from 0 with ObjectAnimator's default duration. rebound is
                            // set to false first, so a second pull cannot restart the slide.
                            ObjectAnimator.ofFloat(li_bottom, View.TRANSLATION_Y, 0, (int) (height * 0.8)).start();
                        }
                    } else  if ((deltaY < 0)&&!rebound) {// 上滑时底部布局弹回原位
                        // Slides li_bottom back from where it is over 500 ms, then resets rebound
                        // and IScroll in onAnimationEnd.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(li_bottom, View.TRANSLATION_Y, li_bottom.getTranslationY(), 0);
                        objectAnimator.setDuration(500);
                        objectAnimator.start();
                        // The listener is added after start(), but the animation runs on later
                        // frames, so onAnimationEnd still fires and resets both flags.
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                rebound = true;
                                IScroll = false;
                            }
                        });
                    }
                }
                break;
        }
        return false;
    }

    //判断scrollView是否到顶部
    private boolean isScrollToTop() {
        // getScrollY is 0 only when the content is at its top edge, which is the only position
        // where a pull is counted.
        return scrollView_top.getScrollY() == 0;
    }
}

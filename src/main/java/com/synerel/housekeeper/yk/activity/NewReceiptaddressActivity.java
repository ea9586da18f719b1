/*
 * Form for creating a delivery address or editing an existing one. When a "modifyaddress" extra
 * carries a SerializableMap, the fields are filled from it, the delete row is shown and the map's
 * "id" goes with the save request, so the same screen handles both cases. Province, city and
 * district come from CityPickerView and are kept as three separate strings. Save validates the
 * form, then posts to "addANDmodify_address". Delete asks for confirmation, then posts to
 * "delect_address". Both requests post MessageEvent(4) on EventBus and finish on success. The
 * activity is registered with MyApplication in onCreate and removed in onDestroy.
 */
package com.synerel.housekeeper.yk.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.synerel.housekeeper.yk.BaseActivity;
import com.synerel.housekeeper.yk.MyApplication;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.bean.MessageEvent;
import com.synerel.housekeeper.yk.bean.URLData;
import com.synerel.housekeeper.yk.utils.HelpClass;
import com.synerel.housekeeper.yk.utils.HelpInfo;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.SerializableMap;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.yk.widgets.dialog.AlertDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

// 新建收货地址页面
public class NewReceiptaddressActivity extends BaseActivity {
	private EditText goodsreceipt_name, goodsreceipt_phone, goodsreceipt_detailedaddress;
	private TextView goodsreceipt_province;
	private LinearLayout checkbox_adder, li_delectadress;
	private CheckBox checkbox;
	private RelativeLayout re_province;
	/**
	 * Empty for a new address. When it is non-empty, the screen is in edit mode, and its "id"
	 * identifies the address to update or delete.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Default-address flag sent as "isdefault": 1 means default, 0 means not. It is kept in step
	 * with the checkbox by hand.
	 */
	private int type = 0;
    /**
     * Initialised with this activity in onCreate, before any tap can open it.
     */
    CityPickerView mPicker=new CityPickerView();
    /**
     * Picker names are stored apart from the combined text shown in goodsreceipt_province, because
     * the request sends them as separate parameters. They stay null until the user picks a region
     * or an edited address fills them.
     */
    private String strprovince;
    private String strcity;
    private String area;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);
		setContentView(R.layout.activity_new_receiptaddress);
		setTitleShow("新建地址");
		setRightBtnShow("保存");
		// Must run before showCityPicker is called from the region row's click.
		mPicker.init(this);
	}

	@Override
	protected void initVariables() {
		super.initVariables();
		if (getIntent().hasExtra("modifyaddress")) {
			// The extra must be a SerializableMap, otherwise the cast throws.
			map = ((SerializableMap) getIntent().getExtras().get("modifyaddress")).getHashMap();
		}

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		goodsreceipt_name = findViewById(R.id.goodsreceipt_name);
		goodsreceipt_phone = findViewById(R.id.goodsreceipt_phone);
		goodsreceipt_province = findViewById(R.id.goodsreceipt_province);
		goodsreceipt_detailedaddress = findViewById(R.id.goodsreceipt_detailedaddress);
		checkbox_adder = findViewById(R.id.checkbox_adder);
		checkbox = findViewById(R.id.checkbox);
		re_province = findViewById(R.id.re_province);
		li_delectadress = findViewById(R.id.li_delectadress);
		
		// Hidden by default and shown only in edit mode further down.
		li_delectadress.setVisibility(View.GONE);
		// setFilters replaces every filter already on the field, so the length limit is the only
		// filter left.
		goodsreceipt_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });//设置输入框最大限制10个字符
		goodsreceipt_detailedaddress.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });//设置输入框最大限制50个字符 
		// These clicks are all routed to onClick below.
		re_province.setOnClickListener(this);
		head_btn_right.setOnClickListener(this);
		checkbox_adder.setOnClickListener(this);
		li_delectadress.setOnClickListener(this);
		
		if (null != map && map.size() > 0) {
			li_delectadress.setVisibility(View.VISIBLE);
			goodsreceipt_name.setText(map.get("linkman"));
			goodsreceipt_phone.setText(map.get("tel"));
			// Shows the three names joined with no separator, e.g. "A" + "B" + "C" shows "ABC".
			goodsreceipt_province.setText(map.get("province")+map.get("city")+map.get("area"));
			goodsreceipt_detailedaddress.setText(map.get("address"));
            strprovince=map.get("province");
            strcity=map.get("city");
            area=map.get("area");
			// Only the string "1" marks the address as default. Any other value leaves type at 0
			// and the checkbox unchecked.
			if ("1".equals(map.get("is_default"))) {
				checkbox.setChecked(true);
				checkbox.setBackgroundResource(R.mipmap.icon_checkboxyes);
				type = 1;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Nothing is sent unless every check in CheckInfo passes.
		case R.id.head_btn_right://保存
			if (CheckInfo()) {
				PreservationData();
			}
			break;
		case R.id.checkbox_adder:
			// Flips the checkbox state, the type flag and the background image together, so what
			// is shown always matches what is sent.
			if (checkbox.isChecked()) {
				type = 0;
				checkbox.setBackgroundResource(R.mipmap.icon_checkboxno);
				checkbox.setChecked(false);
			} else {
				type = 1;
				checkbox.setBackgroundResource(R.mipmap.icon_checkboxyes);
				checkbox.setChecked(true);
			}
			break;
		case R.id.li_delectadress:
			//删除收货地址
			DelectDialog();
			break;
		case R.id.re_province:
			// The default config and a new listener are set on every tap, replacing the previous
			// ones.
			CityConfig cityConfig = new CityConfig.Builder().build();  //省市区三级联动
            mPicker.setConfig(cityConfig);
            mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                	// Keeps the separate names for the request, and also sets the displayed text.
                	strprovince=province.getName();
                	strcity=city.getName();
                	area=district.getName();
                	goodsreceipt_province.setText(province.getName()+city.getName()+district.getName());
                }

                @Override
                public void onCancel() {

                    ToastUtils.showLongToast(NewReceiptaddressActivity.this, "已取消");
                }
            });
            mPicker.showCityPicker();      //弹出省市区三级联动
			break;
			
		default:
			break;
		}
	}
//核对文本信息
	private boolean CheckInfo() {
		String username = goodsreceipt_name.getText().toString().trim();
		String phone = goodsreceipt_phone.getText().toString().trim();
		String adder = goodsreceipt_province.getText().toString().trim();
		String detailedaddress = goodsreceipt_detailedaddress.getText().toString().trim();
		
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showShort(NewReceiptaddressActivity.this, "姓名不能为空");
			return false;
		}

		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showShort(NewReceiptaddressActivity.this, "电话不能为空");
			return false;
		}

		if (!HelpClass.isMobileNum(phone)) {
			ToastUtil.showShort(NewReceiptaddressActivity.this, "请输入正确的电话号码");
			return false;
		}

		if (TextUtils.isEmpty(adder)) {
			ToastUtil.showShort(NewReceiptaddressActivity.this, "省，市，区不能为空");
			return false;
		}

		if (TextUtils.isEmpty(detailedaddress)) {
			ToastUtil.showShort(NewReceiptaddressActivity.this, "详细地址不能为空");
			return false;
		}
		return true;
	}

	/**
	 * Sends the form fields and the picker names. The reply is read from the "code" field.
	 */
	private void PreservationData() {
		URLData urlData = UrlConfigManager.getURLData(this, "addANDmodify_address");
		RequestParams params = new RequestParams();
		// The id goes only with an edited address. A new address is sent without one.
		if (map.size() > 0) {//修改收货地址
			params.addBodyParameter("id", map.get("id"));
		}
		
		params.addBodyParameter("tel", goodsreceipt_phone.getText().toString().trim());
		params.addBodyParameter("linkman", goodsreceipt_name.getText().toString().trim());
		params.addBodyParameter("address", goodsreceipt_detailedaddress.getText().toString().trim());
		params.addBodyParameter("province", strprovince);
		params.addBodyParameter("city", strcity);
		params.addBodyParameter("area", area);
        // Turns type into "0" or "1".
        params.addBodyParameter("isdefault", type + "");

		HttpUtilNew.send(this, urlData, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(Exception e, String msg) {
				ToastUtil.showShort(NewReceiptaddressActivity.this, "网络异常，请稍后尝试");
			}

			@Override
			public void onResponse(String json) {
				try {
					JSONObject rep = new JSONObject(json);
					// optInt returns 0 when "code" is missing, so a reply without it is handled as
					// success. The event lets other screens react to the change before this one
					// closes.
					if (rep.optInt("code") == 0) {
						EventBus.getDefault().post(new MessageEvent(4));
						ToastUtil.showShort(NewReceiptaddressActivity.this, rep.getString("msg"));
						NewReceiptaddressActivity.this.finish();
					} else if (rep.optInt("code") == 97) {
						String cardno = PreferencesUtils.getString(NewReceiptaddressActivity.this, "cardno", "");
						String cardpwd = PreferencesUtils.getString(NewReceiptaddressActivity.this, "cardpwd", "");
						HelpInfo.tosumbitData(NewReceiptaddressActivity.this, 2, cardno, cardpwd);
					} else {
						ToastUtil.showShort(NewReceiptaddressActivity.this, rep.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShort(NewReceiptaddressActivity.this, "网络异常，请稍后尝试");
				}

			}
		});
	}

    //删除收货地址
	protected void DelectDialog() {
		// The delete request is sent only from the positive button. The negative button does
		// nothing.
		new AlertDialog(NewReceiptaddressActivity.this)
		.builder()
		.setTitle("温馨提示")
		.setMsg("确定要删除此收货地址吗？")
		.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delectData();
			}
		})
		.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消
			}
		}).show();
	}

	/**
	 * Deletes the address named by map's "id". The reply is handled like a save, except the status
	 * is read from "result" instead of "code".
	 */
	private void delectData() {
		URLData urlData = UrlConfigManager.getURLData(this, "delect_address");
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", map.get("id"));
		HttpUtilNew.send(this, urlData, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(Exception e, String msg) {
				ToastUtil.showShort(NewReceiptaddressActivity.this, "网络异常，请稍后尝试");
			}

			@Override
			public void onResponse(String json) {
				try {
					JSONObject rep = new JSONObject(json);
					// A missing "result" also reads as 0, which is success.
					if (rep.optInt("result") == 0) {
						EventBus.getDefault().post(new MessageEvent(4));
						ToastUtil.showShort(NewReceiptaddressActivity.this, rep.getString("msg"));
						NewReceiptaddressActivity.this.finish();
					} else if (rep.optInt("result") == 97) {
						String cardno = PreferencesUtils.getString(NewReceiptaddressActivity.this, "cardno", "");
						String cardpwd = PreferencesUtils.getString(NewReceiptaddressActivity.this, "cardpwd", "");
						HelpInfo.tosumbitData(NewReceiptaddressActivity.this, 2, cardno, cardpwd);
					} else {
						ToastUtil.showShort(NewReceiptaddressActivity.this, rep.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShort(NewReceiptaddressActivity.this, "网络异常，请稍后尝试");
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		MyApplication.removeActivity(this);
	}

}

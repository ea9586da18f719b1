// Stand-in for the com.lljjcoder city picker library (not the original): a dialog of three NumberPickers (province, city, district) over assets/region.json.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class CityPickerView {
    private Context ctx;
    private OnCityItemClickListener listener;
    private List<ProvinceBean> provinces;

    public void init(Context c) { ctx = c; }

    /**
     * The config is ignored in this stub, unlike the library, where the CityConfig passed here
     * sets the picker's options, such as how many columns it shows and which entries start
     * selected. Picking a different Builder setting therefore changes nothing about the dialog
     * built in showCityPicker.
     */
    public void setConfig(CityConfig config) {}

    public void setOnCityItemClickListener(OnCityItemClickListener l) { listener = l; }

    public void showCityPicker() {
        List<ProvinceBean> ps = load();
        LinearLayout row = new LinearLayout(ctx);
        NumberPicker[] np = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            np[i] = new NumberPicker(ctx);
            np[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            row.addView(np[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        Runnable districts = () -> fill(np[2], city(ps, np).districts.stream().map(DistrictBean::getName).toArray(String[]::new));
        Runnable cities = () -> {
            fill(np[1], ps.get(np[0].getValue()).cities.stream().map(CityBean::getName).toArray(String[]::new));
            districts.run();
        };
        fill(np[0], ps.stream().map(ProvinceBean::getName).toArray(String[]::new));
        cities.run();
        np[0].setOnValueChangedListener((v, o, n) -> cities.run());
        np[1].setOnValueChangedListener((v, o, n) -> districts.run());
        new AlertDialog.Builder(ctx).setView(row)
                .setNegativeButton("取消", (d, w) -> cancel())
                .setOnCancelListener(d -> cancel())
                .setPositiveButton("确定", (d, w) -> {
                    CityBean c = city(ps, np);
                    List<DistrictBean> ds = c.districts;
                    if (listener != null) listener.onSelected(ps.get(np[0].getValue()), c, ds.get(Math.min(np[2].getValue(), ds.size() - 1)));
                }).show();
    }

    private void cancel() { if (listener != null) listener.onCancel(); }

    // Clamped: NumberPicker.setValue() does not fire the change listener, so the city column may be stale.
    private static CityBean city(List<ProvinceBean> ps, NumberPicker[] np) {
        List<CityBean> cs = ps.get(np[0].getValue()).cities;
        return cs.get(Math.min(np[1].getValue(), cs.size() - 1));
    }

    private static void fill(NumberPicker p, String[] names) {
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(0);
    }

    private List<ProvinceBean> load() {
        if (provinces != null) return provinces;
        try (InputStream in = ctx.getAssets().open("region.json")) {
            JSONArray pa = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<ProvinceBean> ps = new ArrayList<>();
            for (int i = 0; i < pa.length(); i++) {
                JSONObject po = pa.getJSONObject(i);
                ProvinceBean p = new ProvinceBean(po.getString("name"));
                JSONArray ca = po.getJSONArray("city");
                for (int j = 0; j < ca.length(); j++) {
                    CityBean c = new CityBean(ca.getJSONObject(j).getString("name"));
                    JSONArray aa = ca.getJSONObject(j).getJSONArray("area");
                    for (int k = 0; k < aa.length(); k++) c.districts.add(new DistrictBean(aa.getString(k)));
                    p.cities.add(c);
                }
                ps.add(p);
            }
            return provinces = ps;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read region.json", e);
        }
    }
}

/*
 * Drives the address list and address editor screens against the test server. The first test saves
 * a new address; it checks that each missing or malformed field gives its own toast in a fixed
 * order, and that the list then reloads from the getaddress answer. The second opens a listed
 * address for editing and checks that deleting asks first and sends the request only after the
 * user confirms.
 */
package com.synerel.housekeeper.yk;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.synerel.housekeeper.yk.activity.NewReceiptaddressActivity;
import com.synerel.housekeeper.yk.activity.ReceiptaddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddressTest extends AppTestBase {
    /**
     * One default address, used as the getaddress answer that the list screen parses.
     */
    private static final String LIST = "{\"result\":0,\"list\":[{\"id\":\"1\",\"linkman\":\"张三\",\"tel\":\"13800138000\","
            + "\"province\":\"广东省\",\"city\":\"广州市\",\"area\":\"天河区\",\"address\":\"体育西路1号\",\"is_default\":\"1\"}]}";

    /**
     * Clicks the first view with that text in the newest dialog, then waits for the app to settle.
     */
    private static void pick(String button) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        settle();
    }

    private static void type(NewReceiptaddressActivity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /**
     * Saving is the header's right button; the result is read from the latest toast.
     */
    private String save(NewReceiptaddressActivity screen) throws Exception {
        click(screen, R.id.head_btn_right);
        return toast();
    }

    @Test
    public void saveChecksEachFieldThenTheListShowsTheNewAddress() throws Exception {
        login();
        answers.put("addANDmodify_address", "{\"code\":0,\"msg\":\"保存成功\"}");
        ReceiptaddressActivity list = start(ReceiptaddressActivity.class);
        click(list, R.id.button_addaddress);
        NewReceiptaddressActivity screen = start(NewReceiptaddressActivity.class, next(list));
        assertEquals("姓名不能为空", save(screen));
        type(screen, R.id.goodsreceipt_name, "李四");
        assertEquals("电话不能为空", save(screen));
        type(screen, R.id.goodsreceipt_phone, "12345");
        // A five-digit number is refused as a phone number even though the field is not empty.
        assertEquals("请输入正确的电话号码", save(screen));
        type(screen, R.id.goodsreceipt_phone, "13900139000");
        assertEquals("省，市，区不能为空", save(screen));
        click(screen, R.id.re_province);
        // Cancelling the region picker shows a toast, and confirming fills the region field
        // checked below.
        pick("取消");
        assertEquals("已取消", toast());
        click(screen, R.id.re_province);
        pick("确定");
        assertEquals("广东省广州市天河区", text(screen.findViewById(R.id.goodsreceipt_province)));
        assertEquals("详细地址不能为空", save(screen));
        type(screen, R.id.goodsreceipt_detailedaddress, "体育西路2号");
        click(screen, R.id.checkbox_adder);
        // The answer is set before saving, so the list reloaded after the save shows one row.
        answers.put("getaddress", LIST);
        assertEquals("保存成功", save(screen));
        // The fields are form-encoded in the app's order; isdefault=1 comes from the ticked
        // checkbox and ssid from login().
        assertEquals("tel=13900139000&linkman=%E6%9D%8E%E5%9B%9B&address=%E4%BD%93%E8%82%B2%E8%A5%BF%E8%B7%AF2%E5%8F%B7"
                + "&province=%E5%B9%BF%E4%B8%9C%E7%9C%81&city=%E5%B9%BF%E5%B7%9E%E5%B8%82&area=%E5%A4%A9%E6%B2%B3%E5%8C%BA&isdefault=1&ssid=s1\n",
                sent("addANDmodify_address"));
        assertTrue(screen.isFinishing());
        assertEquals(1, ((ListView) list.findViewById(R.id.listview_address)).getAdapter().getCount());
    }

    @Test
    public void aListedAddressOpensFilledInAndDeletesOnlyWhenConfirmed() throws Exception {
        login();
        answers.put("getaddress", LIST);
        ReceiptaddressActivity list = start(ReceiptaddressActivity.class);
        ListView rows = list.findViewById(R.id.listview_address);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("广东省广州市天河区体育西路1号", text(row.findViewById(R.id.text_fulladdress)));
        assertEquals("默认", text(row.findViewById(R.id.text_default)));
        rows.performItemClick(row, 0, 0);
        NewReceiptaddressActivity screen = start(NewReceiptaddressActivity.class, next(list));
        assertEquals("张三", text(screen.findViewById(R.id.goodsreceipt_name)));
        // The row's default flag ticks the checkbox.
        assertTrue(((CheckBox) screen.findViewById(R.id.checkbox)).isChecked());
        type(screen, R.id.goodsreceipt_name, "王五");
        save(screen);
        // Editing sends the row's id first, followed by the changed name.
        assertTrue(sent("addANDmodify_address").startsWith("id=1&tel=13800138000&linkman=%E7%8E%8B%E4%BA%94"));
        click(screen, R.id.li_delectadress);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除此收货地址吗？", text(confirm.findViewById(R.id.txt_msg)));
        confirm.findViewById(R.id.btn_neg).performClick();
        // Cancelling sends no delete request at all.
        assertEquals("", sent("delect_address"));
        // Clicking delete again opens a new dialog, which is fetched below as the newest one.
        click(screen, R.id.li_delectadress);
        // An empty list is answered for the reload that follows the confirmed delete.
        answers.put("getaddress", "{\"result\":0,\"list\":[]}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        settle();
        assertEquals("id=1&ssid=s1\n", sent("delect_address"));
        assertEquals(0, rows.getAdapter().getCount());
    }
}

/*
 * Robolectric tests for the member tab of MainActivity. That tab is opened with type "2" after
 * login, with queued answers for getuserinfo and getcode. Each test builds the screen through
 * me(), then drives clicks, dialogs, permission results or touches. It then checks views, toasts,
 * the next started intent and the request bodies recorded per key, read back through sent().
 * opens() flattens a started intent into one string, so a whole navigation target and its extras
 * fit in one assert. Answers put after me() only affect requests made later, which the withdrawal
 * test relies on to see a reload.
 */
package com.synerel.housekeeper.yk;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.synerel.housekeeper.yk.activity.OrderListActivity;
import com.synerel.housekeeper.yk.activity.WithdrawalActivity;
import com.synerel.housekeeper.yk.fragment.MeFragment;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestBase {

    /**
     * Logs in, queues the profile and QR answers, then opens MainActivity on type "2". The
     * profile's nickname is empty, and the first test expects the phone number in the nickname
     * field. vipcard "8012" is what the card-digit row is built from.
     */
    private MainActivity me() throws Exception {
        login();
        answers.put("getuserinfo", "{\"result\":0,\"nickname\":\"\",\"phone\":\"13800138000\",\"gold\":\"100.00\",\"total_gold\":\"520.00\",\"vipcard\":\"8012\"}");
        answers.put("getcode", "{\"result\":0,\"qcode\":\"http://127.0.0.1:8093/qrcode.png\"}");
        return start(MainActivity.class, new Intent(context, MainActivity.class).putExtra("type", "2"));
    }

    /**
     * Returns null when the click started nothing. Otherwise it returns short class name + int
     * type extra + webUrl + gold, with absent extras showing as -1 or null. For example, the
     * withdrawal row gives ".activity.WithdrawalActivity" + "-1" + "null" + "100.00".
     */
    private String opens(MainActivity main, int id) throws Exception {
        click(main, id);
        Intent intent = next(main);
        // The default -1 matters because only the order shortcuts put an int type; every menu row
        // leaves it unset.
        return intent == null ? null : intent.getComponent().getShortClassName() + intent.getIntExtra("type", -1)
                + intent.getStringExtra("webUrl") + intent.getStringExtra("gold");
    }

    @Test
    public void meShowsMemberInfoAndTheCardNumberAsDigits() throws Exception {
        MainActivity main = me();
        assertEquals("13800138000", text(main.findViewById(R.id.text_nickname)));
        // Both gold labels show the answer's strings behind a fixed prefix, so "100.00" and
        // "520.00" keep their two decimals.
        assertEquals("剩余:100.00", text(main.findViewById(R.id.text_gold)));
        assertEquals("累计:520.00", text(main.findViewById(R.id.text_allgold)));
        ViewGroup digits = main.findViewById(R.id.Li_image_number);
        // One child per character of vipcard "8012" gives four children; the first, '8', must be
        // drawn from the eight mipmap.
        assertEquals(4, digits.getChildCount());
        ImageView first = digits.getChildAt(0).findViewById(R.id.image_item);
        assertEquals(R.mipmap.img_number_eight, shadowOf(first.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuRowsAndOrderShortcutsOpenTheirScreens() throws Exception {
        MainActivity main = me();
        assertEquals(".activity.ShoppingCartActivity-1nullnull", opens(main, R.id.item_ShoppingCart));
        assertEquals(".activity.ReceiptaddressActivity-1nullnull", opens(main, R.id.item_ReceivingAddress));
        assertEquals(".activity.AccountDetailsActivity-1nullnull", opens(main, R.id.item_AccountDetails));
        // Only this row passes gold, and the value is the "100.00" taken from the loaded profile.
        assertEquals(".activity.WithdrawalActivity-1null100.00", opens(main, R.id.item_withdrawal));
        assertEquals(".activity.RecommendedusersActivity-1nullnull", opens(main, R.id.item_Recommendedusers));
        // Both web rows append the ssid "s1" stored by login() as a query parameter.
        assertEquals(".widgets.HtmlActivity_RightShow-1https://f.app-host.example/api/merschool?ssid=s1null", opens(main, R.id.item_BusinessSchool));
        assertEquals(".widgets.HtmlActivity_RightShow-1https://f.app-host.example/api/ylorder?ssid=s1null", opens(main, R.id.item_Fanli));
        int[] shortcuts = {R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item4};
        for (int i = 0; i < 4; i++) {
            // Shortcut i opens the order list with type i, so tv_item1..tv_item4 map to types
            // 0..3.
            assertEquals(".activity.OrderListActivity" + i + "nullnull", opens(main, shortcuts[i]));
        }
        // With an empty ssid, neither web row starts anything, so opens() gets no intent and
        // returns null.
        PreferencesUtils.putString(context, "ssid", "");
        assertNull(opens(main, R.id.item_BusinessSchool));
        assertNull(opens(main, R.id.item_Fanli));
    }

    @Test
    public void withdrawalRefusesMoreThanTheGoldAndAValidOneReloadsMe() throws Exception {
        // The main screen is opened first so that it is still alive to show the refreshed gold
        // after a successful withdrawal.
        MainActivity main = me();
        answers.put("withdrawal", "{\"result\":0,\"msg\":\"提现申请已提交\"}");
        WithdrawalActivity withdrawal = start(WithdrawalActivity.class,
                new Intent(context, WithdrawalActivity.class).putExtra("gold", "100.00"));
        click(withdrawal, R.id.button_withdrawal);
        // An empty amount is refused with a toast before any request.
        assertEquals("请输入提现金额", toast());
        ((EditText) withdrawal.findViewById(R.id.edit_money)).setText("100.01");
        click(withdrawal, R.id.button_withdrawal);
        // 100.01 exceeds the 100.00 gold passed in the intent, so it is refused locally.
        assertEquals("提现金额不能大于剩余金额", toast());
        // Neither refused attempt sent a withdrawal request.
        assertEquals("", sent("withdrawal"));
        // The profile answer changes before the valid submit, so the reload of the still-open main
        // screen shows 50.00 instead of 100.00.
        answers.put("getuserinfo", "{\"result\":0,\"phone\":\"13800138000\",\"gold\":\"50.00\"}");
        ((EditText) withdrawal.findViewById(R.id.edit_money)).setText("50");
        click(withdrawal, R.id.button_withdrawal);
        // The body is money then ssid; each recorded request ends with a newline.
        assertEquals("money=50&ssid=s1\n", sent("withdrawal"));
        assertTrue(withdrawal.isFinishing());
        assertEquals("剩余:50.00", text(main.findViewById(R.id.text_gold)));
    }

    @Test
    public void qrCodeIsSavedToPicturesOnlyWithThePermission() throws Exception {
        // A real 4x4 PNG is encoded so the mock server can serve the QR image once saving is
        // allowed.
        Buffer png = new Buffer();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        png.write(bytes.toByteArray());
        MainActivity main = me();
        // Fragment index 2 is the member tab. Its permission callback is called directly below
        // with request code 1001.
        MeFragment fragment = (MeFragment) main.getSupportFragmentManager().getFragments().get(2);
        click(main, R.id.text_qrcode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_keeppic).performClick();
        // The save button dismisses the dialog and then asks for the storage permission.
        assertFalse(dialog.isShowing());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // A denied result only toasts the refusal and saves nothing.
        fragment.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("已拒绝SD卡读写操作，无法保存照片到本地", toast());
        // From here every request, whatever its path, is answered with the PNG bytes, including
        // the QR download.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new MockResponse().setBody(png);
            }
        });
        fragment.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The download and file write finish asynchronously. The loop polls up to 200 times at 20
        // ms (about 4 s) and idles the main looper each time so the success toast can be posted.
        for (int i = 0; i < 200 && !"图片已保存到相册".equals(toast()); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("图片已保存到相册", toast());
        // Exactly one file must land in the public Pictures directory.
        assertEquals(1, pictures.listFiles().length);
    }

    @Test
    public void sendingToAFriendNeedsWeChatThenSharesFromThePopup() throws Exception {
        MainActivity main = me();
        click(main, R.id.text_qrcode);
        // With the client package not installed, the send button only toasts and opens nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sendfriend).performClick();
        assertEquals("请先安装微信客户端", toast());
        // A package is installed under the exact name the send button checks for, with an
        // arbitrary signature, so the check passes on the next click.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("0a0b")};
        shadowOf(context.getPackageManager()).installPackage(weChat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_sendfriend).performClick();
        // The dialog closes before the share popup opens.
        assertFalse(dialog.isShowing());
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // While the popup shows, the window is dimmed to half alpha; picking the moments row
        // closes it and restores full alpha.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0);
        popup.getContentView().findViewById(R.id.li_wechatmoments).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void logoutAsksFirstThenClosesEverythingAndOpensLogin() throws Exception {
        MainActivity main = me();
        // A second activity is opened so the test can show that logout finishes it as well, not
        // only the main screen.
        OrderListActivity orders = start(OrderListActivity.class);
        click(main, R.id.text_outlogin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录?", text(dialog.findViewById(R.id.txt_title)));
        // The confirm dialog comes first; nothing reaches logout until the positive button is
        // pressed.
        assertEquals("", sent("logout"));
        dialog.findViewById(R.id.btn_pos).performClick();
        settle();
        assertEquals("ssid=s1\n", sent("logout"));
        // The Logged flag is cleared, and the next lines check that every open activity is
        // finishing and phone login is started.
        assertFalse(PreferencesUtils.getBoolean(context, "Logged"));
        assertTrue(orders.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(PhoneNumberLoginActivity.class.getName(), next(main).getComponent().getClassName());
        // A fresh WelcomeActivity also goes straight to phone login, which shows the cleared flag
        // persists.
        WelcomeActivity relaunch = start(WelcomeActivity.class);
        assertEquals(PhoneNumberLoginActivity.class.getName(), next(relaunch).getComponent().getClassName());
    }

    @Test
    public void pullingDownAtTheTopMovesTheBottomPart() throws Exception {
        MainActivity main = me();
        // The drag runs from y=100 to y=500, 400 px down, with the page at its top.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 500, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of animation the bottom part must rest 491 px down.
        assertEquals(491f, main.findViewById(R.id.li_bottom).getTranslationY(), 0);
    }
}

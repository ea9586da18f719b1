/*
 * Robolectric tests for the four-tab order list and for the order details screen. rows() and
 * order() build the JSON answers. Answers are keyed either by the request name alone, which
 * answers every such request, or by name, a space and the exact body. The list tests load pages by
 * clicking the list's footer and reload through MessageEvent(11), a cancel or a pull-down. Row
 * counts are read from the adapter wrapped by the header and footer. The details tests cover the
 * pending countdown and pay button, cancelling, a completed order, an answer without an order, and
 * an expired order.
 */
package com.synerel.housekeeper.yk;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.synerel.housekeeper.yk.activity.OrderDetailsActivity;
import com.synerel.housekeeper.yk.activity.OrderListActivity;
import com.synerel.housekeeper.yk.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestBase {

    /**
     * Builds a list answer of count rows whose order numbers are prefix plus index, each 10.00.
     * For example, rows("B", 4) gives B0..B3, and a count of 0 gives an empty list.
     */
    private static String rows(String prefix, int count) {
        StringBuilder list = new StringBuilder("{\"result\":0,\"list\":[");
        for (int i = 0; i < count; i++) {
            list.append(i == 0 ? "" : ",").append("{\"orderno\":\"").append(prefix).append(i).append("\",\"ordermoney\":\"10.00\"}");
        }
        return list.append("]}").toString();
    }

    /**
     * status fills order_status and effect fills effect_status. leftsec is fixed at 900 s, which
     * the countdown test measures against.
     */
    private static String order(String status, String effect) {
        return "{\"result\":0,\"orderinfo\":{\"order_status\":\"" + status + "\",\"order_status_name\":\"待支付\",\"goods_status_name\":\"\","
                + "\"linkman\":\"张三\",\"linktel\":\"13800138000\",\"linkadd\":\"广州\",\"order_time\":\"2026-12-17 10:00:00\","
                + "\"goodsmoney\":\"10.00\",\"ordermoney\":\"10.00\",\"paymoney\":\"9.00\",\"effect_status\":\"" + effect + "\","
                + "\"leftsec\":\"900\",\"bk\":\"\",\"goodslist\":[{\"name\":\"耳机\",\"price\":\"10.00\",\"num\":\"1\"}]}}";
    }

    private OrderListActivity orders(int type) throws Exception {
        login();
        return start(OrderListActivity.class, new Intent(context, OrderListActivity.class).putExtra("type", type));
    }

    /**
     * Fragment 0 is the all-orders tab.
     */
    private static ListView allTab(OrderListActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview_orderbase);
    }

    private static int rowCount(ListView list) {
        // The list wraps its adapter with header and footer views, so the real row count comes
        // from the wrapped adapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static void loadMore(ListView list) throws Exception {
        // The last adapter position is the footer; clicking it asks for the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        settle();
    }

    @Test
    public void eachTabAsksForItsStatusAndTheListPagesByTen() throws Exception {
        // A full page 1 of 10 rows lets paging go on, and page 2 with 4 rows is the short last
        // page.
        answers.put("getorder_list s=0&page=1&ssid=s1", rows("A", 10));
        answers.put("getorder_list s=0&page=2&ssid=s1", rows("B", 4));
        OrderListActivity activity = orders(0);
        String sent = sent("getorder_list");
        // On start, each of the four tabs posts its own status 0..3 for page 1.
        for (int s = 0; s < 4; s++) {
            assertTrue(sent.contains("s=" + s + "&page=1&ssid=s1\n"));
        }
        ListView list = allTab(activity);
        assertEquals(10, rowCount(list));
        loadMore(list);
        assertEquals(14, rowCount(list));
        loadMore(list);
        assertEquals("已经加载完所有数据", toast());
        // Position 0 is the header, so 1..10 are A0..A9, 11 is B0 and 12 is B1.
        list.performItemClick(null, 12, 0);
        assertEquals("B1", next(activity).getStringExtra("orderno"));
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAnEmptyPageEndsLoading() throws Exception {
        answers.put("getorder_list s=0&page=1&ssid=s1", rows("A", 10));
        // Page 2 fails first; the next footer click must ask for page 2 again, not page 3, giving
        // 20 rows.
        answers.put("getorder_list s=0&page=2&ssid=s1", "!500");
        ListView list = allTab(orders(0));
        loadMore(list);
        answers.put("getorder_list s=0&page=2&ssid=s1", rows("B", 10));
        loadMore(list);
        assertEquals(20, rowCount(list));
        answers.put("getorder_list s=0&page=3&ssid=s1", rows("C", 0));
        loadMore(list);
        // Clearing the record lets sent() see only what the last footer click sends.
        requests.clear();
        loadMore(list);
        // After the empty page 3, a further footer click only toasts that everything is loaded and
        // sends no request.
        assertEquals("已经加载完所有数据", toast());
        assertEquals("", sent("getorder_list"));
    }

    @Test
    public void aReloadThatFindsNoOrdersEmptiesTheList() throws Exception {
        answers.put("getorder_list", rows("A", 2));
        ListView all = allTab(orders(0));
        answers.put("getorder_list", rows("A", 0));
        // Event code 11 makes the tabs reload. An empty answer must clear the two old rows rather
        // than keep them.
        EventBus.getDefault().post(new MessageEvent(11));
        settle();
        assertEquals(0, rowCount(all));
    }

    @Test
    public void aTabWhoseViewIsRebuiltStillReloadsOnACancel() throws Exception {
        OrderListActivity activity = orders(0);
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment all = manager.getFragments().get(0);
        // Detaching and attaching destroys and recreates the tab's view. The reload event must
        // still reach all four tabs, giving four request lines.
        manager.beginTransaction().detach(all).commitNow();
        manager.beginTransaction().attach(all).commitNow();
        settle();
        requests.clear();
        EventBus.getDefault().post(new MessageEvent(11));
        settle();
        assertEquals(4, sent("getorder_list").split("\n").length);
    }

    @Test
    public void pullingDownAfterScrollingReloadsTheFirstPageAndHidesTheHeaderAgain() throws Exception {
        answers.put("getorder_list", rows("A", 10));
        ListView list = allTab(orders(0));
        loadMore(list);
        // Scrolling to the end and back to the top makes the pull start from a list that has
        // already been scrolled.
        list.setSelection(19);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        list.setSelection(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        requests.clear();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves in 50 px steps from y=60 to y=460, which ends 450 px below the down event.
        for (int y = 60; y <= 460; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 460, 0));
        settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("s=0&page=1&ssid=s1\n", sent("getorder_list"));
        // After the reload, the header child is collapsed to height 0 and only page 1's 10 rows
        // remain.
        assertEquals(0, list.getChildAt(0).getHeight());
        assertEquals(10, rowCount(list));
    }

    @Test
    public void aTabWithoutOrdersShowsTheEmptyViewThatOpensTheShop() throws Exception {
        answers.put("getorder_list", rows("A", 0));
        // Type 3 opens on the fourth tab, which is fragment 3.
        OrderListActivity activity = orders(3);
        View page = activity.getSupportFragmentManager().getFragments().get(3).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyview).getVisibility());
        page.findViewById(R.id.button_nodata).performClick();
        Intent main = next(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The shop button opens MainActivity with type "1", the shop tab that the shop tests also
        // open.
        assertEquals("1", main.getStringExtra("type"));
    }

    private OrderDetailsActivity details(String answer) throws Exception {
        login();
        answers.put("getorderinfo", answer);
        return start(OrderDetailsActivity.class, new Intent(context, OrderDetailsActivity.class).putExtra("orderno", "A1"));
    }

    @Test
    public void pendingOrderCountsDownAndPayingNeedsWeChat() throws Exception {
        OrderDetailsActivity details = details(order("0", "1"));
        assertEquals("orderno=A1&ssid=s1\n", sent("getorderinfo"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.li_payment).getVisibility());
        assertEquals("合计: ￥10.00", text(details.findViewById(R.id.tv_money)));
        // After 59.5 s of the 900 s, 840.5 s remain. Both labels therefore start with "14:0",
        // whichever way the half second is shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(59500));
        assertTrue(text(details.findViewById(R.id.order_status_context)).startsWith("剩余支付时间 14:0"));
        assertTrue(text(details.findViewById(R.id.button_orderdetails)).startsWith("去支付 14:0"));
        answers.put("payorder", "{\"result\":0,\"appid\":\"wx1\",\"partnerid\":\"1\",\"prepayid\":\"p\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        click(details, R.id.button_orderdetails);
        assertEquals("orderno=A1&ssid=s1\n", sent("payorder"));
        // The pay request goes out, but without the client installed only a toast follows.
        assertEquals("请先安装微信客户端", toast());
        // Another 841 s brings the total to 900.5 s, past the 900 s left, so the button reads
        // expired.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(841));
        assertEquals("订单已失效", text(details.findViewById(R.id.button_orderdetails)));
    }

    @Test
    public void cancellingClosesTheDetailsAndReloadsTheListsFromTheFirstPage() throws Exception {
        answers.put("getorder_list s=0&page=1&ssid=s1", rows("A", 10));
        answers.put("getorder_list s=0&page=2&ssid=s1", rows("B", 4));
        ListView all = allTab(orders(0));
        loadMore(all);
        OrderDetailsActivity details = details(order("1", "1"));
        requests.clear();
        answers.put("cancel_order", "{\"result\":0,\"msg\":\"取消成功\"}");
        click(details, R.id.textview_order3);
        assertEquals("orderno=A1&ssid=s1\n", sent("cancel_order"));
        assertTrue(details.isFinishing());
        // Counts occurrences of "&page=1&". Splitting with limit -1 keeps trailing pieces, so
        // pieces minus one equals the count. All four tabs reload from page 1 after the cancel.
        assertEquals(4, sent("getorder_list").split("&page=1&", -1).length - 1);
        // The all tab drops the four page-2 rows and shows page 1's 10 again.
        assertEquals(10, rowCount(all));
    }

    @Test
    public void completedOrderShowsThePaymentAndItsLinks() throws Exception {
        OrderDetailsActivity details = details(order("3", "1"));
        // A completed order shows the paid 9.00 rather than the 10.00 total, and the payment row
        // is hidden.
        assertEquals("实付款: ￥9.00", text(details.findViewById(R.id.tv_money)));
        assertEquals(View.GONE, details.findViewById(R.id.li_payment).getVisibility());
        click(details, R.id.order_status_context);
        // Both links carry the ssid and the order number A1.
        assertEquals("https://api.example/t/c?ssid=s1&i=A1", next(details).getStringExtra("webUrl"));
        click(details, R.id.tv_customerservice);
        assertEquals("https://api.example/test/service?ssid=s1&orderno=A1", next(details).getStringExtra("webUrl"));
    }

    @Test
    public void anAnswerWithoutTheOrderLeavesTheDetailsUnfilled() throws Exception {
        OrderDetailsActivity details = details("{\"result\":0}");
        // An answer with no orderinfo leaves the address text empty.
        assertEquals("", text(details.findViewById(R.id.text_address)));
    }

    @Test
    public void expiredOrderShowsExpiredWithoutPayButton() throws Exception {
        // effect_status "0" marks the order expired and hides the action button.
        OrderDetailsActivity details = details(order("0", "0"));
        assertEquals("已失效", text(details.findViewById(R.id.order_status_name)));
        assertEquals(View.GONE, details.findViewById(R.id.button_orderdetails).getVisibility());
    }
}

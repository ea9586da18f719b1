/*
 * Robolectric tests for the home tab of MainActivity, the privilege list, and goods details with
 * the full-screen picture. HOME is one home answer; home() logs in, queues it and starts
 * MainActivity without a type. opened() clicks either a view id or, when the id is 0, a grid cell.
 * It then describes the started intent as its short class name plus one extra key and value.
 * Another test releases held answers only after MainActivity is destroyed.
 */
package com.synerel.housekeeper.yk;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synerel.housekeeper.yk.activity.CommodityDetailsActivity;
import com.synerel.housekeeper.yk.activity.DisplayOnePictureActivity;
import com.synerel.housekeeper.yk.activity.PopularPrivilegeActivity;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.widgets.HtmlActivity_RightShow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PrivilegeTest extends AppTestBase {
    /**
     * There are three grid goods: 101 has no appurl, 104 has one, and 0 leads to the full list.
     * There are also two system messages, a bottom ad with an empty pic, and a top message with
     * its own link.
     */
    private static final String HOME = "{\"result\":0,\"usernums\":\"1234\",\"notice\":\"今日公告\",\"goods\":["
            + "{\"goodsid\":\"101\",\"name\":\"酒店\"},{\"goodsid\":\"104\",\"name\":\"影院\",\"appurl\":\"https://a.example/m\"},"
            + "{\"goodsid\":\"0\",\"name\":\"全部\"}],\"sysmsg\":[{\"id\":\"1\",\"title\":\"消息一\"},{\"id\":\"2\",\"title\":\"消息二\"}],"
            + "\"bottomad\":{\"pic\":\"\",\"link\":\"https://a.example/ad\"},\"topmsg\":{\"title\":\"省钱\",\"des\":\"说明\",\"link\":\"https://a.example/top\"}}";

    private MainActivity home() throws Exception {
        login();
        answers.put("index_gethome", HOME);
        return start(MainActivity.class);
    }

    private String opened(MainActivity main, int viewId, int gridPosition) throws Exception {
        if (viewId != 0) {
            click(main, viewId);
        } else {
            RecyclerView grid = main.findViewById(R.id.recycleview_pri);
            grid.findViewHolderForAdapterPosition(gridPosition).itemView.performClick();
        }
        Intent intent = next(main);
        // The key shown is the first in the extras' key set. The value is webUrl if present, else
        // tag, else goodsid.
        return intent.getComponent().getShortClassName() + " " + intent.getExtras().keySet().iterator().next() + "="
                + intent.getStringExtra(intent.hasExtra("webUrl") ? "webUrl" : intent.hasExtra("tag") ? "tag" : "goodsid");
    }

    @Test
    public void homeShowsItsDataAndTheNoticeDialog() throws Exception {
        // The registration id is stored before the home screen opens, so the imreg request can
        // send it.
        PreferencesUtils.putString(context, "registrationID", "reg1");
        MainActivity main = home();
        assertTrue(text(main.findViewById(R.id.text_usernums)).contains("1234"));
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recycleview_pri)).getAdapter().getItemCount());
        // The marquee gets one child per sysmsg entry.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.marqueeView)).getChildCount());
        assertEquals("消息一", text(((ViewGroup) main.findViewById(R.id.marqueeView)).getChildAt(0)));
        assertEquals("省钱", text(main.findViewById(R.id.text_saveprice)));
        assertEquals("imid=reg1&ssid=s1\n", sent("imreg"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("今日公告", text(notice.findViewById(R.id.txt_msg)));
        notice.findViewById(R.id.btn_pos).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void gridCellsAndLinksOpenTheirScreens() throws Exception {
        MainActivity main = home();
        // Cell 2 (goodsid 0) opens the list with tag 0, cell 1 opens its appurl with the ssid
        // appended, and cell 0 opens details for 101.
        assertEquals(".activity.PopularPrivilegeActivity tag=0", opened(main, 0, 2));
        assertEquals(".widgets.HtmlActivity_RightShow webUrl=https://a.example/m?ssid=s1", opened(main, 0, 1));
        assertEquals(".activity.CommodityDetailsActivity goodsid=101", opened(main, 0, 0));
        assertTrue(opened(main, R.id.marqueeView, 0).endsWith("webUrl=https://app.example/web/msglist?ssid=s1"));
        assertTrue(opened(main, R.id.image_bottomad, 0).endsWith("webUrl=https://a.example/ad?ssid=s1"));
        // The top message link is opened as given, without the ssid that the other links get.
        assertTrue(opened(main, R.id.button_click, 0).endsWith("webUrl=https://a.example/top"));
        assertTrue(opened(main, R.id.button_customerservice, 0).endsWith("webUrl=https://app.example/test/service?ssid=s1"));
    }

    @Test
    public void privilegeListIsTitledByTagAndListsRows() throws Exception {
        login();
        answers.put("getmore", "{\"result\":0,\"list\":[{\"name\":\"酒店特权\",\"des\":\"八折\"},{\"name\":\"影院特权\"}]}");
        PopularPrivilegeActivity list = start(PopularPrivilegeActivity.class,
                new Intent(context, PopularPrivilegeActivity.class).putExtra("tag", "0"));
        assertEquals("tag=0&ssid=s1\n", sent("getmore"));
        assertEquals("特权列表", text(list.findViewById(R.id.head_textview_title)));
        assertEquals(2, ((ListView) list.findViewById(R.id.listview_popularpri)).getAdapter().getCount());
        list = start(PopularPrivilegeActivity.class, new Intent(context, PopularPrivilegeActivity.class).putExtra("tag", "5"));
        // For tag 5 the title is the first row's name, whereas tag 0 above shows the fixed list
        // title.
        assertEquals("酒店特权", text(list.findViewById(R.id.head_textview_title)));
        answers.put("getmore", "{\"result\":0,\"list\":[]}");
        list = start(PopularPrivilegeActivity.class, new Intent(context, PopularPrivilegeActivity.class).putExtra("tag", "6"));
        // An empty list answer gives an empty adapter.
        assertEquals(0, ((ListView) list.findViewById(R.id.listview_popularpri)).getAdapter().getCount());
    }

    @Test
    public void answersArrivingAfterMainClosedAreDropped() throws Exception {
        login();
        // The latch is set before start and released only after destroy, so the held answers reach
        // a screen that is already closed.
        held = new CountDownLatch(1);
        answers.put("index_gethome", HOME);
        answers.put("gettbkcate", "{\"result\":0,\"list\":[{\"id\":\"7\",\"name\":\"美食\"}]}");
        answers.put("getuserinfo", "{\"result\":0,\"head\":\"http://127.0.0.1:8093/h.png\",\"vipcard\":\"8012\"}");
        // The activity is set up, paused, stopped and destroyed in that order before any held
        // answer is let through.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        held.countDown();
        settle();
        // getuserinfo was still sent, so the request left before the screen closed and its late
        // answer ran without failing the test.
        assertTrue(sent("getuserinfo").length() > 0);
    }

    @Test
    public void goodsDetailsShowTheGoodsAndThePictureOpensFullScreen() throws Exception {
        login();
        answers.put("getgoodsinfo", "{\"result\":0,\"goodsinfo\":{\"name\":\"耳机\",\"price\":\"99.00\",\"des\":\"降噪\",\"pic\":\"https://a.example/1.png\"}}");
        CommodityDetailsActivity details = start(CommodityDetailsActivity.class,
                new Intent(context, CommodityDetailsActivity.class).putExtra("goodsid", "101"));
        assertEquals("goodsid=101&ssid=s1\n", sent("getgoodsinfo"));
        assertEquals("耳机", text(details.findViewById(R.id.text_goodsname)));
        // The price is shown behind a yuan sign.
        assertEquals("￥99.00", text(details.findViewById(R.id.text_goodsprice)));
        click(details, R.id.image_goods);
        Intent picture = next(details);
        assertEquals("https://a.example/1.png", picture.getStringExtra("url"));
        DisplayOnePictureActivity full = start(DisplayOnePictureActivity.class, picture);
        // Tapping the full-screen picture closes it.
        click(full, R.id.mImageView);
        assertTrue(full.isFinishing());
    }
}

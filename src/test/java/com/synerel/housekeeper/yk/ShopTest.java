/*
 * Robolectric tests for the shop tab of MainActivity (type "1") and the goods search screen.
 * shop() queues two categories and one goods answer; the first category's id 7 is what the goods
 * request sends. The tests check one tab per category, and that a goods row opens a web screen
 * with its link and name. They also check that rebuilding the tab's view keeps one page per
 * category, and that search refuses an empty keyword before sending anything.
 */
package com.synerel.housekeeper.yk;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.synerel.housekeeper.yk.activity.SearchListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShopTest extends AppTestBase {
    /**
     * A single goods row whose link and name a click should pass on as webUrl and title.
     */
    private static final String GOODS = "{\"result\":0,\"list\":[{\"name\":\"耳机\",\"price\":\"99\",\"link\":\"https://a.example/g1\"}]}";

    private MainActivity shop() throws Exception {
        login();
        answers.put("gettbkcate", "{\"result\":0,\"list\":[{\"id\":\"7\",\"name\":\"美食\"},{\"id\":\"8\",\"name\":\"数码\"}]}");
        answers.put("gettbkgoods", GOODS);
        return start(MainActivity.class, new Intent(context, MainActivity.class).putExtra("type", "1"));
    }

    @Test
    public void categoriesBecomeTabsWhosePagesListTheirGoods() throws Exception {
        MainActivity main = shop();
        TabLayout tabs = main.findViewById(R.id.tablayout_optimlist);
        assertEquals(2, tabs.getTabCount());
        assertEquals("数码", tabs.getTabAt(1).getText());
        // Only the goods of the first category, cid 7, are expected to have been requested for the
        // shown page.
        assertTrue(sent("gettbkgoods").contains("cid=7&ssid=s1\n"));
        ListView goods = main.findViewById(R.id.listview_goods);
        assertEquals(1, goods.getAdapter().getCount());
        goods.performItemClick(null, 0, 0);
        Intent web = next(main);
        assertEquals("https://a.example/g1", web.getStringExtra("webUrl"));
        assertEquals("耳机", web.getStringExtra("title"));
        click(main, R.id.li_search);
        assertEquals(SearchListActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void aRebuiltShopViewShowsOnePagePerCategoryAgain() throws Exception {
        MainActivity main = shop();
        FragmentManager manager = main.getSupportFragmentManager();
        // Fragment 1 is the shop tab; detaching and attaching it rebuilds its view.
        Fragment shop = manager.getFragments().get(1);
        manager.beginTransaction().detach(shop).commitNow();
        manager.beginTransaction().attach(shop).commitNow();
        settle();
        ViewPager pager = main.findViewById(R.id.viewpager_optimlist);
        // After the rebuild there are still two pages for the two categories, and the shown page
        // lists its one goods row again.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, ((ListView) pager.findViewById(R.id.listview_goods)).getAdapter().getCount());
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndListsMatches() throws Exception {
        login();
        answers.put("gettbkgoods", GOODS);
        SearchListActivity search = start(SearchListActivity.class);
        click(search, R.id.button_search);
        assertEquals("请输入搜索关键字", toast());
        // The refused empty search sends no goods request.
        assertEquals("", sent("gettbkgoods"));
        ((EditText) search.findViewById(R.id.edit_search)).setText("耳");
        click(search, R.id.button_search);
        // The keyword goes out percent-encoded as UTF-8.
        assertEquals("keyword=%E8%80%B3&ssid=s1\n", sent("gettbkgoods"));
        assertEquals(1, ((ListView) search.findViewById(R.id.listview_goods)).getAdapter().getCount());
    }
}

/*
 * Checks that MainActivity picks its tab from the "type" extra both at launch and through a new
 * intent. It also checks that the web screen takes the page's own title when given an empty one,
 * and that back moves through web history before closing.
 */
package com.synerel.housekeeper.yk;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.synerel.housekeeper.yk.widgets.HtmlActivity_RightShow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTestBase {

    @Test
    public void typeSelectsTheTabAlsoWhenMainIsOpen() throws Exception {
        login();
        // A "type" of 2 selects the me tab, sets the static FOUR flag and shows the third
        // fragment.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("type", "2")).setup();
        MainActivity main = controller.get();
        settle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_me)).isChecked());
        assertTrue(MainActivity.FOUR);
        assertTrue(main.getSupportFragmentManager().getFragments().get(2).isVisible());
        // The intent is delivered to the running activity, so the tab switch goes through
        // onNewIntent.
        controller.newIntent(new Intent(context, MainActivity.class).putExtra("type", "1"));
        settle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_optimization)).isChecked());
        assertFalse(MainActivity.FOUR);
        assertFalse(main.getSupportFragmentManager().getFragments().get(2).isVisible());
    }

    @Test
    public void webScreenShowsTitleOrThePagesOwnAndGoesBackInHistoryFirst() throws Exception {
        HtmlActivity_RightShow web = start(HtmlActivity_RightShow.class, new Intent(context, HtmlActivity_RightShow.class)
                .putExtra("webUrl", "https://app.example/p").putExtra("title", ""));
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("https://app.example/p", shadowOf(webView).getLastLoadedUrl());
        // An empty title extra lets the title the page reports fill the header.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "页面标题");
        assertEquals("页面标题", text(web.findViewById(R.id.head_textview_title)));
        shadowOf(webView).setCanGoBack(true);
        // With history, back steps the WebView back once and keeps the screen open.
        web.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        // Without history, back finishes the screen.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}

/*
 * Covers the balance screen, which shows the amount passed in its intent and loads the logged-in
 * account's records, and the web page screen, which loads an address under a title. remaining and
 * web build each activity with the extras that screen reads, and the tests use ProfileBase helpers
 * to log in, read texts and check which screen a click starts.
 */
package com.sylator.accompany.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylator.accompany.R;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.platform_general.activity.HeWebActivity;
import com.sylator.accompany.platform_general.activity.RemainingActivity;
import com.sylator.accompany.platform_general.mode.RemainingItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The balance screen with the account's records, the web page screen. */
public class RemainingWebTest extends ProfileBase {

    private RemainingActivity remaining(String value) {
        return Robolectric.buildActivity(RemainingActivity.class, new Intent().putExtra("remaining", value)).setup().get();
    }

    private HeWebActivity web(String title, String url) {
        return Robolectric.buildActivity(HeWebActivity.class,
                new Intent().putExtra("web_title", title).putExtra("web_url", url)).setup().get();
    }

    @Test
    public void balanceShowsTheAmountAndTheAccountsRecords() {
        loginAs(false);
        RemainingActivity a = remaining("500.00元");
        // The passed amount is shown without its one-character unit: 500.00元 becomes 500.00.
        assertEquals("500.00", text(a, R.id.remaining_value));
        ListView list = a.findViewById(R.id.remaining_detail_list);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // newest first: the seeded top-up is the last row
        RemainingItem oldest = (RemainingItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("充值", oldest.getType());
        assertEquals("+500.00", oldest.getFee());
        assertEquals(a.getString(R.string.txt_remaining_detail), text(a, R.id.remaining_detail_header));
        // The title bar's text action opens the web screen on the balance explanation page.
        Intent web = next(a, R.id.titlebar_action_txt, HeWebActivity.class);
        assertEquals(URLs.H5_MONEY_EXPLAIN, web.getStringExtra("web_url"));
    }

    @Test
    public void assistantWithoutRecordsSeesTheEmptyText() {
        loginAs(true);
        RemainingActivity a = remaining("0.00元");
        // With no records the empty text appears once the load finishes, and the list's layout is
        // gone.
        idleUntil(() -> a.findViewById(R.id.remaining_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.remaining_detail_list_layout).getVisibility());
        // The assistant layout swaps the title and header for its own strings.
        assertEquals(a.getString(R.string.txt_svr_remaining), text(a, R.id.titlebar_titile));
        assertEquals(a.getString(R.string.txt_svr_remaining_header), text(a, R.id.remaining_header));
    }

    @Test
    public void webPageLoadsTheUrlUnderItsTitleAndBackCloses() {
        HeWebActivity a = web("余额说明", "service.example/company/fees.shtml");
        assertEquals("余额说明", text(a, R.id.titlebar_titile));
        LinearLayout layout = a.findViewById(R.id.webactivity);
        // The WebView is taken as the last child of the webactivity layout rather than looked up
        // by id.
        WebView webView = (WebView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("http://service.example/company/fees.shtml", shadowOf(webView).getLastLoadedUrl());
        a.findViewById(R.id.titlebar_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void webPageWithoutUrlClosesAndWithoutTitleShowsTheAppName() {
        // Empty title and empty address: the title falls back to the app name and the screen
        // finishes during setup.
        HeWebActivity a = web("", "");
        assertEquals(a.getString(R.string.app_name), text(a, R.id.titlebar_titile));
        assertTrue(a.isFinishing());
    }
}

/*
 * Drives the assistant's blacklist, feedback and about-us screens under Robolectric against the
 * backend whose data sits in backend().store, checking both what the screens show and what the
 * store ends up holding. Each test builds its activity, acts through clicks, pulls or dialogs,
 * then waits with idleUntil for the asynchronous reply before asserting. A screen opened by a
 * click is not launched for the test: next reads the captured intent, start builds the target from
 * it, and receiveResult hands a finished screen's result back by hand, so those calls must run in
 * that order.
 */
package com.sylator.accompany.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylator.accompany.R;
import com.sylator.accompany.common.URLs;
import com.sylator.accompany.platform_general.activity.AboutUsActivity;
import com.sylator.accompany.platform_general.activity.AddBlackActivity;
import com.sylator.accompany.platform_general.activity.BlackActivity;
import com.sylator.accompany.platform_general.activity.FeedbackActivity;
import com.sylator.accompany.platform_general.activity.HeWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Blacklist, feedback, about us. */
public class GeneralTest extends ServerBase {

    /**
     * Replaces the whole text of the view found by id; the id must name an EditText or the cast
     * fails.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the blacklist only once its first load shows the single seeded entry, so every test
     * starts from one row.
     */
    private BlackActivity openBlacklist() {
        BlackActivity a = Robolectric.buildActivity(BlackActivity.class).setup().get();
        idleUntil(() -> count(listView(a, R.id.svrblack_list)) == 1);
        return a;
    }

    @Test
    public void blacklistDeletesByLongPress() {
        BlackActivity a = openBlacklist();
        ListView l = listView(a, R.id.svrblack_list);
        assertEquals("13900000009", text(row(l, 0), R.id.black_phone));
        // offline, a pull ends at once with a hint
        PullToRefreshListView pull = a.findViewById(R.id.svrblack_list);
        // The current network info is saved before being cleared so it can be restored below; with
        // no active network the pull must end at once, as the toast and isRefreshing checks show.
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pull.setRefreshing();
        assertEquals("请连接您的网络", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
        shadowOf(cm).setActiveNetworkInfo(net);
        // while the reload is on its way the emptied list shows no row to long-press
        synchronized (backend().store) {
            pull.setRefreshing();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(l.getHeaderViewsCount(), l.getChildCount());
        }
        // Leaving the block lets the reload finish with the one entry again.
        idleUntil(() -> count(l) == 1);
        // Calls the listener directly rather than through a touch; position 1 is the first data
        // row, one past the header that count and row also skip.
        l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 0);
        confirm("确定将该号码移出黑名单吗？");
        // Deleting the only entry must show the empty page and leave the backend's blacklist with
        // no entries.
        idleUntil(() -> a.findViewById(R.id.page_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, backend().store.list("blacks").size());
    }

    @Test
    public void addedNumberShowsInBlacklist() {
        BlackActivity a = openBlacklist();
        a.findViewById(R.id.titlebar_action).performClick();
        Intent i = next(a, AddBlackActivity.class);
        AddBlackActivity add = start(AddBlackActivity.class, i);
        // Each malformed number must bring the phone-number hint; the toast is reset first so a
        // hint from the previous pass cannot satisfy the check, and the input is the assert
        // message so a failure names it.
        for (String wrong : new String[] { "1391111", "14,12345678" }) {
            ShadowToast.reset();
            type(add, R.id.add_black_phone, wrong);
            add.findViewById(R.id.add_black_btn).performClick();
            assertEquals(wrong, "请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        }
        type(add, R.id.add_black_phone, "19911112222");
        add.findViewById(R.id.add_black_btn).performClick();
        idleUntil(add::isFinishing);
        assertEquals("19911112222", backend().store.find("blacks", "mobile", "19911112222").get("mobile").getAsString());
        ShadowActivity result = shadowOf(add);
        assertTrue(result.getResultIntent().getBooleanExtra("is_add", false));
        // The add screen's result is fed back by hand; the list then reloads to two rows with the
        // new number first.
        shadowOf(a).receiveResult(i, result.getResultCode(), result.getResultIntent());
        ListView l = listView(a, R.id.svrblack_list);
        idleUntil(() -> count(l) == 2);
        assertEquals("19911112222", text(row(l, 0), R.id.black_phone));

        // more than a page: back from the add screen without adding, the next page is still appended
        for (int n = 0; n < 20; n++) {
            // Twenty copies of entry 1 with fresh ids bring the blacklist to 22 entries (the
            // seeded one, the added one, twenty copies), more than the 20 rows the refresh below
            // shows as its first page.
            JsonObject o = backend().store.find("blacks", "id", 1).deepCopy();
            o.addProperty("id", backend().store.nextId());
            backend().store.list("blacks").add(o);
        }
        PullToRefreshListView pull = a.findViewById(R.id.svrblack_list);
        pull.setRefreshing();
        idleUntil(() -> count(l) == 20);
        // Opening the add screen and leaving by its back button returns a result without is_add;
        // the list must keep its 20 rows and paging state, so the pull-up below appends the
        // remaining 2 for 22.
        a.findViewById(R.id.titlebar_action).performClick();
        Intent none = next(a, AddBlackActivity.class);
        AddBlackActivity left = start(AddBlackActivity.class, none);
        left.findViewById(R.id.titlebar_back).performClick();
        shadowOf(a).receiveResult(none, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        pull.pullUpToRefresh();
        idleUntil(() -> count(l) == 22);
    }

    @Test
    public void feedbackSendsTypeAndContent() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Committing with no content gives the missing-content hint.
        a.findViewById(R.id.feedback_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.feedTypeLayout).performClick();
        // The type choices live in a popup window, so its list is reached through the latest popup
        // Robolectric recorded.
        ListView types = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.feedTypeListview);
        // Clicks the view the adapter builds for position 1 rather than a row of the list; the
        // type stored below is 2, one more than that position.
        types.getAdapter().getView(1, null, types).performClick();
        idleUntil(() -> "程序错误".equals(text(a, R.id.feed_type)));
        type(a, R.id.feedback_input, "列表加载慢");
        type(a, R.id.feedback_email_input, "a@b.example");
        a.findViewById(R.id.feedback_commit).performClick();
        idleUntil(a::isFinishing);
        JsonArray all = backend().store.list("feedbacks");
        // The newest feedback is the last element of the array.
        JsonObject f = all.get(all.size() - 1).getAsJsonObject();
        assertEquals(2, f.get("type").getAsInt());
        assertEquals("列表加载慢", f.get("feedback_content").getAsString());
        assertEquals("a@b.example", f.get("email").getAsString());
    }

    @Test
    public void feedbackCallsSupport() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.feedback_call).performClick();
        confirm("4001234567");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void aboutUsChecksTheVersion() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The shown version is V1.1.0 while the backend offers 1.2.0, so the check shows the
        // new-version mark and a dialog naming V1.2.0.
        assertEquals("V1.1.0", text(a, R.id.about_us_version_info));
        a.findViewById(R.id.about_us_version).performClick();
        idleUntil(() -> a.findViewById(R.id.have_new_version).getVisibility() == View.VISIBLE);
        confirm("发现新版本：V1.2.0");
        // Lowering the backend's version to the shown one makes the next check end with the
        // up-to-date hint instead of a dialog.
        backend().store.data.getAsJsonObject("version").addProperty("version", "1.1.0");
        a.findViewById(R.id.about_us_version).performClick();
        idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutUsOpensItsWebPages() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Each entry starts the web screen with a title and a URL constant from URLs passed as
        // extras.
        a.findViewById(R.id.about_us_summary).performClick();
        Intent summary = next(a, HeWebActivity.class);
        assertEquals("公司简介", summary.getStringExtra("web_title"));
        assertEquals(URLs.H5_SUMMARY, summary.getStringExtra("web_url"));
        a.findViewById(R.id.about_us_guide).performClick();
        assertEquals(URLs.H5_GUIDE_PAGE, next(a, HeWebActivity.class).getStringExtra("web_url"));
    }
}

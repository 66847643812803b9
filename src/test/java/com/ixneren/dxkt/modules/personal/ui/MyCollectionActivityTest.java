/*
 * Checks the favourites tab of the collection screen (paging by ten, pull-to-refresh and the empty
 * state) and the knowledge-article tab. userFavouring registers a new user and writes favourites
 * straight into the backend store list keyed by that user, so the screen shows exactly what the
 * test built. Each test finds its tab's fragment through Screens.tab and waits for the adapter
 * before asserting.
 */
package com.ixneren.dxkt.modules.personal.ui;

import static com.ixneren.dxkt.modules.personal.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseVideoCourseDetailActivity;
import com.ixneren.dxkt.modules.coursecenter.ui.ImageAdapterWebview;
import com.ixneren.dxkt.modules.mycourse.ui.MyCollectionsFragment;
import com.renraro.zdgymba.listview.LoadMoreListView;
import com.renraro.zdgymba.listview.TotiPotentListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.Backend;
import backend.Json;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** A new logged-in user whose favourites are those the course pages added: item ids, newest last. */
    private static List<JsonObject> userFavouring(String... items) throws Exception {
        // The test later edits this list and expects a refresh to show the change.
        List<JsonObject> favorites = Backend.start().store().list("favorites:" + Screens.newUser(Screens.newPhone()));
        // ctime starts items.length seconds in the past and rises by one per item, so the last
        // argument is the newest; with 12 items the first gets now - 12.
        long ctime = System.currentTimeMillis() / 1000 - items.length;
        for (String item : items) {
            // Maps item ids to courses: v1001 to v1003, 301 to 303 and 88 go to course 88; v1004,
            // 401 and 89 go to 89; anything else goes to 91.
            String kid = item.matches("v100[1-3]|30[1-3]|88") ? "88" : item.matches("v1004|401|89") ? "89" : "91";
            // Inserting at index 0 keeps the list newest first.
            favorites.add(0, Json.obj("kid", kid, "item_id", item, "item_type", "2", "ctime", String.valueOf(ctime++)));
        }
        return favorites;
    }

    @Test
    public void favouritesArePagedRefreshedAndOpenTheirCourse() throws Exception {
        List<JsonObject> favorites = userFavouring("v1002", "v1003", "v1004", "v1005", "301", "302", "303", "401", "501", "88", "89", "v1001");
        MyCollectionActivity collections = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ViewGroup lessons = (ViewGroup) Screens.tab(collections, MyCollectionsFragment.class).findViewById(R.id.lv_mycollections);
        LoadMoreListView list = ((TotiPotentListView) lessons).getLoadMoreListView();
        Wait.until(() -> list.getAdapter().getCount() > 1);

        // Twelve favourites give a first page of ten.
        assertEquals(10 + 1, list.getAdapter().getCount());  // the first page and the loading footer
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("集合的概念", text(newest, R.id.tv_collection_title));
        assertEquals("MBA数学精讲", text(newest, R.id.tv_collection_course));
        // The newest is v1001, the last argument, which belongs to course 88.
        newest.performClick();
        Intent course = shadowOf(collections).getNextStartedActivity();
        assertEquals(CourseVideoCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("88", course.getStringExtra("vid"));

        // A first visible index of 0 with a visible count equal to the total tells the list it
        // reached its end, which requests the next page.
        list.onScroll(list, 0, list.getCount(), list.getCount());  // scrolled to the end: page 2
        // All 12 favourites plus the footer.
        Wait.until(() -> list.getAdapter().getCount() == 12 + 1);

        // Index 0 is the newest, v1001.
        favorites.remove(0);  // unfavoured on the course page
        SwipeRefreshLayout pull = (SwipeRefreshLayout) lessons.getChildAt(0);
        // The listener is read from SwipeRefreshLayout's private field and called directly, as a
        // pull gesture would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // The refresh returns to page one: 11 favourites remain, so the first 10 and the footer.
        Wait.until(() -> list.getAdapter().getCount() == 10 + 1 && !pull.isRefreshing());
        // The newest is now item 89, which belongs to course 89.
        assertEquals("MBA英语入门", text(list.getAdapter().getView(0, null, list), R.id.tv_collection_course));
        // Newest first after the removal, index 9 is v1003, the tenth entry.
        assertEquals("古典概型", text(list.getAdapter().getView(9, null, list), R.id.tv_collection_title));
    }

    @Test
    public void noFavouritesShowsTheEmptyState() throws Exception {
        // With no ids, a new user whose favourites list is empty.
        userFavouring();
        MyCollectionActivity collections = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ViewGroup lessons = (ViewGroup) Screens.tab(collections, MyCollectionsFragment.class).findViewById(R.id.lv_mycollections);
        // Child 1 of the list container is its empty view.
        Wait.until(() -> lessons.getChildAt(1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void collectedKnowledgeArticlesOpenAsPages() throws Exception {
        Accounts.logIn("13800000001", "123456");
        MyCollectionActivity collections = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView articles = Screens.tab(collections, KnowledgeRepositoryFragment.class).findViewById(R.id.lv_knowledge);
        Wait.until(() -> articles.getAdapter().getCount() == 2);

        assertEquals("MBA提前面试全攻略", articles.getAdapter().getItem(0));
        // A null view still runs the item listener for position 1, the second article.
        articles.performItemClick(null, 1, 1);
        Intent page = shadowOf(collections).getNextStartedActivity();
        assertEquals(ImageAdapterWebview.class.getName(), page.getComponent().getClassName());
        assertEquals("管理类联考数学常用公式", page.getStringExtra("title"));
        assertEquals("http://www.learnhub.example/knowledge/article/102", page.getStringExtra("url"));
    }
}

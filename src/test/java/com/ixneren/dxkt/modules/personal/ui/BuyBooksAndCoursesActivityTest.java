/*
 * Checks the books tab of the order screen for a user who bought two books and for a user who
 * bought none. booksTab moves the view pager to its second page, drains the looper so the fragment
 * is attached, and returns the BuyBooksFragment's view. tap sends a down event and an up event at
 * a row's centre, so the list's own touch handling chooses the item. The tests wait for the rows
 * to load from the backend before reading them.
 */
package com.ixneren.dxkt.modules.personal.ui;

import static com.ixneren.dxkt.modules.personal.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.example.doxue.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class BuyBooksAndCoursesActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The books tab of the order screen, once its list has loaded. */
    private static View booksTab(BuyBooksAndCoursesActivity orders) throws Exception {
        ((ViewPager) orders.findViewById(R.id.vp_detial_buy)).setCurrentItem(1);
        // Draining lets the pager create the fragment for page 1 before the fragment manager is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BuyBooksFragment) {
                return fragment.getView();
            }
        }
        // Reached only when no attached fragment is a BuyBooksFragment.
        throw new AssertionError("no books tab");
    }

    /** A tap on the book's row, as the finger gives it. */
    private static void tap(RecyclerView books, int position) {
        // This indexes laid-out children, so a position matches an adapter position only while the
        // list is not scrolled.
        View row = books.getChildAt(position);
        // Centre of the row in the list's coordinates: left plus half the width, top plus half the
        // height.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events share the same down time, and the up event comes 50 ms later, well inside
        // the platform's long-press timeout, so it counts as a tap.
        long now = SystemClock.uptimeMillis();
        books.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        books.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click callbacks that the list posts after ACTION_UP.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boughtBooksCopyTheirExpressNumberOrSayNotShipped() throws Exception {
        Accounts.logIn("13800000001", "123456");
        BuyBooksAndCoursesActivity orders = Robolectric.buildActivity(BuyBooksAndCoursesActivity.class).setup().get();
        View tab = booksTab(orders);
        RecyclerView books = tab.findViewById(R.id.buy_books_recycleview);
        // Both the adapter count and the number of laid-out children must reach 2, because tap
        // reads children.
        Wait.until(() -> books.getAdapter().getItemCount() == 2 && books.getChildCount() == 2);

        assertEquals(View.GONE, tab.findViewById(R.id.ll_nobooks).getVisibility());
        assertEquals("MBA数学历年真题精解", text(books.getChildAt(0), R.id.tv_book_title));
        assertEquals("快递单号：SF1029384756", text(books.getChildAt(0), R.id.tv_delivery_number));
        assertEquals("暂未发货", text(books.getChildAt(1), R.id.tv_delivery_number));

        tap(books, 0);
        assertEquals("已将快递单号复制到粘贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1029384756", clipboard.getText().toString());
        // Tapping an unshipped book leaves the clipboard unchanged, so it still holds the first
        // book's number.
        tap(books, 1);
        assertEquals("书籍暂未发货", ShadowToast.getTextOfLatestToast());
        assertEquals("SF1029384756", clipboard.getText().toString());
    }

    @Test
    public void userWithoutBooksSeesTheNoBooksView() throws Exception {
        Accounts.logIn("13800000002", "abcdef");
        BuyBooksAndCoursesActivity orders = Robolectric.buildActivity(BuyBooksAndCoursesActivity.class).setup().get();
        View tab = booksTab(orders);
        // The empty view shows once the user's empty order list arrives, and the list itself is
        // then hidden.
        Wait.until(() -> tab.findViewById(R.id.ll_nobooks).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.buy_books_recycleview).getVisibility());
    }
}

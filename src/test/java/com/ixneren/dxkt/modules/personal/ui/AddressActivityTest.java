/*
 * Tests the shipping-address list and editor against the local backend. In the first test, a new
 * user adds an address through a chain of three region pickers (province, city, district). The
 * editor's result is handed back to the list, and an interview course screen then picks up the
 * saved address id. In the second test, a seeded account with one default address checks the
 * recipient validation, adds a second address, and moves the default to it. It then deletes that
 * address and confirms on a fresh load that only the original remains, no longer marked default.
 */
package com.ixneren.dxkt.modules.personal.ui;

import static com.ixneren.dxkt.modules.personal.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.example.doxue.R;
import com.google.gson.JsonObject;
import com.ixneren.dxkt.modules.coursecenter.ui.CourseInterviewCourseDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import testing.Accounts;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static ListView addresses(AddressActivity screen) {
        return screen.findViewById(R.id.lv_address);
    }

    /**
     * Each call builds a fresh row with no recycled view, so it reflects the adapter's current
     * data rather than the laid-out children.
     */
    private static String row(AddressActivity screen, int position, int id) {
        return text(addresses(screen).getAdapter().getView(position, null, addresses(screen)), id);
    }

    /** Picks the region's row in the picker its predecessor started, once the picker's list loaded. */
    private static Activity pick(Activity from, Class<? extends Activity> picker, int position) throws Exception {
        Activity next = Robolectric.buildActivity(picker, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = next.findViewById(R.id.lv_list);
        Wait.until(() -> list.getAdapter().getCount() > position);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void addedDefaultAddressIsListedAndUsedByTheOrderScreen() throws Exception {
        String uid = Screens.newUser(Screens.newPhone());
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();
        Wait.until(() -> "还没有收货地址".equals(text(screen, R.id.tv_address_empty)));

        screen.findViewById(R.id.btn_add_address).performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        EditAddressActicity edit = Robolectric.buildActivity(EditAddressActicity.class, add.intent).setup().get();
        edit.findViewById(R.id.tv_city1).performClick();
        // The chain picks province 0, city 0, then district 1. The editor then shows the three
        // region names joined with no separator.
        Activity district = pick(pick(pick(edit, ProvinceActivity.class, 0), CityActivity.class, 0), DistrictActivity.class, 1);
        assertTrue(district.isFinishing());
        assertEquals("北京北京市海淀区", text(edit, R.id.tv_city1));
        type(edit, R.id.et_shouhuoren, "李雷");
        type(edit, R.id.et_Mobile, "13912345678");
        type(edit, R.id.et_xiangxidizhi, "中关村大街1号");
        ((CheckBox) edit.findViewById(R.id.cb_select)).setChecked(true);
        edit.findViewById(R.id.btn_save).performClick();
        Wait.until(edit::isFinishing);
        // Activity results are not delivered between hand-built activities, so the editor's result
        // code and intent are passed back to the list explicitly.
        shadowOf(screen).receiveResult(add.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        Wait.until(() -> addresses(screen).getAdapter().getCount() == 1);
        assertEquals("李雷", row(screen, 0, R.id.tv_consignee));
        assertEquals("13912345678", row(screen, 0, R.id.tv_mobile));
        // The detail line is the region text, one space, then the street text.
        assertEquals("北京北京市海淀区 中关村大街1号", row(screen, 0, R.id.tv_address_detail));
        assertEquals("默认地址", row(screen, 0, R.id.tv_set_default));

        // The interview course screen is built for course 90. The test waits until its private
        // address_id field, read by reflection, equals the id stored for this user's first
        // address.
        CourseInterviewCourseDetailActivity order = Robolectric.buildActivity(CourseInterviewCourseDetailActivity.class,
                new Intent().putExtra("vid", "90").putExtra("course_title", "MBA面试直播班")).setup().get();
        JsonObject saved = Backend.start().store().<JsonObject>list("addresses:" + uid).get(0);
        Wait.until(() -> saved.get("address_id").getAsString().equals(ReflectionHelpers.getField(order, "address_id")));
    }

    @Test
    public void defaultCanMoveAndAnAddressBeDeletedAsTheNextLoadShows() throws Exception {
        Accounts.logIn("13800000002", "abcdef");  // one default address on file
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();
        Wait.until(() -> addresses(screen).getAdapter().getCount() > 0);
        int before = addresses(screen).getAdapter().getCount();
        assertEquals("上海上海市徐汇区 漕溪北路88号", row(screen, 0, R.id.tv_address_detail));

        EditAddressActicity edit = Robolectric.buildActivity(EditAddressActicity.class).setup().get();
        // Saving an empty editor stops at the first required field, the recipient, with a toast.
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_shouhuoren, "王小红");
        type(edit, R.id.et_Mobile, "13812345678");

        edit.findViewById(R.id.tv_city1).performClick();
        pick(pick(pick(edit, ProvinceActivity.class, 1), CityActivity.class, 0), DistrictActivity.class, 1);
        type(edit, R.id.et_xiangxidizhi, "世纪大道100号");
        edit.findViewById(R.id.btn_save).performClick();
        Wait.until(edit::isFinishing);

        // This editor was started without an intent and no result is returned, so a new list
        // screen is built to see the added address.
        AddressActivity again = Robolectric.buildActivity(AddressActivity.class).setup().get();
        Wait.until(() -> addresses(again).getAdapter().getCount() == before + 1);
        // The new address is expected last, at index count - 1.
        int added = addresses(again).getAdapter().getCount() - 1;
        assertEquals("设为默认", row(again, added, R.id.tv_set_default));
        addresses(again).getAdapter().getView(added, null, addresses(again)).findViewById(R.id.tv_set_default).performClick();
        Wait.until(() -> "默认地址".equals(row(again, added, R.id.tv_set_default)));
        // Making the new address default clears the mark on row 0, so only one address is default
        // at a time.
        assertEquals("设为默认", row(again, 0, R.id.tv_set_default));

        addresses(again).getAdapter().getView(added, null, addresses(again)).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> addresses(again).getAdapter().getCount() == before);

        // A fresh load proves the deletion, and the moved default, were kept by the backend and
        // not just by the open screen.
        AddressActivity next = Robolectric.buildActivity(AddressActivity.class).setup().get();
        Wait.until(() -> addresses(next).getAdapter().getCount() == before);
        assertEquals("上海上海市徐汇区 漕溪北路88号", row(next, 0, R.id.tv_address_detail));
        assertEquals("设为默认", row(next, 0, R.id.tv_set_default));
    }
}

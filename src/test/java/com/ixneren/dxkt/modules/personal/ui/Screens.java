package com.ixneren.dxkt.modules.personal.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.Users;
import testing.Accounts;

/** What the personal screens' tests read, and the new users they start from. */
final class Screens {
    private Screens() {
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A new backend user (phone = uname), logged in; returns its uid. Its records are its own. */
    static String newUser(String phone) throws Exception {
        String uid = Users.add(Backend.start().store(), phone, "secret").get("uid").getAsString();
        Accounts.logIn(phone, "secret");
        return uid;
    }

    static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
    }

    /** The view of the screen's tab (a pager fragment) of that type. */
    static View tab(FragmentActivity screen, Class<?> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type);
    }
}

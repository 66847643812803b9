/*
 * Checks Constants.isExpire with Unix-second strings measured from now: two days ahead is not
 * expired, while the current moment and three days back are.
 */
package com.ixneren.dxkt.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {
    private static String daysFromNow(int days) {
        // Multiplying by 86400L keeps the arithmetic in long; for example, -3 gives now minus
        // 259200 seconds.
        return String.valueOf(System.currentTimeMillis() / 1000 + days * 86400L);
    }

    @Test
    public void courseExpiresOnItsDayAndAfter() {
        assertFalse(Constants.isExpire(daysFromNow(2)));
        assertTrue(Constants.isExpire(daysFromNow(0)));
        assertTrue(Constants.isExpire(daysFromNow(-3)));
    }
}

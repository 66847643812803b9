/*
 * Round-trips a download record through DataSet: add it, change its status, save, call init again
 * with the application context, then read the record by its key and by vid. Removing it and saving
 * again makes it absent after another init.
 */
package com.ixneren.dxkt.common.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixneren.dxkt.modules.download.domain.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataSetTest {

    @Test
    public void downloadRecordsSurviveSaveAndInit() {
        DownloadInfo info = new DownloadInfo("第1章", "1", "true", "11", "301", "http://m.learnhub.example/img/c.png",
                "MBA数学", "v1001", "第1节", "集合", -1, "88", "3600", "600", 0, 0, "1893456000", 0);
        // The record is looked up later by "v1001" and by vid "88", both passed to the constructor
        // above.
        DataSet.addDownloadInfo(info);
        info.setStatus(400);
        DataSet.updateDownloadInfo(info);
        DataSet.saveData();

        // Calling init after saveData sends the reads below through DataSet's loading step as well
        // as its save.
        DataSet.init(RuntimeEnvironment.getApplication());
        DownloadInfo back = DataSet.getDownloadInfo("v1001");
        assertEquals(400, back.getStatus());
        assertEquals("集合", back.getVideo_title());
        assertEquals("88", back.getVid());
        assertEquals("301", back.getJieid());
        // Exactly one record matches vid "88".
        assertEquals(1, DataSet.getDownloadInfoWithVid("88").size());

        DataSet.removeDownloadInfo("v1001");
        DataSet.saveData();
        DataSet.init(RuntimeEnvironment.getApplication());
        assertFalse(DataSet.hasDownloadInfo("v1001"));
    }
}

/*
 * Checks that BaseActivity.EnDecodeVideo changes a file in place and undoes itself when run again
 * with the same key string. One pass changes the first 4095 bytes and leaves bytes 4095 and 9999
 * as written, and a second pass restores the original content.
 */
package com.ixneren.dxkt.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void videoHeadIsScrambledAndTheSecondPassRestoresIt() throws Exception {
        // Fills 10000 bytes with i * 7 cut to a byte, so neighbouring bytes differ and a changed
        // prefix can be detected.
        byte[] video = new byte[10000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 7);
        }
        File file = folder.newFile("lesson.pcm");
        Files.write(file.toPath(), video);

        BaseActivity.EnDecodeVideo(file.getPath(), "860000000000001");
        byte[] scrambled = Files.readAllBytes(file.toPath());
        // Only the 4095-byte prefix as a whole must differ; single bytes inside it may still
        // match.
        assertFalse(Arrays.equals(Arrays.copyOf(video, 4095), Arrays.copyOf(scrambled, 4095)));
        assertEquals(video[4095], scrambled[4095]);
        assertEquals(video[9999], scrambled[9999]);

        BaseActivity.EnDecodeVideo(file.getPath(), "860000000000001");
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
    }
}

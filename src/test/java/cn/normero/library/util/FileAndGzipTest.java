package cn.normero.library.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileAndGzipTest {

    @Test
    public void writesCopiesAndDeletesFilesInTheApkFolder() {
        Context context = RuntimeEnvironment.getApplication();
        File dir = FileUtil.getInternalApkFilesDir(context);
        assertTrue(dir.isDirectory());
        String a = new File(dir, "sub/a.txt").getPath();
        String b = new File(dir, "sub/deeper/b.txt").getPath();
        new File(a).getParentFile().mkdirs();

        FileUtil.writeStringLines(a, Arrays.asList("one", "two"), false);
        FileUtil.writeStringLines(a, Collections.singletonList("three"), true);
        assertEquals(Arrays.asList("one", "two", "three"), FileUtil.readStringLines(a));

        assertTrue(FileUtil.copyFile(a, b, false));
        assertFalse(FileUtil.copyFile(a, b, false));
        assertEquals(Arrays.asList("one", "two", "three"), FileUtil.readStringLines(b));

        assertTrue(FileUtil.deleteFiles(new File(dir, "sub").getPath()));
        assertFalse(new File(dir, "sub").exists());
        assertFalse(FileUtil.deleteFiles(new File(dir, "sub").getPath()));
    }

    @Test
    public void gzipRoundTripsThroughAFileAndRejectsDamagedData() throws IOException {
        File file = File.createTempFile("gzip", ".gz");
        file.deleteOnExit();
        String text = "广告 config " + String.join(",", Collections.nCopies(200, "x"));
        byte[] packed = GZIP.compressToByte(text, "UTF-8");
        assertTrue(FileUtil.copyFile(packed, file.getPath(), true));

        byte[] read = Files.readAllBytes(file.toPath());
        assertTrue(read.length < text.length());
        assertEquals(text, GZIP.uncompressToStr(read, "UTF-8"));
        assertArrayEquals(text.getBytes("UTF-8"), GZIP.uncompressToByte(read));

        read[read.length - 6] ^= 0x55;
        try {
            GZIP.uncompressToByte(read);
            fail("damaged data was read");
        } catch (IOException expected) {
        }
    }
}

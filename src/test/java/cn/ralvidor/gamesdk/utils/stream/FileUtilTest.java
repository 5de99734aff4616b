package cn.ralvidor.gamesdk.utils.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test
    public void copyGivesTheMd5OfWhatItWrote() throws Exception {
        FileUtil.write(path("src.txt"), "hello");
        assertEquals("5D41402ABC4B2A76B9719D911017C592",
                FileUtil.copyFileCalcMD5(path("src.txt"), path("dest.txt"), false));
        assertEquals("hello", FileUtil.readDataFile(path("dest.txt")));
        assertEquals("", FileUtil.copyFileCalcMD5(path("missing.txt"), path("x.txt"), false));
    }

    @Test
    public void copyAppendsInSmallCells() throws Exception {
        FileUtil.write(path("src.txt"), "abcdefg");
        FileUtil.write(path("dest.txt"), "123");
        assertTrue(FileUtil.copyFile(path("src.txt"), path("dest.txt"), 3, true));
        assertEquals("123abcdefg", FileUtil.readFile(new File(path("dest.txt"))));
    }

    @Test
    public void directoryIsCopiedAndDeletedAsATree() throws Exception {
        FileUtil.write(path("a/b/c.txt"), "c");
        FileUtil.write(path("a/d.txt"), "d");
        assertTrue(FileUtil.copyDirectory(path("a"), path("copy"), false));
        assertEquals("c", FileUtil.readAsString(new File(path("copy/b/c.txt"))));
        assertEquals(2, FileUtil.readFile(path("copy")).size());

        FileUtil.clearDirectory(path("copy"));
        assertTrue(FileUtil.isDirEmpty(new File(path("copy"))));
        assertTrue(FileUtil.exists(path("copy")));
        // a directory is no file: Check.d reports it, the call goes on and the directory stays
        assertFalse(FileUtil.ensureNewFile(path("a")));
        assertTrue(new File(path("a/d.txt")).exists());
        FileUtil.delete(path("a"));
        assertFalse(FileUtil.exists(path("a")));
    }
}

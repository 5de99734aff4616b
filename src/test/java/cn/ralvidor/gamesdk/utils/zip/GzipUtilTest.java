package cn.ralvidor.gamesdk.utils.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.ralvidor.gamesdk.utils.security.Base64DecoderException;
import cn.ralvidor.gamesdk.utils.stream.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GzipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stringSurvivesGzipAndBase64() throws Exception {
        String text = "{\"msg\":\"游戏 ready\"}";
        String packed = GzipUtil.compress(text);
        assertFalse(packed.contains("\n"));
        assertEquals(text, GzipUtil.uncompress(packed));
    }

    @Test(expected = Base64DecoderException.class)
    public void textThatIsNoBase64IsRejected() throws Exception {
        GzipUtil.uncompress("not base64!");
    }

    @Test
    public void folderIsZippedWithPathsBelowItsRoot() throws Exception {
        File src = tmp.newFolder("src");
        assertTrue(FileUtil.write(new File(src, "a.txt").getPath(), "A"));
        assertTrue(FileUtil.write(new File(src, "sub/b.txt").getPath(), "BB"));
        File zip = new File(tmp.getRoot(), "out.zip");

        assertTrue(GzipUtil.compress(src, zip));

        List<String> names = new ArrayList<>();
        try (ZipFile zf = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                names.add(e.getName() + "=" + e.getSize());
            }
        }
        Collections.sort(names);
        assertEquals("[a.txt=1, sub/b.txt=2]", names.toString());
        assertFalse(GzipUtil.compress(new File(tmp.getRoot(), "missing"), zip));
    }
}

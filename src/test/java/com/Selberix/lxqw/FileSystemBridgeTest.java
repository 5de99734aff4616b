package com.Selberix.lxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileSystemBridgeTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = AppLauncher.start();
    }

    private String call(String name, String message) throws Exception {
        return PageCapture.call(activity, name, message);
    }

    @Test
    public void writesAndReadsBackPlainAndBase64() throws Exception {
        assertEquals("to page: writeFile true", call("writeFile", "{\"path\":\"/save/a.txt\",\"content\":\"hello\"}"));
        assertEquals("to page: readFile hello", call("readFile", "{\"path\":\"save/a.txt\"}"));
        assertEquals("to page: readFile aGVsbG8=", call("readFile", "{\"path\":\"save/a.txt\",\"base64\":true}"));

        assertEquals("to page: writeFile true", call("writeFile", "{\"path\":\"b.bin\",\"content\":\"AAEC/w==\",\"base64\":true}"));
        assertEquals("to page: readFile AAEC/w==", call("readFile", "{\"path\":\"b.bin\",\"base64\":true}"));
        assertEquals("to page: readFile null", call("readFile", "{\"path\":\"missing.txt\"}"));
    }

    @Test
    public void existsMkdirAndClear() throws Exception {
        assertEquals("to page: fileExists false", call("fileExists", "dir/x"));
        call("mkdir", "dir/x");
        assertEquals("to page: fileExists true", call("fileExists", "dir/x"));
        call("writeFile", "{\"path\":\"dir/x/f.txt\",\"content\":\"1\"}");
        call("clearFile", "dir");
        assertEquals("to page: fileExists false", call("fileExists", "dir/x/f.txt"));
        assertEquals("to page: fileExists false", call("fileExists", "dir"));
        assertEquals("to page: getPath " + activity.getFilesDir() + "/game/dir", call("getPath", "dir"));
    }

    @Test
    public void aPathOutOfTheGameFolderNamesNoFile() throws Exception {
        assertEquals("to page: writeFile false", call("writeFile", "{\"path\":\"../x.txt\",\"content\":\"1\"}"));
        assertFalse(new File(activity.getFilesDir(), "x.txt").exists());
        assertEquals("to page: getPath null", call("getPath", "../x.txt"));
    }

    @Test
    public void malformedJsonAnswersFalse() throws Exception {
        assertEquals("to page: writeFile false", call("writeFile", "{not json"));
        assertEquals("to page: writeFile false", call("writeFile", "{\"path\":\"a.txt\"}"));
        assertEquals("to page: readFile null", call("readFile", "[]"));
    }
}

package com.Selberix.lxqw;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Collects the lines that the app sends to the page (the Egret stand-in prints them). */
class PageCapture {

    static String call(MainActivity activity, String name, String message) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            AppLauncher.play(activity, name, message);
        } finally {
            System.setOut(out);
        }
        return bytes.toString("UTF-8").trim();
    }
}

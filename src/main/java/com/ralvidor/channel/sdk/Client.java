package com.ralvidor.channel.sdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * Reads the channel block that packaging writes into the apk's zip comment: a JSON object of
 * key-value pairs, e.g. {"c":"1|..."} for the channel.
 */
public final class Client {

    private Client() {
    }

    public static Result read(String apkPath) {
        String comment;
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            comment = zipFile.getComment();
        } catch (Exception e) {
            return new Result(Result.CODE_READ_FAIL, String.valueOf(e.getMessage()), null);
        }
        if (comment == null || comment.isEmpty()) {
            return new Result(Result.CODE_NO_CHANNEL, "no channel block", null);
        }
        try {
            JSONObject block = new JSONObject(comment);
            Map<String, Object> val = new HashMap<>();
            for (Iterator<String> it = block.keys(); it.hasNext(); ) {
                String key = it.next();
                val.put(key, block.opt(key));
            }
            return new Result(Result.CODE_SUCCESS, "", val);
        } catch (Exception e) {
            return new Result(Result.CODE_NO_CHANNEL, "channel block is not JSON", null);
        }
    }
}

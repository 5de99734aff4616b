/*
 * Signs JSON by MD5 of the key followed by each top-level field as name=value, with names sorted
 * by TreeSet and no separators. For key "s" and {"b":2,"a":1}, it hashes "sa=1b=2". optString
 * renders nested objects as JSON text.
 */
package cn.ralvidor.ejoya.net.dto.secure;

import cn.ralvidor.ejoya.util.Md5Util;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class SecureSigner {
    public static String buildSign(String key, JSONObject content) {
        Set<String> keys = new TreeSet<>();
        StringBuilder signCodes = new StringBuilder(key);

        Iterator<String> it = content.keys();

        while (it.hasNext()) {
            keys.add(it.next());
        }

        if (keys.size() > 0) {
            for (String k : keys) {
                String v = content.optString(k);
                signCodes.append(k).append("=").append(v);
            }
        }

        return Md5Util.encode(signCodes.toString());
    }
}

package cn.ralvidor.ejoya.stat;

import java.util.Map;

/**
 * The text form of a stat log: key=value fields, each ended by a backtick.
 */
public class BizLogStringUtil {

    public static class BizLogBuilder {

        private final StringBuilder mBuilder = new StringBuilder();

        public BizLogBuilder add(String key, String value) {
            mBuilder.append(key).append('=').append(value).append('`');
            return this;
        }

        public BizLogBuilder add(Iterable<Map.Entry<String, String>> fields) {
            for (Map.Entry<String, String> field : fields) {
                add(field.getKey(), field.getValue());
            }
            return this;
        }

        @Override
        public String toString() {
            return mBuilder.toString();
        }
    }
}

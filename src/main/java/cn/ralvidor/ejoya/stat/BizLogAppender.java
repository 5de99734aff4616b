/*
 * Supplies no extra context to log upload and storage: the key set is empty and every value lookup
 * returns null.
 */
package cn.ralvidor.ejoya.stat;

import com.ralvidor.aclog.IAcLogAppender;

/**
 * 增加上下文信息到日志上传和存储里.如 网络状态 等等。目前不需要
 */

public class BizLogAppender implements IAcLogAppender {

    @Override
    public String[] appenderKeySets() {
        return new String[0];
    }

    @Override
    public String getAppenderValue(String key) {
        return null;
    }
}

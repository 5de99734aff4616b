package cn.ralvidor.gamesdk.utils.stream;

import cn.ralvidor.gamesdk.utils.log.UCLog;
import cn.ralvidor.gamesdk.utils.security.SecurityUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Subclass of FileCopy that feeds every block it reads into an MD5 digest. The hash is available
 * through getMD5() once copy() has finished.
 */
public class FileCopyCalcMD5 extends FileCopy {

    public static final String CLASS_NAME = "FileCopyCalcMD5";
    String mMD5;                    // 文件终MD5值
    MessageDigest mMessageDigest;   // 用来计算MD5

    @Override
    protected void prepare() {
        try {
            mMessageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            UCLog.error(CLASS_NAME, "prepare", "md5过程出现错误", e);
        }
    }

    @Override
    protected void onRead(byte[] buffer, int length) {
        if (mMessageDigest != null) {
            // The first length bytes of buffer are hashed. If prepare() failed to get the
            // algorithm, the digest stays null and nothing is hashed.
            mMessageDigest.update(buffer, 0, length);
        }
    }

    /**
     * 获取文件内容的md5. 在copy()调用成功后方可有效调用
     *
     * @return 被写入文件的md5. 如果有错误发生, 则返回0长度的字符串, 永不返回null.
     */
    public String getMD5() {
        // Cached because MessageDigest.digest() resets the digest. A second digest() call would
        // return the hash of no input.
        if (mMD5 == null) {
            if (mMessageDigest != null) {
                mMD5 = SecurityUtil.toHexString(mMessageDigest.digest());
            }
        }

        return mMD5 == null ? "" : mMD5;
    }
}

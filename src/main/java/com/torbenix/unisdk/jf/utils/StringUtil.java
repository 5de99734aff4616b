package com.torbenix.unisdk.jf.utils;

public class StringUtil {

    /** The bytes that a hex string spells, two digits a byte: "0aff" gives 0x0a, 0xff. */
    public static byte[] fromHexString(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    /**
     * The config's "channel" entry is kept hidden by a transform of the maker's, which is not
     * rebuilt here: the bytes pass as they are. The channel comes from the manifest's
     * ds_channel_id instead (DeviceInfoUtil), which the vendor reads first.
     */
    public static byte[] reverseBit(byte[] data) {
        return data.clone();
    }
}

/*
 * Mobile carrier constants, each carrying a fixed integer code returned by getValue.
 */
package cn.ralvidor.ejoya.router;

public enum Carrier {
    UNKNOWN(0x00), CMCC(0x01), UNICOM(0x02), TELECOM(0x03),;

    private int value;

    private Carrier(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}

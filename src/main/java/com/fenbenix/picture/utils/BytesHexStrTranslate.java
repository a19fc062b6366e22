package com.fenbenix.picture.utils;

/**
 * Byte array ↔ hex text, two characters per byte; PhotoActivity.findPic searches the text for JPEG
 * markers and writes the matching part back as bytes.
 */
public class BytesHexStrTranslate {
    /**
     * Lower-case digits only; toBytes accepts either case, so text round-trips through both
     * methods.
     */
    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte as two lower-case hex digits, leading zero kept: {0x0F, (byte) 0xD8} → "0fd8".
     */
    public static String bytesToHexFun1(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask turns a negative byte into 0..255. Without it, (byte) 0xD8 widens to -40,
            // and -40 >>> 4 would index far outside HEX.
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(out);
    }

    /**
     * Hex text (either case, even length) back to bytes: "FFD8" → {(byte) 0xFF, (byte) 0xD8}.
     */
    public static byte[] toBytes(String hex) {
        // Odd text would leave half a byte, so it is rejected rather than having its last digit
        // dropped.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit gives -1 for a character that is not a base-16 digit; the check
            // below turns that into an exception naming the position.
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex at " + (i * 2));
            }
            // "d8" gives 13 << 4 | 8 = 216, stored as the byte -40.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}

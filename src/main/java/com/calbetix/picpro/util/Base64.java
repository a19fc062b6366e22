/*
 * Wraps the platform codec. encode gives single-line output, while decode first checks the text
 * itself, skipping whitespace, and throws Base64DecoderException for foreign characters or an
 * impossible length before the platform decoder runs.
 */
package com.calbetix.picpro.util;

/**
 * Standard base64 (RFC 4648 alphabet, with padding) over android.util.Base64; decode rejects
 * characters outside the alphabet instead of skipping them.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws Base64DecoderException {
        if (text == null) {
            throw new Base64DecoderException("no base64 text");
        }
        int count = 0;
        int pad = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            boolean letter = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '+' || c == '/';
            if (c == '=') {
                pad++;
            } else if (!letter || pad > 0) {
                throw new Base64DecoderException("bad base64 character at " + i);
            }
            count++;
        }
        // Counts exclude whitespace. "abcd" gives count 4 and pad 0 and passes; "ab=" gives count
        // 3 with pad 1 and fails; a lone "a" gives count 1, which no base64 text can have.
        if (pad > 2 || count % 4 == 1 || (pad > 0 && count % 4 != 0)) {
            throw new Base64DecoderException("bad base64 length");
        }
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}

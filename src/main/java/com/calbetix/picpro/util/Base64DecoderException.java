package com.calbetix.picpro.util;

/**
 * Thrown by Base64.decode for text that is not base64.
 */
public class Base64DecoderException extends Exception {
    /**
     * Carries the bad position, the length error or the decoder's own message.
     */
    public Base64DecoderException(String message) {
        super(message);
    }
}

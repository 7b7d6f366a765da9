/*
 * Turns a byte array into the hex text of its MD5 digest in one static call.
 */
package com.quatalin.g01;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * The MD5 of the bytes as 32 lowercase hex digits.
     */
    public static String getBytesMD5String(byte[] bytes) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // %02x pads and masks each byte, so 0x0a gives "0a" and -1 gives "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}

package com.jalbevex.sime.api;

import java.security.MessageDigest;

/**
 * Turns the generated device UUID into the id sent as device_id: its MD5 digest in hex.
 */
public class DeviceIdEncoder {

    public static String encode(String uniqueId) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(uniqueId.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return uniqueId;
        }
    }
}

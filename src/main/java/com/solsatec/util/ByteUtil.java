package com.solsatec.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Arrays;

public class ByteUtil {
    /**
     * "0AFF" gives {0x0A, (byte) 0xFF}; null or empty gives an empty array.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return new byte[0];
        }
        // An odd length drops the last character, so "0AF" gives {0x0A}.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Any character that is not hex makes parseInt throw NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    /**
     * Upper-case hex of every byte, with no separators: {0x0A, (byte) 0xFF} gives "0AFF".
     */
    public static String printHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two digits per byte, so (byte) 0xFF prints as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Clears a reply buffer: every byte becomes zero, which the reader takes as no data.
     */
    public static void setByteValue(byte[] buffer) {
        // Writes zeros in place, so every holder of this array sees the cleared buffer.
        Arrays.fill(buffer, (byte) 0);
    }

    /**
     * Decodes an image file held in memory (the card photo as BMP); null when there is none.
     */
    public static Bitmap Bytes2Bimap(byte[] image) {
        // Null or empty gives null. decodeByteArray also gives null for bytes it cannot decode.
        if (image == null || image.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}

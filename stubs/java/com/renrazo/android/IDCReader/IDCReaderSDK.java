/*
 * Stand-in for the vendor's ID-card photo decoder (a native codec, not to be had here). It does not
 * decode the card's photo format: wltGetBMP writes zp.bmp as a 32x32 grey BMP whose pixels are the
 * 1024 bytes of the photo block, so the card's photo data is what the picture shows.
 */
package com.renrazo.android.IDCReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IDCReaderSDK {
    private static final int SIDE = 32;
    private static String path;

    /** 0 when the decoder's support files base.dat and license.lic are in path. */
    public static int wltInit(String filepath) {
        path = filepath;
        return new File(filepath + "base.dat").exists() && new File(filepath + "license.lic").exists() ? 0 : -1;
    }

    /** 1 when zp.bmp was written from the photo block. */
    public static int wltGetBMP(byte[] wlt, byte[] licData) {
        if (path == null || wlt == null || wlt.length < SIDE * SIDE) {
            return 0;
        }
        int imageSize = SIDE * SIDE * 3;
        ByteBuffer bmp = ByteBuffer.allocate(54 + imageSize).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(54 + imageSize).putInt(0).putInt(54);
        bmp.putInt(40).putInt(SIDE).putInt(SIDE).putShort((short) 1).putShort((short) 24).putInt(0)
                .putInt(imageSize).putInt(2835).putInt(2835).putInt(0).putInt(0);
        for (int i = 0; i < SIDE * SIDE; i++) {
            byte grey = wlt[i];
            bmp.put(grey).put(grey).put(grey);
        }
        try (FileOutputStream out = new FileOutputStream(path + "zp.bmp")) {
            out.write(bmp.array());
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }
}

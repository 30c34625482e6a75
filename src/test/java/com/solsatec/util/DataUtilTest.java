/*
 * Feeds DataUtil.getData a result block like the decode server's and checks the IdentityCard it
 * builds. block() puts status 1 in byte 0 and leaves byte 1 at 0, followed by IdCardDevice.files'
 * text-and-photo bytes. dir() must set the image path before getData runs. The tests cover coded
 * fields and a date range, a residence permit's extra fields, and a block too short to parse.
 */
package com.solsatec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.renrazo.android.IDCReader.IdentityCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.host.IdCardDevice;

/**
 * DataUtil.getData on the result block the decode server sends: status, 0, text, photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataUtilTest {
    /**
     * The nine fields are name, sex code, nation code, birth date, address, card number, issuer,
     * and start and end of validity; the end value here is a word rather than a date.
     */
    static final String[] PERSON = {"李小红", "2", "03", "19900620", "北京市东城区示例街2号", "110105199006202345",
        "北京市公安局东城分局", "20160101", "长期"};

    static byte[] block(String[] fields) throws Exception {
        byte[] files = IdCardDevice.files(fields, new byte[1024]);
        // Two leading bytes, then the files: byte 0 is the status 1 and byte 1 stays 0.
        byte[] block = new byte[2 + files.length];
        block[0] = 1;
        System.arraycopy(files, 0, block, 2, files.length);
        return block;
    }

    static String dir() {
        // Sets DataUtil's image directory, with a trailing slash, before any getData call; the
        // tests call dir() inline as an argument.
        String dir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/";
        DataUtil.initImagePath(dir);
        return dir;
    }

    @Test
    public void fieldsCodesDatesAndPhoto() throws Exception {
        IdentityCard card = DataUtil.getData(block(PERSON), dir(), "DN01");
        assertEquals("李小红", card.getNameText());
        // Sex code 2 and nation code 03 come back as their text forms; the birth date is rewritten
        // with year, month and day characters.
        assertEquals("女", card.getSexText());
        assertEquals("回", card.getMingZuText());
        assertEquals("1990年06月20日", card.getBirthdayText());
        assertEquals("110105199006202345", card.getNumberText());
        assertEquals("北京市公安局东城分局", card.getQianfaText());
        // The validity becomes the start date in dotted form, a dash, then the end text unchanged.
        assertEquals("2016.01.01-长期", card.getEffectiveDate());
        assertEquals("DN01", card.getDecodeText());
        assertFalse(card.isH_M_T());
        Bitmap photo = card.getImage();
        assertEquals(32, photo.getWidth());
    }

    @Test
    public void residencePermitCarriesItsPassNumber() throws Exception {
        // copyOf extends the nine fields to eleven; fields 9 and 10 carry the pass number and
        // issue count, and their presence makes isH_M_T true.
        String[] permit = java.util.Arrays.copyOf(PERSON, 11);
        permit[9] = "H12345678";
        permit[10] = "01";
        IdentityCard card = DataUtil.getData(block(permit), dir(), "");
        assertTrue(card.isH_M_T());
        assertEquals("H12345678", card.getPassPortNumber());
        assertEquals("01", card.getQianfaCounts());
    }

    @Test
    public void aShortBlockGivesNoCard() {
        // getData returns null for a zero-filled block of this length.
        assertNull(DataUtil.getData(new byte[2 + 256 + 1023], dir(), ""));
    }
}

/*
 * Stand-in for a resident ID card (a device) that the Robolectric host holds to the phone as an
 * NfcB tag. It holds a person's fields and photo, in the files the decode server reads: the text
 * file (256 bytes, UTF-16LE, in DataUtil's layout) and the photo file (1024 bytes). It answers
 * select, serial, challenge, DN code and READ BINARY with data and 90 00; a damaged card answers
 * its file reads with 69 86, and a card that is not an ID card refuses the select.
 */
package standin.host;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class IdCardDevice {
    private static byte[] files = new byte[0];
    private static boolean damaged;
    private static boolean idCard;
    private final Card card = new Card();

    /**
     * Puts a card in the field: name, sex code, nation code, birth date, address, number,
     * authority, validity start and end, and the photo (1024 bytes).
     */
    public static Tag present(String[] fields, byte[] photo, boolean damagedCard) throws Exception {
        files = files(fields, photo);
        damaged = damagedCard;
        idCard = true;
        return (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, new byte[] {1, 2, 3, 4}, new int[] {2}, new Bundle[] {new Bundle()}, 1L);
    }

    /** Puts a card in the field that is not an ID card: it has no ID application to select. */
    public static Tag presentOther() throws Exception {
        Tag tag = present(new String[0], new byte[1024], false);
        idCard = false;
        return tag;
    }

    /**
     * The card's files: the text fields, each padded to its width in characters, then the photo.
     * A tenth and eleventh field (passport number, issue count) and "J" at character 124 mark a
     * residence permit for Hong Kong, Macao and Taiwan residents.
     */
    public static byte[] files(String[] fields, byte[] photo) throws IOException {
        int[] widths = {15, 1, 2, 8, 35, 18, 15, 8, 8, 9, 2, 3, 1};
        String[] all = java.util.Arrays.copyOf(fields, widths.length);
        if (fields.length > 9) {
            all[12] = "J";
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int i = 0; i < widths.length; i++) {
            text.write(String.format("%-" + widths[i] + "s", all[i] == null ? "" : all[i]).getBytes(StandardCharsets.UTF_16LE));
        }
        byte[] out = new byte[256 + 1024];
        System.arraycopy(text.toByteArray(), 0, out, 0, text.size());
        System.arraycopy(photo, 0, out, 256, 1024);
        return out;
    }

    /** The intent Android hands the reading screen when the card comes near. */
    public static android.content.Intent discovered(Tag tag) {
        return new android.content.Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /**
     * Unlike Android, connect never throws; it only clears the card's selection.
     */
    @Implementation
    protected void connect() throws IOException {
        card.selected = false;
    }

    /**
     * Always true, before connect and after close alike, where Android reports false.
     */
    @Implementation
    protected boolean isConnected() {
        return true;
    }

    @Implementation
    protected void close() {
    }

    /**
     * The raw flag is ignored, and no connect is needed first; Android throws when the tag is not
     * connected.
     */
    @Implementation
    protected byte[] transceive(byte[] apdu, boolean raw) throws IOException {
        return card.transceive(apdu);
    }

    /** One session with the card in the field (a reader's, or the phone's). */
    public static class Card {
        private boolean selected;

        public byte[] transceive(byte[] apdu) {
            int ins = apdu[1] & 0xFF;
            if (ins == 0xA4) {
                selected = idCard && apdu.length == 7 && apdu[5] == 0x60 && apdu[6] == 0x02;
                return selected ? ok(new byte[0]) : sw(0x6A82);
            }
            if (!selected) {
                return sw(0x6982);
            }
            switch (ins) {
                case 0x36:
                    return ok(java.util.Arrays.copyOf(digest("serial"), 8));
                case 0x84:
                    byte[] challenge = new byte[8];
                    new SecureRandom().nextBytes(challenge);
                    return ok(challenge);
                case 0xB0:
                    if ((apdu[0] & 0xFF) == 0x80) {
                        return ok(digest("dn"));
                    }
                    if (damaged) {
                        return sw(0x6986);
                    }
                    int offset = ((apdu[2] & 0xFF) << 8) | (apdu[3] & 0xFF);
                    int len = apdu[4] & 0xFF;
                    if (offset + len > files.length) {
                        return sw(0x6B00);
                    }
                    return ok(java.util.Arrays.copyOfRange(files, offset, offset + len));
                default:
                    return sw(0x6D00);
            }
        }
    }

    private static byte[] digest(String what) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(what.getBytes(StandardCharsets.UTF_8));
            return md.digest(files);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ok(byte[] data) {
        byte[] out = java.util.Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) 0x90;
        return out;
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }
}

/*
 * Stand-in for the Bluetooth ID-card reader (a device): once the app connects its RFCOMM socket,
 * the reader answers the frames newbtjni sends (22 cmd lenHi lenLo data): cmd 01 finds the card
 * (22 01 00 02 00 01, or status 04 when no card lies on the reader), cmd 02 passes an APDU to the
 * card (22 02 lenHi lenLo response). Other frames (the beep) are taken and not answered. As on a
 * real socket, a read returns what has arrived (an answer at a time) and available() counts it.
 */
package standin.host;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingDeque;

@Implements(BluetoothSocket.class)
public class BluetoothReaderDevice extends ShadowBluetoothSocket {
    /** Whether a card lies on the reader (its data: IdCardDevice.present). */
    public static boolean cardOnReader;
    /** How long the reader takes over each answer, in ms. */
    public static long answerDelay;
    private final Pipe toReader;
    /** The answers not yet read by the app; the first may be partly read. */
    private final LinkedBlockingDeque<byte[]> toApp = new LinkedBlockingDeque<>();

    public BluetoothReaderDevice() {
        try {
            toReader = Pipe.open();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                byte[] answer;
                try {
                    answer = toApp.take();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
                int n = Math.min(len, answer.length);
                System.arraycopy(answer, 0, b, off, n);
                if (n < answer.length) {
                    toApp.addFirst(Arrays.copyOfRange(answer, n, answer.length));
                }
                return n;
            }

            @Override
            public int available() {
                byte[] answer = toApp.peekFirst();
                return answer == null ? 0 : answer.length;
            }
        };
    }

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return Channels.newOutputStream(toReader.sink());
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        super.connect();
        Thread reader = new Thread(this::serve, "bt-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void serve() {
        IdCardDevice.Card card = new IdCardDevice.Card();
        try {
            DataInputStream in = new DataInputStream(Channels.newInputStream(toReader.source()));
            while (true) {
                int head = in.readUnsignedByte();
                if (head != 0x22) {
                    in.skipBytes(in.available());
                    continue;
                }
                int cmd = in.readUnsignedByte();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                byte[] answer;
                if (cmd == 0x01) {
                    answer = new byte[] {0x22, 0x01, 0x00, 0x02, 0x00, (byte) (cardOnReader ? 0x01 : 0x04)};
                } else {
                    byte[] resp = cardOnReader ? card.transceive(data) : new byte[] {0x6A, (byte) 0x82};
                    answer = new byte[4 + resp.length];
                    answer[0] = 0x22;
                    answer[1] = 0x02;
                    answer[2] = (byte) (resp.length >> 8);
                    answer[3] = (byte) resp.length;
                    System.arraycopy(resp, 0, answer, 4, resp.length);
                }
                Thread.sleep(answerDelay);
                toApp.add(answer);
            }
        } catch (IOException | InterruptedException e) {
            // the app closed the connection
        }
    }
}

/*
 * Stand-in for the Bluetooth ID-card reader (a device): once the app connects its RFCOMM socket,
 * the reader answers the frames newbtjni sends (22 cmd lenHi lenLo data): cmd 01 finds the card
 * (22 01 00 02 00 01, or status 04 when no card lies on the reader), cmd 02 passes an APDU to the
 * card (22 02 lenHi lenLo response). Other frames (the beep) are taken and not answered.
 */
package standin.host;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;

@Implements(BluetoothSocket.class)
public class BluetoothReaderDevice extends ShadowBluetoothSocket {
    /** Whether a card lies on the reader (its data: IdCardDevice.present). */
    public static boolean cardOnReader;
    private final Pipe toReader;
    private final Pipe toApp;

    public BluetoothReaderDevice() {
        try {
            toReader = Pipe.open();
            toApp = Pipe.open();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected InputStream getInputStream() {
        return Channels.newInputStream(toApp.source());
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
            OutputStream out = Channels.newOutputStream(toApp.sink());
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
                out.write(answer);
                out.flush();
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }
}

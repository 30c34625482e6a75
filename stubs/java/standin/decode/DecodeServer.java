/*
 * Stand-in for the ID-card decode server (a server that commands other machines, not to be had
 * here). It speaks the frame protocol of stubs/native/relay.h with the readers' native stand-ins:
 * it takes a reader's 64-byte license block, reads the card through ISO 7816 commands that the
 * reader relays (select, serial, challenge, DN code, then the text and photo files), and answers
 * with the result block DataUtil.getData parses: status 1, 0, 256 bytes of text, 1024 of photo.
 * It does no cryptography: the card's files are what it sends. Start: java
 * standin.decode.DecodeServer [PORT].
 */
package standin.decode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public class DecodeServer {
    public static final int PORT = 17278;
    /** Card commands: select the ID application, serial, challenge, DN code; the files follow. */
    static final byte[][] OPENING = {
        {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x02},
        {0x00, 0x36, 0x00, 0x00, 0x08},
        {0x00, (byte) 0x84, 0x00, 0x00, 0x08},
        {(byte) 0x80, (byte) 0xB0, 0x00, 0x00, 0x20},
    };
    static final int TEXT = 256;
    static final int PHOTO = 1024;
    static final int CHUNK = 0x80;

    private final AtomicInteger sessions = new AtomicInteger(1000);
    /** Records the readers sent after a read ("imei orderno"). */
    public final java.util.List<String> records = new java.util.concurrent.CopyOnWriteArrayList<>();
    private ServerSocket server;

    public static void main(String[] args) throws IOException {
        DecodeServer s = new DecodeServer().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("decode-server stand-in on port " + s.server.getLocalPort());
    }

    public DecodeServer start(int port) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s), "decode-session").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "decode-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
    }

    static byte[] read(DataInputStream in) throws IOException {
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        return frame;
    }

    static void write(DataOutputStream out, int type, byte[] body) throws IOException {
        out.writeInt(body.length + 1);
        out.write(type);
        out.write(body);
        out.flush();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            byte[] frame = read(in);
            if (frame[0] == 'O') {
                records.add(new String(frame, 5, frame.length - 5, "UTF-8").replace('\0', ' '));
                write(out, 0, new byte[0]);
                return;
            }
            if (frame[0] != 'H') {
                return;
            }
            int session = sessions.incrementAndGet();
            // A license block is 64 bytes; anything else is refused.
            out.writeInt(5);
            out.write(frame.length >= 65 ? 0 : 1);
            out.writeInt(session);
            out.flush();
            if (frame.length < 65 || read(in)[0] != 'P') {
                return;
            }
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.write(1);
            block.write(0);
            for (byte[] apdu : OPENING) {
                if (command(in, out, apdu) == null) {
                    return;
                }
            }
            for (int offset = 0; offset < TEXT + PHOTO; offset += CHUNK) {
                byte[] data = command(in, out, new byte[] {0x00, (byte) 0xB0, (byte) (offset >> 8), (byte) offset, (byte) CHUNK});
                if (data == null || data.length != CHUNK) {
                    write(out, 'E', "文件读取失败".getBytes("UTF-8"));
                    return;
                }
                block.write(data);
            }
            write(out, 'D', block.toByteArray());
        } catch (IOException e) {
            // the reader went away
        }
    }

    /**
     * Has the reader send apdu to the card; the card's data when it answered 90 00 (the reader
     * appends a 00 to such an answer), else null after telling the reader why.
     */
    private static byte[] command(DataInputStream in, DataOutputStream out, byte[] apdu) throws IOException {
        write(out, 'C', apdu);
        byte[] reply = read(in);
        int n = reply.length - 1;
        if (reply[0] != 'R' || n < 3 || reply[n - 2] != (byte) 0x90 || reply[n - 1] != 0x00 || reply[n] != 0x00) {
            write(out, 'E', "卡片应答错误".getBytes("UTF-8"));
            return null;
        }
        byte[] data = new byte[n - 3];
        System.arraycopy(reply, 1, data, 0, data.length);
        return data;
    }
}

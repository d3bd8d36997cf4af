// Stand-in helper: the packet format of the app's own server, [length=N][type=T]{json} in GBK,
// where N is the GBK byte count of [type=T]{json}. Written for the server side; shares no code with the app.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class Packets {
    public static final Charset GBK = Charset.forName("GBK");
    private static final Pattern TYPE = Pattern.compile("^\\[type=(-?\\d+)\\]");

    /** One received packet. */
    public static final class Packet {
        public final int type;
        public final JSONObject body;

        Packet(int type, JSONObject body) {
            this.type = type;
            this.body = body;
        }
    }

    private Packets() {
    }

    /**
     * Reads exactly one packet, however it is split on the wire. Returns null if the stream ends
     * before the first byte; throws on a malformed packet.
     */
    public static Packet read(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int c;
        while ((c = in.read()) != ']') {
            if (c < 0) {
                if (head.length() == 0) {
                    return null;
                }
                throw new IOException("stream ended inside the header " + head);
            }
            if (head.length() == 0 && c <= ' ') {
                continue;
            }
            head.append((char) c);
            if (head.length() > 24) {
                throw new IOException("bad header " + head);
            }
        }
        if (!head.toString().startsWith("[length=")) {
            throw new IOException("bad header " + head + "]");
        }
        int length = Integer.parseInt(head.substring(8).trim());
        byte[] rest = new byte[length];
        new DataInputStream(in).readFully(rest);
        String text = new String(rest, GBK);
        Matcher m = TYPE.matcher(text);
        if (!m.find()) {
            throw new IOException("no [type=T] in " + text);
        }
        String json = text.substring(m.end()).trim();
        try {
            return new Packet(Integer.parseInt(m.group(1)), new JSONObject(json.isEmpty() ? "{}" : json));
        } catch (JSONException e) {
            throw new IOException("bad JSON in " + text, e);
        }
    }

    /** Encodes one packet. */
    public static byte[] build(int type, JSONObject body) {
        byte[] rest = ("[type=" + type + "]" + body).getBytes(GBK);
        byte[] head = ("[length=" + rest.length + "]").getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream(head.length + rest.length);
        out.write(head, 0, head.length);
        out.write(rest, 0, rest.length);
        return out.toByteArray();
    }
}

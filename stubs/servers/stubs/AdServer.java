// Stand-in for the advertisement server: per connection it reads the type-0 packet {"lastindex": n}
// and answers with the next image's index as 4 ASCII digits followed by the image as a gzip stream.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class AdServer extends TcpStandIn {
    public static final int DEFAULT_PORT = 15100;

    /** Folder of the ad images (*.png, served in name order); relative to the working directory. */
    public volatile File adsDir = new File("stubs/servers/ads");

    public AdServer() {
        this(DEFAULT_PORT);
    }

    public AdServer(int port) {
        super(port);
    }

    /** The images in serving order. */
    public List<byte[]> images() throws IOException {
        List<byte[]> list = new ArrayList<>();
        File[] files = adsDir.listFiles((d, n) -> n.toLowerCase().endsWith(".png"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                list.add(Files.readAllBytes(f.toPath()));
            }
        }
        return list;
    }

    @Override
    protected void serve(Socket s) throws Exception {
        Packets.Packet request = Packets.read(s.getInputStream());
        if (request == null) {
            return;
        }
        int last = request.body.optInt("lastindex", -1);
        List<byte[]> images = images();
        int next = last + 1 >= 0 && last + 1 < images.size() ? last + 1 : 0;
        StandIns.log("ads: lastindex " + last + " -> " + next);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(String.format("%04d", next).getBytes(StandardCharsets.US_ASCII));
        try (GZIPOutputStream gzip = new GZIPOutputStream(reply)) {
            gzip.write(images.get(next));
        }
        OutputStream out = s.getOutputStream();
        out.write(reply.toByteArray());
        out.flush();
    }
}

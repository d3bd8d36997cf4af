// Stand-in helper: a TCP server on 127.0.0.1 that hands each connection to serve() on a daemon thread.
package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class TcpStandIn {
    private final int wantedPort;
    private volatile ServerSocket socket;
    private volatile Thread holder;

    protected TcpStandIn(int port) {
        wantedPort = port;
    }

    /** Binds 127.0.0.1 on the port (taking it over from a stand-in of another class loader). */
    public synchronized void start() throws IOException {
        if (isRunning()) {
            return;
        }
        final ServerSocket ss = StandIns.bind(wantedPort, () -> {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            try {
                s.bind(new InetSocketAddress(StandIns.HOST, wantedPort), 50);
            } catch (IOException e) {
                s.close();
                throw e;
            }
            return s;
        });
        socket = ss;
        holder = new StandIns.Holder(ss.getLocalPort(), () -> acceptLoop(ss), ss::close);
        holder.start();
    }

    public synchronized void stop() {
        Thread h = holder;
        holder = null;
        if (h != null) {
            h.interrupt();
        }
    }

    public boolean isRunning() {
        Thread h = holder;
        ServerSocket s = socket;
        return h != null && h.isAlive() && s != null && !s.isClosed();
    }

    /** The bound port while running, else the configured one. */
    public int getPort() {
        ServerSocket s = socket;
        return s != null && !s.isClosed() ? s.getLocalPort() : wantedPort;
    }

    private void acceptLoop(ServerSocket ss) {
        while (!ss.isClosed()) {
            final Socket client;
            try {
                client = ss.accept();
            } catch (IOException e) {
                break;
            }
            Thread t = new Thread(() -> {
                try (Socket c = client) {
                    c.setSoTimeout(15000);
                    serve(c);
                } catch (Exception e) {
                    StandIns.log(getClass().getSimpleName() + ": " + e);
                }
            }, "stand-in-conn:" + ss.getLocalPort());
            t.setDaemon(true);
            t.start();
        }
    }

    /** Handles one connection; the socket is closed afterwards. */
    protected abstract void serve(Socket s) throws Exception;
}

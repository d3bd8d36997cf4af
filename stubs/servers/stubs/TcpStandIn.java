// Stand-in helper: a TCP server on 127.0.0.1 that hands each connection to serve() on a daemon thread.
package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class TcpStandIn {
    private final int port;
    private volatile ServerSocket socket;
    private Thread accept;

    protected TcpStandIn(int port) {
        this.port = port;
    }

    /** Binds 127.0.0.1 on the port and accepts connections on a daemon thread. */
    public synchronized void start() throws IOException {
        if (socket != null) {
            return;
        }
        final ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(StandIns.HOST, port), 50);
        socket = ss;
        accept = new Thread(() -> acceptLoop(ss), "stand-in:" + port);
        accept.setDaemon(true);
        accept.start();
    }

    /** Closes the port; it is free again once the accepting thread has left accept(). */
    public synchronized void stop() throws InterruptedException {
        try {
            if (socket != null) {
                socket.close();
                accept.join(2000);
            }
        } catch (IOException e) {
            StandIns.log(getClass().getSimpleName() + ": " + e);
        }
        socket = null;
    }

    public int getPort() {
        return port;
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

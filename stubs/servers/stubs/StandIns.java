// Starts the three outside-service stand-ins (app server, ad server, update download) on 127.0.0.1,
// once per JVM for tests (startAll) or by hand (main).
package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.net.BindException;

public final class StandIns {
    static final String HOST = "127.0.0.1";
    /** Print each request and reply (main turns it on). */
    public static volatile boolean verbose = false;

    public static AppServer app;
    public static AdServer ads;
    public static UpdateServer update;

    private StandIns() {
    }

    /**
     * Starts the three stand-ins on their default ports unless already running; safe to call from
     * every test class. Robolectric may load this class once per sandbox: a later sandbox takes the
     * ports over from an earlier one (whose in-memory data is then gone), and the earlier one takes
     * them back when it calls startAll again.
     */
    public static synchronized void startAll() {
        try {
            if (app == null) {
                app = new AppServer();
                ads = new AdServer();
                update = new UpdateServer();
            }
            app.start();
            ads.start();
            update.start();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in servers could not start", e);
        }
    }

    public static synchronized void stopAll() {
        if (app != null) {
            app.stop();
            ads.stop();
            update.stop();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        startAll();
        System.out.println("stand-ins on " + HOST + ": app server " + app.getPort() + ", ad server "
                + ads.getPort() + ", update http://" + HOST + ":" + update.getPort() + UpdateServer.PATH);
        Thread.currentThread().join();
    }

    static void log(String s) {
        if (verbose) {
            System.out.println("[stand-in] " + s);
        }
    }

    interface Binder<T> {
        T bind() throws IOException;
    }

    /** Binds; if the port is held by a stand-in thread (of any class loader), stops that one first. */
    static <T> T bind(int port, Binder<T> binder) throws IOException {
        try {
            return binder.bind();
        } catch (BindException e) {
            boolean found = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().equals(Holder.PREFIX + port)) {
                    found = true;
                    t.interrupt();
                    try {
                        t.join(2000);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            if (!found) {
                throw e;
            }
            return binder.bind();
        }
    }

    /** The daemon thread owning a stand-in's port; interrupting it closes the stand-in. */
    static final class Holder extends Thread {
        static final String PREFIX = "stand-in:";
        private final Closeable stopper;

        Holder(int port, Runnable body, Closeable stopper) {
            super(body, PREFIX + port);
            this.stopper = stopper;
            setDaemon(true);
        }

        @Override
        public void interrupt() {
            try {
                stopper.close();
            } catch (IOException | RuntimeException e) {
                // already closed
            }
            super.interrupt();
        }
    }
}

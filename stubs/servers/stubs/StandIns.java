// Starts the three outside-service stand-ins (app server, ad server, update download) on 127.0.0.1,
// once per JVM for tests (startAll) or by hand (main).
package stubs;

import java.io.IOException;

public final class StandIns {
    static final String HOST = "127.0.0.1";
    /** Print each request and reply (main turns it on). */
    public static volatile boolean verbose = false;

    public static AppServer app;
    public static AdServer ads;
    public static UpdateServer update;

    private StandIns() {
    }

    /** Starts the three stand-ins on their default ports unless already running; safe to call from every test class. */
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
}

package galdevio.server;

import android.os.Looper;
import android.os.RemoteException;

import java.io.File;

import unnamed.IGaldevioServiceWraper;
import unnamed.GaldevioService;

/**
 * Entry point run with one mode flag. The process always ends in System.exit once that mode is
 * done or the started service's loop returns.
 */
public class LenovoServer {

    private boolean startRequested = false;
    private boolean stopRequested = false;
    private boolean restartRequested = false;
    private File oldDexFile = null;

    /**
     * args[0] picks the mode and is compared ignoring case. args[1], if present, has the form
     * "--old-dex-file=<path>". Any other first argument leaves every flag false, so main only
     * exits.
     */
    private LenovoServer(String[] args) {

        int argc = args.length;
        if (argc > 0) {
            if("--start-lenovo-server".equalsIgnoreCase(args[0]))
                startRequested = true;
            else if("--stop-lenovo-server".equalsIgnoreCase(args[0]))
                stopRequested = true;
            else if("--restart-lenovo-server".equalsIgnoreCase(args[0]))
                restartRequested = true;
        }

        if (argc > 1) {
            String[] s = args[1].split("=");
            if ("--old-dex-file".equalsIgnoreCase(s[0])) {
                oldDexFile = new File(s[1]);
            }
        }
    }

    public static void main(String[] args) {
        // Prepared first so that Looper.loop() below has a main looper to run.
        Looper.prepareMainLooper();

        try {
            LenovoServer s = new LenovoServer(args);

            // Stop only kills and then exits. Because && binds tighter than ||, the loop is
            // entered only when start or restart actually succeeded; otherwise the process exits
            // at once.
            if (s.stopRequested)
                s.killRunningServer();
            else if (s.startRequested && GaldevioService.startGaldevioService(s.getServerVersion())
                    || (s.restartRequested && s.restartServer()))
            {
                Looper.loop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        System.exit(0);
    }

    private void killRunningServer() {
        IGaldevioServiceWraper serviceWrapper = GaldevioService.getServiceWrapper();
        if (serviceWrapper != null) {
            int pid = 0;
            try {
                pid = serviceWrapper.getPid();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // A pid of 0 means none was obtained, so nothing is killed.
            if (pid != 0) {
                android.os.Process.killProcess(pid);
                try {
                    // Short pause so the process can go away before the caller continues, e.g.
                    // before restartServer starts a new one.
                    Thread.sleep(100L);
                } catch (InterruptedException ignored) {}
            }
        }
    }

    // The version is the second-to-last dot-separated part of the "nb." jar on the CLASSPATH.
    private int getServerVersion() throws RemoteException {
        // e.g. "/data/local/tmp/nb.42.jar" splits on "." into [..., "42", "jar"], giving 42. An
        // entry whose part is not a number is skipped; with no match the result is 0.
        int version = 0;
        String classPath = System.getenv("CLASSPATH");
        String[] jars = classPath.split(":");
        for (String s : jars) {
            if (s.contains("nb.")) {
                String[] nameParts = s.split("\\.");

                try {
                    version = Integer.valueOf(nameParts[nameParts.length - 2]);
                    break;
                } catch (NumberFormatException e) {
                }
            }
        }
        return version;
    }

    /**
     * Order: stop the running server, delete its dex file, then start. Returns whether the new
     * start succeeded.
     */
    private boolean restartServer() throws RemoteException {
        killRunningServer();
        deleteOldDex();

        return GaldevioService.startGaldevioService(getServerVersion());
    }

    private void deleteOldDex() {
        if(oldDexFile != null)
            oldDexFile.delete();
    }
}

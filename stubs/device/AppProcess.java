/*
 * Stand-in for the device's app_process, which starts galdevio.server.LenovoServer.
 * Run by stubs/app_process, never by the tests: it runs LenovoServer.main in Robolectric's
 * sandbox (SDK 35) once for each command line given, in order, each on a thread of its own
 * with a pid of its own (1001, 1002, ...), on one stand-in device, so that a stop or a restart
 * meets the server an earlier line started. It goes on to the next line once the line's server
 * is registered or the line has ended. CLASSPATH comes from the environment, as on a device.
 * Before the JVM ends (LenovoServer ends in System.exit), it prints the pids that the device
 * was asked to kill.
 */
package device;

import android.os.Looper;

import galdevio.server.LenovoServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AppProcess {

    private static final String LINES = "app_process.lines";

    public static void main(String[] lines) {
        System.setProperty(LINES, String.join("\n", lines));
        Result result = new JUnitCore().run(Request.method(AppProcess.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                Set<Integer> killed = ReflectionHelpers.getStaticField(ShadowProcess.class, "killedProcesses");
                System.out.println("app_process: pids killed: " + new TreeSet<Integer>(killed));
            }
        }));
        List<Thread> started = new ArrayList<Thread>();
        String[] lines = System.getProperty(LINES).split("\n");
        for (int i = 0; i < lines.length; i++) {
            final int pid = 1001 + i;
            final String[] args = lines[i].trim().split("\\s+");
            Thread line = new Thread(new Runnable() {
                public void run() {
                    ShadowProcess.setPid(pid);
                    // Robolectric has prepared the main looper: LenovoServer prepares its own
                    ReflectionHelpers.setStaticField(Looper.class, "sMainLooper", null);
                    System.out.println("app_process: pid " + pid + ": " + String.join(" ", args));
                    LenovoServer.main(args);
                }
            }, "app_process-" + pid);
            started.add(line);
            line.start();
            while (line.isAlive() && !Integer.valueOf(pid).equals(ServiceManagerStandIn.registrant("galdevio"))) {
                Thread.sleep(50);
            }
        }
        for (Thread line : started) {
            line.join();
        }
    }
}

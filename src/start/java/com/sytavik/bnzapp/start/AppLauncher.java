/*
 * Command-line entry point that runs AppRun through JUnitCore. It prints each failure's header and
 * stack trace to standard error, then a one-line summary with the run time.
 */
package com.sytavik.bnzapp.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** 启动命令：在Robolectric下运行应用（AppRun），不经过surefire */
public class AppLauncher {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppRun.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        System.out.println("[launcher] " + (r.wasSuccessful() ? "OK" : "FAILED") + " in " + r.getRunTime() + " ms");
        // The exit status is 0 on success and 1 on any failure, so a calling script can test the
        // outcome.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}

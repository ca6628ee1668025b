/*
 * Starts the example game: the server stand-in on 127.0.0.1:18090 (the address HtSyConfig.json
 * names), then GameActivity under Robolectric, driven by the commands typed on standard input
 * (see Session). With the argument fn it runs FNGameActivity, the FN host's start, instead.
 */
package com.pelleza.jwsj;

import com.pelleza.stub.server.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class Launcher {

    public static final int PORT = 18090;

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("example.start", args.length > 0 ? args[0] : "game");
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        StubServer server = StubServer.start(PORT);
        System.out.println("[launcher] server stand-in on http://127.0.0.1:" + server.port() + "/");
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[launcher] " + failure.getTrace());
        }
        server.stop();
        // Volley's and the SDK's worker threads never end by themselves.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

package com.mivatia.ava_beta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start command (not a test; the test command leaves it out): under Robolectric, with the manifest's
 * AvaApplication, Host starts the local stand-in hosts and LauncherActivity by the launcher intent, then the actions
 * of the file named by -Dactions run one a line (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void run() throws Exception {
        Host host = Host.launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("actions", "actions.txt")))) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            host.run(line);
        }
    }
}

package com.mivatia.ava_beta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The app's start command (not a test; the test command leaves it out): under Robolectric, with the manifest's
 * AvaApplication, Host starts the local stand-in hosts and LauncherActivity by the launcher intent, then the actions
 * of the file named by -Dactions run one a line (see README). With -Dfollow=true the app keeps running after them,
 * and the lines appended to the file run as they come, until a line "quit".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Host.CopiedPendingIntent.class, Host.TaskActivity.class})
public class AppStart {
    @Test
    public void run() throws Exception {
        Host host = Host.launch();
        Path file = Paths.get(System.getProperty("actions", "actions.txt"));
        boolean follow = Boolean.getBoolean("follow");
        for (int done = 0; ; host.pass(100)) {
            String text = new String(Files.readAllBytes(file));
            if (follow) {
                text = text.substring(0, text.lastIndexOf('\n') + 1); // a line counts once it is ended
            }
            String[] lines = text.isEmpty() ? new String[0] : text.split("\n");
            for (; done < lines.length; done++) {
                String line = lines[done].trim();
                if (line.equals("quit")) {
                    return;
                }
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                host.run(line);
            }
            if (!follow) {
                return;
            }
        }
    }
}

// Stand-in host: the console of the stand-in dedicated server. Arguments: the run folder (default run/), then
// other mods the run has (e.g. bluemap). Reads lines from standard input (typed, or a script piped in),
// echoes each as "> line", runs it through Host and prints what it caused.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Console {
    private Console() {}

    public static void main(String[] args) throws IOException {
        Host.quietLibraryLogging();
        Path runDir = Path.of(args.length > 0 ? args[0] : "run");
        Output.echoTo(System.out::println);
        Host host = new Host(runDir);
        for (int i = 1; i < args.length; i++) {
            host.withMod(args[i]);
        }
        try {
            host.start();
        } catch (RuntimeException | LinkageError e) {
            System.out.println("error: the server did not start: " + e);
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause.getStackTrace().length > 0) {
                System.out.println("  at " + cause.getStackTrace()[0]);
            }
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            if (line.strip().equalsIgnoreCase("stop")) {
                break;
            }
            host.run(line);
        }
        host.run("stop");
    }
}

// Stand-in host: the one place where the stand-in server prints what happened (messages a player
// got, packets and payloads that reached a client, errors). The console prints each line as it
// comes; the tests read the same lines back through Host.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Output {
    private static final List<String> LINES = new ArrayList<>();
    private static Consumer<String> echo = s -> {};

    private Output() {}

    /** Records one printed line. */
    public static synchronized void line(String text) {
        for (String part : text.split("\n", -1)) {
            LINES.add(part);
            echo.accept(part);
        }
    }

    /** Everything printed since the last drain, then forgets it. */
    public static synchronized List<String> drain() {
        List<String> out = new ArrayList<>(LINES);
        LINES.clear();
        return out;
    }

    /** Where each line goes as it is printed (the console sets System.out). */
    public static synchronized void echoTo(Consumer<String> target) {
        echo = target;
    }
}

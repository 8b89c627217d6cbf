package com.ixvaria;

import org.junit.jupiter.api.Test;

/** The ranking screen (J38), reached from the hub rail of the country screen at the stand-in client. */
class RankingJobsTest extends ClientHostTest {

    @Test
    void rankingSortsByTheChosenColumn() {
        // Avalon has two members, Gaul the fuller bank; the country stats reach the clients each minute.
        run("join Alice client", "join Bob", "join Carol", "Alice /country create Avalon", "Alice /country invite Bob",
                "Bob /country join Avalon", "Carol goto 300 64 300", "Carol /country create Gaul",
                "console /territoriaadmin setbalance Gaul 500", "tick 1200", "key N", "click ♕");
        assertHas(run("click Members", "screen"), "[x=62] 1  [x=114] Avalon  [x=234] 0  [x=324] 0  [x=414] 2");
        assertHas(run("click Bank", "screen"), "[x=62] 1  [x=114] Gaul  [x=234] 500");
        // Each column heading explains itself under the cursor.
        assertHas(run("clickat 330 84", "screen"), "(tooltip) Number of claimed chunks.");
        // The client keeps the chosen column; leave the first one for the next ranking opened.
        run("click Worth");
    }
}

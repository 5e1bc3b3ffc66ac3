/*
 * Runs Main1.main on a background thread with standard output captured. It checks that the run
 * prints a dial attempt before the line saying the dial succeeded with no retry. The state file
 * named by RASDIAL_STATE is removed first, so the run starts with no saved state.
 */
package com.zenvalin.imdc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The watchdog against the rasdial.exe stand-in, which surefire puts first on PATH, with a fresh
 * state file (RASDIAL_STATE).
 */
class Main1Test {

    @Test
    void firstPassDialsAndTheNextFindsTheConnection() throws Exception {
        // RASDIAL_STATE must be set, since a null value fails in Paths.get.
        Files.deleteIfExists(Paths.get(System.getenv("RASDIAL_STATE")));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        Thread watchdog = new Thread(() -> Main1.main(new String[0]));
        // Daemon, so a watchdog that keeps running does not hold the JVM open after the test.
        watchdog.setDaemon(true);
        try {
            watchdog.start();
            long deadline = System.currentTimeMillis() + 30000;
            // Polls every 200 ms for up to 30 s, and stops early once the success line is printed.
            while (!printed.toString(StandardCharsets.UTF_8).contains("Dial successful, no retry!") && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
        } finally {
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        out.print(text);
        int dialled = text.indexOf("Start connecting...");
        // Both lines must appear, with the dial line first.
        assertTrue(dialled >= 0 && text.indexOf("Dial successful, no retry!") > dialled, text);
    }
}

/*
 * Launches net.minecraft.server.Main in a child JVM with the test classpath and the game folder as
 * working directory, so a test can type console commands and wait for output. A daemon thread
 * copies every output line into a shared list. await scans that list from a cursor, so successive
 * waits must match lines in the order they appear. close stops the process and asserts that it
 * exited with code 0.
 */
package net.elnerex.brassworksmissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The stand-in server started in its own JVM, with the game folder as its working folder. */
public final class StandInServer implements AutoCloseable {
    private final Process process;
    private final PrintWriter console;
    private final List<String> output = new ArrayList<>();
    /**
     * Index of the first line the next await may match; read and advanced under the output lock.
     */
    private int cursor;

    public StandInServer(Path gameDirectory, String... arguments) throws IOException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main"));
        command.addAll(List.of(arguments));
        // Error output is merged into standard output, so error lines can be awaited and are
        // included in the output too.
        process = new ProcessBuilder(command).directory(gameDirectory.toFile()).redirectErrorStream(true).start();
        console = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
                .lines().forEach(line -> {
                    synchronized (output) {
                        output.add(line);
                    }
                }));
        // A daemon thread, so a stream that never ends cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        await("Server started");
        // What the operator was sent at login comes before that line.
        cursor = 0;
    }

    /** Types a command and waits for the line that holds the expected text. */
    public String run(String command, String expected) {
        console.println(command);
        return await(expected);
    }

    /** Waits for a line after the last one awaited that holds the text, and returns it. */
    public String await(String expected) {
        // Polls every 20 ms for up to 20 seconds. A match moves the cursor past that line, so
        // awaiting the same text twice needs two such lines.
        long deadline = System.currentTimeMillis() + 20_000L;
        while (System.currentTimeMillis() < deadline) {
            synchronized (output) {
                for (int index = cursor; index < output.size(); index++) {
                    if (output.get(index).contains(expected)) {
                        cursor = index + 1;
                        return output.get(index);
                    }
                }
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException exception) {
                throw new IllegalStateException(exception);
            }
        }
        // fail throws, and its generic return type lets it stand as this method's result.
        return fail("No line holds '" + expected + "' in:\n" + output());
    }

    public String output() {
        synchronized (output) {
            return String.join("\n", output);
        }
    }

    @Override
    public void close() throws Exception {
        // The last line is awaited after the process ends because the reader thread may still be
        // copying output.
        console.println("stop");
        console.close();
        if (!process.waitFor(30, TimeUnit.SECONDS)) process.destroyForcibly();
        await("Server stopped.");
        assertEquals(0, process.exitValue(), output());
    }
}

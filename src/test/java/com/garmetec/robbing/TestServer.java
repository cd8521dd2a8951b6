package com.garmetec.robbing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

/**
 * The stand-in server in-process, on the plug-in classes of the test class path, in a fresh
 * target/standin; console lines go in, what they print comes back.
 */
final class TestServer {
    static final File FOLDER = new File("target/standin");
    static final File DATA = new File(FOLDER, "plugins/Robbing");
    private static TestServer running;
    final StandInServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /** A new server, not yet loaded; settings are written over the bundled config.yml. */
    TestServer(Map<String, Object> settings) throws IOException {
        if (running != null)
            running.stop();
        if (FOLDER.exists())
            try (Stream<Path> files = Files.walk(FOLDER.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        if (!settings.isEmpty()) {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
            settings.forEach(config::set);
            config.save(new File(DATA, "config.yml"));
        }
        server = new StandInServer(FOLDER, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    static TestServer start(Map<String, Object> settings) throws Exception {
        TestServer test = new TestServer(settings);
        test.enable();
        return test;
    }

    static TestServer start() throws Exception {
        return start(Map.of());
    }

    void enable() throws Exception {
        server.load(getClass().getClassLoader());
        server.enable();
        running = this;
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        int from = output.toString(StandardCharsets.UTF_8).length();
        for (String line : lines)
            server.line(line);
        return output.toString(StandardCharsets.UTF_8).substring(from);
    }

    /** Disables and enables the plug-in, the players staying online; returns what that printed. */
    String restart() {
        int from = output.toString(StandardCharsets.UTF_8).length();
        server.disable();
        server.enable();
        return output.toString(StandardCharsets.UTF_8).substring(from);
    }

    void stop() {
        running = null;
        server.disable();
    }
}

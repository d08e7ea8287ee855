/*
 * Buffers log lines in memory, filtered by the bundle's severity setting, until saveLogs appends
 * them to a file. Each line carries the current date, the level in brackets and the message.
 */
package com.zenvalin.magazine.managers;

import com.zenvalin.magazine.models.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LogManager {

    /**
     * The order sets the rank: a severity keeps lines at its own index and above.
     */
    private static final List<String> LEVELS = Arrays.asList("debug", "info", "warning", "error");

    private static final LogManager ourInstance = new LogManager();

    public static LogManager getInstance() {
        return ourInstance;
    }

    private LogManager() {}

    private final List<String> mLogs = new ArrayList<>();

    /**
     * Keeps lines at or above the bundle's app_severity_log level; "automatic" keeps every line.
     */
    public void addLog(String level, String message) {
        // Example: with severity "warning" (index 2), "info" (1) is dropped and "error" (3) is
        // kept; an unknown level gets -1 and is kept only when the severity is unknown too.
        if (LEVELS.indexOf(level) >= LEVELS.indexOf(Bundle.getInstance().getAppSeverityLog())) {
            mLogs.add(new Date() + " [" + level + "] " + message);
        }
    }

    /** Appends the kept lines to the log file in the app's files and forgets them. */
    public void saveLogs() {
        try {
            Files.write(new File(ApplicationManager.getInstance().getFilesDir(), "magazine.log").toPath(), mLogs,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            // Cleared only after a successful write, so a failed write keeps the lines for the
            // next try.
            mLogs.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Holds the process-wide logger, which starts as a NullLogger.
 */
package app;

import app.logging.LogSink;
import app.logging.NullLogger;

public class AppLog {

    public static LogSink logger = new NullLogger();

}

/*
 * Logging contract implemented by the BaseLogger subclasses and by NullLogger.
 */
package app.logging;

public interface LogSink {
    void info(String msg);
    void log(String tag, String msg);
    void logWithThread(String msg);
    void logException(Throwable e);
}

/*
 * Sink that discards every call, for places that need a LogSink but should produce no output.
 */
package app.logging;

public class NullLogger implements LogSink {

    @Override
    public void log(String tag, String msg) {
        // no-op
    }

    @Override
    public void info(String msg) {
    }

    @Override
    public void logWithThread(String msg) {
    }

    @Override
    public void logException(Throwable e) {

    }
}

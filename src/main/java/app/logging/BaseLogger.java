/*
 * Base logger that holds an enabled flag, cleared at construction, and a default tag of "Aio". It
 * sends info and thread messages through the subclass's log method, which decides whether anything
 * is written.
 */
package app.logging;

public abstract class BaseLogger implements LogSink {
    public boolean enabled = false;

    public String tag = "Aio";

    public BaseLogger() {
        // Calls setEnabled rather than assigning the field, so a subclass override also runs
        // during construction.
        setEnabled(false);
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    @Override
    public void info(String msg) {
        // No enabled check here; the subclass log method applies it.
        log(tag, msg);
    }

    @Override
    public void logWithThread(String msg) {
        if(this.enabled)
            log(this.tag, msg + ": " + Thread.currentThread().toString());
    }

    @Override
    public void logException(Throwable e) {
        if(this.enabled)
            e.printStackTrace();
    }
}

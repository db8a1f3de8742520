// Stand-in for the engine API, written from the project's callers.
package b.c.a.l;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** File handle: a file system path (Absolute) unless a subclass says otherwise in b_4. */
public class a_2 {
    public final File file;
    public final b.c.a.d.a_2 b_4;

    public a_2(File file) {
        this(file, b.c.a.d.a_2.Absolute);
    }

    protected a_2(File file, b.c.a.d.a_2 type) {
        this.file = file;
        this.b_4 = type;
    }

    public File a() {
        return file;
    }

    /** The file's name, with its extension. */
    public String c() {
        return file.getName();
    }

    public InputStream read() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public String toString() {
        return file.getPath() + " (" + b_4 + ")";
    }
}

/*
 * Turns bare "\n" line endings into "\r\n" and passes all other bytes through unchanged. The
 * lastWasCr flag carries state between write calls, so a "\r" and a "\n" written separately are
 * not doubled.
 */
package y.a.a.a.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that writes a "\r" before every "\n" not already preceded by one.
 */
public final class CrlfOutputStream extends FilterOutputStream {

    public boolean lastWasCr;

    public CrlfOutputStream(OutputStream out) {
        super(out);
        this.lastWasCr = false;
    }

    @Override
    public synchronized void write(int c) throws IOException {
        switch (c) {
            case '\n':
                // For example, "a\n" is written as "a\r\n", while "a\r\n" passes through unchanged
                // because the '\r' already set the flag.
                if (!lastWasCr) {
                    out.write('\r');
                }
                break;
            case '\r':
                lastWasCr = true;
                out.write('\r');
                // Returns early so the flag stays set for the next byte; every other byte clears
                // it below.
                return;
        }
        lastWasCr = false;
        out.write(c);
    }

    @Override
    public synchronized void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public synchronized void write(byte[] b, int pos, int len) throws IOException {
        while (len-- > 0) {
            write(b[pos++]);
        }
    }
}

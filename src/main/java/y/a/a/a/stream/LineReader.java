package y.a.a.a.stream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A reader whose readLine() ends a line only at "\r\n"; a lone "\r" or "\n" stays part of the line.
 * The "\r\n" itself is not returned.
 */
public final class LineReader extends BufferedReader {

    /**
     * Wraps the reader in a BufferedReader; readLine() below replaces the parent's line splitting.
     */
    public LineReader(Reader reader) {
        super(reader);
    }

    @Override
    public String readLine() throws IOException {
        synchronized (this.lock) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean lastWasEol = false;
            for (int c; (c = read()) != -1;) {
                if (lastWasEol && c == '\n') {
                    // "\r\n" ends the line; drop the "\r" already appended
                    return stringBuilder.substring(0, stringBuilder.length() - 1);
                }
                // Only a "\r" right before "\n" counts, so "a\r\r\nb" yields "a\r" and then "b".
                lastWasEol = (c == '\r');
                stringBuilder.append((char) c);
            }
            String line = stringBuilder.toString();
            // Text after the last "\r\n" is returned as a line; nothing left gives null, while an
            // empty line gives "".
            return (line.length() == 0) ? null : line;
        }
    }
}

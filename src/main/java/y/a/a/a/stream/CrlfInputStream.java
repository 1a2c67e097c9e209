package y.a.a.a.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;

/**
 * Input stream that turns "\r\n" into the platform line separator, unless that separator is "\r\n" itself.
 */
public final class CrlfInputStream extends PushbackInputStream {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * When the platform already uses "\r\n", all reads pass straight through.
     */
    public static final boolean IS_CRLF = LINE_SEPARATOR.equals("\r\n");
    public static final byte[] LINE_SEPARATOR_BYTES;

    static {
        try {
            // Every JVM must support US-ASCII, so the catch below only runs on a broken runtime.
            LINE_SEPARATOR_BYTES = LINE_SEPARATOR.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("Broken JVM - cannot find US-ASCII charset!", ex);
        }
    }

    // bytes still to be read by the current read(byte[], int, int) call
    public int pending = 0;

    public CrlfInputStream(InputStream in) {
        // room to push back the line separator plus one byte
        super(in, LINE_SEPARATOR_BYTES.length + 1);
    }

    public final int readNormalized() throws IOException {
        int ret = super.read();
        if (ret == '\r') {
            ret = super.read();
            if (ret == '\n') {
                // replace "\r\n" with the line separator
                unread(LINE_SEPARATOR_BYTES);
                // Returns the first separator byte; any further bytes stay in the pushback buffer.
                ret = super.read();
                // Counts the dropped byte of "\r\n" against pending, so input bytes consumed stay
                // within the request.
                pending--;
            } else {
                if (ret != -1) {
                    // only unread if there are more chars.
                    // a lone \r is returned as is.
                    unread(ret);
                }
                ret = '\r';
            }
        }
        return ret;
    }

    @Override
    public int available() throws IOException {
        if (in == null) {
            throw new IOException("Stream closed");
        } else {
            // bytes still in the pushback buffer count as available too
            int margin = buf.length - pos;
            return in.available() + margin;
        }
    }

    /**
     * Reads the next byte of data from this input stream, with "\r\n" normalised.
     *
     * @return the next byte of data, or -1 if the end of the stream is
     * reached.
     * @throws IOException
     */
    @Override
    public int read() throws IOException {
        if (IS_CRLF) {
            return super.read();
        } else {
            return readNormalized();
        }
    }

    /**
     * Reads up to buffer.length bytes of data from this input stream into an
     * array of bytes.
     *
     * @return the number of bytes read, or -1 if the end of the stream has
     * been reached.
     * @throws IOException
     */
    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    /**
     * @param b the buffer into which the data is to be read
     * @param off the start offset of the data
     * @param len the maximum number of bytes to read
     * @throws IOException
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (IS_CRLF) {
            return super.read(b, off, len);
        } else {
            // A zero or negative length reads nothing and returns 0.
            if (len < 1) {
                return 0;
            } else {
                // Capping len at available() limits how far the loop reads ahead of buffered data.
                int ret = available();
                if (len > ret) {
                    len = ret;
                }
                // first read will always read one byte
                pending = (len < 1) ? 1 : len;
                int first = readNormalized();
                // Only an end of stream on the first byte gives -1; a later end stops the loop and
                // returns the count.
                if (first == -1) {
                    return -1;
                }
                int i = off;
                while (true) {
                    // The cast keeps the low 8 bits of the byte read.
                    b[i++] = (byte) first;
                    pending--;
                    if (pending > 0) {
                        first = readNormalized();
                        if (first == -1) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Bytes stored in b, at least 1 on this path.
                return i - off;
            }
        }
    }
}

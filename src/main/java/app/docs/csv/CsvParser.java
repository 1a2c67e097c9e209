/*
 * Splits a line into items, either as a new list or into a caller-sized array.
 */
package app.docs.csv;

import java.util.ArrayList;

public abstract class CsvParser {
    public abstract ArrayList<String> split(String line);

    public abstract void splitInto(String line, String[] result) throws CsvException;

    public static final class CsvException extends Exception {}
}

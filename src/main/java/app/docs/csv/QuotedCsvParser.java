/*
 * Splits lines whose items may be wrapped in a quote character, with the same contract as the
 * plain parser. An item counts as quoted when its first character is the quote, and it then ends
 * at the quote-and-delimiter pair instead of the bare delimiter, so delimiters inside it stay in
 * the item. Quote characters inside an item are kept as they appear.
 */
package app.docs.csv;

import java.util.ArrayList;

public final class QuotedCsvParser extends CsvParser {
    public final String delimiter;
    public final char quote;
    public final String quotedDelimiter;

    // bit 0 of defaults selects the default delimiter, bit 1 the default quote
    public QuotedCsvParser(String delimiter, char quote, int defaults) {
        super();
        if ((defaults & 1) != 0) {
            delimiter = "\t";
        }
        if ((defaults & 2) != 0) {
            quote = '"';
        }
        this.delimiter = delimiter;
        this.quote = quote;
        quotedDelimiter = String.valueOf(quote) + this.delimiter;
    }

    public QuotedCsvParser() {
        // Defaults 3 sets both bits, giving a tab delimiter and a double quote, so a quoted item
        // ends at a quote followed by a tab.
        this(null, '\0', 3);
    }

    @Override
    public ArrayList<String> split(String line) {
        ArrayList<String> items = new ArrayList<>();
        if (line.contentEquals("")) return items;

        boolean quoted = line.charAt(0) == quote;
        int spos = 0;
        int epos;

        while (true) {
            epos = line.indexOf(quoted ? quotedDelimiter : delimiter, spos);
            if (epos < 0) {
                int end;
                // the last item loses its quotes only when it is closed by one
                if (quoted && line.charAt(line.length() - 1) == quote) {
                    end = line.length() - 1;
                    spos++;
                } else {
                    end = line.length();
                }
                items.add(line.substring(spos, end));
                return items;
            }

            // Skips the opening quote; epos sits on the closing quote, so neither is kept.
            if (quoted) spos++;
            items.add(line.substring(spos, epos));
            // Steps over the closing quote and the delimiter; with "," and '"', the line "a,b",c
            // gives a,b and then c, which is unquoted.
            spos = epos + 1 + (quoted ? 1 : 0);
            // A line ending in a delimiter leaves spos at its end, so the next pass adds an empty
            // last item.
            quoted = spos < line.length() && line.charAt(spos) == quote;
        }
    }

    @Override
    public void splitInto(String line, String[] result) throws CsvException {
        if (line.contentEquals("")) throw new CsvException();

        boolean quoted = line.charAt(0) == quote;
        int i = 0;
        int spos = 0;
        int epos = 0;

        // Fills the array with the same stepping as split. If the line holds more items than
        // slots, epos is left on a delimiter and the call fails.
        while (i < result.length) {
            epos = line.indexOf(quoted ? quotedDelimiter : delimiter, spos);
            if (epos >= 0) {
                if (quoted) spos++;
                result[i++] = line.substring(spos, epos);
                spos = epos + 1 + (quoted ? 1 : 0);
                quoted = spos < line.length() && line.charAt(spos) == quote;
                continue;
            }
            // the last item loses its quotes only when it is closed by one, as in split
            int end = line.length();
            if (quoted && line.charAt(end - 1) == quote) {
                end--;
                spos++;
            }
            result[i++] = line.substring(spos, end);
            break;
        }

        // the line must hold exactly as many items as the result
        if (i < result.length || epos != -1) throw new CsvException();
    }
}

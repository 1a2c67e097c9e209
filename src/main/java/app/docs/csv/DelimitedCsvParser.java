/*
 * Splits lines on a plain delimiter with no quoting, and joins ContentValues entries into one
 * delimited line. split returns every item, empty ones included, and splitInto throws CsvException
 * unless the line holds exactly as many items as the array. joinColumns reformats values of
 * date-like columns as it joins them.
 */
package app.docs.csv;

import android.content.ContentValues;

import app.db.SqlExpression;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.helper.DbUtils;

public final class DelimitedCsvParser extends CsvParser {
    public final String delimiter;

    // bit 0 of defaults selects the default delimiter
    public DelimitedCsvParser(String delimiter, int defaults) {
        super();
        // With bit 0 set, the passed delimiter is ignored and tab is used.
        if ((defaults & 1) != 0) {
            delimiter = "\t";
        }
        this.delimiter = delimiter;
    }

    public DelimitedCsvParser() {
        this(null, 1);
    }

    public DelimitedCsvParser(String delimiter) {
        super();
        this.delimiter = delimiter;
    }

    public String joinColumns(ContentValues cv, String tableName, List<String> keys) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String refColumnName : keys) {
            if (i > 0) sb.append(delimiter);

            // A key such as "t"."c" loses its quotes and is split at its first dot into table t
            // and column c.
            String unquoted = refColumnName.replace("\"", "");
            int dot = unquoted.indexOf('.');
            SqlExpression.QualifiedColumn refColumnQName;
            if (dot != -1) {
                refColumnQName = new SqlExpression.QualifiedColumn(unquoted.substring(0, dot), unquoted.substring(dot + 1));
            } else {
                refColumnQName = new SqlExpression.QualifiedColumn("", "");
            }
            // An unqualified key, or one the isEmpty check rejects, is looked up under tableName
            // with the key exactly as written, quotes included.
            if (refColumnQName.isEmpty()) {
                refColumnQName = new SqlExpression.QualifiedColumn(tableName, refColumnName);
            }
            // A qualified key whose lookup yields an empty value gets the same tableName fallback.
            if (DbUtils.getValue(cv, refColumnQName).isEmpty()) {
                refColumnQName = new SqlExpression.QualifiedColumn(tableName, refColumnName);
            }
            String refColumnValue = DbUtils.getValue(cv, refColumnQName);
            // This is a case-insensitive suffix test, so a name such as "scanTime" matches and its
            // value is reformatted from yyyy.MM.dd HH:mm:ss to dd.MM.yyyy HH:mm:ss. A name shorter
            // than the suffix gives a negative offset and does not match.
            if (refColumnName.regionMatches(true, refColumnName.length() - "Date".length(), "Date", 0, "Date".length())
                    || refColumnName.regionMatches(true, refColumnName.length() - "ScanTime".length(), "ScanTime", 0, "ScanTime".length())) {
                try {
                    Date date = new SimpleDateFormat("yyyy.MM.dd' 'HH:mm:ss", Locale.getDefault()).parse(refColumnValue);
                    if (date != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
                        refColumnValue = sdf.format(date);
                    }
                } catch (Exception e) {
                    // an unparsable date is written as it is
                }
            }
            sb.append(refColumnValue);
            i++;
        }
        return sb.toString();
    }

    @Override
    public ArrayList<String> split(String line) {
        ArrayList<String> items = new ArrayList<>();
        // An empty line yields no items rather than one empty item.
        if (line.contentEquals("")) return items;

        int spos = 0;
        int epos;

        while (true) {
            epos = line.indexOf(delimiter, spos);
            if (epos < 0) {
                items.add(line.substring(spos, line.length()));
                return items;
            }

            items.add(line.substring(spos, epos));
            // Resumes one character after the delimiter, so "a__b" split on "_" gives "a", "",
            // "b", and a trailing delimiter adds a final empty item.
            spos = epos + 1;
        }
    }

    @Override
    public void splitInto(String line, String[] result) throws CsvException {
        if (line.contentEquals("")) throw new CsvException();

        int i = 0;
        int spos = 0;
        int epos = 0;

        // epos stays -1 only when the last item took the rest of the line. So "a_b_c" fails for an
        // array of 2, with a delimiter still ahead, and for 4, with a slot left over, possibly
        // after filling part of the array.
        while (i < result.length) {
            epos = line.indexOf(delimiter, spos);
            if (epos >= 0) {
                result[i++] = line.substring(spos, epos);
                spos = epos + 1;
                continue;
            }
            result[i++] = line.substring(spos, line.length());
            break;
        }

        // the line must hold exactly as many items as the result
        if (i < result.length || epos != -1) throw new CsvException();
    }
}

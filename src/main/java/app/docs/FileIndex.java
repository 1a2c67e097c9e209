/*
 * Sorts file names into three per-node maps, all in the constructor. Each name loses its extension
 * and is split on "_". Each part is read as a full or incr flag, a docN template id, a
 * yyyy-MM-ddTHH-mm-ss timestamp, or node-name text. A name with no timestamp or no node-name text
 * is dropped. A template id sends a name to templFiles whatever its flags; the rest go to
 * incrFiles when any part is incr, else to fullFiles, with nodes kept in first-seen order.
 */
package app.docs;

import app.docs.csv.DelimitedCsvParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Groups file names by node name into full, incremental and template document lists.
 */
public final class FileIndex {

    /**
     * Splits on "_" and keeps empty parts, which then add nothing to the node name.
     */
    public final DelimitedCsvParser csvParser = new DelimitedCsvParser("_");

    /**
     * One full or incremental file; fileName keeps its extension, and equality and hash cover both
     * fields.
     */
    public static final class DirInfo {
        public final String fileName;
        public final Date date;
        public DirInfo(String fileName, Date date) {
            this.fileName = fileName;
            this.date = date;
        }

        @Override public boolean equals(Object other) {
            if (this == other) return true;
            if (other instanceof DirInfo) {
                if (Objects.equals(fileName, ((DirInfo)other).fileName) &&
                    Objects.equals(date, ((DirInfo)other).date)) return true;
            }
            return false;
        }
        @Override public int hashCode() {
            var result = fileName != null ? fileName.hashCode() : 0;
            result = 31 * result + (date != null ? date.hashCode() : 0);
            return result;
        }

        @Override public String toString() { return "DirInfo(fileName=" + fileName + ", date=" + date + ")";  }
    }

    /**
     * One template file, with the digits after its doc prefix as templId; equality and hash cover
     * all three fields.
     */
    public static final class DocInfo {
        public final String fileName;
        public final Date date;
        public final String templId;
        public DocInfo(String fileName, Date date, String templId) {
            this.fileName = fileName;
            this.date = date;
            this.templId = templId;
        }

        @Override public boolean equals(Object other) {
            if (this == other) return true;
            if (other instanceof DocInfo) {
                if (Objects.equals(fileName, ((DocInfo)other).fileName) &&
                    Objects.equals(date, ((DocInfo)other).date) &&
                    Objects.equals(templId, ((DocInfo)other).templId)) return true;
            }
            return false;
        }
        @Override public int hashCode() {
            var result = fileName != null ? fileName.hashCode() : 0;
            result = 31 * result + (date != null ? date.hashCode() : 0);
            result = 31 * result + (templId != null ? templId.hashCode() : 0);
            return result;
        }

        @Override public String toString() { return "DocInfo(fileName=" + fileName + ", date=" + date + ", templId=" + templId + ")";  }
    }

    /**
     * Node name to its full files in input order; a node appears only once it has a file.
     */
    public final Map<String, List<DirInfo>> fullFiles = new LinkedHashMap<>();

    public final Map<String, List<DirInfo>> incrFiles = new LinkedHashMap<>();

    public final Map<String, List<DocInfo>> templFiles = new LinkedHashMap<>();

    public FileIndex(List<String> names) {
        for (var _fileName: names) {
            // Skips empty names and names with no dot after the first character, such as "notes"
            // or ".zip".
            if (_fileName.isEmpty()) continue;
            final var extIdx = _fileName.lastIndexOf('.');
            if (extIdx <= 0) continue;
            var fileName = _fileName.substring(0, extIdx); // strip extension

            // A name stays full unless some part says incr; a full part changes nothing.
            var isFull = true;
            String templId = "";
            Date fileDate = null;
            var nodeName = "";
            for (var component: csvParser.split(fileName)) {
                if (component.equalsIgnoreCase("full"))
                    continue;
                if (component.equalsIgnoreCase("incr")) {
                    isFull = false;
                    continue;
                }
                // Matches doc and digits in any case, so "DOC12" gives templId "12"; a later match
                // replaces an earlier one.
                if (component.matches("[Dd][Oo][Cc][0-9]+")) {
                    templId = component.substring(3); // skip the "doc" prefix
                    continue;
                }
                try { // datetime
                    // A part whose start fits the timestamp pattern sets fileDate, and a later one
                    // replaces it. Any other part is appended to the node name with no separator,
                    // so parts "shop" and "a" give node "shopa".
                    fileDate = (new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss", Locale.getDefault())).parse(component);
                   }
                catch (ParseException pe) { nodeName = nodeName + component; } // anything else is part of the node name
            }
            if (fileDate == null || nodeName.isEmpty()) continue;

            // A template id outranks the flags, so "shop_incr_doc3_<timestamp>" lands in
            // templFiles with templId "3" and never in incrFiles.
            if (!templId.isEmpty()) { // template docs override flags
                if (!templFiles.containsKey(nodeName)) templFiles.put(nodeName, new ArrayList<>());
                templFiles.get(nodeName).add(new DocInfo(_fileName, fileDate, templId));
                continue;
            }

            if (isFull) {
                if (!fullFiles.containsKey(nodeName)) fullFiles.put(nodeName, new ArrayList<>());
                fullFiles.get(nodeName).add(new DirInfo(_fileName, fileDate));
            } else {
                if (!incrFiles.containsKey(nodeName)) incrFiles.put(nodeName, new ArrayList<>());
                incrFiles.get(nodeName).add(new DirInfo(_fileName, fileDate));
            }
        }
    }
}

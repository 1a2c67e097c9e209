/*
 * Holds one document row and moves it between ContentValues and Parcels. fromContentValues sorts
 * known columns into fixed fields and keeps the rest in a map in the order the keys are read.
 * writeToParcel and CREATOR must use the same sequence: id, status name, template code, guid,
 * number, date, map size, then key/value pairs. equals and hashCode cover every field, status
 * included.
 */
package documents.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.helper.DbUtils;

/**
 * The document entity
 */
public final class Document implements Parcelable {

  /**
   * Taken from DocID; stays -1 when absent, which fromContentValues rejects.
   */
  public final int localDocId;
  /**
   * The only non-final field, so changing it after creation changes equals and hashCode for the
   * same object.
   */
  public DocumentStatus status;
  
  /**
   * From the Templates.Code column; fromContentValues throws when it is absent or empty.
   */
  public final String templateCode;
  
  public final String guid;
  public final String docNo;
  public final String date;
  // remaining columns of the document row, by column name
  public final Map<String,String> fields;

  /**
   * Empty values are skipped, so their fields keep the defaults -1, New and empty strings;
   * non-numeric DocID or Status text makes Integer.parseInt throw.
   */
  public static final Document fromContentValues(ContentValues cv) {
    Map<String,String> fields = new LinkedHashMap<>();
    int docId = -1;
    String templId = "";
    String guid = "";
    String docNo = "";
    String date = "";
    DocumentStatus status = DocumentStatus.New;
    for (String name : cv.keySet()) {
      // Quotes are dropped and a leading Documents. is cut, so "Documents"."DocID" becomes DocID,
      // while Templates.Code keeps its prefix and matches its branch below.
      String nameWithOutTable = name.replace("\"", "");
      int dotIndex = nameWithOutTable.indexOf('.');
      if (dotIndex != -1 && nameWithOutTable.substring(0, dotIndex).contentEquals("Documents"))
        nameWithOutTable = nameWithOutTable.substring(dotIndex + 1);
      
      String value = DbUtils.getStringByTableAndColumn(cv, "Documents", nameWithOutTable);
      // An empty value counts as missing: it neither sets a fixed field nor enters the map.
      if ("".equals(value))
        continue;
      if (nameWithOutTable.contentEquals("DocID"))
        docId = Integer.parseInt(value);
      else if (nameWithOutTable.contentEquals("Status")) {
        int ordinal = Integer.parseInt(value);
        // Status is stored as an ordinal, and out-of-range numbers fall back to New: 2 gives
        // Closed, 7 gives New.
        if (ordinal >= 0 && ordinal < DocumentStatus.VALUES.length)
          status = DocumentStatus.VALUES[ordinal];
        else
          status = DocumentStatus.VALUES[0];
      }
      else if (nameWithOutTable.contentEquals("Templates.Code"))
        templId = value;
      else if (nameWithOutTable.contentEquals("GUID"))
        guid = value;
      else if (nameWithOutTable.contentEquals("DocNo"))
        docNo = value;
      else if (nameWithOutTable.contentEquals("Date"))
        date = value;
      else fields.put(nameWithOutTable, value);
    }
    // Only a missing (still -1) or negative DocID is rejected.
    if (docId < 0)
      throw sneakyThrow(new Exception("Bad construct data: localDocId = " + docId + " (must be positive)"));
    if (templId.equals(""))
      throw sneakyThrow(new Exception("Bad construct data: templId = " + templId + " (must be not empty)"));
    
    return new Document(docId, status, templId, guid, docNo, date, fields);
  }
  
  public Document(int localDocId, DocumentStatus status, String templ, String guid, String docNo, String date, Map<String, String> fields) {
    this.localDocId = localDocId;
    this.status = status;
    this.templateCode = templ;
    this.guid = guid;
    this.docNo = docNo;
    this.date = date;
    this.fields = fields;
  }

  /* Parcelable delegate */
  public static final Creator<Document> CREATOR = new Creator<Document>() {
    // Reads in the exact order writeToParcel writes; status is restored by name through valueOf,
    // so an unknown name throws.
    @Override
    public Document createFromParcel(Parcel in) {
      final int docId = in.readInt();
      final DocumentStatus status = DocumentStatus.valueOf(in.readString());
      final String templ = in.readString();
      final String guid = in.readString();
      final String docNo = in.readString();
      final String date = in.readString();
      
      int mapSize = in.readInt();
      Map<String, String> map = new LinkedHashMap<>(mapSize);
      while (mapSize != 0) {
        map.put(in.readString(), in.readString());
        --mapSize;
      }
      
      return new Document(docId, status, templ, guid, docNo, date, map);
    }

    @Override
    public Document[] newArray(int size) {
      return new Document[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Status goes out by name rather than ordinal, matching CREATOR; a field added here must be read
   * at the same point there.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(this.localDocId);
    parcel.writeString(this.status.name());
    parcel.writeString(this.templateCode);
    parcel.writeString(this.guid);
    parcel.writeString(this.docNo);
    parcel.writeString(this.date);
    
    parcel.writeInt(this.fields.size());
    for (Map.Entry<String, String> e : this.fields.entrySet()) {
      parcel.writeString(e.getKey());
      parcel.writeString(e.getValue());
    }
  }
  
  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
  /* Methods of Object */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o instanceof Document) {
      Document other = (Document) o;
      return localDocId == other.localDocId
             && Objects.equals(status, other.status)
             && Objects.equals(templateCode, other.templateCode)
             && Objects.equals(guid, other.guid)
             && Objects.equals(docNo, other.docNo)
             && Objects.equals(date, other.date)
             && Objects.equals(fields, other.fields);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal documents hash alike; changing status while the
    // document is a HashSet member or HashMap key makes lookups miss it.
    int result = localDocId;
    result = 31 * result + Objects.hashCode(status);
    result = 31 * result + Objects.hashCode(templateCode);
    result = 31 * result + Objects.hashCode(guid);
    result = 31 * result + Objects.hashCode(docNo);
    result = 31 * result + Objects.hashCode(date);
    result = 31 * result + Objects.hashCode(fields);
    return result;
  }

  @Override
  public String toString() {
    return "Document(" +
        "localDocId=" + localDocId +
        ", status=" + status +
        ", templateCode=" + templateCode +
        ", guid=" + guid +
        ", docNo=" + docNo +
        ", date=" + date +
        ", fields=" + fields +
        ")";
  }
  
}

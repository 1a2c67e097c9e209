package app.config;

import documents.model.DocumentStatus;

import java.util.LinkedHashMap;
import java.util.Map;

import s.v.m;
import u.n.b.j;

public final class DocumentAnalytics {
    /**
     * Sends a "document_screen_shown" analytics event for one document.
     */
    public static final void logDocumentScreenShown(String templateCode, int localDocId, String docNo, String guid, DocumentStatus status, String date, Map<String, String> fields) {
        j.e(templateCode, "templateCode");
        j.e(docNo, "docNo");
        j.e(guid, "guid");
        j.e(status, "status");
        j.e(date, "date");
        j.e(fields, "fields");
        u.c[] pairs = new u.c[6];
        pairs[0] = new u.c<>("template_code", templateCode);
        pairs[1] = new u.c<>("local_doc_id", Integer.valueOf(localDocId));
        pairs[2] = new u.c<>("doc_number", docNo);
        pairs[3] = new u.c<>("guid", guid);
        pairs[4] = new u.c<>("status", status.name());
        pairs[5] = new u.c<>("date", date);
        Map map = u.j.e.m(pairs);
        // The extra fields are added on top of the fixed document fields
        j.e(map, "$this$plus");
        j.e(fields, "map");
        // A copy keeps the fixed map unchanged; keys that appear in fields replace the fixed
        // values with the same name.
        LinkedHashMap merged = new LinkedHashMap<>(map);
        merged.putAll(fields);
        m.E("document_screen_shown", merged);
    }
}

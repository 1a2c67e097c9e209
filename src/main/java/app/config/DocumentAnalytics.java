/*
 * Reports an analytics event when a document screen is shown. It merges six fixed document fields
 * with the caller's extra fields into one parameter map and passes that map to
 * DbUtils.reportEventWithParams under the name "document_screen_shown".
 */
package app.config;

import documents.model.DocumentStatus;

import java.util.LinkedHashMap;
import java.util.Map;

import app.helper.DbUtils;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DocumentAnalytics {
    public static final void logDocumentScreenShown(String templateCode, int localDocId, String docNo, String guid, DocumentStatus status, String date, Map<String, String> fields) {
        Intrinsics.checkNotNullParameter(templateCode, "templateCode");
        Intrinsics.checkNotNullParameter(docNo, "docNo");
        Intrinsics.checkNotNullParameter(guid, "guid");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(fields, "fields");
        Pair[] pairs = new Pair[6];
        pairs[0] = new Pair<>("template_code", templateCode);
        pairs[1] = new Pair<>("local_doc_id", Integer.valueOf(localDocId));
        pairs[2] = new Pair<>("doc_number", docNo);
        pairs[3] = new Pair<>("guid", guid);
        // The enum constant's name is sent, so renaming a DocumentStatus constant changes the
        // reported value.
        pairs[4] = new Pair<>("status", status.name());
        pairs[5] = new Pair<>("date", date);
        Map map = MapsKt.mapOf(pairs);
        // The extra fields are added on top of the fixed document fields
        Intrinsics.checkNotNullParameter(map, "$this$plus");
        Intrinsics.checkNotNullParameter(fields, "map");
        LinkedHashMap merged = new LinkedHashMap<>(map);
        // Extra fields are copied last, so a key that repeats a fixed one wins. For example,
        // fields {"status": "x"} makes the event carry status "x" instead of status.name(). Keys
        // keep insertion order, with the fixed ones first.
        merged.putAll(fields);
        DbUtils.reportEventWithParams("document_screen_shown", merged);
    }
}

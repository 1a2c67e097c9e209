package documents.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DocumentStatus {
  
  New,
  InWork,
  Closed;
  
  /**
   * Cached once so ordinal lookups do not allocate a fresh array each call.
   */
  public static final DocumentStatus[] VALUES = values();
  
  public static final DocumentStatusCompanion Companion = new DocumentStatusCompanion(null);
  
  public static final class DocumentStatusCompanion {
    
    public DocumentStatusCompanion(DefaultConstructorMarker marker) {
      
    }
    
  }
  
}

/*
 * Status constants; Document reads stored ordinals through VALUES, so their order matters.
 */
package documents.model;

public enum DocumentStatus {
  
  New,
  InWork,
  Closed;
  
  public static final DocumentStatus[] VALUES = values();
  
}

package cyralix.servo.ticket.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Datastore key of an entity as transmitted by the ticketendpoint.
 */
public final class DatastoreKey extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean complete;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long id;

  /**
   * @return value or {@code null} for none
   */
  public Long getId() {
    // Because of @JsonString, the id travels as a JSON string: id 42 is written as "42". That
    // keeps all 64 bits exact for JSON readers that parse numbers as doubles.
    return id;
  }

  /**
   * @param id id or {@code null} for none
   */
  public DatastoreKey setId(Long id) {
    this.id = id;
    // Returning this lets setters be chained.
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String kind;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String name;

  /**
   * The value may be {@code null}.
   */
  @Key
  private DatastoreKey parent;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String appId;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String namespace;

  public DatastoreKey setParameter(String name, Object value) {
    // This must call super.set. set below comes back here.
    return (DatastoreKey) super.set(name, value);
  }

  public DatastoreKey copy() {
    // This must call super.clone(). clone() ends here, so a copy is always a DatastoreKey.
    return (DatastoreKey) super.clone();
  }

  @Override
  public DatastoreKey set(String name, Object value) {
    return this.setParameter(name, value);
  }

  @Override
  public DatastoreKey clone() {
    return this.copy();
  }
}

package cyralix.servo.account.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;

/**
 * Model definition for Key.
 */
@SuppressWarnings("javadoc")
public final class Key extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String appId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean complete;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @com.google.api.client.util.Key
  private Long id;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String kind;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String name;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String namespace;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Key parent;

  /**

   * @return value or {@code null} for none
   */
  public Long getId() {
    // Null when no id was set; unboxing to long throws NullPointerException.
    return id;
  }

  public Key set(String fieldName, Object value) {
    // Must call super.set, since calling set on this would recurse.
    return (Key) super.set(fieldName, value);
  }

  /**
   * Returns a copy of this key.
   */
  public Key copy() {
    // clone ends here, so this must reach super.clone() directly.
    return (Key) super.clone();
  }

  /**

   * @param id id or {@code null} for none
   */
  public Key setId(Long id) {
    this.id = id;
    return this;
  }

  @Override
  public Key clone() {
    return copy();
  }

}

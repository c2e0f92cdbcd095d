package cyralix.servo.datastore;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for EntityKey.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class EntityKey extends GenericJson {

  @Key
  private String appId;

  @Key
  private Boolean complete;

  @JsonString
  @Key
  private Long id;

  @Key
  private String kind;

  @Key
  private String name;

  @Key
  private String namespace;

  /**
   * The parent has the same type, so keys can nest to any depth. A null parent ends the chain.
   */
  @Key
  private EntityKey parent;

  /**
   * @see #clone()
   */
  public EntityKey copy() {
    // Calls super.clone() directly. clone() forwards here, so calling it instead would recurse
    // without end.
    return (EntityKey) super.clone();
  }

  public EntityKey setField(String fieldName, Object value) {
    return (EntityKey) super.set(fieldName, value);
  }

  @Override
  public EntityKey set(String fieldName, Object value) {
    return setField(fieldName, value);
  }

  @Override
  public EntityKey clone() {
    return copy();
  }
}

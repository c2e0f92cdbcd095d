package cyralix.servo.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Datastore key.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the servo.
 * </p>
 */
public final class EntityKey extends GenericJson {

  @Key
  private String appId;

  @Key
  private Boolean complete;

  /**
   * Sent as a JSON string, since a 64-bit id can exceed the 2^53 integers a JSON number holds
   * exactly.
   */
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
   * Keys nest: each parent is another EntityKey, and the chain ends at a null parent.
   */
  @Key
  private EntityKey parent;

  @Override
  public EntityKey set(String argName, Object argValue) {
    return (EntityKey) super.set(argName, argValue);
  }

  public Long getId() {
    return id;
  }

  @Override
  public EntityKey clone() {
    return (EntityKey) super.clone();
  }

}

package cyralix.servo.datastore;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for EntityBatch.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class EntityBatch extends GenericJson {

  @Key
  private List<Review> items;

  @Key
  private String nextPageToken;

  /**
   * Calls super.set, not set: set(String, Object) is overridden to forward here, so calling it
   * would recurse without end.
   */
  public EntityBatch setField(String fieldName, Object value) {
    return (EntityBatch) super.set(fieldName, value);
  }

  /**
   * @return value or {@code null} for none
   */
  public List<Review> getItems() {
    return items;
  }

  /**
   * The same rule holds here: clone() forwards to copy(), so it must call super.clone().
   */
  public EntityBatch copy() {
    return (EntityBatch) super.clone();
  }

  @Override
  public EntityBatch set(String fieldName, Object value) {
    return setField(fieldName, value);
  }

  @Override
  public EntityBatch clone() {
    return copy();
  }
}

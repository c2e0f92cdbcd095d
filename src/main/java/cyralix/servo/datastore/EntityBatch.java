package cyralix.servo.datastore;

import com.google.api.client.e.m;
import com.google.api.client.e.o;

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
public final class EntityBatch extends com.google.api.client.c.b_2 {

  @o
  private List<Review> items;

  @o
  private String nextPageToken;

  /**
   * Calls super.b, not b: b(String, Object) and c(String, Object) are overridden to forward here,
   * so calling either would recurse without end.
   */
  public EntityBatch setField(String f, Object v) {
    return (EntityBatch) super.b(f, v);
  }

  /**
   * @return value or {@code null} for none
   */
  public List<Review> getItems() {
    return items;
  }

  /**
   * The same rule holds here: b(), c() and clone() all forward to copy(), so it must call
   * super.b().
   */
  public EntityBatch copy() {
    return (EntityBatch) super.b();
  }

  @Override
  public com.google.api.client.c.b_2 b() {
    return copy();
  }

  @Override
  public m c() {
    return copy();
  }

  @Override
  public m c(String f, Object v) {
    return setField(f, v);
  }

  @Override
  public com.google.api.client.c.b_2 b(String f, Object v) {
    return setField(f, v);
  }

  @Override
  public Object clone() {
    return copy();
  }
}

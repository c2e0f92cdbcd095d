package cyralix.servo.datastore;

import com.google.api.client.c.h;
import com.google.api.client.e.m;
import com.google.api.client.e.o;

/**
 * Model definition for EntityKey.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class EntityKey extends com.google.api.client.c.b_2 {

  @o
  private String appId;

  @o
  private Boolean complete;

  @h
  @o
  private Long id;

  @o
  private String kind;

  @o
  private String name;

  @o
  private String namespace;

  /**
   * The parent has the same type, so keys can nest to any depth. A null parent ends the chain.
   */
  @o
  private EntityKey parent;

  /**
   * @see #clone()
   */
  public EntityKey copy() {
    // Calls super.b() directly. b(), c() and clone() all forward here, so calling any of them
    // instead would recurse without end.
    return (EntityKey) super.b();
  }

  public EntityKey setField(String f, Object v) {
    return (EntityKey) super.b(f, v);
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

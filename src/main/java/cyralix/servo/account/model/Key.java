package cyralix.servo.account.model;

import com.google.api.client.c.h;
import com.google.api.client.e.m;
import com.google.api.client.e.o;

/**
 * Model definition for Key.
 */
@SuppressWarnings("javadoc")
public final class Key extends com.google.api.client.c.b_2 {

  /**
   * The value may be {@code null}.
   */
  @o
  private String appId;

  /**
   * The value may be {@code null}.
   */
  @o
  private Boolean complete;

  /**
   * The value may be {@code null}.
   */
  @h
  @o
  private Long id;

  /**
   * The value may be {@code null}.
   */
  @o
  private String kind;

  /**
   * The value may be {@code null}.
   */
  @o
  private String name;

  /**
   * The value may be {@code null}.
   */
  @o
  private String namespace;

  /**
   * The value may be {@code null}.
   */
  @o
  private Key parent;

  /**

   * @return value or {@code null} for none
   */
  public Long getId() {
    // Null when no id was set; unboxing to long throws NullPointerException.
    return id;
  }

  public Key set(String fieldName, Object value) {
    // Must call super.b, since the b and c overrides call set and calling b on this would recurse.
    return (Key) super.b(fieldName, value);
  }

  /**
   * Returns a copy of this key.
   */
  public Key self() {
    // clone, b() and c() all end here, so this must reach super.b() directly.
    return (Key) super.b();
  }

  @Override
  public com.google.api.client.c.b_2 b() {
    return self();
  }

  @Override
  public com.google.api.client.c.b_2 b(String fieldName, Object value) {
    return set(fieldName, value);
  }

  @Override
  public m c() {
    return self();
  }

  @Override
  public m c(String fieldName, Object value) {
    return set(fieldName, value);
  }

  /**

   * @param id id or {@code null} for none
   */
  public Key setId(Long id) {
    this.id = id;
    return this;
  }

  @Override
  public Object clone() {
    return self();
  }

}

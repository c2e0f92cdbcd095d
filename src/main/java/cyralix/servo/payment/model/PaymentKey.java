package cyralix.servo.payment.model;

import com.google.api.client.c.h;
import com.google.api.client.e.m;
import com.google.api.client.e.o;

/**
 * Model definition for PaymentKey.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class PaymentKey extends com.google.api.client.c.b_2 {

  /**
   * The parent has the same type, so keys can nest to any depth. A null parent ends the chain.
   */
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

  @o
  private PaymentKey parent;

  /**
   * @see #clone()
   */
  public PaymentKey copy() {
    // Calls super.b() directly. b(), c() and clone() all forward here, so calling any of them
    // instead would recurse without end.
    return (PaymentKey) super.b();
  }

  public PaymentKey setField(String f, Object v) {
    return (PaymentKey) super.b(f, v);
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

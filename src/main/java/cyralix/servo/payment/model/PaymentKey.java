package cyralix.servo.payment.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for PaymentKey.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class PaymentKey extends GenericJson {

  /**
   * The parent has the same type, so keys can nest to any depth. A null parent ends the chain.
   */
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

  @Key
  private PaymentKey parent;

  /**
   * @see #clone()
   */
  public PaymentKey copy() {
    // Calls super.clone() directly. clone() forwards here, so calling it instead would recurse
    // without end.
    return (PaymentKey) super.clone();
  }

  public PaymentKey setField(String fieldName, Object value) {
    return (PaymentKey) super.set(fieldName, value);
  }

  @Override
  public PaymentKey set(String fieldName, Object value) {
    return setField(fieldName, value);
  }

  @Override
  public PaymentKey clone() {
    return copy();
  }
}

/*
 * Holds the body of a payment call as JSON: PaymentApi.processPayment sends it as the request
 * content and parses the response back into this same class. Each @Key field maps to a JSON
 * member; the amounts are Integer, while customerId and payeeId are Long values sent as JSON
 * strings. Setters return this for chaining, and status is the only field with a getter here.
 */
package cyralix.servo.payment.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for PaymentDetails.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class PaymentDetails extends GenericJson {

  @Key
  private Integer amount;

  @Key
  private String customerEmail;

  /**
   * Sent as a JSON string, so 7 becomes "7"; payeeId below works the same way.
   */
  @JsonString
  @Key
  private Long customerId;

  @Key
  private String customerName;

  @Key
  private String description;

  @Key
  private PaymentKey key;

  /**
   * Set separately from amount through setOriginalAmount; this class does not relate the two
   * values.
   */
  @Key
  private Integer originalAmount;

  @Key
  private String payeeEmail;

  @JsonString
  @Key
  private Long payeeId;

  @Key
  private String payeeName;

  @Key
  private String status;

  @Key
  private String tokenId;

  public PaymentDetails setAmount(Integer amount) {
    this.amount = amount;
    return this;
  }

  public PaymentDetails setCustomerId(Long customerId) {
    this.customerId = customerId;
    return this;
  }

  public PaymentDetails setCustomerEmail(String customerEmail) {
    this.customerEmail = customerEmail;
    return this;
  }

  public PaymentDetails setField(String fieldName, Object value) {
    // Calls super.set, not set: set(String, Object) forwards here and would loop.
    return (PaymentDetails) super.set(fieldName, value);
  }

  /**
   * Returns null when no status member was parsed or set.
   */
  public String getStatus() {
    return status;
  }

  /**
   * Narrows the return type only; setField does the work.
   */
  @Override
  public PaymentDetails set(String fieldName, Object value) {
      return setField(fieldName, value);
  }

  public PaymentDetails setOriginalAmount(Integer originalAmount) {
    this.originalAmount = originalAmount;
    return this;
  }

  public PaymentDetails setPayeeId(Long payeeId) {
    this.payeeId = payeeId;
    return this;
  }

  public PaymentDetails setCustomerName(String customerName) {
    this.customerName = customerName;
    return this;
  }

  public PaymentDetails setDescription(String description) {
    this.description = description;
    return this;
  }

  /**
   * Returns the copy typed as PaymentDetails, so callers need no cast.
   */
  @Override
  public PaymentDetails clone() {
    return copy();
  }

  public PaymentDetails setPayeeEmail(String payeeEmail) {
    this.payeeEmail = payeeEmail;
    return this;
  }

  public PaymentDetails copy() {
    // super.clone() is required for the same reason: clone() forwards to copy().
    return (PaymentDetails) super.clone();
  }

  public PaymentDetails setPayeeName(String payeeName) {
    this.payeeName = payeeName;
    return this;
  }

  public PaymentDetails setTokenId(String tokenId) {
    this.tokenId = tokenId;
    return this;
  }
}

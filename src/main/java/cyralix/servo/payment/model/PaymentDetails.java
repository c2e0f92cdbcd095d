package cyralix.servo.payment.model;

import com.google.api.client.c.h;
import com.google.api.client.e.m;
import com.google.api.client.e.o;

/**
 * Model definition for PaymentDetails.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class PaymentDetails extends com.google.api.client.c.b_2 {

  /**
   * All fields are wrapper types, so a field that is never set stays null rather than 0 or false.
   */
  @o
  private Integer amount;

  @o
  private String customerEmail;

  @h
  @o
  private Long customerId;

  @o
  private String customerName;

  @o
  private String description;

  /**
   * key has no typed setter. Assign it through setField.
   */
  @o
  private PaymentKey key;

  @o
  private Integer originalAmount;

  @o
  private String payeeEmail;

  @h
  @o
  private Long payeeId;

  @o
  private String payeeName;

  /**
   * status has only a getter. Assigning it requires setField.
   */
  @o
  private String status;

  @o
  private String tokenId;

  /**
   * Setters return this so calls chain, for example setAmount(500).setDescription(text).
   */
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

  public PaymentDetails setField(String f, Object v) {
    // Calls super.b, not b: b(String, Object) and c(String, Object) forward here and would loop.
    return (PaymentDetails) super.b(f, v);
  }

  public String getStatus() {
    return status;
  }

  @Override
  public com.google.api.client.c.b_2 b() {
    return copy();
  }

  @Override
  public com.google.api.client.c.b_2 b(String f, Object v) {
      return setField(f, v);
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

  @Override
  public m c() {
    return copy();
  }

  @Override
  public m c(String f, Object v) {
    return setField(f, v);
  }

  public PaymentDetails setDescription(String description) {
    this.description = description;
    return this;
  }

  @Override
  public Object clone() {
    return copy();
  }

  public PaymentDetails setPayeeEmail(String payeeEmail) {
    this.payeeEmail = payeeEmail;
    return this;
  }

  public PaymentDetails copy() {
    // super.b() is required for the same reason: b(), c() and clone() all forward to copy().
    return (PaymentDetails) super.b();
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

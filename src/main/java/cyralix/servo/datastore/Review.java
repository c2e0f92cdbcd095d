/*
 * Models one review record as JSON for the google-api-client library: each @Key field maps to a
 * JSON member of the same name, and GenericJson keeps any members it does not know as extra map
 * entries. Typed setters and the generic set both return this object, so calls can be chained. set
 * and clone forward to setField and copy, and only those two reach the superclass.
 */
package cyralix.servo.datastore;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for Review.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class Review extends GenericJson {

  @JsonString
  @Key
  private Long account;

  @JsonString
  @Key
  private Long creator;

  @JsonString
  @Key
  private Long date;

  @JsonString
  @Key
  private Long dateLeftReview;

  @Key
  private Float dollarValue;

  /**
   * Nested key object, parsed and written through EntityKey's own field mapping.
   */
  @Key
  private EntityKey key;

  @JsonString
  @Key
  private Long offer;

  @Key
  private Float paidAmount;

  @JsonString
  @Key
  private Long pool;

  @Key
  private Float rating;

  @Key
  private String review;

  @Key
  private Boolean selected;

  @Key
  private Boolean sendSms;

  @JsonString
  @Key
  private Long ticket;

  /**
   * Each setter stores the value as given, null included, and returns this so setters can be
   * chained.
   */
  public Review setSelected(Boolean selected) {
    this.selected = selected;
    return this;
  }

  public Review setDollarValue(Float dollarValue) {
    this.dollarValue = dollarValue;
    return this;
  }

  public Review setAccount(Long account) {
    this.account = account;
    return this;
  }

  public Review setReview(String review) {
    this.review = review;
    return this;
  }

  @SuppressWarnings("unchecked")
  public Review setField(String fieldName, Object value) {
    // Uses super.set, not set. set(String, Object) forwards here, so calling it would loop
    // forever.
    return (Review) super.set(fieldName, value);
  }

  /**
   * Returns null when the parsed JSON held no date member and none was set.
   */
  public Long getDate() {
    return date;
  }

  /**
   * Overridden only to narrow the return type to Review; the work happens in setField.
   */
  @Override
  public Review set(String fieldName, Object value) {
      return setField(fieldName, value);
  }

  public Review setSendSms(Boolean sendSms) {
    this.sendSms = sendSms;
    return this;
  }

  public Review setPaidAmount(Float paidAmount) {
    this.paidAmount = paidAmount;
    return this;
  }

  public Review setCreator(Long creator) {
    this.creator = creator;
    return this;
  }

  public Review setRating(Float rating) {
    this.rating = rating;
    return this;
  }

  public Review setDate(Long date) {
    this.date = date;
    return this;
  }

  /**
   * Narrows the return type to Review so callers need no cast.
   */
  @Override
  public Review clone() {
    return copy();
  }

  public Review setDateLeftReview(Long dateLeftReview) {
    this.dateLeftReview = dateLeftReview;
    return this;
  }

  public Review setOffer(Long offer) {
    this.offer = offer;
    return this;
  }

  public Float getRating() {
    return this.rating;
  }

  public Review setTicket(Long ticket) {
    this.ticket = ticket;
    return this;
  }

  public String getReview() {
    return this.review;
  }

  /**
   * super.clone() is required for the same reason: clone() forwards to copy().
   */
  public Review copy() {
    return (Review) super.clone();
  }
}

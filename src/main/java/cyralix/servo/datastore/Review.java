package cyralix.servo.datastore;

import com.google.api.client.c.h;
import com.google.api.client.e.m;
import com.google.api.client.e.o;

/**
 * Model definition for Review.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class Review extends com.google.api.client.c.b_2 {

  /**
   * All fields are wrapper types, so a field that is never set stays null rather than 0, 0.0 or
   * false.
   */
  @h
  @o
  private Long account;

  @h
  @o
  private Long creator;

  @h
  @o
  private Long date;

  @h
  @o
  private Long dateLeftReview;

  @o
  private Float dollarValue;

  @o
  private EntityKey key;

  @h
  @o
  private Long offer;

  @o
  private Float paidAmount;

  @h
  @o
  private Long pool;

  @o
  private Float rating;

  @o
  private String review;

  @o
  private Boolean selected;

  @o
  private Boolean sendSms;

  @h
  @o
  private Long ticket;

  /**
   * Setters return this so calls chain, for example new Review().setRating(4.5f).setReview(text).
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
  public Review setField(String f, Object v) {
    // Uses super.b, not b. b(String, Object) and c(String, Object) forward here, so calling either
    // would loop forever.
    return (Review) super.b(f, v);
  }

  public Long getDate() {
    return date;
  }

  @Override
  public com.google.api.client.c.b_2 b() {
    return copy();
  }

  @Override
  public com.google.api.client.c.b_2 b(String f, Object v) {
      return setField(f, v);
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

  @Override
  public m c() {
    return copy();
  }

  @Override
  public m c(String f, Object v) {
    return setField(f, v);
  }

  public Review setRating(Float rating) {
    this.rating = rating;
    return this;
  }

  public Review setDate(Long date) {
    this.date = date;
    return this;
  }

  @Override
  public Object clone() {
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
   * super.b() is required for the same reason: b(), c() and clone() all forward to copy().
   */
  public Review copy() {
    return (Review) super.b();
  }
}

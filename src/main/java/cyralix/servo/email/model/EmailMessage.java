package cyralix.servo.email.model;

import com.google.api.client.c.b_2;
import com.google.api.client.c.h;
import com.google.api.client.e.m;
import com.google.api.client.e.o;

/** Model definition for EmailMessage. */
public final class EmailMessage extends b_2 {

  /** The value may be {@code null}. */
  @o
  private String body;

  /** The value may be {@code null}. */
  @h
  @o
  private Long creator;

  /** The value may be {@code null}. */
  @h
  @o
  private Long date;

  /** The value may be {@code null}. */
  @o
  private EntityKey key;

  /** The value may be {@code null}. */
  @o
  private String recipients;

  /** The value may be {@code null}. */
  @o
  private String replyToEmail;

  /** The value may be {@code null}. */
  @o
  private String sender;

  /** The value may be {@code null}. */
  @o
  private String subject;

  /** Returns a copy of this message. */
  public EmailMessage self() {
    // Copy path shared by b, c and clone.
    return (EmailMessage) super.b();
  }

  /**
   * Every field may stay null. Body, creator, date, recipients, replyToEmail, sender and subject
   * have typed setters. key has none here, so setProperty is the only way to set it from this
   * class.
   */
  public EmailMessage setCreator(Long creator) {
    this.creator = creator;
    return this;
  }

  public EmailMessage setBody(String body) {
    this.body = body;
    return this;
  }

  public EmailMessage setProperty(String str, Object obj) {
    return (EmailMessage) super.b(str, obj);
  }

  @Override
  public b_2 b() {
    return self();
  }

  @Override
  public b_2 b(String str, Object obj) {
    return setProperty(str, obj);
  }

  public EmailMessage setDate(Long date) {
    this.date = date;
    return this;
  }

  /**
   * recipients is a single String, not a list, so several addresses must share one value.
   */
  public EmailMessage setRecipients(String recipients) {
    this.recipients = recipients;
    return this;
  }

  @Override
  public m c() {
    return self();
  }

  @Override
  public m c(String str, Object obj) {
    return setProperty(str, obj);
  }

  public EmailMessage setReplyToEmail(String replyToEmail) {
    this.replyToEmail = replyToEmail;
    return this;
  }

  @Override
  public Object clone() {
    return self();
  }

  public EmailMessage setSender(String sender) {
    this.sender = sender;
    return this;
  }

  public EmailMessage setSubject(String subject) {
    this.subject = subject;
    return this;
  }

}

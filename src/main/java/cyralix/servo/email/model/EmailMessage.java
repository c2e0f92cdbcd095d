package cyralix.servo.email.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/** Model definition for EmailMessage. */
public final class EmailMessage extends GenericJson {

  /** The value may be {@code null}. */
  @Key
  private String body;

  /** The value may be {@code null}. */
  @JsonString
  @Key
  private Long creator;

  /** The value may be {@code null}. */
  @JsonString
  @Key
  private Long date;

  /** The value may be {@code null}. */
  @Key
  private EntityKey key;

  /** The value may be {@code null}. */
  @Key
  private String recipients;

  /** The value may be {@code null}. */
  @Key
  private String replyToEmail;

  /** The value may be {@code null}. */
  @Key
  private String sender;

  /** The value may be {@code null}. */
  @Key
  private String subject;

  /** Returns a copy of this message. */
  public EmailMessage copy() {
    // Copy path of clone.
    return (EmailMessage) super.clone();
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

  public EmailMessage setProperty(String fieldName, Object value) {
    return (EmailMessage) super.set(fieldName, value);
  }

  @Override
  public EmailMessage set(String fieldName, Object value) {
    return setProperty(fieldName, value);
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

  public EmailMessage setReplyToEmail(String replyToEmail) {
    this.replyToEmail = replyToEmail;
    return this;
  }

  @Override
  public EmailMessage clone() {
    return copy();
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

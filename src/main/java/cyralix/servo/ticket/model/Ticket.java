package cyralix.servo.ticket.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * A ticket as transmitted by the ticketendpoint.
 */
public final class Ticket extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private DatastoreKey key;

  /**
   * @return value or {@code null} for none
   */
  public DatastoreKey getKey() {
    return key;
  }

  /**
   * @param key key or {@code null} for none
   */
  public Ticket setKey(DatastoreKey key) {
    this.key = key;
    // Returning this lets setters be chained, as in new Ticket().setKey(k).setDate(d).
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long creator;

  /**
   * @param creator creator or {@code null} for none
   */
  public Ticket setCreator(Long creator) {
    // The Long fields creator, participation, date and offer all carry @JsonString. A creator of
    // 123 is written as "123" and read back from that string form.
    this.creator = creator;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String image;

  /**
   * @return value or {@code null} for none
   */
  public String getImage() {
    return image;
  }

  /**
   * @param image image or {@code null} for none
   */
  public Ticket setImage(String image) {
    this.image = image;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String imageUrl;

  /**
   * @return value or {@code null} for none
   */
  public String getImageUrl() {
    return imageUrl;
  }

  /**
   * @param imageUrl imageUrl or {@code null} for none
   */
  public Ticket setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long participation;

  /**
   * @return value or {@code null} for none
   */
  public Long getParticipation() {
    return participation;
  }

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long date;

  /**
   * @param date date or {@code null} for none
   */
  public Ticket setDate(Long date) {
    this.date = date;
    return this;
  }

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @Key
  private Long offer;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String smallImage;

  public Ticket setParameter(String name, Object value) {
    // This must call super.set. set below comes back here, so calling it would recurse.
    return (Ticket) super.set(name, value);
  }

  public Ticket copy() {
    // This must call super.clone(). clone() ends in copy().
    return (Ticket) super.clone();
  }

  @Override
  public Ticket set(String name, Object value) {
    return this.setParameter(name, value);
  }

  @Override
  public Ticket clone() {
    // Because clone goes through copy, it yields a Ticket, which callers may cast to directly.
    return this.copy();
  }
}

package cyralix.servo.ticket.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.GenericData;
import com.google.api.client.util.Key;

/**
 * A list of tickets together with the token of the next page.
 */
public final class TicketList extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<Ticket> items;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<Ticket> getItems() {
    return items;
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String nextPageToken;

  public TicketList setParameter(String name, Object value) {
    // This must call super.b. b and c below come back here, so calling them would recurse.
    return (TicketList) super.b(name, value);
  }

  public TicketList copy() {
    // This must call super.b(). b(), c() and clone() all end in copy(), so each of them returns a
    // TicketList.
    return (TicketList) super.b();
  }

  @Override
  public GenericJson b(String s, Object o) {
    return this.setParameter(s, o);
  }

  @Override
  public GenericJson b() {
    return this.copy();
  }

  @Override
  public GenericData c(String s, Object o) {
    return this.setParameter(s, o);
  }

  @Override
  public GenericData c() {
    return this.copy();
  }

  @Override
  public Object clone() {
    return this.copy();
  }
}

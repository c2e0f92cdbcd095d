package cyralix.servo.ticket.model;

import com.google.api.client.json.GenericJson;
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
    // This must call super.set. set below comes back here, so calling it would recurse.
    return (TicketList) super.set(name, value);
  }

  public TicketList copy() {
    // This must call super.clone(). clone() ends in copy(), so it returns a TicketList.
    return (TicketList) super.clone();
  }

  @Override
  public TicketList set(String name, Object value) {
    return this.setParameter(name, value);
  }

  @Override
  public TicketList clone() {
    return this.copy();
  }
}

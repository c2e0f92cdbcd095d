package cyralix.servo.account.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;

import java.util.List;

/**
 * Model definition for AccountList.
 */
@SuppressWarnings("javadoc")
public final class AccountList extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<Account2> items;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String nextPageToken;

  /**
   *

   * @return value or {@code null} for none
   */
  public List<Account2> getItems() {
    // Returns the field itself, not a copy, or null when no list was set; check for null before
    // iterating.
    return items;
  }

  public AccountList set(String fieldName, Object value) {
    // Must call super.set; calling set on this would loop.
    return (AccountList) super.set(fieldName, value);
  }

  /**
   * Returns a copy of this list.
   */
  public AccountList copy() {
    return (AccountList) super.clone();
  }

  @Override
  public AccountList clone() {
    return copy();
  }

  static {
    // Passes the element class to the library's data helper.
    Data.nullOf(Account2.class);
  }

}

package cyralix.servo.account.model;

import com.google.api.client.e.i;
import com.google.api.client.e.m;
import com.google.api.client.e.o;

import java.util.List;

/**
 * Model definition for AccountList.
 */
@SuppressWarnings("javadoc")
public final class AccountList extends com.google.api.client.c.b_2 {

  /**
   * The value may be {@code null}.
   */
  @o
  private List<Account2> items;

  /**
   * The value may be {@code null}.
   */
  @o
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
    // Must call super.b; b is overridden to call set, so calling b on this would loop.
    return (AccountList) super.b(fieldName, value);
  }

  /**
   * Returns a copy of this list.
   */
  public AccountList self() {
    return (AccountList) super.b();
  }

  @Override
  public com.google.api.client.c.b_2 b() {
    return self();
  }

  @Override
  public com.google.api.client.c.b_2 b(String fieldName, Object value) {
    return set(fieldName, value);
  }

  @Override
  public m c() {
    return self();
  }

  @Override
  public m c(String fieldName, Object value) {
    return set(fieldName, value);
  }

  @Override
  public Object clone() {
    return self();
  }

  static {
    // Passes the element class to the library's data helper.
    i.a(Account2.class);
  }

}

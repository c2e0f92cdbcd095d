package cyralix.servo.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A cursor list of SaleItems.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the servo.
 * </p>
 */
public final class EntityList extends GenericJson {

  /**
   * Null until the JSON carries an items field, so callers of getItems must handle null as well as
   * an empty list.
   */
  @Key
  private List<SaleItem> items;

  @Key
  private String nextPageToken;

  /**
   * Overridden only to narrow the return type, so chained set calls keep EntityList.
   */
  @Override
  public EntityList set(String argName, Object argValue) {
    return (EntityList) super.set(argName, argValue);
  }

  public java.util.List<SaleItem> getItems() {
    return items;
  }

  @Override
  public EntityList clone() {
    return (EntityList) super.clone();
  }

}

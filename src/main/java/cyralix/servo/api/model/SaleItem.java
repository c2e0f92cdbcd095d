/*
 * SaleItem holds one sale item record that the Google HTTP client's JSON layer parses into and
 * serializes from. Each @Key field maps to the JSON member of the same name, and the boxed types
 * let a member absent from the JSON stay null instead of taking a default. Fields also marked
 * @JsonString carry their Long as a quoted JSON string, such as "42", rather than a bare number.
 * Typed setters return this so calls can be chained, and set(name, value) offers the same writes
 * by member name. The key member nests an EntityKey, which follows the same mapping rules.
 */
package cyralix.servo.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Java data model class for a SaleItem message.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the servo.
 * </p>
 */
public final class SaleItem extends GenericJson {

  @Key
  private String accessToken;

  @Key
  private String address;

  @JsonString
  @Key
  private Long age;

  /**
   * A Float keeps about seven significant digits, so an amount of 12345678.9 is held as 12345679.
   */
  @Key
  private Float amount;

  @Key
  private Boolean autoOpen;

  @Key
  private Integer category;

  @Key
  private Integer categoryGrandiose;

  @Key
  private Integer condition;

  @JsonString
  @Key
  private Long creator;

  @Key
  private String creatorEmail;

  @Key
  private String creatorName;

  /**
   * This and the two timestamp-style fields after it are Longs sent as quoted strings.
   */
  @JsonString
  @Key
  private Long date;

  @JsonString
  @Key
  private Long dateCreation;

  @JsonString
  @Key
  private Long dateLastUpdated;

  @Key
  private String description;

  @JsonString
  @Key
  private Long ebayItemId;

  @Key
  private String ebaySmallImage;

  @Key
  private Boolean hasPhoto;

  @Key
  private Float highestAmount;

  @Key
  private Boolean isIndexed;

  @Key
  private Boolean isRetailer;

  @Key
  private Boolean isSold;

  @Key
  private Boolean isUnavailable;

  @Key
  private Boolean isUnlisted;

  /**
   * Nested object parsed into an EntityKey; it stays null when the JSON has no key member.
   */
  @Key
  private EntityKey key;

  @Key
  private Float latitude;

  @Key
  private String locationNote;

  @Key
  private Float longitude;

  @Key
  private Float lowestAmount;

  @Key
  private String name;

  @Key
  private Integer numBids;

  @Key
  private Integer numViews;

  @JsonString
  @Key
  private Long parentChannel;

  @Key
  private String password;

  @Key
  private Boolean pleaseRenew;

  @Key
  private Boolean priceIsFirm;

  @Key
  private Integer priceUnit;

  @Key
  private String searchText;

  @Key
  private String ticketMasterId;

  @Key
  private String ticketMasterUrl;

  /**
   * Each getter returns the field as parsed, or null when the member was missing from the JSON.
   */
  public java.lang.Integer getNumBids() {
    return numBids;
  }

  public java.lang.Integer getNumViews() {
    return numViews;
  }

  public java.lang.Long getParentChannel() {
    return parentChannel;
  }

  public java.lang.String getPassword() {
    return password;
  }

  public java.lang.Boolean getPriceIsFirm() {
    return priceIsFirm;
  }

  public java.lang.Integer getPriceUnit() {
    return priceUnit;
  }

  public java.lang.String getTicketMasterId() {
    return ticketMasterId;
  }

  public java.lang.String getTicketMasterUrl() {
    return ticketMasterUrl;
  }


  /**
   * The inherited clone creates an object of the same runtime class, so the cast to SaleItem
   * cannot fail.
   */
  @Override
  public SaleItem clone() {
    return (SaleItem) super.clone();
  }

    /**
     * Each typed setter stores the argument and returns this, so calls chain, as in
     * item.setHasPhoto(true).setAmount(5f). Passing null clears the field, and the JSON layer
     * leaves out null fields when it serializes.
     */
    public SaleItem setHasPhoto(java.lang.Boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
        return this;
    }


    public SaleItem setAmount(java.lang.Float amount) {
        this.amount = amount;
        return this;
    }

    public SaleItem setCategory(java.lang.Integer category) {
        this.category = category;
        return this;
    }

    public SaleItem setCreator(java.lang.Long creator) {
        this.creator = creator;
        return this;
    }

    public SaleItem setCreatorEmail(java.lang.String creatorEmail) {
        this.creatorEmail = creatorEmail;
        return this;
    }

    @Override
    public SaleItem set(java.lang.String argName, java.lang.Object argValue) {
        return (SaleItem) super.set(argName, argValue);
    }

    public java.lang.String getAddress() {
        return address;
    }

    public java.lang.String getAccessToken() {
        return accessToken;
    }

    public java.lang.Long getAge() {
        return age;
    }

    public SaleItem setAutoOpen(java.lang.Boolean autoOpen) {
        this.autoOpen = autoOpen;
        return this;
    }

    public SaleItem setLocationNote(java.lang.String locationNote) {
        this.locationNote = locationNote;
        return this;
    }

    public SaleItem setIsSold(java.lang.Boolean isSold) {
        this.isSold = isSold;
        return this;
    }

    public SaleItem setHighestAmount(java.lang.Float highestAmount) {
        this.highestAmount = highestAmount;
        return this;
    }

    public SaleItem setCondition(java.lang.Integer condition) {
        this.condition = condition;
        return this;
    }

    public java.lang.Long getDate() {
        return date;
    }

    public java.lang.Long getDateLastUpdated() {
        return dateLastUpdated;
    }

    public SaleItem setDate(Long date) {
        this.date = date;
        return this;
    }

    public SaleItem setCreatorName(java.lang.String creatorName) {
        this.creatorName = creatorName;
        return this;
    }

    public SaleItem setIsUnavailable(java.lang.Boolean isUnavailable) {
        this.isUnavailable = isUnavailable;
        return this;
    }

    public SaleItem setLatitude(java.lang.Float latitude) {
        this.latitude = latitude;
        return this;
    }

    public SaleItem setNumBids(java.lang.Integer numBids) {
        this.numBids = numBids;
        return this;
    }

    public SaleItem setEbayItemId(java.lang.Long ebayItemId) {
        this.ebayItemId = ebayItemId;
        return this;
    }

    public SaleItem setDescription(java.lang.String description) {
        this.description = description;
        return this;
    }

    public SaleItem setIsUnlisted(java.lang.Boolean isUnlisted) {
        this.isUnlisted = isUnlisted;
        return this;
    }

    public SaleItem setLongitude(java.lang.Float longitude) {
        this.longitude = longitude;
        return this;
    }

    public SaleItem setPriceUnit(java.lang.Integer priceUnit) {
        this.priceUnit = priceUnit;
        return this;
    }

    public SaleItem setParentChannel(java.lang.Long parentChannel) {
        this.parentChannel = parentChannel;
        return this;
    }

    public SaleItem setEbaySmallImage(java.lang.String ebaySmallImage) {
        this.ebaySmallImage = ebaySmallImage;
        return this;
    }

    public SaleItem setPleaseRenew(java.lang.Boolean pleaseRenew) {
        this.pleaseRenew = pleaseRenew;
        return this;
    }

    public SaleItem setLowestAmount(java.lang.Float lowestAmount) {
        this.lowestAmount = lowestAmount;
        return this;
    }

    public SaleItem setName(java.lang.String name) {
        this.name = name;
        return this;
    }


    /**
     * Returns a boxed Float that may be null, so unboxing it straight into a float throws
     * NullPointerException when no amount was set.
     */
    public java.lang.Float getAmount() {
        return amount;
    }

    public SaleItem setPriceIsFirm(java.lang.Boolean priceIsFirm) {
        this.priceIsFirm = priceIsFirm;
        return this;
    }

    public SaleItem setPassword(java.lang.String password) {
        this.password = password;
        return this;
    }

    /**
     * Returns the raw Integer code as parsed; this class does not check its range.
     */
    public java.lang.Integer getCategory() {
        return category;
    }

    public SaleItem setTicketMasterId(java.lang.String ticketMasterId) {
        this.ticketMasterId = ticketMasterId;
        return this;
    }

    public SaleItem setTicketMasterUrl(java.lang.String ticketMasterUrl) {
        this.ticketMasterUrl = ticketMasterUrl;
        return this;
    }

    public java.lang.Integer getCondition() {
        return condition;
    }

    public java.lang.Long getCreator() {
        return creator;
    }

    public java.lang.String getCreatorEmail() {
        return creatorEmail;
    }

    public java.lang.String getCreatorName() {
        return creatorName;
    }

    public java.lang.String getDescription() {
        return description;
    }

    public java.lang.Long getEbayItemId() {
        return ebayItemId;
    }

    public java.lang.String getEbaySmallImage() {
        return ebaySmallImage;
    }

    public java.lang.Boolean getHasPhoto() {
        return hasPhoto;
    }

    public java.lang.Float getHighestAmount() {
        return highestAmount;
    }


    public java.lang.Boolean getIsRetailer() {
        return isRetailer;
    }

    public java.lang.Boolean getIsSold() {
        return isSold;
    }

    public java.lang.Boolean getIsUnavailable() {
        return isUnavailable;
    }

    /**
     * Returns the nested EntityKey object itself, not a copy, so changes made to it show up in
     * this item.
     */
    public EntityKey getKey() {
        return key;
    }

    public java.lang.Float getLatitude() {
        return latitude;
    }

    public java.lang.Float getLongitude() {
        return longitude;
    }

    public java.lang.Float getLowestAmount() {
        return lowestAmount;
    }

    /**
     * May be null when the JSON had no name member.
     */
    public java.lang.String getName() {
        return name;
    }

}

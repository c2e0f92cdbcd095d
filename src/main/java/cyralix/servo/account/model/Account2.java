package cyralix.servo.account.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;

/**
 * Model definition for Account, serialized to and from JSON by the accountendpoint client.
 */
@SuppressWarnings("javadoc")
public final class Account2 extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String bankAccount;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String billingAddress;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String billingName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String blockedPeople;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @com.google.api.client.util.Key
  private Long channel;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String country;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String creatorName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float cumRatings;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @com.google.api.client.util.Key
  private Long date;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @com.google.api.client.util.Key
  private Long dateLastUpdate;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @com.google.api.client.util.Key
  private Long dateLeftReview;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @com.google.api.client.util.Key
  private Long datePlacedBid;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float dollarValue;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @com.google.api.client.util.Key
  private Long imageTicket;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String imageUrl;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean isSpammer;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Key key;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float latitude;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float longitude;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String name;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer numRatings;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float paidAmount;

  /**
   * The value may be {@code null}.
   */
  @JsonString
  @com.google.api.client.util.Key
  private Long participation;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String payPal;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String phone;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String pin;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String plaidAccountId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String plaidAccountName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String plaidBankAccountToken;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String plaidInstitutionName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String plaidInstitutionType;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String plaidPublicToken;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String platform;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float rating;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String regId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean removeAds;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String review;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String routingNumber;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String searchKeyword;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean selected;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean sendSms;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String shippingAddress;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String subscribedChannels;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String subscribedPeople;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean subscribedToKeyword;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String wishlist;

  /**

   * @return value or {@code null} for none
   */
  public String getPayPal() {
    return payPal;
  }

  /**

   * @return value or {@code null} for none
   */
  public String getPhone() {
    return phone;
  }

  /**

   * @return value or {@code null} for none
   */
  public String getPin() {
    return pin;
  }

  /**

   * @return value or {@code null} for none
   */
  public String getPlaidBankAccountToken() {
    return plaidBankAccountToken;
  }

  /**

   * @return value or {@code null} for none
   */
  public String getPlatform() {
    return platform;
  }

  /**

   * @return value or {@code null} for none
   */
  public Float getRating() {
    // Returns the boxed Float; assigning a null result to a float throws NullPointerException.
    return rating;
  }

  /**

   * @return value or {@code null} for none
   */
  public String getRegId() {
    return regId;
  }

  /**

   * @return value or {@code null} for none
   */
  public Boolean getRemoveAds() {
    // Null when unset. Using the result directly in an if statement unboxes it and throws
    // NullPointerException on null; Boolean.TRUE.equals(...) treats null as false.
    return removeAds;
  }

  /**

   * @return value or {@code null} for none
   */
  public String getReview() {
    return review;
  }

  /**

   * @return value or {@code null} for none
   */
  public String getRoutingNumber() {
    return routingNumber;
  }

  /**

   * @return value or {@code null} for none
   */
  public Boolean getSelected() {
    return selected;
  }

  /**

   * @return value or {@code null} for none
   */
  public Boolean getSendSms() {
    return sendSms;
  }

  /**

   * @return value or {@code null} for none
   */
  public String getShippingAddress() {
    return shippingAddress;
  }

  /**

   * @return value or {@code null} for none
   */
  public String getSubscribedChannels() {
    return subscribedChannels;
  }

  /**

   * @return value or {@code null} for none
   */
  public String getSubscribedPeople() {
    return subscribedPeople;
  }

  /**

   * @return value or {@code null} for none
   */
  public String getWishlist() {
    return wishlist;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getBankAccount() {
    return bankAccount;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getBillingAddress() {
    return billingAddress;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getBillingName() {
    return billingName;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getBlockedPeople() {
    return blockedPeople;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getChannel() {
    return channel;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getCreatorName() {
    return creatorName;
  }

  /**
   * @return value or {@code null} for none
   */
  public Float getCumRatings() {
    return cumRatings;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getDate() {
    // Null means no date was set or received; unboxing to long throws NullPointerException.
    return date;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getDateLastUpdate() {
    return dateLastUpdate;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getDateLeftReview() {
    return dateLeftReview;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getDatePlacedBid() {
    return datePlacedBid;
  }

  /**
   * @return value or {@code null} for none
   */
  public Float getDollarValue() {
    // Float cannot hold most decimal amounts exactly: 19.99f is stored as 19.989999771118164.
    return dollarValue;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getImageTicket() {
    return imageTicket;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getImageUrl() {
    return imageUrl;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getIsSpammer() {
    // Null when unset; unboxing it in a condition throws NullPointerException.
    return isSpammer;
  }

  /**
   * @return value or {@code null} for none
   */
  public Key getKey() {
    // Returns the stored Key itself, not a copy, so changes made through it show in this account.
    return key;
  }

  /**
   * @return value or {@code null} for none
   */
  public Float getLatitude() {
    // Float latitude keeps about 7 significant digits.
    return latitude;
  }

  /**
   * @return value or {@code null} for none
   */
  public Float getLongitude() {
    return longitude;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getName() {
    return name;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getNumRatings() {
    // Null when unset; assigning it to an int throws NullPointerException.
    return numRatings;
  }

  /**
   * @return value or {@code null} for none
   */
  public Float getPaidAmount() {
    // Same float precision limit as dollarValue.
    return paidAmount;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getParticipation() {
    return participation;
  }

  /**
   * Must call super.set, not set on this, which would recurse until StackOverflowError. The cast
   * fails with ClassCastException unless super.set returns an Account2.
   */
  public Account2 set(String fieldName, Object value) {
    return (Account2) super.set(fieldName, value);
  }

  /**
   * Returns a copy of this account.
   */
  public Account2 copy() {
    // clone() ends here, so this must reach super.clone() directly; calling clone() would recurse.
    // The cast requires super.clone() to return an Account2.
    return (Account2) super.clone();
  }

  /**
   * Key

   * @param key key or {@code null} for none
   */
  public Account2 setKey(Key key) {
    // Stores the reference as given, so later changes to that Key show through this account. Null
    // clears it.
    this.key = key;
    return this;
  }

  /**

   * @param removeAds removeAds or {@code null} for none
   */
  public Account2 setRemoveAds(Boolean removeAds) {
    this.removeAds = removeAds;
    return this;
  }

  /**
   * Name of the account

   * @param name name or {@code null} for none
   */
  public Account2 setName(String name) {
    // Every setter returns this, so calls chain, for example new
    // Account2().setName(n).setPhone(p).
    this.name = name;
    return this;
  }

  /**

   * @param phone phone or {@code null} for none
   */
  public Account2 setPhone(String phone) {
    this.phone = phone;
    return this;
  }

  /**

   * @param cumRatings cumRatings or {@code null} for none
   */
  public Account2 setCumRatings(Float cumRatings) {
    // As a float, a running total above 2^24 (16777216) can no longer hold every whole number, so
    // adding 1 may leave it unchanged.
    this.cumRatings = cumRatings;
    return this;
  }

  /**

   * @param pin pin or {@code null} for none
   */
  public Account2 setPin(String pin) {
    this.pin = pin;
    return this;
  }

  /**

   * @param numRatings numRatings or {@code null} for none
   */
  public Account2 setNumRatings(Integer numRatings) {
    this.numRatings = numRatings;
    return this;
  }

  /**

   * @param plaidAccountId plaidAccountId or {@code null} for none
   */
  public Account2 setPlaidAccountId(String plaidAccountId) {
    this.plaidAccountId = plaidAccountId;
    return this;
  }

  /**

   * @param channel channel or {@code null} for none
   */
  public Account2 setChannel(Long channel) {
    this.channel = channel;
    return this;
  }

  /**

   * @param plaidAccountName plaidAccountName or {@code null} for none
   */
  public Account2 setPlaidAccountName(String plaidAccountName) {
    this.plaidAccountName = plaidAccountName;
    return this;
  }

  /**

   * @param country country or {@code null} for none
   */
  public Account2 setCountry(String country) {
    this.country = country;
    return this;
  }

  /**

   * @param plaidBankAccountToken plaidBankAccountToken or {@code null} for none
   */
  public Account2 setPlaidBankAccountToken(String plaidBankAccountToken) {
    this.plaidBankAccountToken = plaidBankAccountToken;
    return this;
  }

  /**

   * @param date date or {@code null} for none
   */
  public Account2 setDate(Long date) {
    // Null is stored as given and leaves the date unset.
    this.date = date;
    return this;
  }

  /**

   * @param plaidInstitutionName plaidInstitutionName or {@code null} for none
   */
  public Account2 setPlaidInstitutionName(String plaidInstitutionName) {
    this.plaidInstitutionName = plaidInstitutionName;
    return this;
  }

  /**

   * @param plaidInstitutionType plaidInstitutionType or {@code null} for none
   */
  public Account2 setPlaidInstitutionType(String plaidInstitutionType) {
    this.plaidInstitutionType = plaidInstitutionType;
    return this;
  }

  /**

   * @param plaidPublicToken plaidPublicToken or {@code null} for none
   */
  public Account2 setPlaidPublicToken(String plaidPublicToken) {
    this.plaidPublicToken = plaidPublicToken;
    return this;
  }

  /**

   * @param platform platform or {@code null} for none
   */
  public Account2 setPlatform(String platform) {
    this.platform = platform;
    return this;
  }

  /**

   * @param regId regId or {@code null} for none
   */
  public Account2 setRegId(String regId) {
    this.regId = regId;
    return this;
  }

  /**

   * @param imageTicket imageTicket or {@code null} for none
   */
  public Account2 setImageTicket(Long imageTicket) {
    this.imageTicket = imageTicket;
    return this;
  }

  /**

   * @param routingNumber routingNumber or {@code null} for none
   */
  public Account2 setRoutingNumber(String routingNumber) {
    this.routingNumber = routingNumber;
    return this;
  }

  /**

   * @param imageUrl imageUrl or {@code null} for none
   */
  public Account2 setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
    return this;
  }

  /**

   * @param searchKeyword searchKeyword or {@code null} for none
   */
  public Account2 setSearchKeyword(String searchKeyword) {
    this.searchKeyword = searchKeyword;
    return this;
  }

  /**

   * @param shippingAddress shippingAddress or {@code null} for none
   */
  public Account2 setShippingAddress(String shippingAddress) {
    this.shippingAddress = shippingAddress;
    return this;
  }

  /**

   * @param bankAccount bankAccount or {@code null} for none
   */
  public Account2 setBankAccount(String bankAccount) {
    this.bankAccount = bankAccount;
    return this;
  }

  /**

   * @param sendSms sendSms or {@code null} for none
   */
  public Account2 setSendSms(Boolean sendSms) {
    this.sendSms = sendSms;
    return this;
  }

  /**

   * @param billingAddress billingAddress or {@code null} for none
   */
  public Account2 setBillingAddress(String billingAddress) {
    this.billingAddress = billingAddress;
    return this;
  }

  /**

   * @param subscribedChannels subscribedChannels or {@code null} for none
   */
  public Account2 setSubscribedChannels(String subscribedChannels) {
    this.subscribedChannels = subscribedChannels;
    return this;
  }

  /**

   * @param billingName billingName or {@code null} for none
   */
  public Account2 setBillingName(String billingName) {
    this.billingName = billingName;
    return this;
  }

  /**

   * @param subscribedPeople subscribedPeople or {@code null} for none
   */
  public Account2 setSubscribedPeople(String subscribedPeople) {
    this.subscribedPeople = subscribedPeople;
    return this;
  }

  /**

   * @param blockedPeople blockedPeople or {@code null} for none
   */
  public Account2 setBlockedPeople(String blockedPeople) {
    this.blockedPeople = blockedPeople;
    return this;
  }

  /**

   * @param subscribedToKeyword subscribedToKeyword or {@code null} for none
   */
  public Account2 setSubscribedToKeyword(Boolean subscribedToKeyword) {
    this.subscribedToKeyword = subscribedToKeyword;
    return this;
  }

  /**

   * @param creatorName creatorName or {@code null} for none
   */
  public Account2 setCreatorName(String creatorName) {
    this.creatorName = creatorName;
    return this;
  }

  /**
   *  Location of account

   * @param latitude latitude or {@code null} for none
   */
  public Account2 setLatitude(Float latitude) {
    // Near 37 the float spacing is 2^-18, about 3.8e-6 degrees, so 37.774929f is held to within
    // about 1.9e-6.
    this.latitude = latitude;
    return this;
  }

  /**

   * @param longitude longitude or {@code null} for none
   */
  public Account2 setLongitude(Float longitude) {
    // Near 122 in magnitude the spacing is 2^-17, about 7.6e-6 degrees, twice that of a latitude
    // near 37.
    this.longitude = longitude;
    return this;
  }

  /**

   * @param rating rating or {@code null} for none
   */
  public Account2 setRating(Float rating) {
    this.rating = rating;
    return this;
  }

  /**

   * @param wishlist wishlist or {@code null} for none
   */
  public Account2 setWishlist(String wishlist) {
    this.wishlist = wishlist;
    return this;
  }

  @Override
  public Account2 clone() {
    // Returns copy(), so clone and copy() share one path.
    return copy();
  }

}

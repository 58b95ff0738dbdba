/*
 * Holds one record of named text values and yes/no flags, with plain getters and setters and no
 * other logic: nothing is validated, parsed or derived. Every field starts null until its setter
 * is called. Callers fill and read it field by field, so the order of calls does not matter.
 */
package com.Ixmebex.model.primary;

public class BinaryOptionModel {
  /**
   * This is a Long wrapper rather than a long, so an unset id stays null instead of reading as 0.
   */
  private Long id;
  private String name;
  /**
   * minDeposit, minTrade and maxReturned are kept as strings exactly as given, so any numeric
   * comparison or sorting needs the caller to parse them first.
   */
  private String minDeposit;
  /**
   * webMoney, oneTouch, higherLower and regulated are Boolean wrappers with three states: true,
   * false, or null when never set. Unboxing a null one into a boolean throws NullPointerException.
   */
  private Boolean webMoney;
  private Boolean oneTouch;
  private Boolean higherLower;
  private Boolean regulated;
  private String regulatedBy;
  private String minTrade;
  private String maxReturned;
  /**
   * Each image comes as a pair of fields, one ending in Url and one in Local, and each is set on
   * its own. Nothing here keeps the two in step.
   */
  private String featuredImagedUrl;
  private String featuredImagedLocal;
  private String thumbnailUrl;
  private String thumbnailLocal;
  private String videoUrl;
  private String visitUrl;
  /**
   * The markup is stored and returned as the same reference, with no escaping or checking.
   */
  private String htmlString;
  private String moving;
  private String rebate;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getMinDeposit() {
    return minDeposit;
  }

  public void setMinDeposit(String minDeposit) {
    this.minDeposit = minDeposit;
  }

  /**
   * Returns the wrapper itself, which may be null, so a null-safe test such as
   * Boolean.TRUE.equals(getWebMoney()) avoids the unboxing exception.
   */
  public Boolean getWebMoney() {
    return webMoney;
  }

  public void setWebMoney(Boolean webMoney) {
    this.webMoney = webMoney;
  }

  public Boolean getOneTouch() {
    return oneTouch;
  }

  public void setOneTouch(Boolean oneTouch) {
    this.oneTouch = oneTouch;
  }

  public Boolean getHigherLower() {
    return higherLower;
  }

  public void setHigherLower(Boolean higherLower) {
    this.higherLower = higherLower;
  }

  public Boolean getRegulated() {
    return regulated;
  }

  public void setRegulated(Boolean regulated) {
    this.regulated = regulated;
  }

  public String getRegulatedBy() {
    return regulatedBy;
  }

  public void setRegulatedBy(String regulatedBy) {
    this.regulatedBy = regulatedBy;
  }

  public String getMinTrade() {
    return minTrade;
  }

  public void setMinTrade(String minTrade) {
    this.minTrade = minTrade;
  }

  public String getMaxReturned() {
    return maxReturned;
  }

  public void setMaxReturned(String maxReturned) {
    this.maxReturned = maxReturned;
  }

  public String getFeaturedImagedUrl() {
    return featuredImagedUrl;
  }

  public void setFeaturedImagedUrl(String featuredImagedUrl) {
    this.featuredImagedUrl = featuredImagedUrl;
  }

  public String getFeaturedImagedLocal() {
    return featuredImagedLocal;
  }

  public void setFeaturedImagedLocal(String featuredImagedLocal) {
    this.featuredImagedLocal = featuredImagedLocal;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public String getThumbnailLocal() {
    return thumbnailLocal;
  }

  public void setThumbnailLocal(String thumbnailLocal) {
    this.thumbnailLocal = thumbnailLocal;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public String getVisitUrl() {
    return visitUrl;
  }

  public void setVisitUrl(String visitUrl) {
    this.visitUrl = visitUrl;
  }

  public String getHtmlString() {
    return htmlString;
  }

  public void setHtmlString(String htmlString) {
    this.htmlString = htmlString;
  }

  public String getMoving() {
    return moving;
  }

  public void setMoving(String moving) {
    this.moving = moving;
  }

  public String getRebate() {
    return rebate;
  }

  public void setRebate(String rebate) {
    this.rebate = rebate;
  }
}

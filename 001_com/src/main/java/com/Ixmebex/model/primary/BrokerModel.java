/*
 * Holds one broker record as mutable fields with plain getters and setters and no other logic.
 * Fields start null and are filled one setter at a time, in any order. Each image is kept as a
 * pair, featuredImageUrl with featuredImageUrlLocal and thumbnailUrl with thumbnailUrlLocal, and
 * the two halves of a pair are written independently.
 */
package com.Ixmebex.model.primary;

public class BrokerModel {
  /**
   * This is a Long wrapper, so null means no id has been set, which differs from 0.
   */
  private Long id;
  private String name;
  /**
   * Deposit and leverage values are free text, not numbers, so any range check or sorting must
   * parse them first.
   */
  private String minDeposit;
  private String maxLeverage;
  /**
   * regulated and scalping are Boolean wrappers that can be null, and auto-unboxing an unset one
   * throws NullPointerException.
   */
  private Boolean regulated;
  private String regulatedBy;
  private Boolean scalping;
  private String featuredImageUrl;
  /**
   * Setting featuredImageUrl does not touch this field, and the reverse also holds. Each must be
   * set on its own.
   */
  private String featuredImageUrlLocal;
  private String thumbnailUrl;
  private String thumbnailUrlLocal;
  private String videoUrl;
  private String visitUrl;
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

  public String getMaxLeverage() {
    return maxLeverage;
  }

  public void setMaxLeverage(String maxLeverage) {
    this.maxLeverage = maxLeverage;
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

  public Boolean getScalping() {
    return scalping;
  }

  public void setScalping(Boolean scalping) {
    this.scalping = scalping;
  }

  public String getFeaturedImageUrl() {
    return featuredImageUrl;
  }

  public void setFeaturedImageUrl(String featuredImageUrl) {
    this.featuredImageUrl = featuredImageUrl;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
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

  /**
   * The accessors for the two Local fields sit apart from their Url counterparts, and changing one
   * image field never updates its pair.
   */
  public String getThumbnailUrlLocal() {
    return thumbnailUrlLocal;
  }

  public void setThumbnailUrlLocal(String thumbnailUrlLocal) {
    this.thumbnailUrlLocal = thumbnailUrlLocal;
  }

  public String getFeaturedImageUrlLocal() {
    return featuredImageUrlLocal;
  }

  public void setFeaturedImageUrlLocal(String featuredImageUrlLocal) {
    this.featuredImageUrlLocal = featuredImageUrlLocal;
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

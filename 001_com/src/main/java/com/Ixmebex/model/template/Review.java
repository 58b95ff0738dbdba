/*
 * Holds the shared content of one review as a mutable bean: post identity and status, company
 * facts, rating ints, paired text and image strings for each section, a tax-detail map and a
 * video. Subclasses add their own fields and must state which ReviewType they are through getType.
 * The class annotation makes Jackson skip JSON keys that match no property instead of failing, so
 * extra fields are dropped silently. Because the class is abstract, JSON has to be bound to a
 * concrete subclass such as BinaryOptionReview; nothing here tells Jackson which one.
 */
package com.Ixmebex.model.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Review {

    /**
     * id and postId are separate longs; nothing here keeps them equal, and both read 0 until set.
     */
    private long id;
    private PostStatus status;
    private Language language;
    /**
     * postUrl, shortenUrl, logoUrl and visitUrl are plain Strings; no URL parsing or validation
     * happens in this class.
     */
    private String postUrl;
    private long postId;
    private String postTitle;
    private String website;
    /**
     * minDeposit is an int with no range check, so a negative value is stored as given.
     */
    private int minDeposit;
    /**
     * regulated and regulatedBy are set independently, so a review can be unregulated yet still
     * carry a regulator name, or the reverse.
     */
    private boolean regulated;
    private String regulatedBy;
    private String featuredImage;
    private String shortenUrl;
    private String logoUrl;
    /**
     * modifiedTime and publishedTime are raw longs; their unit and zone are fixed by whatever
     * fills them, not here.
     */
    private long modifiedTime;
    private String visitUrl;
    private long publishedTime;
    /**
     * rebate and cashBack are text, not numbers, so any amount or percentage format is kept as
     * given.
     */
    private String rebate;
    /**
     * rate, ixmebexRate and userRate are separate ints, and this class never combines them.
     */
    private int rate;
    private int ixmebexRate;
    private int userRate;
    private String moving;
    /**
     * companyStatus is an unchecked int, so any value passes through.
     */
    private int companyStatus;
    /**
     * seoTitle and focusKeyWord are free text with no length limit here.
     */
    private String seoTitle;
    private String headquarter;
    /**
     * foundationTime is a String, unlike the long time fields above, so it cannot be compared
     * numerically.
     */
    private String foundationTime;
    private String focusKeyWord;
    private String cashBack;
    private String description;
    /**
     * Each section pairs its text with an images string; both are opaque here, and one may be set
     * without the other.
     */
    private String companyInfo, companyImages;
    private String platform, platformsImages;
    private String accounts, accountsImages;
    private String languages, languagesImages;
    private String withdraw, withdrawImages;
    private String contact, contactImages;
    private String advantage, advantageImages;
    /**
     * Keyed by String with Boolean values, so a key can map to true, false or null; the field
     * itself is null until set.
     */
    private Map<String, Boolean> detailsTax;
    /**
     * Holds a single Video object, null until set.
     */
    private Video video;
    /**
     * Kept apart from the content fields, and false unless setIsLoadingListItem is called.
     */
    private boolean isLoadingListItem = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public PostStatus getStatus() {
        return status;
    }

    public void setStatus(PostStatus status) {
        this.status = status;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getMinDeposit() {
        return minDeposit;
    }

    public void setMinDeposit(int minDeposit) {
        this.minDeposit = minDeposit;
    }

    public boolean isRegulated() {
        return regulated;
    }

    public void setRegulated(boolean regulated) {
        this.regulated = regulated;
    }

    public String getRegulatedBy() {
        return regulatedBy;
    }

    public void setRegulatedBy(String regulatedBy) {
        this.regulatedBy = regulatedBy;
    }

    public String getFeaturedImage() {
        return featuredImage;
    }

    public void setFeaturedImage(String featuredImage) {
        this.featuredImage = featuredImage;
    }

    public String getShortenUrl() {
        return shortenUrl;
    }

    public void setShortenUrl(String shortenUrl) {
        this.shortenUrl = shortenUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getVisitUrl() {
        return visitUrl;
    }

    public void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }

    public long getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public int getRate() {
        return rate;
    }

    /**
     * No range is enforced, so any int, including a negative one, is stored.
     */
    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getIxmebexRate() {
        return ixmebexRate;
    }

    public void setIxmebexRate(int ixmebexRate) {
        this.ixmebexRate = ixmebexRate;
    }

    public int getUserRate() {
        return userRate;
    }

    public void setUserRate(int userRate) {
        this.userRate = userRate;
    }

    public String getMoving() {
        return moving;
    }

    public void setMoving(String moving) {
        this.moving = moving;
    }

    public int getCompanyStatus() {
        return companyStatus;
    }

    public void setCompanyStatus(int companyStatus) {
        this.companyStatus = companyStatus;
    }

    public String getSeoTitle() {
        return seoTitle;
    }

    public void setSeoTitle(String seoTitle) {
        this.seoTitle = seoTitle;
    }

    public String getHeadquarter() {
        return headquarter;
    }

    public void setHeadquarter(String headquarter) {
        this.headquarter = headquarter;
    }

    public String getFoundationTime() {
        return foundationTime;
    }

    public void setFoundationTime(String foundationTime) {
        this.foundationTime = foundationTime;
    }

    public String getFocusKeyWord() {
        return focusKeyWord;
    }

    public void setFocusKeyWord(String focusKeyWord) {
        this.focusKeyWord = focusKeyWord;
    }

    public String getCashBack() {
        return cashBack;
    }

    public void setCashBack(String cashBack) {
        this.cashBack = cashBack;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(String companyInfo) {
        this.companyInfo = companyInfo;
    }

    public String getCompanyImages() {
        return companyImages;
    }

    public void setCompanyImages(String companyImages) {
        this.companyImages = companyImages;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformsImages() {
        return platformsImages;
    }

    public void setPlatformsImages(String platformsImages) {
        this.platformsImages = platformsImages;
    }

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public String getAccountsImages() {
        return accountsImages;
    }

    public void setAccountsImages(String accountsImages) {
        this.accountsImages = accountsImages;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public String getLanguagesImages() {
        return languagesImages;
    }

    public void setLanguagesImages(String languagesImages) {
        this.languagesImages = languagesImages;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getWithdrawImages() {
        return withdrawImages;
    }

    public void setWithdrawImages(String withdrawImages) {
        this.withdrawImages = withdrawImages;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactImages() {
        return contactImages;
    }

    public void setContactImages(String contactImages) {
        this.contactImages = contactImages;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public String getAdvantageImages() {
        return advantageImages;
    }

    public void setAdvantageImages(String advantageImages) {
        this.advantageImages = advantageImages;
    }

    /**
     * Returns the stored map itself, so a caller that edits it changes this review.
     */
    public Map<String, Boolean> getDetailsTax() {
        return detailsTax;
    }

    /**
     * Keeps the caller's map object, or null, without copying it.
     */
    public void setDetailsTax(Map<String, Boolean> detailsTax) {
        this.detailsTax = detailsTax;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * Each concrete subclass returns one fixed constant; for example, BinaryOptionReview returns
     * BINARY_OPTION.
     */
    public abstract ReviewType getType();

    /**
     * Under Jackson's bean naming this setter maps to the property isLoadingListItem, while the
     * getter below maps to loadingListItem.
     */
    public void setIsLoadingListItem(boolean loadingListItem) {
        isLoadingListItem = loadingListItem;
    }

    public boolean isLoadingListItem() {
        return isLoadingListItem;
    }
}

package com.atlassian.fecru.user;

import com.evbevex.crucible.notification.DeliverySchedule;
import com.evbevex.fisheye.AppConfigHacks;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import java.io.Serializable;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * Per-user display, upload and notification settings. Setters accept any value without range
 * checks. The int settings are meant to hold the constants listed in their getters' comments. The
 * profile holds a back reference to its user plus a separate copy of that user's id.
 */
public class UserProfile implements Serializable {
    public static final int WATCH_INSTANT = 0;
    public static final int WATCH_NIGHTLY = 1;

    public static final int EMAIL_TEXT = 0;
    public static final int EMAIL_HTML = 1;

    private Integer userId;
    private FecruUser user;

    /**
     * Empty by default, but setCookiePrefs can store null. The getter maps null back to "", while
     * toString shows the raw value.
     */
    private String cookiePrefs = "";
    private int tabwidth = AppConfigHacks.DEFAULT_TAB_WIDTH;
    private int watchMode = WATCH_INSTANT;
    private int emailFormat = EMAIL_HTML;
    private int changesetsPerPage = 30;
    private int maxFilesPerChangeset = 5;
    private int ideConnectorPort = 51235;
    private boolean enableIde = true;
    private int context = 3;
    private String uploadType = "patch";
    private String uploadMethod = "file";
    /**
     * Read from the JVM default charset when the profile is created, so the default differs
     * between hosts with different platform encodings.
     */
    private String uploadCharset = Charset.defaultCharset().name();
    private boolean autoMarkFilesRead = true;
    private boolean dontSendMeMyNotifications = true;
    private int stateChangeEmailNotification = DeliverySchedule.IMMEDIATE;
    private int commentEmailNotification = DeliverySchedule.IMMEDIATE;
    private int replyEmailNotification = DeliverySchedule.IMMEDIATE;
    private int generalEmailNotification = DeliverySchedule.IMMEDIATE;
    private int completeEmailNotification = DeliverySchedule.IMMEDIATE;
    /**
     * Unlike the other notification settings, this one defaults to BATCH rather than IMMEDIATE.
     */
    private int autoUncompleteEmailNotification = DeliverySchedule.BATCH;
    private boolean uncompleteOnDefect = true;
    private boolean uncompleteOnRevisionAdded = true;
    private String timezone;

    public UserProfile() {
    }

    public UserProfile(FecruUser user) {
        setUser(user);
    }

    public UserProfile(final FecruUser user, final UserProfile that) {
        // Copies settings only; user and userId come from the new user, so userId stays null if
        // that user has no id yet. Every setting field must be listed below. A field added to the
        // class but not here silently keeps its default in copies.
        this(user);
        this.tabwidth = that.tabwidth;
        this.watchMode = that.watchMode;
        this.emailFormat = that.emailFormat;
        this.cookiePrefs = that.cookiePrefs;
        this.changesetsPerPage = that.changesetsPerPage;
        this.maxFilesPerChangeset = that.maxFilesPerChangeset;
        this.ideConnectorPort = that.ideConnectorPort;
        this.enableIde = that.enableIde;
        this.context = that.context;
        this.uploadType = that.uploadType;
        this.uploadMethod = that.uploadMethod;
        this.uploadCharset = that.uploadCharset;
        this.autoMarkFilesRead = that.autoMarkFilesRead;
        this.dontSendMeMyNotifications = that.dontSendMeMyNotifications;
        this.stateChangeEmailNotification = that.stateChangeEmailNotification;
        this.commentEmailNotification = that.commentEmailNotification;
        this.replyEmailNotification = that.replyEmailNotification;
        this.generalEmailNotification = that.generalEmailNotification;
        this.completeEmailNotification = that.completeEmailNotification;
        this.autoUncompleteEmailNotification = that.autoUncompleteEmailNotification;
        this.uncompleteOnDefect = that.uncompleteOnDefect;
        this.uncompleteOnRevisionAdded = that.uncompleteOnRevisionAdded;
        this.timezone = that.timezone;
    }

    public FecruUser getUser() {
        return user;
    }

    void setUser(final FecruUser user) {
        // The id is copied once here and does not follow later id changes on the user. A null user
        // clears the reference but leaves any previous userId in place.
        this.user = user;
        if (user != null) {
            userId = user.getId();
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private Integer getUserId() {
        return userId;
    }

    public String getUsername() {
        // Throws NullPointerException when no user is attached, for example after the no-argument
        // constructor.
        return user.getUsername();
    }

    public int getTabwidth() {
        return tabwidth;
    }

    public void setTabwidth(int tabwidth) {
        this.tabwidth = tabwidth;
    }

    public String getCookiePrefs() {
        return StringUtils.defaultString(cookiePrefs, "");
    }

    public void setCookiePrefs(String cookiePrefs) {
        this.cookiePrefs = cookiePrefs;
    }

    /**
     * How ofter the user wants e-mails about the changesets they have
     * attached a watch to be:
     * <ul>
     * <li> {@link UserProfile#WATCH_INSTANT} - immediately upon the
     *   event occuring</li>
     * <li> {@link UserProfile#WATCH_NIGHTLY} - once per day</li>
     * </ul>
     *
     * @return one of the constants
     */
    public int getWatchMode() {
        return watchMode;
    }

    public void setWatchMode(int watchMode) {
        this.watchMode = watchMode;
    }

    /**
     * The format in which the user wants to receive emails
     * <ul>
     *  <li> {@link UserProfile#EMAIL_TEXT} - plain text format</li>
     *  <li> {@link UserProfile#EMAIL_HTML} - html format</li>
     * </ul>
     *
     * @return one of the constants
     */
    public int getEmailFormat() {
        return emailFormat;
    }

    public void setEmailFormat(int emailFormat) {
        this.emailFormat = emailFormat;
    }

    public boolean isHtmlEmailFormat() {
        // Any value other than EMAIL_HTML, including unknown ones, counts as plain text.
        return emailFormat == EMAIL_HTML;
    }

    public boolean isNightlyWatchMode() {
        // Any value other than WATCH_NIGHTLY, including unknown ones, counts as instant.
        return watchMode == WATCH_NIGHTLY;
    }

    public int getChangesetsPerPage() {
        return changesetsPerPage;
    }

    public void setChangesetsPerPage(int changesetsPerPage) {
        this.changesetsPerPage = changesetsPerPage;
    }

    public int getMaxFilesPerChangeset() {
        return maxFilesPerChangeset;
    }

    public void setMaxFilesPerChangeset(int maxFilesPerChangeset) {
        this.maxFilesPerChangeset = maxFilesPerChangeset;
    }

    public int getIdeConnectorPort() {
        return ideConnectorPort;
    }

    public void setIdeConnectorPort(int ideConnectorPort) {
        this.ideConnectorPort = ideConnectorPort;
    }

    public boolean isEnableIde() {
        return enableIde;
    }

    public void setEnableIde(boolean enableIde) {
        this.enableIde = enableIde;
    }

    public int getContext() {
        return context;
    }

    public void setContext(int context) {
        this.context = context;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getUploadMethod() {
        return uploadMethod;
    }

    public void setUploadMethod(String uploadMethod) {
        this.uploadMethod = uploadMethod;
    }

    public String getUploadCharset() {
        return uploadCharset;
    }

    public void setUploadCharset(String uploadCharset) {
        this.uploadCharset = uploadCharset;
    }

    /**
     * Whether files are automatically marked as read for the user.
     * Defaults to true
     */
    public boolean isAutoMarkFilesRead() {
        return autoMarkFilesRead;
    }

    public void setAutoMarkFilesRead(boolean markFilesRead) {
        this.autoMarkFilesRead = markFilesRead;
    }

    /**
     * The frequency that the user wants to receive batched emails when the review
     * goes from incomplete to complete state because all participating users
     * uncompleted their items.
     * <ul>
     *  <li>{@link DeliverySchedule#BATCH}</li>
     *  <li>{@link DeliverySchedule#DAILY}</li>
     *  <li>{@link DeliverySchedule#WEEKLY}</li>
     *  <li>{@link DeliverySchedule#NONE}</li>
     * </ul>
     *
     * @return one of the above constants
     */
    public int getAutoUncompleteEmailNotification() {
        return autoUncompleteEmailNotification;
    }

    public void setAutoUncompleteEmailNotification(final int autoUncompleteEmailNotification) {
        this.autoUncompleteEmailNotification = autoUncompleteEmailNotification;
    }

    /**
     * If set to true, any completed Reviewers will be changed to incomplete state
     * when a new Defect from that Reviewer is created.
     */
    public boolean getUncompleteOnDefect() {
        return uncompleteOnDefect;
    }

    public void setUncompleteOnDefect(final boolean uncompleteOnDefect) {
        this.uncompleteOnDefect = uncompleteOnDefect;
    }

    /**
     * If set to true, the Author will be changed to incomplete state
     * when any revision (other than the first) of a Review is added.
     */
    public boolean getUncompleteOnRevisionAdded() {
        return uncompleteOnRevisionAdded;
    }

    public void setUncompleteOnRevisionAdded(final boolean uncompleteOnRevisionAdded) {
        this.uncompleteOnRevisionAdded = uncompleteOnRevisionAdded;
    }

    /**
     * If set to false, then user will still receive notifications emails
     * for any events in a review that they initiate.
     * Defaults to true.
     */
    public boolean getDontSendMeMyNotifications() {
        return dontSendMeMyNotifications;
    }

    public void setDontSendMeMyNotifications(final boolean dontSendMeMyNotifications) {
        this.dontSendMeMyNotifications = dontSendMeMyNotifications;
    }

    /**
     * The frequency that the user wants to receive batched emails when the review
     * state changes (summary or description).
     * <ul>
     *  <li>{@link DeliverySchedule#IMMEDIATE}</li>
     *  <li>{@link DeliverySchedule#BATCH}</li>
     *  <li>{@link DeliverySchedule#DAILY}</li>
     *  <li>{@link DeliverySchedule#WEEKLY}</li>
     *  <li>{@link DeliverySchedule#NONE}</li>
     * </ul>
     *
     * @return one of the above constants
     */
    public int getStateChangeEmailNotification() {
        return stateChangeEmailNotification;
    }

    public void setStateChangeEmailNotification(int stateChangeEmailNotification) {
        this.stateChangeEmailNotification = stateChangeEmailNotification;
    }

    /**
     * The frequency that the user wants to receive batched emails when comments
     * are made.
     * <ul>
     *  <li>{@link DeliverySchedule#IMMEDIATE}</li>
     *  <li>{@link DeliverySchedule#BATCH}</li>
     *  <li>{@link DeliverySchedule#DAILY}</li>
     *  <li>{@link DeliverySchedule#WEEKLY}</li>
     *  <li>{@link DeliverySchedule#NONE}</li>
     * </ul>
     *
     * @return one of the above constants
     */
    public int getCommentEmailNotification() {
        return commentEmailNotification;
    }

    public void setCommentEmailNotification(int commentEmailNotification) {
        this.commentEmailNotification = commentEmailNotification;
    }

    /**
     * The frequency that the user wants to receive batched emails when replies
     * are made.
     * <ul>
     *  <li>{@link DeliverySchedule#IMMEDIATE}</li>
     *  <li>{@link DeliverySchedule#BATCH}</li>
     *  <li>{@link DeliverySchedule#DAILY}</li>
     *  <li>{@link DeliverySchedule#WEEKLY}</li>
     *  <li>{@link DeliverySchedule#NONE}</li>
     * </ul>
     *
     * @return on of the above constants
     */
    public int getReplyEmailNotification() {
        return replyEmailNotification;
    }

    public void setReplyEmailNotification(int replyEmailNotification) {
        this.replyEmailNotification = replyEmailNotification;
    }

    /**
     * If set to anything other than {@link DeliverySchedule#NONE}, the user will
     * receive emails for all workflow events, such as review close, approval, summarize, etc.<br>
     * Defaults to {@link DeliverySchedule#IMMEDIATE}
     */
    public int getGeneralEmailNotification() {
        return generalEmailNotification;
    }

    public void setGeneralEmailNotification(final int generalEmailNotification) {
        this.generalEmailNotification = generalEmailNotification;
    }

    /**
     * If set to anything other than {@link DeliverySchedule#NONE}, the interested parties (author, reviewer) will
     * receive emails when changing to Complete state.<br>
     * Defaults to {@link DeliverySchedule#IMMEDIATE}
     */
    public int getCompleteEmailNotification() {
        return completeEmailNotification;
    }

    public void setCompleteEmailNotification(final int completeEmailNotification) {
        this.completeEmailNotification = completeEmailNotification;
    }

    @Nullable
    public String getTimezone() {
        // Also maps on read, so an empty value that reached the field without the setter still
        // comes back as null. Callers only ever see null or a non-empty string.
        return Strings.emptyToNull(this.timezone);
    }

    public void setTimezone(final String timezone) {
        // Empty input is stored as null, so a cleared timezone and one never set look the same.
        this.timezone = Strings.emptyToNull(timezone);
    }

    @Override
    public String toString() {
        // FecruUser.toString prints only id and username, so including user here does not recurse.
        // Adding the profile to that output would loop between the two.
        return MoreObjects
                .toStringHelper(this)
                .add("userId", userId)
                .add("user", user)
                .add("cookiePrefs", cookiePrefs)
                .add("tabwidth", tabwidth)
                .add("watchMode", watchMode)
                .add("emailFormat", emailFormat)
                .add("changesetsPerPage", changesetsPerPage)
                .add("maxFilesPerChangeset", maxFilesPerChangeset)
                .add("ideConnectorPort", ideConnectorPort)
                .add("enableIde", enableIde)
                .add("context", context)
                .add("uploadType", uploadType)
                .add("uploadMethod", uploadMethod)
                .add("uploadCharset", uploadCharset)
                .add("autoMarkFilesRead", autoMarkFilesRead)
                .add("dontSendMeMyNotifications", dontSendMeMyNotifications)
                .add("stateChangeEmailNotification", stateChangeEmailNotification)
                .add("commentEmailNotification", commentEmailNotification)
                .add("replyEmailNotification", replyEmailNotification)
                .add("generalEmailNotification", generalEmailNotification)
                .add("completeEmailNotification", completeEmailNotification)
                .add("autoUncompleteEmailNotification", autoUncompleteEmailNotification)
                .add("uncompleteOnDefect", uncompleteOnDefect)
                .add("uncompleteOnRevisionAdded", uncompleteOnRevisionAdded)
                .add("timezone", timezone)
                .toString();
    }

    public static final String DEFAULT = "DEFAULT_USER";
}

package com.atlassian.fecru.user;

import com.atlassian.crowd.embedded.api.User;
import com.evbevex.fisheye.user.UserUtils;
import com.google.common.base.Strings;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Fisheye/Crucible user
 */
public class FecruUser implements Cloneable, Serializable, Comparable<FecruUser> {
    private Integer id;
    private final String username;
    protected UserProfile userProfile;

    /**
     * Not serialized, so a deserialized user is not Crowd-backed until setBackingCrowdUser is
     * called again. Volatile so that a Crowd user attached on one thread is seen by readers on
     * other threads.
     */
    private transient volatile User backingCrowdUser;
    private String passwordResetSRnd;
    private long passwordResetTimeStamp;
    private long failedLoginAttempts;

    @SuppressWarnings({"UnusedDeclaration"})
    protected FecruUser() {
        // Leaves username and id null. Until a Crowd user is attached, getUsername and
        // getDisplayName then return null.
        this.username = null;
        this.id = null;
    }

    public FecruUser(final String username) {
        this(null, username);
    }

    public FecruUser(final Integer id, final String username) {
        this(id, username, null);
    }

    FecruUser(final Integer id, final String username, final User backingCrowdUser) {
        this(id, username, null, backingCrowdUser, null, 0L, 0L);
    }

    FecruUser(final Integer id,
              final String username,
              UserProfile userProfile,
              final User backingCrowdUser,
              final String passwordResetSRnd,
              final long passwordResetTimeStamp,
              final long failedLoginAttempts) {
        this.id = id;
        // Normalize the username.
        this.username = UserUtils.USERNAME_NORMALIZATION.apply(username);
        this.backingCrowdUser = backingCrowdUser;
        this.userProfile = userProfile;
        this.passwordResetTimeStamp = passwordResetTimeStamp;
        this.passwordResetSRnd = passwordResetSRnd;
        this.failedLoginAttempts = failedLoginAttempts;
    }

    /**
     * Gets the username of the person represented by this FecruUser object.
     *
     * @return the users username
     */
    public String getUsername() {
        // A Crowd user's name takes precedence over the stored username, so the two can differ.
        // toString still prints the stored one.
        return backingCrowdUser != null ? backingCrowdUser.getName() : username;
    }

    /**
     * Re-name this user with the supplied <code>username</code>.
     *
     * @param username the new username.
     * @return a new FecruUser with exactly the same information, except for the new username; the backing Crowd
     * user, which still holds the old username, is not carried over.
     */
    public FecruUser rename(final String username) {
        // The Crowd user is dropped, so the result reports isEnabled false and a null email until
        // one is attached. The same profile object is passed on, not copied.
        return new FecruUser(
                id,
                UserUtils.USERNAME_NORMALIZATION.apply(username),
                getUserProfile(),
                null,
                passwordResetSRnd,
                passwordResetTimeStamp,
                failedLoginAttempts);
    }

    /**
     * Gets the integer id allocated to this user.
     *
     * @return the id.
     */
    public Integer getId() {
        return id;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    private final void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The id of this user, or null if the user has not been assigned an Id.
     * @discouraged use {@link #getId()} instead.
     */
    public Integer getKey() {
        return id;
    }

    /**
     * Gets the display name of the person represented by this FecruUser object,
     * falling back to the username.
     *
     * @return the users display name
     */
    public String getDisplayName() {
        // Without a Crowd user this is the username. A null or empty Crowd display name also falls
        // back to it.
        final String displayName = backingCrowdUser != null ? backingCrowdUser.getDisplayName() : getUsername();

        if (Strings.isNullOrEmpty(displayName)) {
            return getUsername();
        }
        return displayName;
    }

    /**
     * Returns user email address.
     *
     * @return user email address
     */
    @Nullable
    public String getEmail() {
        return backingCrowdUser != null ? backingCrowdUser.getEmailAddress() : null;
    }

    /**
     * Retuns true if user is enabled, false otherwise
     *
     * @return true if user is enabled, false otherwise
     */
    public boolean isEnabled() {
        // A user without a Crowd user always counts as disabled.
        return backingCrowdUser != null && backingCrowdUser.isActive();
    }

    /**
     * Gets the extended user profile.
     *
     * @see com.atlassian.fecru.user.UserProfile
     */
    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        if (userProfile != null) {
            // Links the profile back to this user and copies the current id into it. A later setId
            // does not reach the profile's copy.
            userProfile.setUser(this);
        }
        this.userProfile = userProfile;
    }

    @Override public String toString() {
        return id + ": " + username;
    }

    /**
     * Compares this FecruUser to another FecruUser
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof FecruUser)) {
            return false;
        }
        final FecruUser other = (FecruUser) obj;
        // Only the normalized getUsername() counts and id is ignored. Attaching or replacing the
        // Crowd user can change both equality and hash, so do it before the user goes into a
        // hashed collection.
        return UserUtils.USERNAME_NORMALIZATION.apply(getUsername()).equals(UserUtils.USERNAME_NORMALIZATION.apply(other.getUsername()));
    }

    @Override public int hashCode() {
        return Objects.hash(UserUtils.USERNAME_NORMALIZATION.apply(getUsername()));
    }

    /**
     * {@inheritDoc}
     */
    @Override public int compareTo(@Nonnull FecruUser other) {
        return USERNAME_COMPARATOR.compare(this, other);
    }

    /**
     * Orders by the same normalized name that equals uses, so compareTo returns 0 exactly when
     * equals is true.
     */
    private static final Comparator<FecruUser> USERNAME_COMPARATOR = Comparator.comparing(user -> UserUtils.USERNAME_NORMALIZATION.apply(user.getUsername()));

    /**
     * Case-insensitive and not consistent with equals. Distinct users with the same display name
     * compare as 0, so a sorted set built on this comparator keeps only one of them.
     */
    public static final Comparator<FecruUser> DISPLAYNAME_COMPARATOR =
            (user1, user2) -> user1.getDisplayName().compareToIgnoreCase(user2.getDisplayName());

    public boolean isCrowdBacked() {
        return backingCrowdUser != null;
    }

    public void setBackingCrowdUser(User crowdUser) {
        this.backingCrowdUser = crowdUser;
    }

    /**
     * Package-private, like the other reset and lockout setters, so only code in this package can
     * change these fields.
     */
    void setPasswordResetSRnd(final String passwordResetSRnd) {
        this.passwordResetSRnd = passwordResetSRnd;
    }

    void setPasswordResetTimeStamp(final long passwordResetTimeStamp) {
        this.passwordResetTimeStamp = passwordResetTimeStamp;
    }

    void setFailedLoginAttempts(final long failedLoginAttempts) {
        this.failedLoginAttempts = failedLoginAttempts;
    }

    public String getPasswordResetSRnd() {
        return passwordResetSRnd;
    }

    public long getPasswordResetTimeStamp() {
        return passwordResetTimeStamp;
    }

    public long getFailedLoginAttempts() {
        return failedLoginAttempts;
    }
}

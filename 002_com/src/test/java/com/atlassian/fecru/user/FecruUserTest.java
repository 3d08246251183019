/*
 * Checks how FecruUser trims and lowercases usernames for equality, hashing, ordering and rename.
 * It also checks how a backing Crowd User replaces the name, display name, e-mail and enabled
 * state. UserProfile is checked for its default values and for its copy constructor, which copies
 * settings onto a different user.
 */
package com.atlassian.fecru.user;

import com.atlassian.crowd.embedded.api.User;
import com.evbevex.crucible.notification.DeliverySchedule;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FecruUserTest
{
    /**
     * An in-memory User that returns the given values, so no directory is needed.
     */
    private static User crowdUser(String name, String displayName, String email, boolean active)
    {
        return new User()
        {
            public String getName()
            {
                return name;
            }

            public String getDisplayName()
            {
                return displayName;
            }

            public String getEmailAddress()
            {
                return email;
            }

            public boolean isActive()
            {
                return active;
            }
        };
    }

    @Test
    public void usernamesAreNormalisedAndRenameKeepsIdAndProfile()
    {
        // Leading and trailing spaces are trimmed and the name is lowercased, so "  Alice "
        // becomes "alice".
        FecruUser alice = new FecruUser(7, "  Alice ");
        assertEquals("alice", alice.getUsername());
        UserProfile profile = new UserProfile();
        alice.setUserProfile(profile);
        // Setting the profile also links it back to the user.
        assertSame(alice, profile.getUser());

        // rename normalises the new name and keeps the id 7 and the same profile object.
        FecruUser renamed = alice.rename(" BOB");
        assertEquals("bob", renamed.getUsername());
        assertEquals(Integer.valueOf(7), renamed.getId());
        assertSame(profile, renamed.getUserProfile());
    }

    @Test
    public void usersAreEqualAndOrderedByNormalisedUsername()
    {
        // Equality ignores the id: a user without an id equals one with id 3 when their normalised
        // names match.
        assertEquals(new FecruUser("ALICE"), new FecruUser(3, "alice "));
        assertEquals(new FecruUser("ALICE").hashCode(), new FecruUser("alice").hashCode());
        assertNotEquals(new FecruUser("alice"), new FecruUser("bob"));
        List<FecruUser> users = Arrays.asList(new FecruUser("carol"), new FecruUser("Alice"), new FecruUser("bob"));
        // sort(null) uses the natural ordering, which compares the normalised names, so "Alice"
        // sorts first as "alice".
        users.sort(null);
        assertEquals(Arrays.asList("alice", "bob", "carol"), Arrays.asList(users.get(0).getUsername(), users.get(1).getUsername(), users.get(2).getUsername()));
    }

    @Test
    public void crowdUserGivesNameDisplayNameEmailAndEnabled()
    {
        FecruUser user = new FecruUser("alice");
        // Without a Crowd user, the display name falls back to the username, the e-mail is null
        // and the user is not enabled.
        assertEquals("alice", user.getDisplayName());
        assertNull(user.getEmail());
        assertFalse(user.isEnabled());

        user.setBackingCrowdUser(crowdUser("Alice", "Alice Smith", "alice@example.com", true));
        assertTrue(user.isCrowdBacked());
        // Once Crowd-backed, the username is the Crowd name exactly as given, not lowercased.
        // rename still normalises its argument.
        assertEquals("Alice", user.getUsername());
        assertEquals("Alice Smith", user.getDisplayName());
        assertEquals("alice@example.com", user.getEmail());
        assertTrue(user.isEnabled());
        assertEquals("bob", user.rename("Bob").getUsername());

        // An empty Crowd display name falls back to the username.
        user.setBackingCrowdUser(crowdUser("alice", "", null, false));
        assertEquals("alice", user.getDisplayName());
        assertFalse(user.isEnabled());

        FecruUser bob = new FecruUser("bob");
        bob.setBackingCrowdUser(crowdUser("bob", "aaron", null, true));
        // The comparator uses display names, so "aaron" sorts before "alice" even though the
        // username "bob" would sort after it.
        assertTrue(FecruUser.DISPLAYNAME_COMPARATOR.compare(bob, new FecruUser("alice")) < 0);
    }

    @Test
    public void profileDefaultsAndCopy()
    {
        UserProfile defaults = new UserProfile();
        assertEquals(8, defaults.getTabwidth());
        assertEquals(DeliverySchedule.IMMEDIATE, defaults.getCommentEmailNotification());
        assertEquals(DeliverySchedule.BATCH, defaults.getAutoUncompleteEmailNotification());
        assertTrue(defaults.isHtmlEmailFormat());
        assertEquals("", defaults.getCookiePrefs());
        // An empty timezone is stored as null.
        defaults.setTimezone("");
        assertNull(defaults.getTimezone());

        UserProfile original = new UserProfile(new FecruUser(1, "alice"));
        original.setTabwidth(4);
        original.setWatchMode(UserProfile.WATCH_NIGHTLY);
        original.setCommentEmailNotification(DeliverySchedule.DAILY);
        original.setUncompleteOnDefect(false);
        original.setTimezone("Europe/Paris");
        FecruUser bob = new FecruUser(2, "bob");
        // The copy takes its settings from the original but its user from the argument, so its
        // username comes from the new user.
        UserProfile copy = new UserProfile(bob, original);
        assertSame(bob, copy.getUser());
        assertEquals("bob", copy.getUsername());
        assertEquals(4, copy.getTabwidth());
        assertTrue(copy.isNightlyWatchMode());
        assertEquals(DeliverySchedule.DAILY, copy.getCommentEmailNotification());
        assertFalse(copy.getUncompleteOnDefect());
        assertEquals("Europe/Paris", copy.getTimezone());
    }
}

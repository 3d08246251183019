/*
 * Runs a nested test class through JUnitCore, so the rule's effect can be checked both inside its
 * tests and after the run ends. The outer test and the nested tests share one static
 * DirectoryManager, which must be assigned before the nested class runs.
 */
package com.atlassian.fisheye.functest.util;

import com.atlassian.crowd.embedded.api.OperationType;
import com.atlassian.crowd.manager.directory.DirectoryManager;

import java.util.EnumSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DisableUpdatingGroupsRuleTest
{
    static DirectoryManager directoryManager;

    static Set<OperationType> internalDirectoryOperations() throws Exception
    {
        return directoryManager.findDirectoryByName("Internal Directory").getAllowedOperations();
    }

    /**
     * A functional test that uses the rule, wired with the directory manager.
     */
    public static class FunctionalTest
    {
        @Rule
        public DisableUpdatingGroupsRule disableUpdatingGroups = new DisableUpdatingGroupsRule();

        {
            // This instance initializer runs after the field initializer for each test instance
            // JUnit creates, so every test's rule gets the shared manager.
            disableUpdatingGroups.setDirectoryManager(directoryManager);
        }

        @Test
        public void groupsCannotBeUpdatedAfterDisableNow() throws Exception
        {
            disableUpdatingGroups.disableNow();
            // After disableNow, the internal directory allows every operation except UPDATE_GROUP.
            assertEquals(EnumSet.complementOf(EnumSet.of(OperationType.UPDATE_GROUP)), internalDirectoryOperations());
        }

        @Test(expected = IllegalStateException.class)
        public void disableNowIsRefusedTheSecondTime() throws Exception
        {
            disableUpdatingGroups.disableNow();
            disableUpdatingGroups.disableNow();
        }
    }

    @Test
    public void theRuleDisablesUpdatingGroupsForOneTestAndThenRestoresThem() throws Exception
    {
        directoryManager = new DirectoryManager();
        Set<OperationType> original = internalDirectoryOperations();
        assertTrue(original.contains(OperationType.UPDATE_GROUP));

        Result result = JUnitCore.runClasses(FunctionalTest.class);
        assertEquals(result.getFailures().toString(), 2, result.getRunCount());
        assertTrue(result.getFailures().toString(), result.wasSuccessful());
        // The operations match the original after both tests, including the one that ended with an
        // IllegalStateException, so the rule had restored them by the end of the run.
        assertEquals(original, internalDirectoryOperations());
    }
}

package com.atlassian.fisheye.functest.util;

import com.atlassian.crowd.embedded.api.Directory;
import com.atlassian.crowd.embedded.api.OperationType;
import com.atlassian.crowd.embedded.impl.ImmutableDirectory;
import com.atlassian.crowd.exception.DirectoryNotFoundException;
import com.atlassian.crowd.manager.directory.DirectoryManager;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import org.junit.rules.ExternalResource;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * JUnit {@link org.junit.Rule} for disabling group updates in FishEye's directory configuration.
 * The original directory configuration is restored at the end of the test.
 */
public class DisableUpdatingGroupsRule extends ExternalResource {

    private DirectoryManager directoryManager;
    private Directory originalDirectoryConfig;

    @Autowired
    public void setDirectoryManager(DirectoryManager directoryManager) {
        this.directoryManager = directoryManager;
    }

    @Override
    protected void before() throws Throwable {
        originalDirectoryConfig = null;
    }

    /**
     * disable group updates immediately of this method call
     */
    public void disableNow() throws DirectoryNotFoundException {
        Preconditions.checkState(originalDirectoryConfig == null, "Rule has already been used in this test case");

        // Copy the original directory settings to a directory builder for modificiation
        originalDirectoryConfig = ImmutableDirectory.newBuilder(directoryManager.findDirectoryByName("Internal Directory")).toDirectory();
        ImmutableDirectory.Builder temporaryDirectoryConfig = ImmutableDirectory.newBuilder(originalDirectoryConfig);

        // Remove the UPDATE_GROUP allowed operation
        temporaryDirectoryConfig.setAllowedOperations(
                Sets.difference(originalDirectoryConfig.getAllowedOperations(), ImmutableSet.of(OperationType.UPDATE_GROUP)));

        directoryManager.updateDirectory(temporaryDirectoryConfig.toDirectory());
    }

    @Override
    protected void after() {
        try {
            if (originalDirectoryConfig != null) {
                directoryManager.updateDirectory(originalDirectoryConfig);
            }
        } catch (DirectoryNotFoundException ignore) {
            // The directory no longer exists, so there is nothing to restore.
        } catch (Exception unexpected) {
            Throwables.propagate(unexpected);
        }
    }
}

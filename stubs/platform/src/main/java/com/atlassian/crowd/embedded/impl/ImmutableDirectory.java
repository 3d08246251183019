/*
 * Keeps only a directory's id, name and an unmodifiable copy of its allowed operations, and its
 * builder copies just these, unlike Crowd's, which also carries type, description and attributes.
 */
package com.atlassian.crowd.embedded.impl;

import com.atlassian.crowd.embedded.api.Directory;
import com.atlassian.crowd.embedded.api.OperationType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for Crowd's immutable directory and its builder.
 */
public final class ImmutableDirectory implements Directory
{
    private final Long id;
    private final String name;
    private final Set<OperationType> allowedOperations;

    public ImmutableDirectory(Long id, String name, Set<OperationType> allowedOperations)
    {
        this.id = id;
        this.name = name;
        this.allowedOperations = allowedOperations.isEmpty()
                ? Collections.emptySet() : Collections.unmodifiableSet(EnumSet.copyOf(allowedOperations));
    }

    public Long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Set<OperationType> getAllowedOperations()
    {
        return allowedOperations;
    }

    public static Builder newBuilder(Directory directory)
    {
        return new Builder(directory);
    }

    public static final class Builder
    {
        private final Long id;
        private final String name;
        private Set<OperationType> allowedOperations;

        private Builder(Directory directory)
        {
            this.id = directory.getId();
            this.name = directory.getName();
            this.allowedOperations = directory.getAllowedOperations();
        }

        public Builder setAllowedOperations(Set<OperationType> allowedOperations)
        {
            this.allowedOperations = allowedOperations;
            return this;
        }

        public ImmutableDirectory toDirectory()
        {
            return new ImmutableDirectory(id, name, allowedOperations);
        }
    }
}

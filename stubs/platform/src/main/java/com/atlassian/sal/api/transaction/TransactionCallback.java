package com.atlassian.sal.api.transaction;

/**
 * Stand-in for SAL's callback: the work that a {@link TransactionTemplate} runs.
 */
public interface TransactionCallback<T>
{
    T doInTransaction();
}

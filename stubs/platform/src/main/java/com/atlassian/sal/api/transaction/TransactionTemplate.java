package com.atlassian.sal.api.transaction;

/**
 * Stand-in for SAL's transaction template: there is no database here, so the work runs directly.
 */
public class TransactionTemplate
{
    public <T> T execute(TransactionCallback<T> action)
    {
        return action.doInTransaction();
    }
}

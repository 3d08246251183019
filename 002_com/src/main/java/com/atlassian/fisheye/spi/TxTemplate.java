package com.atlassian.fisheye.spi;

import com.atlassian.crucible.spi.TxCallback;

/**
 * A TransactionTemplate is responsible for running a batch of work inside a transaction.
 * <p>
 * You should implement this interface to provide a transactional boundary before accessing a backend data source (e.g.
 * a database).
 */
public interface TxTemplate
{
    /**
     * Runs the action in a transaction.
     *
     * @param  action     The work to perform
     * @return The result of the action
     */
    public <T> T execute(TxCallback<T> action);
}

package com.atlassian.crucible.spi;

/**
 * The work that a {@link com.atlassian.fisheye.spi.TxTemplate} runs inside a transaction.
 */
public interface TxCallback<T>
{
    /**
     * @return the result of the work
     */
    T doInTransaction();
}

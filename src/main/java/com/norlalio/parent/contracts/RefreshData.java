package com.norlalio.parent.contracts;

/**
 * This interface is the contract for refreshing the data.
 */

public interface RefreshData {
    /**
     * Boxed Boolean, so implementations must handle a null syncData.
     */
    void refresh(Boolean syncData);
}

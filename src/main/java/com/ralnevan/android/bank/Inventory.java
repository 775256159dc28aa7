package com.ralnevan.android.bank;

/**
 * This class provides the callback of the inventory item lookup.
 */
public final class Inventory {

    /**
     * Callback interface for getting an item.
     */
    public interface OnGetItemComplete {
        /**
         * @param e the error
         */
        public void onError(com.ralnevan.android.Error e);

        /**
         * @param item the {@link ItemData} found
         */
        public void onSuccess(ItemData item);
    }
}

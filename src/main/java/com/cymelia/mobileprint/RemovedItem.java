/*
 * Wraps one ItemValue as a removed entry; toString prints it as Removed[item].
 */
package com.cymelia.mobileprint;

final class RemovedItem {

    public final ItemValue item;

    public RemovedItem(ItemValue item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "Removed[" + item + "]";
    }
}

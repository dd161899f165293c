/*
 * Holds one int, SlotNo, which is zero until it is set.
 */
package com.norlalio.parent.dto;

public class PeriodID {

    private int SlotNo;

    public int getSlotNo() {
        return SlotNo;
    }

    public void setSlotNo(int slotNo) {
        SlotNo = slotNo;
    }
}

/*
 * Holds two counts, invitees and shoppers, as primitive ints that read as 0 when unset. Nothing in
 * this class checks one count against the other or rejects negative values.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class InvitedShopperCount extends BaseEntity {

    private int numberOfInvitee;

    private int numberOfShopper;

    public int getNumberOfInvitee() {
        return numberOfInvitee;
    }

    public void setNumberOfInvitee(int numberOfInvitee) {
        this.numberOfInvitee = numberOfInvitee;
    }

    public int getNumberOfShopper() {
        return numberOfShopper;
    }

    public void setNumberOfShopper(int numberOfShopper) {
        this.numberOfShopper = numberOfShopper;
    }
}

// Stand-in for the game's ShipRolePick: the variant a faction picked for a role.
package com.fs.starfarer.api.fleet;

public class ShipRolePick {
    public String variantId;

    public ShipRolePick(String variantId) {
        this.variantId = variantId;
    }
}

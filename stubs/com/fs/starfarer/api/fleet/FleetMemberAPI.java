// Stand-in for the game's FleetMemberAPI: a ship built from its own variant, with a repair tracker.
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public class FleetMemberAPI {
    public static class RepairTracker {
        public boolean mothballed;
        public float cr;

        public void setMothballed(boolean mothballed) {
            this.mothballed = mothballed;
        }

        public void setCR(float cr) {
            this.cr = cr;
        }
    }

    private final ShipVariantAPI variant;
    private final RepairTracker repairTracker = new RepairTracker();

    public FleetMemberAPI(ShipVariantAPI variant) {
        this.variant = variant;
    }

    public ShipHullSpecAPI getHullSpec() {
        return variant.getHullSpec();
    }

    public String getHullId() {
        return getHullSpec().getHullId();
    }

    public ShipVariantAPI getVariant() {
        return variant;
    }

    public int getFleetPointCost() {
        return getHullSpec().getFleetPoints();
    }

    public boolean isCapital() {
        return getHullSpec().getHullSize() == ShipAPI.HullSize.CAPITAL_SHIP;
    }

    public boolean isCruiser() {
        return getHullSpec().getHullSize() == ShipAPI.HullSize.CRUISER;
    }

    public boolean isDestroyer() {
        return getHullSpec().getHullSize() == ShipAPI.HullSize.DESTROYER;
    }

    public boolean isFrigate() {
        return getHullSpec().getHullSize() == ShipAPI.HullSize.FRIGATE;
    }

    public RepairTracker getRepairTracker() {
        return repairTracker;
    }
}

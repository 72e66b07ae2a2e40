// Stand-in for the game's FactoryAPI: builds fleet members from the hulls and variants in the settings.
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

import java.util.Collections;

public class FactoryAPI {
    /**
     * "hullId_Hull" is that hull's empty variant; any other id must be a variant of the settings,
     * and an unknown id throws, as in the game.
     */
    public FleetMemberAPI createFleetMember(FleetMemberType type, String variantId) {
        SettingsAPI settings = Global.getSettings();
        if (variantId.endsWith("_Hull")) {
            ShipHullSpecAPI hull = settings.hulls.get(variantId.substring(0, variantId.length() - "_Hull".length()));
            if (hull != null) {
                return new FleetMemberAPI(new ShipVariantAPI(hull, Collections.<String>emptyList()));
            }
        }
        ShipVariantAPI variant = settings.variants.get(variantId);
        if (variant == null) {
            throw new RuntimeException("Ship variant [" + variantId + "] not found");
        }
        return new FleetMemberAPI(variant.copy());
    }
}

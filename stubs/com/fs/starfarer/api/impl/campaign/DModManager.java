// Stand-in for the game's DModManager: d-mods are the hull mods the sector file tags "dmod".
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.Random;

public class DModManager {
    /**
     * Adds up to count d-mods that the variant lacks, drawn at random.
     */
    public static void addDMods(ShipVariantAPI variant, boolean destroyed, int count, Random random) {
        // The destroyed flag is ignored here, so any d-mod the variant lacks can be drawn with
        // equal odds; in the game that flag affects which d-mods may be picked.
        WeightedRandomPicker<String> picker = new WeightedRandomPicker<>(random != null ? random : new Random());
        for (HullModSpecAPI spec : Global.getSettings().hullMods.values()) {
            if (spec.hasTag("dmod") && !variant.hasHullMod(spec.getId())) {
                picker.add(spec.getId());
            }
        }
        for (int i = 0; i < count && !picker.isEmpty(); i++) {
            variant.addPermaMod(picker.pickAndRemove());
        }
    }

    public static int getNumDMods(ShipVariantAPI variant) {
        int count = 0;
        for (String id : variant.getHullMods()) {
            HullModSpecAPI spec = Global.getSettings().getHullModSpec(id);
            if (spec != null && spec.hasTag("dmod")) {
                count++;
            }
        }
        return count;
    }

    public static void setDHull(ShipVariantAPI variant) {
        if (!variant.getHullSpec().isDHull()) {
            variant.setHullSpec(variant.getHullSpec().toDHull());
        }
    }

    public static void removeDMod(ShipVariantAPI variant, String id) {
        variant.removePermaMod(id);
    }
}

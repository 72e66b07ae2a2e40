// Stand-in for the game's ShipHullSpecAPI: a hull as the sector file describes it.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONObject;

public class ShipHullSpecAPI {
    public enum ShipTypeHints { STATION, UNBOARDABLE }

    public class EngineSpec {
        public float getMaxSpeed() {
            return (float) definition.optDouble("speed", 0);
        }
    }

    private final String hullId;
    private final JSONObject definition;
    private final boolean dHull;

    /**
     * definition: size, fp, manufacturer, tags, hints, supplies (per month), speed, system and
     * slots ("TYPE SIZE" each).
     */
    public ShipHullSpecAPI(String hullId, JSONObject definition, boolean dHull) {
        this.hullId = hullId;
        this.definition = definition;
        this.dHull = dHull;
    }

    /**
     * The same hull, marked as a damaged hull.
     */
    public ShipHullSpecAPI toDHull() {
        return new ShipHullSpecAPI(hullId, definition, true);
    }

    public String getHullId() {
        return hullId;
    }

    public ShipAPI.HullSize getHullSize() {
        return definition.getEnum(ShipAPI.HullSize.class, "size");
    }

    public int getFleetPoints() {
        return definition.getInt("fp");
    }

    public String getManufacturer() {
        return definition.optString("manufacturer");
    }

    public boolean hasTag(String tag) {
        return SettingsAPI.strings(definition, "tags").contains(tag);
    }

    public EnumSet<ShipTypeHints> getHints() {
        EnumSet<ShipTypeHints> hints = EnumSet.noneOf(ShipTypeHints.class);
        for (String hint : SettingsAPI.strings(definition, "hints")) {
            hints.add(ShipTypeHints.valueOf(hint));
        }
        return hints;
    }

    public boolean isDHull() {
        return dHull;
    }

    public float getSuppliesPerMonth() {
        return (float) definition.optDouble("supplies", 0);
    }

    public EngineSpec getEngineSpec() {
        return new EngineSpec();
    }

    public List<WeaponSlotAPI> getAllWeaponSlotsCopy() {
        List<WeaponSlotAPI> slots = new ArrayList<>();
        for (String slot : SettingsAPI.strings(definition, "slots")) {
            slots.add(new WeaponSlotAPI(slot));
        }
        return slots;
    }

    public String getShipSystemId() {
        return definition.optString("system");
    }
}

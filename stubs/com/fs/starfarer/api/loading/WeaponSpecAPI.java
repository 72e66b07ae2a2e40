// Stand-in for the game's WeaponSpecAPI: a weapon as the sector file describes it.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.EnumSet;

import org.json.JSONObject;

public class WeaponSpecAPI {
    private final String weaponId;
    private final JSONObject definition;

    /**
     * definition: tier, rarity, size, manufacturer, tags and hints.
     */
    public WeaponSpecAPI(String weaponId, JSONObject definition) {
        this.weaponId = weaponId;
        this.definition = definition;
    }

    public String getWeaponId() {
        return weaponId;
    }

    public int getTier() {
        return definition.optInt("tier", 0);
    }

    public float getRarity() {
        return (float) definition.optDouble("rarity", 1);
    }

    public WeaponAPI.WeaponSize getSize() {
        return definition.getEnum(WeaponAPI.WeaponSize.class, "size");
    }

    public String getManufacturer() {
        return definition.optString("manufacturer");
    }

    public boolean hasTag(String tag) {
        return SettingsAPI.strings(definition, "tags").contains(tag);
    }

    public EnumSet<WeaponAPI.AIHints> getAIHints() {
        EnumSet<WeaponAPI.AIHints> hints = EnumSet.noneOf(WeaponAPI.AIHints.class);
        for (String hint : SettingsAPI.strings(definition, "hints")) {
            hints.add(WeaponAPI.AIHints.valueOf(hint));
        }
        return hints;
    }
}

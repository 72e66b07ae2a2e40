// Stand-in for the game's FighterWingSpecAPI: a wing as the sector file describes it.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

import org.json.JSONObject;

public class FighterWingSpecAPI {
    private final String id;
    private final JSONObject definition;

    /**
     * definition: variant (a variant id of the settings) and tags.
     */
    public FighterWingSpecAPI(String id, JSONObject definition) {
        this.id = id;
        this.definition = definition;
    }

    public String getId() {
        return id;
    }

    public boolean hasTag(String tag) {
        return SettingsAPI.strings(definition, "tags").contains(tag);
    }

    public ShipVariantAPI getVariant() {
        return Global.getSettings().variants.get(definition.getString("variant"));
    }
}

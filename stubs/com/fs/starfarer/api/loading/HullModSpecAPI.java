// Stand-in for the game's HullModSpecAPI: a hull mod as the sector file describes it.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import org.json.JSONObject;

public class HullModSpecAPI {
    private final String id;
    private final JSONObject definition;

    /**
     * definition: description ("%s" stands for the hull size) and tags.
     */
    public HullModSpecAPI(String id, JSONObject definition) {
        this.id = id;
        this.definition = definition;
    }

    public String getId() {
        return id;
    }

    public boolean hasTag(String tag) {
        return SettingsAPI.strings(definition, "tags").contains(tag);
    }

    public String getDescription(ShipAPI.HullSize hullSize) {
        return definition.optString("description").replace("%s", hullSize.name().toLowerCase().replace('_', ' '));
    }
}

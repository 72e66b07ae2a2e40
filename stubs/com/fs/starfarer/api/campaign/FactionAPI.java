// Stand-in for the game's FactionAPI: what the sector file says a faction knows, fields and thinks of others.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.fleet.ShipRolePick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class FactionAPI {
    public static class ShipPickParams {
        public static ShipPickParams priority() {
            return new ShipPickParams();
        }
    }

    private final String id;
    private final JSONObject definition;
    private final Random random = new Random();

    /**
     * definition: name, ships, fighters, weapons (known ids), roles (role to variant ids) and
     * relations (faction id to RepLevel; neutral when absent).
     */
    public FactionAPI(String id, JSONObject definition) {
        this.id = id;
        this.definition = definition;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return definition.optString("name", id);
    }

    public Set<String> getKnownShips() {
        return SettingsAPI.strings(definition, "ships");
    }

    public Set<String> getKnownFighters() {
        return SettingsAPI.strings(definition, "fighters");
    }

    public Set<String> getKnownWeapons() {
        return SettingsAPI.strings(definition, "weapons");
    }

    public RepLevel getRelationshipLevel(FactionAPI faction) {
        JSONObject relations = definition.optJSONObject("relations");
        return relations == null ? RepLevel.NEUTRAL : relations.optEnum(RepLevel.class, faction.getId(), RepLevel.NEUTRAL);
    }

    /**
     * One variant drawn from those the faction fields in that role; empty for a role it lacks.
     */
    public List<ShipRolePick> pickShip(String role, ShipPickParams params) {
        JSONObject roles = definition.optJSONObject("roles");
        List<String> variants = new ArrayList<>(SettingsAPI.strings(roles == null ? new JSONObject() : roles, role));
        if (variants.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Collections.singletonList(new ShipRolePick(variants.get(random.nextInt(variants.size())))));
    }
}

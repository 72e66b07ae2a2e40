// Stand-in for the game's SectorAPI: the sector's entities, factions and player.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectorAPI {
    public final Map<String, SectorEntityToken> entities = new LinkedHashMap<>();
    public final Map<String, FactionAPI> factions = new LinkedHashMap<>();
    private final CampaignFleetAPI playerFleet = new CampaignFleetAPI();
    public int playerLevel = 1;
    /**
     * The faction the player holds a commission with, or null.
     */
    public String commission;

    public class PlayerStats {
        public int getLevel() {
            return playerLevel;
        }
    }

    public SectorEntityToken getEntityById(String id) {
        return entities.get(id);
    }

    public FactionAPI getFaction(String id) {
        return factions.get(id);
    }

    public CampaignFleetAPI getPlayerFleet() {
        return playerFleet;
    }

    /**
     * Each call returns a fresh view that answers only the level, read from playerLevel; the
     * game's player stats also hold experience, skills and more.
     */
    public PlayerStats getPlayerStats() {
        return new PlayerStats();
    }

    public List<String> getAllWeaponIds() {
        return new ArrayList<>(Global.getSettings().weapons.keySet());
    }
}

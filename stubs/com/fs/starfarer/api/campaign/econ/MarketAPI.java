// Stand-in for the game's MarketAPI: a market whose submarkets come from the enabled mods' submarkets.csv.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketAPI {
    private final String id;
    private final String name;
    private final String factionId;
    private final Map<String, SubmarketAPI> submarkets = new LinkedHashMap<>();

    public MarketAPI(String id, String name, String factionId) {
        this.id = id;
        this.name = name;
        this.factionId = factionId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FactionAPI getFaction() {
        return Global.getSector().getFaction(factionId);
    }

    public boolean hasSubmarket(String id) {
        return submarkets.containsKey(id);
    }

    /**
     * Creates the plugin class named for id in the enabled mods' data/campaign/submarkets.csv; an
     * id with no row fails, as in the game.
     */
    public void addSubmarket(String id) {
        try {
            JSONArray rows = Global.getSettings().getMergedSpreadsheetDataForMod("id", "data/campaign/submarkets.csv", null);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("id").equals(id)) {
                    addSubmarket(id, row.getString("name"), row.getString("plugin"));
                    return;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Submarket [" + id + "] could not be created", e);
        }
        throw new RuntimeException("Submarket spec [" + id + "] not found");
    }

    public void addSubmarket(String id, String name, String pluginClass) throws ReflectiveOperationException {
        SubmarketPlugin plugin = (SubmarketPlugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
        SubmarketAPI submarket = new SubmarketAPI(id, name, this, plugin);
        submarkets.put(id, submarket);
        plugin.init(submarket);
    }

    public void removeSubmarket(String id) {
        submarkets.remove(id);
    }

    public SubmarketAPI getSubmarket(String id) {
        return submarkets.get(id);
    }

    public List<SubmarketAPI> getSubmarketsCopy() {
        return new ArrayList<>(submarkets.values());
    }
}

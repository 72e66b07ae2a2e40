// Stand-in for the game's SettingsAPI: enabled mods, specs, and spreadsheets merged across mod folders.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsAPI {
    /**
     * Enabled mods in load order, each with its folder, or null for a mod with no data files here.
     */
    public final Map<String, File> mods = new LinkedHashMap<>();
    public final Map<String, HullModSpecAPI> hullMods = new LinkedHashMap<>();
    public final Map<String, ShipHullSpecAPI> hulls = new LinkedHashMap<>();
    public final Map<String, ShipVariantAPI> variants = new LinkedHashMap<>();
    public final Map<String, FighterWingSpecAPI> wings = new LinkedHashMap<>();
    public final Map<String, WeaponSpecAPI> weapons = new LinkedHashMap<>();

    public class ModManager {
        public boolean isModEnabled(String id) {
            return mods.containsKey(id);
        }
    }

    public ModManager getModManager() {
        return new ModManager();
    }

    public HullModSpecAPI getHullModSpec(String id) {
        return hullMods.get(id);
    }

    public List<ShipHullSpecAPI> getAllShipHullSpecs() {
        return new ArrayList<>(hulls.values());
    }

    public List<FighterWingSpecAPI> getAllFighterWingSpecs() {
        return new ArrayList<>(wings.values());
    }

    public WeaponSpecAPI getWeaponSpec(String id) {
        return weapons.get(id);
    }

    /**
     * The spec from the enabled mods' data/campaign/special_items.csv, or null for an id no mod
     * defines.
     */
    public SpecialItemSpecAPI getSpecialItemSpec(String id) {
        try {
            JSONArray rows = getMergedSpreadsheetDataForMod("id", "data/campaign/special_items.csv", null);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("id").equals(id)) {
                    return new SpecialItemSpecAPI(id);
                }
            }
        } catch (IOException | JSONException e) {
            // no mod defines any special item
        }
        return null;
    }

    /**
     * Reads the CSV at path from every enabled mod folder that has it, in load order; a later
     * mod's row replaces an earlier row with the same id. Throws when no enabled mod has the file.
     */
    public JSONArray getMergedSpreadsheetDataForMod(String idColumn, String path, String masterModId)
            throws IOException, JSONException {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        boolean found = false;
        for (File folder : mods.values()) {
            File file = folder == null ? null : new File(folder, path);
            if (file != null && file.isFile()) {
                found = true;
                JSONArray csv = readCsv(file);
                for (int i = 0; i < csv.length(); i++) {
                    rows.put(csv.getJSONObject(i).getString(idColumn), csv.getJSONObject(i));
                }
            }
        }
        if (!found) {
            throw new IOException(path + " not found in any enabled mod");
        }
        return new JSONArray(rows.values());
    }

    /**
     * One object per non-blank line after the header, keyed by the header's columns; a quoted cell
     * may hold commas.
     */
    public static JSONArray readCsv(File file) throws IOException {
        JSONArray rows = new JSONArray();
        List<String> header = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            List<String> cells = new ArrayList<>();
            StringBuilder cell = new StringBuilder();
            boolean quoted = false;
            for (char c : line.toCharArray()) {
                if (c == '"') {
                    quoted = !quoted;
                } else if (c == ',' && !quoted) {
                    cells.add(cell.toString().trim());
                    cell.setLength(0);
                } else {
                    cell.append(c);
                }
            }
            cells.add(cell.toString().trim());
            if (header == null) {
                header = cells;
                continue;
            }
            JSONObject row = new JSONObject();
            for (int i = 0; i < header.size(); i++) {
                row.put(header.get(i), i < cells.size() ? cells.get(i) : "");
            }
            rows.put(row);
        }
        return rows;
    }

    /**
     * The strings of an array in a spec's definition in the sector file, empty when it has none.
     */
    public static Set<String> strings(JSONObject definition, String key) {
        Set<String> result = new LinkedHashSet<>();
        JSONArray array = definition.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.getString(i));
        }
        return result;
    }
}

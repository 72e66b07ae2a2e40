// Stand-in for LunaLib's LunaSettings: the player's value for a mod's setting, else the mod's default.
package lunalib.lunaSettings;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class LunaSettings {
    /**
     * The values the player set, by mod id, then by field id.
     */
    public static JSONObject playerValues = new JSONObject();

    public static Boolean getBoolean(String modId, String fieldId) {
        String value = value(modId, fieldId);
        return value == null ? null : Boolean.valueOf(value);
    }

    public static Double getDouble(String modId, String fieldId) {
        String value = value(modId, fieldId);
        return value == null ? null : Double.valueOf(value);
    }

    public static Integer getInt(String modId, String fieldId) {
        String value = value(modId, fieldId);
        return value == null ? null : Integer.valueOf(value);
    }

    /**
     * The player's value, else the defaultValue of the field's row in the mod's
     * data/config/LunaSettings.csv, else null.
     */
    private static String value(String modId, String fieldId) {
        JSONObject values = playerValues.optJSONObject(modId);
        if (values != null && values.has(fieldId)) {
            return String.valueOf(values.get(fieldId));
        }
        File folder = Global.getSettings().mods.get(modId);
        File csv = folder == null ? null : new File(folder, "data/config/LunaSettings.csv");
        if (csv == null || !csv.isFile()) {
            return null;
        }
        try {
            JSONArray rows = SettingsAPI.readCsv(csv);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.optString("fieldID").equals(fieldId) && !row.optString("defaultValue").isEmpty()) {
                    return row.getString("defaultValue");
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return null;
    }
}

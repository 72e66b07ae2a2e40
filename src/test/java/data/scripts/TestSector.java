package data.scripts;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

import standin.Game;

/**
 * Loads the small test sector (src/test/resources/test-sector.json), with the sections a test
 * replaces, through the start, and the mod as the game loads it.
 */
final class TestSector {
    static BaseModPlugin load(String... replacements) {
        try {
            JSONObject sector = new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/test-sector.json")),
                    StandardCharsets.UTF_8));
            for (String replacement : replacements) {
                JSONObject part = new JSONObject(replacement);
                for (String key : part.keySet()) {
                    sector.put(key, part.get(key));
                }
            }
            Game.loadSector(sector);
            return Game.loadMod();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The plugin the game creates when the station's market gains the submarket.
     */
    static SubmarketPlugin submarket(String stationId, String submarketId) {
        MarketAPI market = Global.getSector().getEntityById(stationId).getMarket();
        market.addSubmarket(submarketId);
        return market.getSubmarket(submarketId).plugin;
    }

    static FleetMemberAPI ship(String hullId) {
        return Global.getFactory().createFleetMember(FleetMemberType.SHIP, hullId + "_Hull");
    }
}

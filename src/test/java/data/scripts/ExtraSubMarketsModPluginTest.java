/*
 * Tests the mod plugin's game load and application load. On game load, each station must gain its
 * submarkets in a fixed order, and only when that station's mod is on. Game load must also build a
 * gate maintenance station, and a second call with false must add nothing more. Application load
 * must register the refit buttons only when lunalib is listed. The submarkets helper lists spec
 * ids in market order, so each equality check also checks order.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lunalib.lunaRefit.BaseRefitButton;
import lunalib.lunaRefit.LunaRefitManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Game and application load, with the Omega store and the super weapon exhibition left off.
 */
class ExtraSubMarketsModPluginTest {
    /**
     * The unlock level is set to 10, and neither the Omega nor the super-weapon switch appears in
     * these settings.
     */
    private static final String SETTINGS = "{'lunaSettings': {'Extra_Submarkets': {'ESM_EndGame_PlayerLevelUnlock': 10}}}";

    @BeforeEach
    void clearButtons() {
        // The refit manager's button list is static, so it is cleared before each test; otherwise
        // buttons from earlier tests would inflate the counts.
        LunaRefitManager.buttons.clear();
    }

    private static List<String> submarkets(String stationId) {
        List<String> ids = new ArrayList<>();
        for (SubmarketAPI submarket : Global.getSector().getEntityById(stationId).getMarket().getSubmarketsCopy()) {
            ids.add(submarket.specId);
        }
        return ids;
    }

    @Test
    void gameLoadAddsTheSubmarketsOfEachStationOnceBehindTheirFlags() {
        BaseModPlugin plugin = TestSector.load(SETTINGS, "{'mods': ['LTA', 'sv', 'hcok']}");
        plugin.onGameLoad(true);

        // Prism Freeport gets exactly these three, because the Omega and super-weapon switches are
        // left off.
        assertEquals(Arrays.asList("EndGameStoreAIShipsMarket", "EndGameStoreAICoresMarket", "EndGameStoreXIVMarket"),
                submarkets("nex_prismFreeport"));
        assertEquals(Arrays.asList("EndGameDuinnThunderbirdsMarket", "EndGameEpattcudMarket"), submarkets("kantas_den"));
        assertEquals(Arrays.asList("EndGameSyzygyMarket", "EndGameChutnamSecurityMarket"), submarkets("new_maxios"));
        assertEquals(Arrays.asList("EndGameScavCoMarket", "EndGameVacsIncMarket"), submarkets("agreus"));
        assertEquals(Arrays.asList("EndGameAdProSecMarket"), submarkets("culann"));
        assertEquals(Arrays.asList("EndGameNetjerMarket"), submarkets("sema_tawy_station"));
        assertEquals("Netjer Market", Global.getSector().getEntityById("sema_tawy_station").getMarket()
                .getSubmarket("EndGameNetjerMarket").plugin.getName());

        MarketAPI prism = Global.getSector().getEntityById("nex_prismFreeport").getMarket();
        SubmarketAPI store = prism.getSubmarket("EndGameStoreAIShipsMarket");
        // A second call with false must keep the same submarket object and the same count of
        // three, so the existing store is neither replaced nor added again.
        plugin.onGameLoad(false);
        assertSame(store, prism.getSubmarket("EndGameStoreAIShipsMarket"));
        assertEquals(3, submarkets("nex_prismFreeport").size());
    }

    @Test
    void stationsWhoseModIsOffGainNothing() {
        // No mods are listed, so the stations belonging to those mods stay empty.
        TestSector.load(SETTINGS).onGameLoad(true);

        assertEquals(new ArrayList<String>(), submarkets("kantas_den"));
        assertEquals(new ArrayList<String>(), submarkets("agreus"));
        assertEquals(new ArrayList<String>(), submarkets("sema_tawy_station"));
    }

    @Test
    void aSectorWithoutTheStationsAddsNothingAndThrowsNothing() {
        // This sector has a system named after the Duinn system, but none of the expected
        // stations. Both load calls must still run without throwing.
        BaseModPlugin plugin = TestSector.load(SETTINGS, "{'mods': ['LTA', 'sv', 'hcok'], 'systems': {'elsewhere': {'port': {'market': 'independent'}, 'LTA_Tech_Duinn_system': {}}}}");
        plugin.onGameLoad(true);
        plugin.onGameLoad(false);

        assertEquals(new ArrayList<String>(), submarkets("port"));
        // No storage station is built in this sector.
        assertNull(Global.getSector().getEntityById("extra_submarkets_prism_storage"));
    }

    @Test
    void gameLoadBuildsTheGateStationOncePerSave() {
        BaseModPlugin plugin = TestSector.load(SETTINGS);
        plugin.onGameLoad(true);

        SectorEntityToken station = Global.getSector().getEntityById("extra_submarkets_prism_storage");
        SectorEntityToken gate = Global.getSector().getEntityById("nex_prism_gate");
        assertEquals("Gate Maintenance Station", station.name);
        assertSame(gate.getStarSystem(), station.getStarSystem());
        assertSame(gate, station.orbitFocus);
        // The station orbits the gate at radius 750, in the gate's own star system.
        assertEquals(750f, station.orbitRadius);
        assertTrue(station.discoverable);
        // The station is marked as abandoned in its memory, and its market provides storage.
        assertEquals(true, station.memory.get("$abandonedStation"));
        assertEquals("prism_abandoned_station_market", station.getMarket().getId());
        assertTrue(station.getMarket().hasSubmarket("storage"));

        plugin.onGameLoad(false);
        // After a second load the same entity is still there and still has storage, so the station
        // is built only once.
        assertSame(station, Global.getSector().getEntityById("extra_submarkets_prism_storage"));
        assertTrue(station.getMarket().hasSubmarket("storage"));
    }

    @Test
    void applicationLoadRegistersTheSixRefitButtonsWhenLunaLibIsEnabled() {
        // Without lunalib listed, application load registers no buttons.
        TestSector.load(SETTINGS).onApplicationLoad();
        assertEquals(0, LunaRefitManager.buttons.size());

        TestSector.load(SETTINGS, "{'mods': ['lunalib']}").onApplicationLoad();
        List<String> names = new ArrayList<>();
        for (BaseRefitButton button : LunaRefitManager.buttons) {
            names.add(button.getButtonName(null, null));
        }
        // The six buttons are expected in this exact registration order.
        assertEquals(Arrays.asList("Built-in Exceptional Construction", "Built-in Refurbished Hull",
                "Built-in High Volition Attractor", "Built-in Energy Bolt Coherer", "Built-in Heavy Ballistics Integration",
                "Built-in Ordnance Redistributor"), names);
    }

    @Test
    void theOmegaStoreAndTheExhibitionStayHiddenWhileTheirSettingIsOff() {
        TestSector.load(SETTINGS, "{'player': {'level': 50}}");
        for (String id : Arrays.asList("EndGameOmegaGunsMarket", "EndGameSuperWeaponsMarket")) {
            SubmarketPlugin store = TestSector.submarket("nex_prismFreeport", id);
            // Even at level 50, far above the unlock level of 10, both stores stay hidden while
            // still reporting themselves as enabled.
            assertTrue(store.isEnabled(new CoreUIAPI()));
            assertTrue(store.isHidden());
        }
    }
}

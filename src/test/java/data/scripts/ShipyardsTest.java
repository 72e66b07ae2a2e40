/*
 * Tests the faction shipyards at Kanta's Den, Agreus and Sema Tawy, plus two rules shared by every
 * store in STORES. load builds a sector with four mods and any extra JSON strings, then returns
 * one submarket; stock forces a restock and reduces the cargo to hull id plus hull mods, or to
 * stack data. The gate tests change the sector commission, faction relations or transponder
 * between calls on the same plugin object. Because isEnabled, the tooltip appendix and the tariff
 * then change, these are read fresh on each call. The last two tests loop over all ten ids at a
 * single station.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.SubmarketPlugin.TransferAction;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;

import data.scripts.world.submarkets.EndGameMarketNetjer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The stores of Kanta's Den, Agreus and Sema Tawy, with their mods enabled and every tariff left
 * at its default.
 */
class ShipyardsTest {
    private static final CoreUIAPI UI = new CoreUIAPI();
    /**
     * Each loop below fetches all ten ids from one station id.
     */
    private static final List<String> STORES = Arrays.asList("EndGameStoreAIShipsMarket", "EndGameStoreAICoresMarket",
            "EndGameOmegaGunsMarket", "EndGameSuperWeaponsMarket", "EndGameDuinnThunderbirdsMarket", "EndGameEpattcudMarket",
            "EndGameSyzygyMarket", "EndGameScavCoMarket", "EndGameVacsIncMarket", "EndGameNetjerMarket");

    private static SubmarketPlugin load(String stationId, String submarketId, String... replacements) {
        // The base mod list comes first, and the replacements are passed after it.
        List<String> parts = new ArrayList<>(Arrays.asList("{'mods': ['LTA', 'sv', 'hcok', 'assortment_of_things']}"));
        parts.addAll(Arrays.asList(replacements));
        TestSector.load(parts.toArray(new String[0]));
        return TestSector.submarket(stationId, submarketId);
    }

    private static Set<String> stock(SubmarketPlugin store) {
        store.updateCargoPrePlayerInteraction();
        Set<String> stock = new HashSet<>();
        for (FleetMemberAPI ship : store.getCargo().getMothballedShips().getMembersListCopy()) {
            // Ships are keyed by hull mods rather than tags, for example
            // "duinn[rat_refurbished_hull, rat_exceptional_construction]".
            stock.add(ship.getHullId() + ship.getVariant().getHullMods());
        }
        for (CargoStackAPI stack : store.getCargo().getStacksCopy()) {
            stock.add(String.valueOf(stack.getData()));
        }
        return stock;
    }

    @Test
    void thunderbirdsShipyardOpensToCooperativeStandingOrACommissionAndSellsItsHulls() {
        SubmarketPlugin shipyard = load("kantas_den", "EndGameDuinnThunderbirdsMarket");
        assertFalse(shipyard.isEnabled(UI));
        assertEquals("Requires: Pirates - cooperative or Commission", shipyard.getTooltipAppendix(UI));

        // A pirate commission alone opens the shipyard and clears the requirement text, with no
        // reload needed.
        Global.getSector().commission = "pirates";
        assertTrue(shipyard.isEnabled(UI));
        assertNull(shipyard.getTooltipAppendix(UI));
        Set<String> stock = stock(shipyard);
        assertTrue(stock.contains("duinn[rat_refurbished_hull, rat_exceptional_construction]"));
        assertTrue(stock.contains("sect[rat_refurbished_hull, rat_exceptional_construction]"));
        assertTrue(stock.contains("epat[rat_refurbished_hull, rat_exceptional_construction]"));
        assertTrue(stock.containsAll(Arrays.asList("duinn_wing", "builtin_chip_exceptional_construction", "LTA_nixie")));
        assertFalse(stock.contains("k_wing"));
        assertEquals("Thunderbirds\nElite Shipyard", shipyard.getName());

        Global.getSector().commission = "independent";
        // FRIENDLY standing with the pirates is not enough to open the shipyard; only COOPERATIVE
        // is.
        assertFalse(load("kantas_den", "EndGameDuinnThunderbirdsMarket", "{'factions': {'player': {}, "
                + "'pirates': {'name': 'Pirates', 'relations': {'player': 'FRIENDLY'}}}}").isEnabled(UI));
        assertTrue(load("kantas_den", "EndGameDuinnThunderbirdsMarket", "{'factions': {'player': {}, "
                + "'pirates': {'name': 'Pirates', 'relations': {'player': 'COOPERATIVE'}}}}").isEnabled(UI));
    }

    /**
     * Returns the lowest and highest d-mod count across the scrapyard's ships at one standing. The
     * start values {99, 0} let the first ship set both bounds, and an empty stock returns {99, 0},
     * which fails every check below.
     */
    private static int[] dModRange(String standing) {
        SubmarketPlugin scrapyard = load("kantas_den", "EndGameEpattcudMarket", "{'factions': {'player': {}, "
                + "'pirates': {'relations': {'player': '" + standing + "'}, 'ships': ['duinn', 'sect', 'epat']}}}");
        scrapyard.updateCargoPrePlayerInteraction();
        int[] range = {99, 0};
        for (FleetMemberAPI ship : scrapyard.getCargo().getMothballedShips().getMembersListCopy()) {
            int count = DModManager.getNumDMods(ship.getVariant());
            // Every ship sold here must be a D-hull.
            assertTrue(ship.getHullSpec().isDHull());
            range[0] = Math.min(range[0], count);
            range[1] = Math.max(range[1], count);
        }
        return range;
    }

    @Test
    void epattcudScrapyardAddsMoreDModsTheWorseTheStanding() {
        // Each worse standing raises both bounds by one: cooperative gives 2 to 3, inhospitable 3
        // to 4, vengeful 4 to 5.
        assertTrue(Arrays.equals(new int[] {2, 3}, dModRange("COOPERATIVE")));
        assertTrue(Arrays.equals(new int[] {3, 4}, dModRange("INHOSPITABLE")));
        assertTrue(Arrays.equals(new int[] {4, 5}, dModRange("VENGEFUL")));
    }

    @Test
    void netjerMarketSellsThePharaohGuardsGoodsBehindStandingAndTaxesLessWithACommission() {
        EndGameMarketNetjer netjer = (EndGameMarketNetjer) load("sema_tawy_station", "EndGameNetjerMarket");
        assertFalse(netjer.isEnabled(UI));
        assertEquals("Requires: Kemet - cooperative or Commission", netjer.getTooltipAppendix(UI));
        // The tariff is 0.3 without a commission and drops to 0.1 with a Kemet commission.
        assertEquals(0.3f, netjer.getTariff());

        Global.getSector().commission = "kemet";
        assertTrue(netjer.isEnabled(UI));
        assertEquals(0.1f, netjer.getTariff());
        assertEquals(new HashSet<>(Arrays.asList("sphinx[]", "k_wing", "k_gun")), stock(netjer));

        // The Netjer market refuses k_low for this faction, while the AI ship store's filter
        // accepts it.
        assertFalse(netjer.isWeaponAllowed(Global.getSettings().getWeaponSpec("k_low"), Global.getSector().getFaction("hcok_pharaoh_guard")));
        assertFalse(netjer.isWeaponAllowed(Global.getSettings().getWeaponSpec("mid_gun"), Global.getSector().getFaction("hcok_pharaoh_guard")));
        assertFalse(netjer.isShipAllowed(TestSector.ship("plain"), 0, Global.getSector().getFaction("hcok_pharaoh_guard")));
    }

    @Test
    void scavCoShipyardSellsItsOwnHullsAndWeaponsTaxFreeWithTheTransponderOff() {
        SubmarketPlugin shipyard = load("agreus", "EndGameScavCoMarket");
        assertEquals(0.3f, shipyard.getTariff());
        // Turning the transponder off drops the tariff from 0.3 to 0 on the same object.
        Global.getSector().getPlayerFleet().transponderOn = false;
        assertEquals(0f, shipyard.getTariff());
        assertEquals(new HashSet<>(Arrays.asList("scav[]", "s_gun")), stock(shipyard));
    }

    @Test
    void vacsIncShipyardOpensOnlyWithTheTransponderOff() {
        SubmarketPlugin shipyard = load("agreus", "EndGameVacsIncMarket");
        assertFalse(shipyard.isEnabled(UI));
        assertEquals("Requires: Transponder off", shipyard.getTooltipAppendix(UI));

        Global.getSector().getPlayerFleet().transponderOn = false;
        assertTrue(shipyard.isEnabled(UI));
        assertTrue(shipyard.isBlackMarket());
        assertEquals(0f, shipyard.getTariff());
        assertEquals(new HashSet<>(Arrays.asList("vacs[]")), stock(shipyard));
        // The set holds one key, "vacs[]", yet at least 15 of those hulls must be in stock.
        assertTrue(shipyard.getCargo().getMothballedShips().getNumMembers() >= 15);
    }

    @Test
    void everyStoreRefusesPlayerSalesAndAllowsPurchases() {
        TestSector.load("{'mods': ['LTA', 'sv', 'hcok']}");
        FleetMemberAPI ship = TestSector.ship("plain");
        for (String id : STORES) {
            BaseSubmarketPlugin store = (BaseSubmarketPlugin) TestSector.submarket("nex_prismFreeport", id);
            // Adds supplies so there is a stack to test. get(0) takes the first stack in the
            // cargo.
            store.getCargo().addCommodity("supplies", 5);
            CargoStackAPI stack = store.getCargo().getStacksCopy().get(0);
            assertTrue(store.isIllegalOnSubmarket(stack, TransferAction.PLAYER_SELL), id);
            assertTrue(store.isIllegalOnSubmarket("supplies", TransferAction.PLAYER_SELL), id);
            assertTrue(store.isIllegalOnSubmarket(ship, TransferAction.PLAYER_SELL), id);
            assertFalse(store.isIllegalOnSubmarket(stack, TransferAction.PLAYER_BUY), id);
            assertFalse(store.isIllegalOnSubmarket("supplies", TransferAction.PLAYER_BUY), id);
            assertFalse(store.isIllegalOnSubmarket(ship, TransferAction.PLAYER_BUY), id);
            // The refusal text is the same for goods and for ships.
            assertEquals("No sales/returns", store.getIllegalTransferText(stack, TransferAction.PLAYER_SELL), id);
            assertEquals("No sales/returns", store.getIllegalTransferText(ship, TransferAction.PLAYER_SELL), id);
        }
    }

    @Test
    void everyStoreRestocksAtMostOncePer30Days() {
        TestSector.load("{'mods': ['LTA', 'sv', 'hcok']}");
        for (String id : STORES) {
            SubmarketPlugin store = TestSector.submarket("kantas_den", id);
            FleetMemberAPI marker = TestSector.ship("plain");
            store.updateCargoPrePlayerInteraction();
            // The marker ship is added after the first update, so only a later restock can remove
            // it.
            store.getCargo().getMothballedShips().addFleetMember(marker);
            // After 29.5 days the marker must still be there. The extra half day brings the total
            // to 30, which must trigger a restock that clears it.
            store.advance(29.5f);
            store.updateCargoPrePlayerInteraction();
            assertTrue(store.getCargo().getMothballedShips().getMembersListCopy().contains(marker), id);
            store.advance(0.5f);
            store.updateCargoPrePlayerInteraction();
            assertFalse(store.getCargo().getMothballedShips().getMembersListCopy().contains(marker), id);
        }
    }
}

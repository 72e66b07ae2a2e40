/*
 * Tests the AI ship submarket at Prism Freeport, reloading the sector and the store before every
 * test so restock timers and cargo never carry over. The first test drives repeated 30-day
 * restocks. After each one it reads the chosen faction from the tooltip appendix and files every
 * ship, wing and weapon in stock under that faction's name. The middle tests call the store's
 * ship, wing and weapon filters directly with a faction. The last test checks that Dustkeepers
 * never get picked even though their setting is true, because their mod is missing from the mods
 * list.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.DModManager;

import data.scripts.world.submarkets.EndGameStoreAIShipsMarket;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The AI ship store with the abyssals switched on and their mod and tahlan enabled, but not the
 * dustkeepers' mod.
 */
class EndGameStoreAIShipsMarketTest {
    /**
     * Reassigned in load before each test, so every test starts from a freshly built store.
     */
    private EndGameStoreAIShipsMarket store;

    @BeforeEach
    void load() {
        // Both faction switches are true here, so the Dustkeepers test shows that the missing mod
        // alone keeps that faction out of the pool.
        TestSector.load("{'mods': ['assortment_of_things', 'tahlan'], 'lunaSettings': {'Extra_Submarkets': "
                + "{'ESM_AI_AbyssalShips': true, 'ESM_AI_DustKeeperShips': true}}}");
        // The cast holds only if the plugin behind this submarket id at the station is an
        // EndGameStoreAIShipsMarket.
        store = (EndGameStoreAIShipsMarket) TestSector.submarket("nex_prismFreeport", "EndGameStoreAIShipsMarket");
    }

    private static FactionAPI faction(String id) {
        return Global.getSector().getFaction(id);
    }

    @Test
    void eachRestockSellsTheShipsWingsAndWeaponsOfOneFactionFromThePool() {
        Map<String, Set<String>> stockByFaction = new HashMap<>();
        // The loop stops as soon as three factions have been seen, or after 60 restocks. A run
        // that never reaches three then fails on the size assertion instead of looping forever.
        for (int restock = 0; restock < 60 && stockByFaction.size() < 3; restock++) {
            // A full 30 days must pass before the pre-interaction update for a restock to happen;
            // the shipyard tests check this once-per-30-days rule.
            store.advance(30f);
            store.updateCargoPrePlayerInteraction();
            // Strips the label so the map key is the bare name, for example "Selected Faction:
            // Remnant" becomes "Remnant".
            String name = store.getTooltipAppendix(new CoreUIAPI()).replace("Selected Faction: ", "");
            Set<String> stock = stockByFaction.computeIfAbsent(name, key -> new HashSet<>());
            for (FleetMemberAPI ship : store.getCargo().getMothballedShips().getMembersListCopy()) {
                // Each ship is keyed by hull id plus variant tags, so an automated frigate is
                // recorded as "r_frig[auto_rec]" and a hull with no tags as "d_dest[]".
                stock.add(ship.getHullId() + ship.getVariant().tags);
            }
            for (CargoStackAPI stack : store.getCargo().getStacksCopy()) {
                // The cast assumes every stack in this store carries its weapon or wing id as a
                // String.
                stock.add((String) stack.getData());
            }
        }
        assertEquals(3, stockByFaction.size());
        // Remnant stock includes a tahlan hull and the "lifeless" weapon. The same r_wing also
        // shows up in the Abyssals stock, so one wing can belong to two factions' pools.
        assertEquals(new HashSet<>(Arrays.asList("r_frig[auto_rec]", "tahlan_Timeless[auto_rec]", "r_wing", "r_gun",
                "lifeless")), stockByFaction.get("Remnant"));
        assertEquals(new HashSet<>(Arrays.asList("d_dest[]", "d_wing", "d_gun")), stockByFaction.get("Derelict"));
        assertEquals(new HashSet<>(Arrays.asList("seraph[]", "r_wing")), stockByFaction.get("Abyssals"));
    }

    @Test
    void isShipAllowedRefusesDHullsUnrecoverablesStationsAndUnknownHulls() {
        FleetMemberAPI damaged = TestSector.ship("r_frig");
        DModManager.setDHull(damaged.getVariant());

        assertTrue(store.isShipAllowed(TestSector.ship("r_frig"), 0, faction("remnant")));
        assertFalse(store.isShipAllowed(damaged, 0, faction("remnant")));
        assertFalse(store.isShipAllowed(TestSector.ship("r_locked"), 0, faction("remnant")));
        // The same hull that is accepted with 0 as the second argument is refused when that
        // argument is 6.
        assertFalse(store.isShipAllowed(TestSector.ship("r_frig"), 6, faction("remnant")));
        assertFalse(store.isShipAllowed(TestSector.ship("d_station"), 0, faction("derelict")));
        // A Derelict hull is refused when it is offered under the Remnant faction, so hulls are
        // checked against their own faction.
        assertFalse(store.isShipAllowed(TestSector.ship("d_dest"), 0, faction("remnant")));
        // Dustkeepers refuse even a hull that Remnant accepts.
        assertFalse(store.isShipAllowed(TestSector.ship("r_frig"), 0, faction("sotf_dustkeepers")));
        assertTrue(store.isShipAllowed(TestSector.ship("sphinx"), 0, faction("hcok_pharaoh_guard")));
        assertFalse(store.isShipAllowed(TestSector.ship("plain"), 0, faction("hcok_pharaoh_guard")));
    }

    @Test
    void isWingAllowedTakesEachFactionsOwnTagAndRefusesTheRest() {
        assertTrue(store.isWingAllowed(Global.getSettings().wings.get("r_wing"), faction("remnant")));
        assertFalse(store.isWingAllowed(Global.getSettings().wings.get("nodrop_wing"), faction("remnant")));
        assertFalse(store.isWingAllowed(Global.getSettings().wings.get("d_wing"), faction("remnant")));
        // Wing checks depend on the faction: r_wing passes for Remnant and Abyssals but fails for
        // Derelict.
        assertFalse(store.isWingAllowed(Global.getSettings().wings.get("r_wing"), faction("derelict")));
        assertTrue(store.isWingAllowed(Global.getSettings().wings.get("r_wing"), faction("rat_abyssals")));
        assertFalse(store.isWingAllowed(Global.getSettings().wings.get("k_wing"), faction("hcok_pharaoh_guard")));
    }

    @Test
    void isWeaponAllowedFollowsEachFactionsRule() {
        assertTrue(store.isWeaponAllowed(Global.getSettings().getWeaponSpec("r_gun"), faction("remnant")));
        assertTrue(store.isWeaponAllowed(Global.getSettings().getWeaponSpec("lifeless"), faction("remnant")));
        assertFalse(store.isWeaponAllowed(Global.getSettings().getWeaponSpec("sys_gun"), faction("remnant")));
        assertFalse(store.isWeaponAllowed(Global.getSettings().getWeaponSpec("nodrop_gun"), faction("remnant")));
        assertFalse(store.isWeaponAllowed(Global.getSettings().getWeaponSpec("r_gun"), faction("derelict")));
        assertTrue(store.isWeaponAllowed(Global.getSettings().getWeaponSpec("d_gun"), faction("derelict")));
        // For the pharaoh guard, k_low passes and k_gun fails. The Netjer market in the shipyard
        // tests refuses k_low for this same faction.
        assertTrue(store.isWeaponAllowed(Global.getSettings().getWeaponSpec("k_low"), faction("hcok_pharaoh_guard")));
        assertFalse(store.isWeaponAllowed(Global.getSettings().getWeaponSpec("k_gun"), faction("hcok_pharaoh_guard")));
    }

    @Test
    void aFactionWhoseModIsOffStaysOutOfThePoolWhateverItsSetting() {
        Set<String> names = new HashSet<>();
        for (int restock = 0; restock < 40; restock++) {
            store.advance(30f);
            store.updateCargoPrePlayerInteraction();
            // The full appendix string is stored here, so the check below compares against the
            // prefixed form.
            names.add(store.getTooltipAppendix(new CoreUIAPI()));
        }
        assertFalse(names.contains("Selected Faction: Dustkeepers"));
    }
}

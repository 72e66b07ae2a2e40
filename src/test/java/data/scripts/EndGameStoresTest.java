/*
 * Tests the level-gated Omega and super-weapon stores, the AI core store and the New Maxios weapon
 * bazaar. One-time setup writes a superweapons list into a temporary folder, and load registers
 * that folder as weapon_mod, so the exhibition's stock comes from another mod's list. Every test
 * reloads the sector at a chosen player level. The stock helper then forces a restock and flattens
 * the cargo into a map of id to count. Locked and unlocked cases use two separate loads, at levels
 * 19 and 20, on either side of the unlock level of 20.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import data.scripts.world.submarkets.EndGameOmegaGunsMarket;
import data.scripts.world.submarkets.EndGameSyzygyMarket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Prism Freeport and New Maxios stores with the end-game stores switched on from level 20, the
 * mod's and the ill-advised AI cores on, and another mod that adds weapons to the super weapon list.
 */
class EndGameStoresTest {
    /**
     * One UI instance is shared across tests and passed to isEnabled and getTooltipAppendix.
     */
    private static final CoreUIAPI UI = new CoreUIAPI();
    @TempDir
    static Path weaponMod;

    @BeforeAll
    static void writeTheOtherModsList() throws IOException {
        // The list names super_gun plus three other ids. The exhibition test expects only
        // super_gun to reach stock, so the other three must be filtered out.
        Path list = weaponMod.resolve("data/config/extraSubMarket/superweapons_list.csv");
        Files.createDirectories(list.getParent());
        Files.write(list, "id\nsuper_gun\nnodrop_gun\nsys_gun\nmissing_gun\n".getBytes(StandardCharsets.UTF_8));
    }

    private static BaseModPlugin load(int level) {
        // Backslashes become forward slashes so a Windows temp path does not break the quoted
        // settings string. The level argument becomes the player's level, checked against the
        // unlock level of 20.
        return TestSector.load("{'mods': ['assortment_of_things', 'secretsofthefrontier', 'tahlan', 'weapon_mod'], "
                + "'modFolders': {'weapon_mod': '" + weaponMod.toString().replace('\\', '/') + "'}, "
                + "'player': {'level': " + level + "}, 'lunaSettings': {'Extra_Submarkets': {"
                + "'ESM_Omega_Enabled': true, 'ESM_Omega_SellsShips': true, 'ESM_SuperWeapons_Enabled': true, "
                + "'ESM_EndGame_PlayerLevelUnlock': 20, 'ESM_AI_Cores_RAT': true, 'ESM_AI_Cores_IllAdvised': true, "
                + "'ESM_Tariffs_AI_Cores': 2.5}}}");
    }

    private static SubmarketPlugin load(String stationId, String submarketId, int level) {
        load(level);
        return TestSector.submarket(stationId, submarketId);
    }

    private static Map<String, Integer> stock(SubmarketPlugin store) {
        store.updateCargoPrePlayerInteraction();
        Map<String, Integer> stock = new HashMap<>();
        for (FleetMemberAPI ship : store.getCargo().getMothballedShips().getMembersListCopy()) {
            // Ships are counted with merge so duplicate hulls add up. Stacks use put with their
            // size instead, so a single stack of 3 alpha cores gives "alpha_core"=3.
            stock.merge(ship.getHullId() + ship.getVariant().tags, 1, Integer::sum);
        }
        for (CargoStackAPI stack : store.getCargo().getStacksCopy()) {
            // String.valueOf keeps stacks with non-String data from throwing here.
            stock.put(String.valueOf(stack.getData()), (int) stack.getSize());
        }
        return stock;
    }

    @Test
    void gameLoadAddsTheSwitchedOnStoresToPrismFreeport() {
        // Level 1 is below the unlock level, yet both stores are still added; the level only
        // affects whether a store is enabled and shown.
        load(1).onGameLoad(true);
        assertTrue(Global.getSector().getEntityById("nex_prismFreeport").getMarket().hasSubmarket("EndGameOmegaGunsMarket"));
        assertTrue(Global.getSector().getEntityById("nex_prismFreeport").getMarket().hasSubmarket("EndGameSuperWeaponsMarket"));
    }

    @Test
    void aiCoreStoreSellsTheCoresThatModsAndSettingsAllow() {
        SubmarketPlugin store = load("nex_prismFreeport", "EndGameStoreAICoresMarket", 1);
        Map<String, Integer> stock = stock(store);

        // Each core type must fall in its own range, for example 2 to 4 alpha cores.
        assertTrue(stock.get("alpha_core") >= 2 && stock.get("alpha_core") <= 4);
        assertTrue(stock.get("beta_core") >= 4 && stock.get("beta_core") <= 6);
        assertTrue(stock.get("gamma_core") >= 6 && stock.get("gamma_core") <= 8);
        assertTrue(stock.keySet().containsAll(Arrays.asList("rat_chronos_core", "rat_cosmos_core", "rat_seraph_core")));
        assertEquals(1, stock.get("rat_primordial_core"));
        assertEquals(1, stock.get("omega_core"));
        assertEquals(1, stock.get("sotf_ichip_barrow"));
        // These two cores stay out of stock even though the tahlan mod is on.
        assertFalse(stock.containsKey("volantian_core"));
        assertFalse(stock.containsKey("tahlan_daemoncore"));
        // The tariff equals the ESM_Tariffs_AI_Cores setting of 2.5.
        assertEquals(2.5f, store.getTariff());
    }

    @Test
    void omegaStoreUnlocksAtTheSetLevelAndSellsOmegaGoodsAndTheChip() {
        SubmarketPlugin locked = load("nex_prismFreeport", "EndGameOmegaGunsMarket", 19);
        // At level 19, one below the unlock level, the store is disabled, hidden, and names the
        // level it needs in its appendix.
        assertFalse(locked.isEnabled(UI));
        assertTrue(locked.isHidden());
        assertEquals("Unlocks after getting Level: 20", locked.getTooltipAppendix(UI));

        SubmarketPlugin store = load("nex_prismFreeport", "EndGameOmegaGunsMarket", 20);
        assertTrue(store.isEnabled(UI));
        assertFalse(store.isHidden());
        assertNull(store.getTooltipAppendix(UI));
        Map<String, Integer> stock = stock(store);
        // The stock is exactly one weapon, one automated frigate and the chip, with only one chip
        // stocked.
        assertEquals(new HashSet<>(Arrays.asList("o_gun", "o_frig[auto_rec]", "builtin_chip_ziggurat_unnerf")), stock.keySet());
        assertEquals(1, stock.get("builtin_chip_ziggurat_unnerf"));
        assertEquals(1f, store.getTariff());

        FactionAPI omega = Global.getSector().getFaction("omega");
        EndGameOmegaGunsMarket omegaStore = (EndGameOmegaGunsMarket) store;
        // o_fake is refused even for the omega faction, and o_gun is refused when offered under
        // Remnant, so both the item and the faction are checked.
        assertFalse(omegaStore.isWeaponAllowed(Global.getSettings().getWeaponSpec("o_fake"), omega));
        assertFalse(omegaStore.isWeaponAllowed(Global.getSettings().getWeaponSpec("o_gun"), Global.getSector().getFaction("remnant")));
        assertFalse(omegaStore.isShipAllowed(TestSector.ship("r_frig"), 0, omega));
    }

    @Test
    void superWeaponExhibitionSellsTheListedWeaponsFromTheSetLevel() {
        SubmarketPlugin locked = load("nex_prismFreeport", "EndGameSuperWeaponsMarket", 19);
        assertTrue(locked.isHidden());
        assertFalse(locked.isEnabled(UI));
        assertEquals("Unlocks after getting Level: 20", locked.getTooltipAppendix(UI));

        SubmarketPlugin store = load("nex_prismFreeport", "EndGameSuperWeaponsMarket", 20);
        assertFalse(store.isHidden());
        // Of the four ids in the written list, only super_gun ends up in stock.
        assertEquals(new HashSet<>(Arrays.asList("super_gun")), stock(store).keySet());
        assertEquals("Super Weapon\nExhibition", store.getName());
    }

    @Test
    void weaponBazaarKeepsAboutHalfItsStockAndSellsMidTierWeaponsOffTheList() {
        // The bazaar is loaded at level 1, since it has no level gate.
        EndGameSyzygyMarket bazaar = (EndGameSyzygyMarket) load("new_maxios", "EndGameSyzygyMarket", 1);
        Set<String> stock = stock(bazaar).keySet();
        assertEquals("New Maxios\nWeapon Bazaar", bazaar.getName());
        assertTrue(stock.containsAll(Arrays.asList("mid_gun", "r_gun", "k_gun")));
        assertFalse(stock.contains("super_gun"));
        assertFalse(stock.contains("low_gun"));
        assertFalse(stock.contains("restricted_gun"));
        assertFalse(stock.contains("nodrop_gun"));
        // The bazaar's weapon check takes no faction argument.
        assertTrue(bazaar.isWeaponAllowed(Global.getSettings().getWeaponSpec("o_gun")));
        assertFalse(bazaar.isWeaponAllowed(Global.getSettings().getWeaponSpec("k_low")));

        // One hundred single-unit marker commodities are added, so the share that survives a
        // restock can be measured.
        for (int i = 0; i < 100; i++) {
            bazaar.getCargo().addCommodity("marker" + i, 1);
        }
        bazaar.advance(30f);
        int kept = 0;
        for (String id : stock(bazaar).keySet()) {
            kept += id.startsWith("marker") ? 1 : 0;
        }
        // The assertion only passes when between 21 and 79 of the 100 markers survive, which fits
        // a roughly even random keep. The message reports the actual count.
        assertTrue(kept > 20 && kept < 80, "kept " + kept);
    }
}

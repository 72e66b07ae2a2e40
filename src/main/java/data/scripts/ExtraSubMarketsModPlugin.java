/*
 * Adds extra submarkets to particular stations each time a game loads, and places one storage
 * station beside the prism gate per save. onGameLoad first calls marketsInitialSetup, which looks
 * up each station by entity id. When the station exists and any required mod or settings flag is
 * on, it adds the named submarkets through setUpSubmarket. spawnPrismFreeStorage then builds the
 * gate station unless one already exists. Both steps only add what is missing, so running them on
 * every load leaves an already-prepared sector as it was. At application load, six refit buttons
 * are registered with LunaLib's refit manager.
 */
package data.scripts;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;

import data.scripts.luna.ExtraSubmarketsEnergyBoltCohererButton;
import data.scripts.luna.ExtraSubmarketsExceptionalConstructionButton;
import data.scripts.luna.ExtraSubmarketsHeavyBallisticsIntegrationButton;
import data.scripts.luna.ExtraSubmarketsOrdnanceRedistributorButton;
import data.scripts.luna.ExtraSubmarketsRefurbishedButton;
import data.scripts.luna.ExtraSubmarketsZigguratUnNerfButton;

import lunalib.lunaRefit.LunaRefitManager;
import lunalib.lunaSettings.LunaSettings;

public class ExtraSubMarketsModPlugin extends BaseModPlugin {

    /**
     * Read once when the class loads, so a changed setting takes effect only after a restart;
     * Boolean.TRUE.equals maps a null result to false.
     */
    private static final boolean enableSuperWeaponsMarket = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_SuperWeapons_Enabled"));
    private static final boolean enableOmegaMarket = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_Omega_Enabled"));

    /**
     * Adds the submarket only when the market lacks it, which keeps the call on every later load
     * from adding it twice. The entity's market is used directly, so the entity must have one.
     */
    private void setUpSubmarket(SectorEntityToken entityToken, String submarket) {
        MarketAPI market = entityToken.getMarket();
        if (!market.hasSubmarket(submarket)) {
            market.addSubmarket(submarket);
        }
    }

    /**
     * Counterpart of setUpSubmarket: it removes the submarket only if present, so naming an absent
     * one does nothing.
     */
    private void removeMarket(SectorEntityToken entityToken, String submarket) {
        MarketAPI market = entityToken.getMarket();
        if (market.hasSubmarket(submarket)) {
            market.removeSubmarket(submarket);
        }
    }

    /**
     * Removes the submarkets that marketsInitialSetup can add, for each station that exists. It
     * skips the settings and mod checks, so submarkets behind those flags are removed too.
     */
    private void removeMarkets() {

        SectorEntityToken prism = Global.getSector().getEntityById("nex_prismFreeport");
        SectorEntityToken kantaDen = Global.getSector().getEntityById("kantas_den");
        SectorEntityToken newMaxios = Global.getSector().getEntityById("new_maxios");
        SectorEntityToken agreus = Global.getSector().getEntityById("agreus");
        SectorEntityToken culann = Global.getSector().getEntityById("culann");
        SectorEntityToken techDuinn = Global.getSector().getEntityById("LTA_Tech_Duinn_system");
        SectorEntityToken sema_tawy = Global.getSector().getEntityById("sema_tawy_station");

        if (prism != null) {
            removeMarket(prism, "EndGameStoreAIShipsMarket");
            removeMarket(prism, "EndGameStoreAICoresMarket");
            removeMarket(prism, "EndGameStoreXIVMarket");
            removeMarket(prism, "EndGameOmegaGunsMarket");
            removeMarket(prism, "EndGameSuperWeaponsMarket");
        }
        if (techDuinn != null && kantaDen != null) {
            removeMarket(kantaDen, "EndGameDuinnThunderbirdsMarket");
            removeMarket(kantaDen, "EndGameEpattcudMarket");
        }
        if (kantaDen != null) {
            removeMarket(kantaDen, "EndGameDuinnThunderbirdsMarket");
            removeMarket(kantaDen, "EndGameEpattcudMarket");
        }
        if (newMaxios != null) {
            removeMarket(newMaxios, "EndGameSyzygyMarket");
            removeMarket(newMaxios, "EndGameChutnamSecurityMarket");
        }
        if (agreus != null) {
            removeMarket(agreus, "EndGameScavCoMarket");
            removeMarket(agreus, "EndGameVacsIncMarket");
        }
        if (culann != null) {
            removeMarket(culann, "EndGameAdProSecMarket");
        }
        if (sema_tawy != null) {
            removeMarket(sema_tawy, "EndGameNetjerMarket");
        }
    }

    /**
     * A station that is absent from this sector comes back null, so each block checks its entity
     * before adding anything.
     */
    private void marketsInitialSetup() {

        SectorEntityToken prism = Global.getSector().getEntityById("nex_prismFreeport");
        SectorEntityToken kantaDen = Global.getSector().getEntityById("kantas_den");
        SectorEntityToken newMaxios = Global.getSector().getEntityById("new_maxios");
        SectorEntityToken agreus = Global.getSector().getEntityById("agreus");
        SectorEntityToken culann = Global.getSector().getEntityById("culann");
        SectorEntityToken techDuinn = Global.getSector().getEntityById("LTA_Tech_Duinn_system");
        SectorEntityToken sema_tawy = Global.getSector().getEntityById("sema_tawy_station");


        if (prism != null){
            setUpSubmarket(prism, "EndGameStoreAIShipsMarket");
            setUpSubmarket(prism, "EndGameStoreAICoresMarket");
            setUpSubmarket(prism, "EndGameStoreXIVMarket");
        }
        // These two submarkets depend on the flags read at class load. With a flag off nothing is
        // added, and a submarket added on an earlier load stays, because this method never removes
        // anything.
        if (prism != null && enableOmegaMarket) {
            setUpSubmarket(prism, "EndGameOmegaGunsMarket");
        }
        if (prism != null && enableSuperWeaponsMarket) {
            setUpSubmarket(prism, "EndGameSuperWeaponsMarket");
        }
        if (techDuinn != null && kantaDen != null && Global.getSettings().getModManager().isModEnabled("LTA")) {
            setUpSubmarket(kantaDen, "EndGameDuinnThunderbirdsMarket");
            setUpSubmarket(kantaDen, "EndGameEpattcudMarket");
        }
        if (kantaDen != null && Global.getSettings().getModManager().isModEnabled("LTA")) {
            setUpSubmarket(kantaDen, "EndGameDuinnThunderbirdsMarket");
            setUpSubmarket(kantaDen, "EndGameEpattcudMarket");
        }
        if (newMaxios != null) {
            setUpSubmarket(newMaxios, "EndGameSyzygyMarket");
            setUpSubmarket(newMaxios, "EndGameChutnamSecurityMarket");
        }
        // Besides the station existing, these submarkets need the named mod to be enabled.
        if (agreus != null && Global.getSettings().getModManager().isModEnabled("sv")) {
            setUpSubmarket(agreus, "EndGameScavCoMarket");
            setUpSubmarket(agreus, "EndGameVacsIncMarket");
        }
        if (culann != null) {
            setUpSubmarket(culann, "EndGameAdProSecMarket");
        }
        if (sema_tawy != null && Global.getSettings().getModManager().isModEnabled("hcok")) {
            setUpSubmarket(sema_tawy, "EndGameNetjerMarket");
        }
    }

    /**
     * Builds a discoverable abandoned station that orbits the prism gate in the gate's own star
     * system.
     */
    private void spawnPrismFreeStorage() {
        SectorAPI sector = Global.getSector();

        SectorEntityToken prismGate = sector.getEntityById("nex_prism_gate");
        SectorEntityToken prismFreeStorageCheck = sector.getEntityById("extra_submarkets_prism_storage");

        // The station is created under this fixed id, so finding it means an earlier load already
        // built it; returning here keeps it to one per save.
        if (prismFreeStorageCheck != null) {
            return;
        }

        // Without the gate there is no system to place the station in, so nothing is created.
        if (prismGate != null) {
            StarSystemAPI prismGateSystem = prismGate.getStarSystem();
            SectorEntityToken prismFreeStorage = prismGateSystem.addCustomEntity("extra_submarkets_prism_storage",
                    "Gate Maintenance Station", "station_side04", "neutral");

            prismFreeStorage.setDiscoverable(true);
            prismFreeStorage.setDiscoveryXP(50f);

            prismFreeStorage.setSensorProfile(0.25f);

            // Orbit starts at angle 5 degrees with radius 750 around the gate and takes 65 days
            // per circuit.
            prismFreeStorage.setCircularOrbit(prismGate, 5f, 750f, 65f);
            prismFreeStorage.setCustomDescriptionId("orbital_dockyard");
            prismFreeStorage.setInteractionImage("illustrations", "abandoned_station");

            // The memory flag is set first, then Misc attaches a market under the id
            // prism_abandoned_station_market to this entity.
            prismFreeStorage.getMemoryWithoutUpdate().set("$abandonedStation", true);
            Misc.setAbandonedStationMarket("prism_abandoned_station_market", prismFreeStorage);
        }
    }

    @Override
    public void onGameLoad(boolean newGame) {
        // Runs for new and loaded games alike; both calls skip what already exists, so repeated
        // loads do not duplicate submarkets or the station.
        marketsInitialSetup();
        spawnPrismFreeStorage();
    }

    @Override
    public void onApplicationLoad() {
        // Buttons are added only when LunaLib is enabled, one instance each for the refit screen.
        if (Global.getSettings().getModManager().isModEnabled("lunalib")){
            LunaRefitManager.addRefitButton(new ExtraSubmarketsExceptionalConstructionButton());
            LunaRefitManager.addRefitButton(new ExtraSubmarketsRefurbishedButton());
            LunaRefitManager.addRefitButton(new ExtraSubmarketsZigguratUnNerfButton());
            LunaRefitManager.addRefitButton(new ExtraSubmarketsEnergyBoltCohererButton());
            LunaRefitManager.addRefitButton(new ExtraSubmarketsHeavyBallisticsIntegrationButton());
            LunaRefitManager.addRefitButton(new ExtraSubmarketsOrdnanceRedistributorButton());
        }
    }
}

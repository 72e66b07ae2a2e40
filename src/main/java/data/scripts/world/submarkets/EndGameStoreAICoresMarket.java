/*
 * Runs an AI-core store that refuses player sales and stays out of the economy. Each restock
 * clears cargo and ships. Vanilla alpha, beta and gamma cores are always added. Cores from other
 * mods are added only when that mod is loaded and its own setting is on, and single high-end cores
 * only when the ill-advised setting is on. All switches are static, read once at class
 * initialisation, so later setting changes are not seen by this class.
 */
package data.scripts.world.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;

import lunalib.lunaSettings.LunaSettings;

import org.lazywizard.lazylib.MathUtils;

public class EndGameStoreAICoresMarket extends BaseSubmarketPlugin {
    private static final Double marketTariffs =
            LunaSettings.getDouble("Extra_Submarkets", "ESM_Tariffs_AI_Cores");
    private static final boolean modEnabledVRI = Global.getSettings().getModManager()
            .isModEnabled("TouchOfVanilla_vri");
    private static final boolean modEnabledTahlan = Global.getSettings().getModManager()
            .isModEnabled("tahlan");
    private static final boolean modEnabledRAT = Global.getSettings().getModManager()
            .isModEnabled("assortment_of_things");
    private static final boolean modEnabledSotf = Global.getSettings().getModManager()
            .isModEnabled("secretsofthefrontier");
    /**
     * Boolean.TRUE.equals turns an unset (null) setting into false.
     */
    private static final boolean illAdvisedCores =
            Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_Cores_IllAdvised"));
    private static final boolean enableVRICores =
            Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_Cores_VRI"));
    private static final boolean enableTahlanCores =
            Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_Cores_Tahlan"));
    private static final boolean enableRATCores =
            Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_Cores_RAT"));

    public void updateCargoPrePlayerInteraction() {
        // Same restock gate as the base counter: nothing changes until it reaches 30, and
        // resetting it starts the next interval.
        if (sinceLastCargoUpdate < 30f) return;
        sinceLastCargoUpdate = 0f;

        // Clear cargo and mothballed ships
        CargoAPI cargo = getCargo();
        // Iterating over a copy lets whole stacks be removed safely during the loop.
        for (CargoStackAPI s : cargo.getStacksCopy()) {
            float qty = s.getSize();
            cargo.removeItems(s.getType(), s.getData(), qty);
        }
        cargo.getMothballedShips().clear();

        // Each mod's group needs both the mod loaded and its own setting; counts are rolled
        // separately per core.
        if (modEnabledRAT && enableRATCores) {
            cargo.addCommodity("rat_chronos_core", MathUtils.getRandomNumberInRange(2, 4));
            cargo.addCommodity("rat_cosmos_core", MathUtils.getRandomNumberInRange(2, 4));
            cargo.addCommodity("rat_seraph_core", MathUtils.getRandomNumberInRange(2, 4));
            // Nested, so these single cores need the mod's setting as well as the ill-advised
            // switch.
            if (illAdvisedCores) {
                cargo.addCommodity("rat_primordial_core", 1);
                cargo.addCommodity("rat_exo_processor", 1);
            }
        }

        if (modEnabledVRI && enableVRICores) {
            cargo.addCommodity("volantian_core", MathUtils.getRandomNumberInRange(2, 4));
            cargo.addCommodity("vestige_core", MathUtils.getRandomNumberInRange(2, 4));
        }

        if (modEnabledTahlan && enableTahlanCores) {
            cargo.addCommodity("tahlan_archdaemoncore", MathUtils.getRandomNumberInRange(2, 4));
            cargo.addCommodity("tahlan_daemoncore", MathUtils.getRandomNumberInRange(4, 6));
        }

        // This group checks only the ill-advised switch and has no setting of its own.
        if (modEnabledSotf && illAdvisedCores) {
            cargo.addCommodity("sotf_ichip_nightingale", 1);
            cargo.addCommodity("sotf_ichip_barrow", 1);
            cargo.addCommodity("sotf_ichip_seraph", 1);
        }

        // Vanilla Cores
        if (illAdvisedCores) {
            // The omega core is gated by the ill-advised switch alone.
            cargo.addCommodity("omega_core", 1);
        }
        // Counts rise as tiers fall: alpha 2 to 4, beta 4 to 6, gamma 6 to 8, each rolled anew
        // every restock.
        cargo.addCommodity("alpha_core", MathUtils.getRandomNumberInRange(2, 4));
        cargo.addCommodity("beta_core", MathUtils.getRandomNumberInRange(4, 6));
        cargo.addCommodity("gamma_core", MathUtils.getRandomNumberInRange(6, 8));

        cargo.sort();
    }

    public String getName() {
        return "AI Core Store\n'Christmas Store'";
    }


    @Override
    public boolean isIllegalOnSubmarket(CargoStackAPI stack,
        TransferAction action) {
        // Every player sale is refused; the other overloads apply the same rule to commodities and
        // ships.
        if (action == TransferAction.PLAYER_SELL) return true;

        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
        if (action == TransferAction.PLAYER_SELL) return true;

        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action) {
        if (action == TransferAction.PLAYER_SELL) return true;

        return false;
    }

    @Override
    public String getIllegalTransferText(FleetMemberAPI member, TransferAction action) {
        return "No sales/returns";
    }

    @Override
    public String getIllegalTransferText(CargoStackAPI stack, TransferAction action) {
        return "No sales/returns";
    }

    public float getTariff() {
        // Defaults to 4 when the setting is unset, and unlike the shipyard it ignores the
        // transponder.
        return marketTariffs != null ? marketTariffs.floatValue() : 4f;
    }

    public boolean isBlackMarket() {
        return false;
    }

    @Override
    public boolean isParticipatesInEconomy() {
        return false;
    }
}

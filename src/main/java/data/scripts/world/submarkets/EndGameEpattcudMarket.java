/*
 * A scrapyard submarket that sells damaged, mothballed hulls plus a fixed list of fighter chips
 * and portable-bay weapons, and refuses any item or ship the player tries to sell. Every 30 days
 * of elapsed time the next visit clears the stock and rebuilds it, drawing hulls from what the
 * pirate faction knows in two weighted pools split by manufacturer. The number of d-mods on each
 * hull grows as the player's standing with the submarket's faction gets worse. Standing does not
 * gate access here; it only changes hull condition. The tariff comes from a LunaSettings value and
 * defaults to 0.8.
 */
package data.scripts.world.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import lunalib.lunaSettings.LunaSettings;

import org.lazywizard.lazylib.MathUtils;

public class EndGameEpattcudMarket extends BaseSubmarketPlugin {

    /**
     * Loaded once when the class loads and null when the setting is unset; getTariff supplies the
     * default.
     */
    private final static Double marketTariffs = LunaSettings.getDouble("Extra_Submarkets","ESM_Tariffs_Epattcud");

    // Cheaper hulls weigh more; capitals are favoured, destroyers and frigates less so
    private float getWeight(ShipHullSpecAPI spec) {
        // Same weighting as the elite shipyard: for example a 10-point destroyer gets 100/10 × 0.8
        // = 8, and LTA_Epattcudx gets no capital boost.
        float weight = 100f / spec.getFleetPoints();
        if (spec.getHullSize().equals(ShipAPI.HullSize.CAPITAL_SHIP) && !spec.getHullId().equals("LTA_Epattcudx"))
            weight *= 1.25f;
        if (spec.getHullSize().equals(ShipAPI.HullSize.DESTROYER))
            weight *= 0.8f;
        if (spec.getHullSize().equals(ShipAPI.HullSize.FRIGATE))
            weight *= 0.6f;
        return weight;
    }

    @Override
    public void updateCargoPrePlayerInteraction() {
        // Regeneration is gated on the timer and resets it, so the stock changes at most once per
        // 30 days and only when the player opens the market.
        if (sinceLastCargoUpdate < 30f) return;
        sinceLastCargoUpdate = 0f;
        CargoAPI cargo = getCargo();

        // Cargo stacks and mothballed ships are cleared separately, so nothing from the previous
        // stock carries over.
        for (CargoStackAPI s : cargo.getStacksCopy()) {
            float qty = s.getSize();
            cargo.removeItems(s.getType(), s.getData(), qty);
        }
        cargo.getMothballedShips().clear();
        cargo.removeEmptyStacks();

        WeightedRandomPicker<String> shipsTD = new WeightedRandomPicker<>();
        WeightedRandomPicker<String> shipsE = new WeightedRandomPicker<>();

        FactionAPI faction = Global.getSector().getFaction(Factions.PIRATES);

        // Duinn Thunderbirds and Upcyclers' Sect hulls go into one pool and Epattcud hulls into
        // the other; a hull counts only if the pirates know it.
        for (ShipHullSpecAPI spec : Global.getSettings().getAllShipHullSpecs()) {
            if (spec.getManufacturer().equals("Duinn Thunderbirds") || spec.getManufacturer().equals("Upcyclers' Sect"))
                if (faction.getKnownShips().contains(spec.getHullId()))
                    shipsTD.add(spec.getHullId(), getWeight(spec));
            if (spec.getManufacturer().equals("Epattcud"))
                if (faction.getKnownShips().contains(spec.getHullId()))
                    shipsE.add(spec.getHullId(), getWeight(spec));
        }

        for (int i = 0; i < MathUtils.getRandomNumberInRange(10, 20); i++) {
            FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, shipsTD.pick(itemGenRandom) + "_Hull");
            // Standing is read from the submarket's faction toward the player and checked again
            // for every ship.
            RepLevel level = submarket.getFaction().getRelationshipLevel(Global.getSector().getFaction(Factions.PLAYER));
            int dMods;
            // Suspicious or inhospitable gives 3 to 4 d-mods, hostile or vengeful gives 4 to 5,
            // and every other level, neutral and better, gives 2 to 3; for example a hostile
            // player sees 4 or 5 per hull.
            switch (level) {
                case SUSPICIOUS:
                case INHOSPITABLE:
                    dMods = MathUtils.getRandomNumberInRange(3, 4);
                    break;
                case HOSTILE:
                case VENGEFUL:
                    dMods = MathUtils.getRandomNumberInRange(4, 5);
                    break;
                default:
                    dMods = MathUtils.getRandomNumberInRange(2, 3);
                    break;
            }
            // The true argument is the destroyed flag for the d-mod roll.
            DModManager.addDMods(member.getVariant(), true, dMods, null);
            // The hull is marked as a damaged hull only when at least one d-mod actually landed.
            if (DModManager.getNumDMods(member.getVariant()) > 0)
                DModManager.setDHull(member.getVariant());
            // Mothballed at 50% combat readiness and listed with the ships for sale.
            member.getRepairTracker().setMothballed(true);
            member.getRepairTracker().setCR(0.5f);
            cargo.getMothballedShips().addFleetMember(member);
        }
        // The Epattcud pool is drawn from a larger range than the first pool, so these hulls
        // usually make up most of the stock.
        for (int i = 0; i < MathUtils.getRandomNumberInRange(20, 40); i++) {
            FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, shipsE.pick(itemGenRandom) + "_Hull");

            RepLevel level = submarket.getFaction().getRelationshipLevel(Global.getSector().getFaction(Factions.PLAYER));
            int dMods;
            switch (level) {
                case SUSPICIOUS:
                case INHOSPITABLE:
                    dMods = MathUtils.getRandomNumberInRange(3, 4);
                    break;
                case HOSTILE:
                case VENGEFUL:
                    dMods = MathUtils.getRandomNumberInRange(4, 5);
                    break;
                default:
                    dMods = MathUtils.getRandomNumberInRange(2, 3);
                    break;
            }
            DModManager.addDMods(member.getVariant(), true, dMods, null);
            if (DModManager.getNumDMods(member.getVariant()) > 0)
                DModManager.setDHull(member.getVariant());
            member.getRepairTracker().setMothballed(true);
            member.getRepairTracker().setCR(0.5f);
            cargo.getMothballedShips().addFleetMember(member);
        }

        // Talon rails are always present, 2 to 4 of them; each portable-bay weapon below may roll
        // zero.
        cargo.addWeapons("LTA_talonrail", MathUtils.getRandomNumberInRange(2, 4));

        cargo.addWeapons("LTA_portablebaydiademp", MathUtils.getRandomNumberInRange(0, 2));
        cargo.addWeapons("LTA_portablebaypiranha", MathUtils.getRandomNumberInRange(0, 2));
        cargo.addWeapons("LTA_portablebaytalon", MathUtils.getRandomNumberInRange(0, 2));

        // Every wing id is fixed here instead of being filtered by what a faction knows, and any
        // of them may roll zero chips.
        cargo.addItems(CargoAPI.CargoItemType.FIGHTER_CHIP, "LTA_DiademP_Wing", MathUtils.getRandomNumberInRange(0, 4));
        cargo.addItems(CargoAPI.CargoItemType.FIGHTER_CHIP, "LTA_Diadem_Wing", MathUtils.getRandomNumberInRange(0, 4));
        cargo.addItems(CargoAPI.CargoItemType.FIGHTER_CHIP, "LTA_Jackhammer_Wing", MathUtils.getRandomNumberInRange(0, 4));
        cargo.addItems(CargoAPI.CargoItemType.FIGHTER_CHIP, "LTA_RocketTalonP_Wing", MathUtils.getRandomNumberInRange(0, 6));
        cargo.addItems(CargoAPI.CargoItemType.FIGHTER_CHIP, "LTA_RocketTalon_Wing", MathUtils.getRandomNumberInRange(0, 6));
        cargo.addItems(CargoAPI.CargoItemType.FIGHTER_CHIP, "LTA_TalonX_Wing", MathUtils.getRandomNumberInRange(0, 6));
        cargo.addItems(CargoAPI.CargoItemType.FIGHTER_CHIP, "LTA_Tappah_Wing", MathUtils.getRandomNumberInRange(0, 4));

        // Sorted once after all additions so the new stock is grouped for display.
        cargo.sort();
    }

    @Override
    public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) {
        // Only selling is refused, so buying stays open; this overload covers cargo stacks.
        if (action == TransferAction.PLAYER_SELL) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
        // The same rule applied to commodities looked up by id.
        if (action == TransferAction.PLAYER_SELL) {
            return true;
        }
        return false;
    }
    @Override
    public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action) {
        // The same rule for ships, so scrapyard hulls cannot be sold back.
        if (action == TransferAction.PLAYER_SELL) {
            return true;
        }
        return false;
    }

    public String getIllegalTransferText(FleetMemberAPI member, TransferAction action) {
        // Message shown when a ship sale is refused.
        return "No sales/returns";
    }

    public String getIllegalTransferText(CargoStackAPI stack, TransferAction action) {
        return "No sales/returns";
    }

    @Override
    public float getTariff() {
        float result;
        // Uses the configured tariff when present, otherwise 0.8.
        if (marketTariffs != null) {
            result = marketTariffs.floatValue();
        } else {
            result = 0.8f;
        }
        return result;
    }

    @Override
    public String getName() {
        // The newline puts the name on two lines in the market UI.
        return("Epattcud\nScrapyard");
    }

    @Override
    public boolean isBlackMarket() {
        return false;
    }

}

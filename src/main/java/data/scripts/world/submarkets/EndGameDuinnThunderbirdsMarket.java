/*
 * A restocking submarket that sells mothballed hulls, fighter chips, special items and a fixed set
 * of weapons, and refuses anything the player tries to sell. Access needs cooperative standing
 * with the market's faction, or the player's commission must be with that same faction; the
 * tooltip and the enable check apply the same test. Every 30 days of elapsed time the next visit
 * wipes the stock and rebuilds it. Hulls are drawn from what the pirate faction knows, split into
 * two weighted pools by manufacturer. The price markup comes from a LunaSettings value, with 0.8
 * used when that value is missing.
 */
package data.scripts.world.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.ArrayList;
import java.util.List;

import lunalib.lunaSettings.LunaSettings;

import org.lazywizard.lazylib.MathUtils;

public class EndGameDuinnThunderbirdsMarket extends BaseSubmarketPlugin {

    /**
     * Read once when the class loads, so later changes to the setting only apply after a reload;
     * it is null when the setting is absent, which getTariff handles.
     */
    private final static Double marketTariffs = LunaSettings.getDouble("Extra_Submarkets", "ESM_Tariffs_TechDuinn");

    /**
     * The lowest relationship level that opens this submarket without a commission.
     */
    private final RepLevel MIN_STANDING = RepLevel.COOPERATIVE;

    /**
     * True only when the commission faction id matches the id of the faction owning this market,
     * so a commission with any other faction does not count.
     */
    protected boolean hasPiratesCommission() {
        return market.getFaction().getId().equals(Misc.getCommissionFactionId());
    }

    @Override
    public String getTooltipAppendix(CoreUIAPI ui) {
        // Uses the same standing-or-commission test as isEnabled, so the requirement text appears
        // exactly when the submarket is locked.
        RepLevel level = market.getFaction().getRelationshipLevel(Global.getSector().getFaction(Factions.PLAYER));
        if (level.isAtWorst(MIN_STANDING) || hasPiratesCommission()) {
            return super.getTooltipAppendix(ui);
        }
        return "Requires: " + market.getFaction().getDisplayName() + " - " + MIN_STANDING.getDisplayName().toLowerCase() + " or Commission";
    }

    @Override
    public boolean isEnabled(CoreUIAPI ui) {
        // Standing is measured from the market's faction toward the player faction.
        RepLevel level = market.getFaction().getRelationshipLevel(Global.getSector().getFaction(Factions.PLAYER));
        if (level.isAtWorst(MIN_STANDING)) {
            return true;
        }
        return level.isAtWorst(MIN_STANDING) || hasPiratesCommission();
    }

    // Cheaper hulls weigh more; capitals are favoured, destroyers and frigates less so
    private float getWeight(ShipHullSpecAPI spec){
        // Weight is inversely proportional to fleet points, then scaled by size: a 40-point
        // capital gets 100/40 = 2.5, times 1.25 = 3.125, while a 5-point frigate gets 20 × 0.6 =
        // 12. Hull id LTA_Epattcudx is a capital that does not get the 1.25 boost; cruisers keep
        // their unscaled value.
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
        // The timer is reset only here, so stock is regenerated at most once per 30 days and only
        // when the player opens the market.
        if (sinceLastCargoUpdate < 30f)
            return;
        sinceLastCargoUpdate = 0f;
        CargoAPI cargo = getCargo();

        // Removal walks a copy of the stacks so the cargo can be changed during the loop; ships
        // are cleared separately because they are not cargo stacks.
        for (CargoStackAPI s : cargo.getStacksCopy()) {
            float qty = s.getSize();
            cargo.removeItems(s.getType(), s.getData(), qty);
        }
        cargo.getMothballedShips().clear();
        cargo.removeEmptyStacks();

        WeightedRandomPicker<String> shipsTD = new WeightedRandomPicker<>();
        WeightedRandomPicker<String> shipsE = new WeightedRandomPicker<>();
        List<String> fighters = new ArrayList<>();

        // Availability is judged by what the pirate faction knows, not by the market's own
        // faction.
        FactionAPI faction = Global.getSector().getFaction(Factions.PIRATES);

        for (ShipHullSpecAPI spec : Global.getSettings().getAllShipHullSpecs()) {
            // Duinn Thunderbirds and Upcyclers' Sect hulls share one pool, and Epattcud hulls get
            // their own, so each loop below draws from a single manufacturer group.
            if (spec.getManufacturer().equals("Duinn Thunderbirds") || spec.getManufacturer().equals("Upcyclers' Sect"))
                if (faction.getKnownShips().contains(spec.getHullId()))
                    shipsTD.add(spec.getHullId(), getWeight(spec));
            if (spec.getManufacturer().equals("Epattcud"))
                if (faction.getKnownShips().contains(spec.getHullId()))
                    shipsE.add(spec.getHullId(), getWeight(spec));
        }

        for (FighterWingSpecAPI spec : Global.getSettings().getAllFighterWingSpecs()) {
            // Wings tagged no_drop are never offered.
            if (spec.hasTag("no_drop"))
                continue;
            // A wing counts as Duinn Thunderbirds when the hull spec of its variant has that
            // manufacturer; only wings the pirates know are kept.
            if (spec.getVariant().getHullSpec().getManufacturer().equals("Duinn Thunderbirds"))
                if (faction.getKnownFighters().contains(spec.getId()))
                    fighters.add(spec.getId());
        }

        for (int i = 0; i < MathUtils.getRandomNumberInRange(15, 30); i++) {
            // Appending _Hull asks for the bare hull variant of the picked id, so ships arrive
            // without a loadout.
            FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, shipsTD.pick(itemGenRandom) + "_Hull");

            // When the assortment_of_things mod is loaded, every hull gets its refurbished-hull
            // perma-mod and the exceptional-construction hullmod.
            if (Global.getSettings().getModManager().isModEnabled("assortment_of_things")) {
                member.getVariant().addPermaMod("rat_refurbished_hull");
                member.getVariant().getHullMods().add("rat_exceptional_construction");
            }

            // Ships are mothballed at 50% combat readiness before being placed in the
            // mothballed-ship list the market sells from.
            member.getRepairTracker().setMothballed(true);
            member.getRepairTracker().setCR(0.5f);
            cargo.getMothballedShips().addFleetMember(member);
        }
        for (int i = 0; i < MathUtils.getRandomNumberInRange(15, 30); i++) {
            FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, shipsE.pick(itemGenRandom) + "_Hull");

            if (Global.getSettings().getModManager().isModEnabled("assortment_of_things")) {
                member.getVariant().addPermaMod("rat_refurbished_hull");
                member.getVariant().getHullMods().add("rat_exceptional_construction");
            }

            // Epattcud hulls that come with comp_structure have that d-mod removed, so this pool
            // is sold without it.
            if (member.getVariant().hasHullMod("comp_structure"))
                DModManager.removeDMod(member.getVariant(), "comp_structure");

            member.getRepairTracker().setMothballed(true);
            member.getRepairTracker().setCR(0.5f);
            cargo.getMothballedShips().addFleetMember(member);
        }

        // Each eligible wing gets its own stack of 2 to 4 chips, so the number of stacks grows
        // with the number of known wings.
        if (!fighters.isEmpty())
            for (int i = 0; i < fighters.size(); i++) {
                String id = fighters.get(i);
                cargo.addItems(CargoAPI.CargoItemType.FIGHTER_CHIP, id, MathUtils.getRandomNumberInRange(2, 4));
            }
        // The matching built-in chips are stocked only when assortment_of_things is loaded,
        // mirroring the hullmods given to the hulls.
        if (Global.getSettings().getModManager().isModEnabled("assortment_of_things")) {
            cargo.addSpecial(new SpecialItemData("builtin_chip_exceptional_construction", null), MathUtils.getRandomNumberInRange(2, 4));
            cargo.addSpecial(new SpecialItemData("builtin_chip_refurbished_hull", null), MathUtils.getRandomNumberInRange(1, 2));
        }

        // Ranges starting at 0 can leave a weapon out entirely, while the nixie and small-missile
        // entries always appear.
        cargo.addWeapons("LTA_hex", MathUtils.getRandomNumberInRange(0, 2));
        cargo.addWeapons("LTA_hypervelocitycannon", MathUtils.getRandomNumberInRange(0, 2));
        cargo.addWeapons("LTA_nixie", MathUtils.getRandomNumberInRange(4, 8));
        cargo.addWeapons("LTA_nixiearray", MathUtils.getRandomNumberInRange(0, 2));
        cargo.addWeapons("LTA_nixiemissilelarge", MathUtils.getRandomNumberInRange(0, 2));
        cargo.addWeapons("LTA_nixiemissilemedium", MathUtils.getRandomNumberInRange(2, 4));
        cargo.addWeapons("LTA_nixiemissilesmall", MathUtils.getRandomNumberInRange(4, 8));
        cargo.addWeapons("LTA_nixietri", MathUtils.getRandomNumberInRange(2, 4));

        // Sorting runs once after every item is added, so the new stock is grouped for display.
        cargo.sort();
    }

    @Override
    public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) {
        // Only selling is blocked, so the player can still buy; this overload covers cargo stacks.
        if (action == TransferAction.PLAYER_SELL) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
        // Same rule for commodities looked up by id.
        if (action == TransferAction.PLAYER_SELL) {
            return true;
        }
        return false;
    }
    @Override
    public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action) {
        // Same rule for ships, so hulls bought here cannot be sold back.
        if (action == TransferAction.PLAYER_SELL) {
            return true;
        }
        return false;
    }

    public String getIllegalTransferText(FleetMemberAPI member, TransferAction action) {
        // Shown for ships whose transfer is refused.
        return "No sales/returns";
    }

    public String getIllegalTransferText(CargoStackAPI stack, TransferAction action) {
        return "No sales/returns";
    }

    @Override
    public float getTariff() {
        float result;
        // Falls back to 0.8 when the LunaSettings entry is missing.
        if (marketTariffs != null) {
            result = marketTariffs.floatValue();
        } else {
            result = 0.8f;
        }
        return result;
    }

    @Override
    public String getName() {
        // The newline splits the name across two lines in the market UI.
        return("Thunderbirds\nElite Shipyard");
    }

    @Override
    public boolean isBlackMarket() {
        return false;
    }

}

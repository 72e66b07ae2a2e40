/*
 * A refit-screen button that spends one chip from the player fleet's cargo to add the exceptional
 * construction hull mod to the selected variant. The button is shown and clickable only while the
 * mod is absent and a chip is held; shouldShow also hides hulls with neither supply upkeep nor
 * speed. The tooltip uses the mod's own description from its spec. After a click, the button-list
 * refresh hides the button for that ship.
 */
package data.scripts.luna;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import lunalib.lunaRefit.BaseRefitButton;

public class ExtraSubmarketsExceptionalConstructionButton extends BaseRefitButton {
    private static String CHIP_ID = "builtin_chip_exceptional_construction";
    private static String MOD_ID = "rat_exceptional_construction";

    @Override
    public String getButtonName(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI){
        return "Built-in Exceptional Construction";
    }

    @Override
    public String getIconName(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI){
        return  "graphics/icons/cargo/blueprintschip.png";
    }

    @Override
    public int getOrder(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI){
        return 4003;
    }

    @Override
    public boolean hasTooltip(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, MarketAPI marketAPI){
        return true;
    }

    @Override
    public void addTooltip(TooltipMakerAPI tooltipMakerAPI, FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, MarketAPI marketAPI){
        tooltipMakerAPI.addPara("Exceptional Construction",0f, Misc.getBasePlayerColor(), Misc.getBasePlayerColor());

        // The spec is looked up by MOD_ID and used directly, so that hull mod must be defined in
        // settings.
        HullModSpecAPI hullMod = Global.getSettings().getHullModSpec(MOD_ID);

        tooltipMakerAPI.addSpacer(5f);
        // The description is fetched for the selected ship's hull size, so its text matches that
        // ship's class.
        tooltipMakerAPI.addPara(hullMod.getDescription(shipVariantAPI.getHullSize()),0f);

        if (!hasBuiltInChip()){
            tooltipMakerAPI.addSpacer(10f);
            tooltipMakerAPI.addPara("No Built-in Chip available",0f, Misc.getNegativeHighlightColor(),Misc.getNegativeHighlightColor());
        }
    }

    @Override
    public void onClick(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, InputEventAPI inputEventAPI, MarketAPI marketAPI){
        // Builds MOD_ID in with addPermaMod, as the other chip buttons do. The variant refresh
        // follows before the chip is spent.
        shipVariantAPI.addPermaMod(MOD_ID);
        refreshVariant();
        removeBuiltInChip();
        refreshButtonList();
    }

    @Override
    public boolean isClickable(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, MarketAPI marketAPI){
        // There is no slot requirement here: any ship without the mod can be clicked while a chip
        // is held.
        if (hasHullMod(shipVariantAPI)){return false;}
        return hasBuiltInChip();
    }

    @Override
    public boolean shouldShow(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, MarketAPI marketAPI){
        if (hasHullMod(shipVariantAPI)){return false;}
        // Skip hulls with neither supply upkeep nor speed, such as stations
        if (shipVariantAPI.getHullSpec().getSuppliesPerMonth() == 0 && shipVariantAPI.getHullSpec().getEngineSpec().getMaxSpeed() == 0) {return false;}
        return hasBuiltInChip();
    }


    private boolean hasHullMod(ShipVariantAPI variant) {
        return variant.hasHullMod(MOD_ID);
    }

    /**
     * Spends one chip from the first matching special stack; later stacks are left alone even when
     * the first holds only one.
     */
    private void removeBuiltInChip() {
        boolean hasDeleted = false;
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        for (CargoStackAPI s : cargo.getStacksCopy()) {
            if (s.isSpecialStack()) {
                if (s.getSpecialItemSpecIfSpecial().getId().equals(CHIP_ID)) {
                    if (!hasDeleted) {
                        s.subtract(1);
                        hasDeleted = true;
                    }
                }
            }
        }
    }

    /**
     * True if any special stack with CHIP_ID exists in the player fleet's cargo, regardless of its
     * size.
     */
    private boolean hasBuiltInChip() {
        boolean hasChip = false;
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        for (CargoStackAPI s : cargo.getStacksCopy()) {
            if (s.isSpecialStack()) {
                if (s.getSpecialItemSpecIfSpecial().getId().equals(CHIP_ID)) { hasChip = true;}
            }
        }
        return hasChip;
    }
}

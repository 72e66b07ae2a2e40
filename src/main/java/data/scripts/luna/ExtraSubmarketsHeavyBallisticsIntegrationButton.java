/*
 * A refit-screen button that spends one chip from the player fleet's cargo to add the heavy
 * ballistics integration hull mod permanently to the selected variant. The button shows whenever a
 * chip is held and the mod is absent. It is clickable only if the hull has a large slot able to
 * take ballistics and the variant lacks the conflicting hull mod. The tooltip adds one red line
 * for each failed condition. onClick installs the mod, spends a chip and refreshes the button
 * list.
 */
package data.scripts.luna;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import lunalib.lunaRefit.BaseRefitButton;

public class ExtraSubmarketsHeavyBallisticsIntegrationButton extends BaseRefitButton {
    private static String CHIP_ID = "builtin_chip_hbi";
    private static String MOD_ID = "hbi";
    /**
     * The variant must not carry this hull mod id for the button to be clickable.
     */
    private static String CONFLICT_MOD_1 = "tahlan_advballistics";

    @Override
    public String getButtonName(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI){
        return "Built-in Heavy Ballistics Integration";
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
        tooltipMakerAPI.addPara("Heavy Ballistics Integration",0f, Misc.getBasePlayerColor(), Misc.getBasePlayerColor());
        tooltipMakerAPI.addSpacer(5f);
        // Fixed text rather than the hull mod's spec description, unlike the exceptional
        // construction button.
        tooltipMakerAPI.addPara("This single-use chip adds Heavy Ballistics Integration hullmod to ship if applicable.",0f);
        if (!hasBuiltInChip()){
            tooltipMakerAPI.addSpacer(10f);
            tooltipMakerAPI.addPara("No Heavy Ballistics Integration Built-in Chip available",0f, Misc.getNegativeHighlightColor(),Misc.getNegativeHighlightColor());
        }
        if (hasConflictMod(shipVariantAPI)) {
            tooltipMakerAPI.addSpacer(10f);
            tooltipMakerAPI.addPara("Not compatible with ",0f, Misc.getNegativeHighlightColor(),Misc.getNegativeHighlightColor());
        }
        if (!canInstallLargeBallisticWeapons(shipVariantAPI)) {
            tooltipMakerAPI.addSpacer(10f);
            tooltipMakerAPI.addPara("Ship don't have weapon slots which can install Large Ballistic Weapons",0f, Misc.getNegativeHighlightColor(),Misc.getNegativeHighlightColor());
        }
    }

    @Override
    public void onClick(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, InputEventAPI inputEventAPI, MarketAPI marketAPI){
        // The mod is installed before the chip is spent. The closing refreshButtonList
        // re-evaluates shouldShow, which then returns false through hasHullMod.
        shipVariantAPI.addPermaMod(MOD_ID);
        if(shipVariantAPI.hasHullMod(CONFLICT_MOD_1)) {shipVariantAPI.removePermaMod(CONFLICT_MOD_1);}
        refreshVariant();
        removeBuiltInChip();
        refreshButtonList();
    }

    @Override
    public boolean isClickable(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, MarketAPI marketAPI){
        // The checks run in this order: mod absent, a qualifying large slot, no conflicting mod,
        // then a chip in cargo. The first one that fails returns false.
        if (hasHullMod(shipVariantAPI)){return false;}
        if (!canInstallLargeBallisticWeapons(shipVariantAPI)) {return false;}
        if (hasConflictMod(shipVariantAPI)) {return false;}
        return hasBuiltInChip();
    }

    @Override
    public boolean shouldShow(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, MarketAPI marketAPI){
        // No slot or conflict check here, so a blocked ship still shows the button, with the
        // reasons in its tooltip.
        if (hasHullMod(shipVariantAPI)){return false;}
        // Skip hulls with neither supply upkeep nor speed, such as stations
        if (shipVariantAPI.getHullSpec().getSuppliesPerMonth() == 0 && shipVariantAPI.getHullSpec().getEngineSpec().getMaxSpeed() == 0) {return false;}
        return hasBuiltInChip();
    }


    /**
     * A slot qualifies only if its type is BALLISTIC, COMPOSITE, HYBRID or UNIVERSAL and its size
     * is LARGE. A hull with a large energy slot and a medium ballistic slot returns false, while a
     * single large hybrid slot is enough.
     */
    private boolean canInstallLargeBallisticWeapons(ShipVariantAPI variant) {
        boolean canInstall = false;
        for(WeaponSlotAPI slot : variant.getHullSpec().getAllWeaponSlotsCopy()) {
            WeaponAPI.WeaponType type = slot.getWeaponType();
            WeaponAPI.WeaponSize size = slot.getSlotSize();
            if ( (type == WeaponAPI.WeaponType.BALLISTIC || type == WeaponAPI.WeaponType.COMPOSITE || type == WeaponAPI.WeaponType.HYBRID || type == WeaponAPI.WeaponType.UNIVERSAL) && size == WeaponAPI.WeaponSize.LARGE )  {
                canInstall = true;
            }
        }
        return canInstall;
    }

    private boolean hasHullMod(ShipVariantAPI variant) {
        return variant.hasHullMod(MOD_ID);
    }

    /**
     * Only CONFLICT_MOD_1 is checked; no other hull mod blocks installation.
     */
    private boolean hasConflictMod(ShipVariantAPI variant) {
        return variant.hasHullMod(CONFLICT_MOD_1);}

    /**
     * Spends exactly one chip: after the first matching stack the flag stops any further
     * subtraction, so stacks of 1 and 4 become 0 and 4.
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
     * Any special stack whose item id equals CHIP_ID makes this true; other special items and
     * ordinary cargo are skipped.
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

/*
 * A refit-screen button that spends one chip from the player fleet's cargo to add the coherer hull
 * mod permanently to the selected variant. LunaLib asks shouldShow, isClickable and addTooltip
 * about each ship, and all three scan the cargo through hasBuiltInChip. The clickable and tooltip
 * checks also require at least one energy, synergy or hybrid weapon slot. onClick applies the mod,
 * spends one chip, then refreshes the button list, so the ship that now has the mod no longer
 * shows the button.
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

public class ExtraSubmarketsEnergyBoltCohererButton extends BaseRefitButton {
    /**
     * CHIP_ID is the special item looked up in cargo; MOD_ID is the hull mod it installs.
     */
    private static String CHIP_ID = "builtin_chip_coherer";
    private static String MOD_ID = "coherer";

    @Override
    public String getButtonName(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI){
        return "Built-in Energy Bolt Coherer";
    }

    @Override
    public String getIconName(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI){
        return  "graphics/icons/cargo/blueprintschip.png";
    }

    @Override
    public int getOrder(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI){
        // Same order value as the other chip buttons.
        return 4003;
    }

    @Override
    public boolean hasTooltip(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, MarketAPI marketAPI){
        return true;
    }

    @Override
    public void addTooltip(TooltipMakerAPI tooltipMakerAPI, FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, MarketAPI marketAPI){
        tooltipMakerAPI.addPara("Energy Bolt Coherer",0f, Misc.getBasePlayerColor(), Misc.getBasePlayerColor());
        tooltipMakerAPI.addSpacer(5f);
        tooltipMakerAPI.addPara("This single-use chip adds Energy Bolt Coherer hullmod to ship if applicable.",0f);
        // Each failed condition adds its own red line, so a ship that lacks both the chip and a
        // suitable slot shows two.
        if (!hasBuiltInChip()){
            tooltipMakerAPI.addSpacer(10f);
            tooltipMakerAPI.addPara("No Energy Bolt Coherer Built-in Chip available",0f, Misc.getNegativeHighlightColor(),Misc.getNegativeHighlightColor());
        }
        if (!canInstallEnergyWeapons(shipVariantAPI)) {
            tooltipMakerAPI.addSpacer(10f);
            tooltipMakerAPI.addPara("Ship don't have weapon slots which can install Energy or Hybrid Weapons",0f, Misc.getNegativeHighlightColor(),Misc.getNegativeHighlightColor());
        }
    }

    @Override
    public void onClick(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, InputEventAPI inputEventAPI, MarketAPI marketAPI){
        // The mod goes on first, then the variant refresh, then one chip is spent. The final list
        // refresh re-runs shouldShow, which now returns false through hasHullMod.
        shipVariantAPI.addPermaMod(MOD_ID);
        refreshVariant();
        removeBuiltInChip();
        refreshButtonList();
    }

    @Override
    public boolean isClickable(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, MarketAPI marketAPI){
        if (hasHullMod(shipVariantAPI)){return false;}
        if (!canInstallEnergyWeapons(shipVariantAPI)) {return false;}
        return hasBuiltInChip();
    }

    @Override
    public boolean shouldShow(FleetMemberAPI fleetMember, ShipVariantAPI shipVariantAPI, MarketAPI marketAPI){
        // shouldShow has no slot check, unlike isClickable, so a chip holder with no energy slots
        // still sees the button but cannot click it.
        if (hasHullMod(shipVariantAPI)){return false;}
        // Skip hulls with neither supply upkeep nor speed, such as stations
        if (shipVariantAPI.getHullSpec().getSuppliesPerMonth() == 0 && shipVariantAPI.getHullSpec().getEngineSpec().getMaxSpeed() == 0) {return false;}
        return hasBuiltInChip();
    }


    /**
     * True if any slot accepts ENERGY, SYNERGY, HYBRID or UNIVERSAL; a hull with only BALLISTIC and
     * MISSILE slots returns false. Every slot in the hull spec is checked.
     */
    private boolean canInstallEnergyWeapons(ShipVariantAPI variant) {
        boolean canInstall = false;
        for(WeaponSlotAPI slot : variant.getHullSpec().getAllWeaponSlotsCopy()) {
            WeaponAPI.WeaponType type =  slot.getWeaponType();
            if (type == WeaponAPI.WeaponType.ENERGY || type == WeaponAPI.WeaponType.SYNERGY || type == WeaponAPI.WeaponType.HYBRID || type == WeaponAPI.WeaponType.UNIVERSAL)  {
                canInstall = true;
            }
        }
        return canInstall;
    }

    private boolean hasHullMod(ShipVariantAPI variant) {
        return variant.hasHullMod(MOD_ID);
    }

    /**
     * Subtracts one from the first matching stack only: chip stacks of 3 and 2 become 2 and 2.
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
     * True if any special stack carries CHIP_ID, whatever its size; the scan continues past a
     * match without changing the result.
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

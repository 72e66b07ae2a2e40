/*
 * Offers a refit-screen button that permanently adds the MOD_ID hull mod to the selected variant
 * in exchange for one CHIP_ID special item from the player fleet's cargo. shouldShow hides the
 * button if the variant already carries the mod, if the hull has zero supplies per month and zero
 * max speed, or if no chip is held. isClickable adds one more requirement: at least one
 * energy-capable weapon slot. The tooltip repeats the chip and slot checks as warning lines. Every
 * chip check reads the player fleet cargo at call time, so the button follows whatever that cargo
 * holds.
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

public class ExtraSubmarketsOrdnanceRedistributorButton extends BaseRefitButton {
  /**
   * Compared with the id of each special-item cargo stack, both when checking for a chip and when
   * spending one.
   */
  private static String CHIP_ID = "builtin_chip_ordnance_redistributor";
  /**
   * Id of the hull mod that onClick adds as a permanent mod and that hasHullMod tests for.
   */
  private static String MOD_ID = "rat_ordnance_redistributor";

  @Override
  public String getButtonName(FleetMemberAPI member, ShipVariantAPI currentVariant) {
    return "Built-in Ordnance Redistributor";
  }

  @Override
  public String getIconName(FleetMemberAPI member, ShipVariantAPI currentVariant) {
    return "graphics/icons/cargo/blueprintschip.png";
  }

  @Override
  public int getOrder(FleetMemberAPI member, ShipVariantAPI currentVariant) {
    return 4003;
  }

  @Override
  public boolean hasTooltip(FleetMemberAPI member, ShipVariantAPI currentVariant, MarketAPI market) {
    return true;
  }

  @Override
  public void addTooltip(TooltipMakerAPI tooltip, FleetMemberAPI member,
      ShipVariantAPI currentVariant, MarketAPI market) {
    tooltip.addPara("Ordnance Redistributor", 0f, Misc.getBasePlayerColor(),
        Misc.getBasePlayerColor());
    tooltip.addSpacer(5f);
    tooltip.addPara("Decreases the ordnance cost of energy weapons by 1/2/3 based on mount size.",
        0f);

    // Each warning is added on its own, so a ship that lacks both the chip and an energy slot
    // shows both lines.
    if (!hasBuiltInChip()) {
      tooltip.addSpacer(10f);
      tooltip.addPara("No Ordnance Redistributor Built-in Chip available", 0f,
          Misc.getNegativeHighlightColor(),
          Misc.getNegativeHighlightColor());
    }
    if (!canInstallEnergyWeapons(currentVariant)) {
      tooltip.addSpacer(10f);
      tooltip.addPara("Ship don't have weapon slots which can install Energy Weapons", 0f,
          Misc.getNegativeHighlightColor(),
          Misc.getNegativeHighlightColor());
    }

  }

  @Override
  public void onClick(FleetMemberAPI member, ShipVariantAPI currentVariant, InputEventAPI event,
      MarketAPI market) {
    // The mod is added before the chip is spent, and refreshButtonList runs last so the list is
    // rebuilt after both the variant and the cargo have changed. The variant then carries the mod,
    // so shouldShow hides this button.
    currentVariant.addPermaMod(MOD_ID);
    refreshVariant();
    removeBuiltInChip();
    refreshButtonList();
  }

  @Override
  public boolean isClickable(FleetMemberAPI member, ShipVariantAPI currentVariant,
      MarketAPI market) {
    // A variant that already has the mod is rejected first, then one without an energy-capable
    // slot; only after both pass does chip availability decide.
    if (hasHullMod(currentVariant)) {
      return false;
    }

    if (!canInstallEnergyWeapons(currentVariant)) {
      return false;
    }

    return hasBuiltInChip();
  }

  @Override
  public boolean shouldShow(FleetMemberAPI member, ShipVariantAPI currentVariant, MarketAPI market) {
    if (hasHullMod(currentVariant)) {
      return false;
    }

    /*
     * Only apply to ship
     */
    if (currentVariant.getHullSpec().getSuppliesPerMonth() == 0f
        && currentVariant.getHullSpec().getEngineSpec().getMaxSpeed() == 0f) {
      return false;
    }

    return hasBuiltInChip();
  }

  /**
   * Returns true if any slot's type is ENERGY, SYNERGY, HYBRID or UNIVERSAL, and false for a hull
   * with no slots. The loop keeps scanning after a match, which affects only cost, not the result.
   */
  private boolean canInstallEnergyWeapons(ShipVariantAPI currentVariant) {
    boolean canInstall = false;

    for (WeaponSlotAPI slot : currentVariant.getHullSpec().getAllWeaponSlotsCopy()) {
      WeaponAPI.WeaponType type = slot.getWeaponType();
      if (type == WeaponAPI.WeaponType.ENERGY || type == WeaponAPI.WeaponType.SYNERGY
          || type == WeaponAPI.WeaponType.HYBRID || type == WeaponAPI.WeaponType.UNIVERSAL) {
        canInstall = true;
      }
    }

    return canInstall;
  }

  private boolean hasHullMod(ShipVariantAPI variant) {
    return variant.hasHullMod(MOD_ID);
  }

  private void removeBuiltInChip() {
    boolean hasDeleted = false;
    CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
    // Only the first matching stack loses one item because hasDeleted blocks later matches: with
    // stacks of 3 and 2 chips the result is 2 and 2, one chip spent in total.
    for (CargoStackAPI s : cargo.getStacksCopy()) {
      if (s.isSpecialStack()) {
        if (s.getSpecialItemSpecIfSpecial().getId().equals(CHIP_ID) && !hasDeleted) {
          s.subtract(1);
          hasDeleted = true;
        }
      }
    }

  }

  private boolean hasBuiltInChip() {
    boolean hasChip = false;
    CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
    // Becomes true for any special stack carrying CHIP_ID, whatever its size; the stack count is
    // never read.
    for (CargoStackAPI s : cargo.getStacksCopy()) {
      if (s.isSpecialStack()) {
        if (s.getSpecialItemSpecIfSpecial().getId().equals(CHIP_ID)) {
          hasChip = true;
        }
      }
    }

    return hasChip;
  }

}

/*
 * Offers a refit-screen button that permanently adds the MOD_ID hull mod to the selected variant
 * and spends one CHIP_ID special item from the player fleet's cargo. The button shows only if the
 * variant lacks the mod, the hull does not have both zero supplies per month and zero max speed,
 * and the cargo holds the chip. Clickability repeats just the mod and chip tests. The tooltip's
 * body text comes from the hull mod's own description for the variant's hull size, and chip checks
 * read the player fleet cargo on every call.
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

import java.util.Arrays;
import java.util.List;

import lunalib.lunaRefit.BaseRefitButton;

public class ExtraSubmarketsRefurbishedButton extends BaseRefitButton {
  /**
   * Compared with special-item stack ids when checking for and spending the chip.
   */
  private static String CHIP_ID = "builtin_chip_refurbished_hull";
  private static List<String> CHIP_LIST = Arrays.asList(
      "builtin_chip_refurbished_hull", "builtin_chip_exceptional_construction", "High Volition Attractor");
  private static String MOD_ID = "rat_refurbished_hull";

  @Override
  public String getButtonName(FleetMemberAPI member, ShipVariantAPI currentVariant) {
    return "Built-in Refurbished Hull";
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
    tooltip.addPara("Refurbished", 0f, Misc.getBasePlayerColor(),
        Misc.getBasePlayerColor());
    // Looked up from settings by MOD_ID each time the tooltip is built; the description is
    // requested for the current hull size so size-dependent text matches this ship.
    HullModSpecAPI hullMod = Global.getSettings().getHullModSpec(MOD_ID);
    tooltip.addSpacer(5f);
    tooltip.addPara(hullMod.getDescription(currentVariant.getHullSize()), 0f);

    if (!hasBuiltInChip()) {
      tooltip.addSpacer(10f);
      tooltip.addPara("No Built-in Chip available", 0f,
          Misc.getNegativeHighlightColor(),
          Misc.getNegativeHighlightColor());
    }

  }

  @Override
  public void onClick(FleetMemberAPI member, ShipVariantAPI currentVariant, InputEventAPI event,
      MarketAPI market) {
    // The mod is added before the chip is spent, and the list is refreshed last, so the rebuilt
    // list sees the mod present and shouldShow then hides this button.
    currentVariant.addPermaMod(MOD_ID);
    refreshVariant();
    removeBuiltInChip();
    refreshButtonList();
  }

  @Override
  public boolean isClickable(FleetMemberAPI member, ShipVariantAPI currentVariant,
      MarketAPI market) {
    // No hull-type test is made here, unlike in shouldShow; only the existing mod and the chip
    // decide.
    if (hasHullMod(currentVariant)) {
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

  private boolean hasHullMod(ShipVariantAPI variant) {
    return variant.hasHullMod(MOD_ID);
  }

  private void removeBuiltInChip() {
    boolean hasDeleted = false;
    CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
    // hasDeleted limits removal to one item from the first matching stack, even when chips are
    // split across several stacks.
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
    // Any special stack with the chip id makes this true, regardless of stack size.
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

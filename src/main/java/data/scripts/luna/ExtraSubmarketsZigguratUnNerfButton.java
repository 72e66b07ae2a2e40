/*
 * Offers a refit-screen button that permanently adds the MOD_ID hull mod to the selected variant
 * and spends one CHIP_ID special item from the player fleet's cargo. shouldShow and isClickable
 * both reject a variant that already carries the mod and both require the chip in cargo.
 * shouldShow also skips hulls with zero supplies per month and zero max speed. The tooltip shows
 * the hull mod's size-specific description, plus warning lines when the chip is missing or the
 * hull's ship system is not mote_control. Chip checks read the player fleet cargo at call time.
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

public class ExtraSubmarketsZigguratUnNerfButton extends BaseRefitButton {
  /**
   * Compared with special-item stack ids both when checking for a chip and when removing one.
   */
  private static String CHIP_ID = "builtin_chip_ziggurat_unnerf";
  private static String MOD_ID = "high_frequency_attractor";

  @Override
  public String getButtonName(FleetMemberAPI member, ShipVariantAPI currentVariant) {
    return "Built-in High Volition Attractor";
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
    tooltip.addPara("High Volition Attractor", 0f, Misc.getBasePlayerColor(),
        Misc.getBasePlayerColor());
    // The text comes from the hull mod spec for the variant's hull size, so it follows that spec
    // rather than a fixed string here.
    HullModSpecAPI hullMod = Global.getSettings().getHullModSpec(MOD_ID);
    tooltip.addSpacer(5f);
    tooltip.addPara(hullMod.getDescription(currentVariant.getHullSize()), 0f);

    if (!hasBuiltInChip()) {
      tooltip.addSpacer(10f);
      tooltip.addPara("No Built-in Chip available", 0f,
          Misc.getNegativeHighlightColor(),
          Misc.getNegativeHighlightColor());
    }

    if (!hasMoteAttractor(currentVariant)) {
      tooltip.addSpacer(10f);
      tooltip.addPara("Only Applicable to ships with Mote Attractor", 0f,
          Misc.getNegativeHighlightColor(),
          Misc.getNegativeHighlightColor());
    }

  }

  @Override
  public void onClick(FleetMemberAPI member, ShipVariantAPI currentVariant, InputEventAPI event,
      MarketAPI market) {
    // The mod goes on before the chip is spent, and the button list is refreshed last, so the
    // rebuilt list sees the mod present and this button drops out.
    currentVariant.addPermaMod(MOD_ID);
    refreshVariant();
    removeBuiltInChip();
    refreshButtonList();
  }

  /**
   * True only when the hull spec's ship system id is exactly mote_control; the variant's fitted
   * hull mods are not consulted.
   */
  public boolean hasMoteAttractor(ShipVariantAPI currentVariant) {
    return currentVariant.getHullSpec().getShipSystemId().equals("mote_control");
  }

  @Override
  public boolean isClickable(FleetMemberAPI member, ShipVariantAPI currentVariant,
      MarketAPI market) {
    // The existing mod, the ship system and the chip decide here; the hull type is not tested.
    if (hasHullMod(currentVariant)) {
      return false;
    }

    if (!hasMoteAttractor(currentVariant)) {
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
    // hasDeleted limits removal to one item from the first matching stack; with stacks of 4 and 1
    // chips the result is 3 and 1.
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
    // Any special stack with the chip id makes this true, whatever its size.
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

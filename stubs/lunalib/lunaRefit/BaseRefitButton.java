// Stand-in for LunaLib's BaseRefitButton: a refit-screen button with plain defaults.
package lunalib.lunaRefit;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * Gives every refit-screen hook a fixed default (empty name and icon, order zero, no tooltip,
 * always clickable and shown), and refreshButtonList rebuilds the manager's shown list.
 */
public class BaseRefitButton {
    public String getButtonName(FleetMemberAPI member, ShipVariantAPI variant) {
        return "";
    }

    public String getIconName(FleetMemberAPI member, ShipVariantAPI variant) {
        return "";
    }

    public int getOrder(FleetMemberAPI member, ShipVariantAPI variant) {
        return 0;
    }

    public boolean hasTooltip(FleetMemberAPI member, ShipVariantAPI variant, MarketAPI market) {
        return false;
    }

    public void addTooltip(TooltipMakerAPI tooltip, FleetMemberAPI member, ShipVariantAPI variant, MarketAPI market) {
    }

    public void onClick(FleetMemberAPI member, ShipVariantAPI variant, InputEventAPI event, MarketAPI market) {
    }

    public boolean isClickable(FleetMemberAPI member, ShipVariantAPI variant, MarketAPI market) {
        return true;
    }

    public boolean shouldShow(FleetMemberAPI member, ShipVariantAPI variant, MarketAPI market) {
        return true;
    }

    /**
     * The refit screen shows the variant itself, so what the button changed is already shown.
     */
    public void refreshVariant() {
    }

    public void refreshButtonList() {
        LunaRefitManager.refreshButtonList();
    }
}

// Stand-in for the game's SubmarketPlugin: what the game asks of a submarket while the player trades there.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

/**
 * The game's SubmarketPlugin declares more methods than these, so an implementation tested against
 * this interface is checked only for this set.
 */
public interface SubmarketPlugin {
    enum TransferAction { PLAYER_BUY, PLAYER_SELL }

    void init(SubmarketAPI submarket);

    String getName();

    CargoAPI getCargo();

    void advance(float days);

    void updateCargoPrePlayerInteraction();

    String getTooltipAppendix(CoreUIAPI ui);

    boolean isEnabled(CoreUIAPI ui);

    boolean isHidden();

    float getTariff();

    boolean isBlackMarket();

    boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action);

    boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action);

    String getIllegalTransferText(CargoStackAPI stack, TransferAction action);

    String getIllegalTransferText(FleetMemberAPI member, TransferAction action);
}

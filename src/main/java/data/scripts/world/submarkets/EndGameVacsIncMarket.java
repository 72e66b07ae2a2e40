/*
 * Runs a black-market shipyard that is usable only with the transponder off and sells mothballed
 * hulls of one manufacturer. On each restock, updateCargoPrePlayerInteraction clears all cargo. It
 * then builds a picker of VACS-INC hulls known to the pirate faction, weighted by getWeight so
 * that smaller hulls come up more often. It fills the ship list with 15 to 30 hulls at half CR.
 * Selling is refused, and no tariff is charged.
 */
package data.scripts.world.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import org.lazywizard.lazylib.MathUtils;

public class EndGameVacsIncMarket extends BaseSubmarketPlugin
{
    @Override
    public String getTooltipAppendix(CoreUIAPI ui) {
        // While the transponder is on, the tooltip states the requirement instead of the base
        // text; isEnabled applies the same check.
        if (Global.getSector().getPlayerFleet().isTransponderOn()) {
            return "Requires: Transponder off";
        } else {
            return super.getTooltipAppendix(ui);
        }
    }

    @Override
    public boolean isEnabled(CoreUIAPI ui) {
        return !Global.getSector().getPlayerFleet().isTransponderOn();
    }

    /**
     * Frigates weigh 7, destroyers 6, cruisers 4 and capitals 3; any other hull size keeps 10. Two
     * named hulls are forced down to 2 whatever their size.
     */
    private float getWeight(ShipHullSpecAPI spec) {
        float weight = 10f;

        switch (spec.getHullSize()) {
            case CAPITAL_SHIP:
                weight = 3f;
                break;
            case CRUISER:
                weight = 4f;
                break;
            case DESTROYER:
                weight = 6f;
                break;
            case FRIGATE:
                weight = 7f;
                break;
        }

        // Make these carriers rarer than other hulls
        if (spec.getHullId().equals("sv_megalodon") || spec.getHullId().equals("sv_portroyal")) {
            weight = 2f;
        }

        return weight;
    }

    @Override
    public void updateCargoPrePlayerInteraction()
    {
        // Restocks only once sinceLastCargoUpdate reaches 30; resetting it to zero starts the next
        // wait.
        if (sinceLastCargoUpdate < 30f) { return; }
        sinceLastCargoUpdate = 0f;

        // Clean inventory
        CargoAPI cargo = getCargo();
        // Iterating a copy lets every stack be removed safely, and the ship list is cleared too,
        // so nothing carries over.
        for (CargoStackAPI s : cargo.getStacksCopy())
        {
            float qty = s.getSize();
            cargo.removeItems(s.getType(), s.getData(), qty);
        }
        cargo.getMothballedShips().clear();

        cargo.removeEmptyStacks();
        // Finished cleaning

        // Configure fleet
        WeightedRandomPicker<String> ships = new WeightedRandomPicker<>(itemGenRandom);
        FactionAPI faction = Global.getSector().getFaction("pirates");
        for (ShipHullSpecAPI spec : Global.getSettings().getAllShipHullSpecs()) {
            // A hull must meet all three conditions: the manufacturer string, the pirate_bp tag,
            // and being among the pirate faction's known ships.
            if (spec.getManufacturer().equals("VACS-INC") && spec.hasTag("pirate_bp") && faction.getKnownShips().contains(spec.getHullId())) {
                ships.add(spec.getHullId(), getWeight(spec));
            }
        }
        // The bound is redrawn on every check, but it is never below 15, so at least 15 ships are
        // added and never more than 30.
        for (int i = 0; i < MathUtils.getRandomNumberInRange(15, 30); i++) {
            // The "_Hull" suffix turns the picked hull id into its bare-hull variant id.
            FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, ships.pick(itemGenRandom) + "_Hull");
            // Ships are listed mothballed at 0.5 combat readiness.
            member.getRepairTracker().setMothballed(true);
            member.getRepairTracker().setCR(0.5f);

            cargo.getMothballedShips().addFleetMember(member);
        }

        cargo.sort();
    }

    @Override
    public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) {
        // Prevents selling in the VACS INC shipyard, even though it would be legal normally
        if (action == TransferAction.PLAYER_SELL)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(String commodityId, TransferAction action)
    {
        // Prevents selling in the VACS INC shipyard, even though it would be legal normally
        if (action == TransferAction.PLAYER_SELL)
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action)
    {
        // Prevents selling in the VACS INC shipyard, even though it would be legal normally
        if (action == TransferAction.PLAYER_SELL)
        {
            return true;
        }

        return false;
    }

    @Override
    public String getIllegalTransferText(FleetMemberAPI member, TransferAction action)
    {
        return "No sales/returns";
    }

    @Override
    public String getIllegalTransferText(CargoStackAPI stack, TransferAction action)
    {
        return "No sales/returns";
    }

    @Override
    public float getTariff()
    {
        // A zero tariff means ships sell at base price.
        return 0;
    }

    @Override
    public String getName() {return "VACS-INC\nShipyard";}

    @Override
    public boolean isBlackMarket()
    {
        // Marking the shipyard as a black market fits with the transponder-off requirement in
        // isEnabled.
        return true;
    }

}

/*
 * Runs a shipyard submarket that only sells, stocked with one manufacturer's hulls and weapons.
 * When the restock timer allows, updateCargoPrePlayerInteraction wipes all cargo and mothballed
 * ships. It then builds a weighted pool of hull ids that are tagged, from that manufacturer and
 * known to the independent faction, and draws mothballed hulls from that pool. Next it has
 * addRandomWeapons add weapon stacks that pass isWeaponAllowed, and both draws share the inherited
 * itemGenRandom. The isIllegalOnSubmarket overloads refuse every player sale, and getTariff drops
 * to zero while the player's transponder is off.
 */
package data.scripts.world.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.List;

import lunalib.lunaSettings.LunaSettings;

import org.lazywizard.lazylib.MathUtils;

public class EndGameScavCoMarket extends BaseSubmarketPlugin {
    /**
     * Read once when the class is initialised; it can be null when the setting is absent, which
     * getTariff handles.
     */
    private static final Double marketTariffs =
            LunaSettings.getDouble("Extra_Submarkets", "ESM_Tariffs_ScavCo");

    private float getWeight(ShipHullSpecAPI spec) {
        float weight = 10f;

        // Smaller hulls get higher odds in the ship picker: with one frigate (7) and one capital
        // (3) in the pool, the frigate is drawn 70% of the time; sizes outside these four keep 10.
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
            default:
                break;
        }

        // These two hull ids are forced to 2 whatever their size, overriding the switch above.
        if (spec.getHullId().equals("sv_enkidu") || spec.getHullId().equals("sv_gilgamesh")) {
            weight = 2f;
        }

        return weight;
    }

    @Override
    public void updateCargoPrePlayerInteraction() {
        // Restocks only once the inherited counter reaches 30; resetting it to zero here starts
        // the next interval.
        if (sinceLastCargoUpdate < 30f) return;
        sinceLastCargoUpdate = 0f;

        CargoAPI cargo = getCargo();
        
        // Clear cargo and mothballed ships
        for (CargoStackAPI s : cargo.getStacksCopy()) {
            // Loops over a copy of the stacks, so removing each whole stack does not alter the
            // list being iterated.
            float qty = s.getSize();
            cargo.removeItems(s.getType(), s.getData(), qty);
        }
        // Ships are held apart from the stacks, so they are cleared separately; removeEmptyStacks
        // then drops any leftover zero-size stacks.
        cargo.getMothballedShips().clear();
        cargo.removeEmptyStacks();

        // Populate market
        WeightedRandomPicker<String> ships = new WeightedRandomPicker<>(itemGenRandom);
        FactionAPI faction = Global.getSector().getFaction("independent");

        // A hull enters the pool only if it has that manufacturer, carries the blueprint tag and
        // is already known to the independent faction, weighted by getWeight.
        for (ShipHullSpecAPI spec : Global.getSettings().getAllShipHullSpecs()) {
            if (spec.getManufacturer().equals("SCAV-CO")
                    && spec.hasTag("scavco_bp")
                    && faction.getKnownShips().contains(spec.getHullId())) {
                ships.add(spec.getHullId(), getWeight(spec));
            }
        }

        int shipCount = MathUtils.getRandomNumberInRange(15, 30);
        for (int i = 0; i < shipCount; i++) {
            // pick keeps entries, so the same hull can be drawn many times; appending "_Hull"
            // makes the empty-hull variant id for that hull.
            FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, ships.pick(itemGenRandom) + "_Hull");
            // Ships are sold mothballed at half combat readiness.
            member.getRepairTracker().setMothballed(true);
            member.getRepairTracker().setCR(0.5f);
            cargo.getMothballedShips().addFleetMember(member);
        }

        // At most 8 weapon picks, filtered against the same faction's known weapons.
        addRandomWeapons(8, faction);

        cargo.sort();
    }

    /**
     * Rejects no_drop weapons, system weapons and weapons the faction does not know, then keeps
     * only that manufacturer.
     */
    public boolean isWeaponAllowed(WeaponSpecAPI spec, FactionAPI faction) {
        if (spec.hasTag("no_drop")) return false;
        if (spec.getAIHints().contains(WeaponAPI.AIHints.SYSTEM)) return false;
        if (!faction.getKnownWeapons().contains(spec.getWeaponId())) return false;

        return spec.getManufacturer().equals("SCAV-CO");
    }

    protected void addRandomWeapons(int max, FactionAPI faction) {
        CargoAPI cargo = getCargo();

        List<String> weaponIds = Global.getSector().getAllWeaponIds();

        WeightedRandomPicker<String> picker = new WeightedRandomPicker<String>(itemGenRandom);
        for (String id : weaponIds) {
            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(id);

            if (isWeaponAllowed(spec, faction)) {
                // Lower tiers weigh more, scaled by rarity: tier 1 with rarity 1 gives 9, tier 3
                // with rarity 0.5 gives 3.5.
                float weight = 10 - spec.getTier();
                weight *= spec.getRarity();

                picker.add(spec.getWeaponId(), weight);

                // Duplicate entry for whatever reason
                picker.add(spec.getWeaponId(), weight);
            }
        }

        int i = 0;
        // Each pick removes one entry; since each allowed id was added twice, it can be drawn a
        // second time and its quantity added again, and the loop ends early once the picker runs
        // dry.
        while (i < max && !picker.isEmpty()) {
            String weaponId = picker.pickAndRemove();
            int quantity = 2;

            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(weaponId);
            // Small weapons come in 8s, medium in 4s, anything else in 2s.
            if (spec.getSize() == WeaponAPI.WeaponSize.SMALL) {
                quantity = 8;
            } else if (spec.getSize() == WeaponAPI.WeaponSize.MEDIUM) {
                quantity = 4;
            }

            cargo.addWeapons(weaponId, quantity);
            i += 1;
        }
    }

    protected void addWeapons(FactionAPI faction) {
        addRandomWeapons(10, faction);
    }

    @Override
    public boolean isIllegalOnSubmarket(CargoStackAPI stack,
        TransferAction action) {
        // Any player sale is refused, while buying stays allowed; the overloads below apply the
        // same rule to commodities and ships.
        if (action == TransferAction.PLAYER_SELL) return true;

        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
        if (action == TransferAction.PLAYER_SELL) return true;

        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action) {
        if (action == TransferAction.PLAYER_SELL) return true;

        return false;
    }

    @Override
    public String getIllegalTransferText(FleetMemberAPI member, TransferAction action) {
        return "No sales/returns";
    }

    @Override
    public String getIllegalTransferText(CargoStackAPI stack, TransferAction action) {
        return "No sales/returns";
    }

    public float getTariff() {
        // Falls back to 0.3 when the setting is unset.
        float result = marketTariffs != null ? marketTariffs.floatValue() : 0.3f;

        // With the transponder off, purchases carry no tariff.
        if (!Global.getSector().getPlayerFleet().isTransponderOn()) {
            result = 0f;
        }

        return result;
    }

    public String getName() {
        return "SCAV-CO\nShipyard";
    }

    public boolean isBlackMarket() {
        return false;
    }
}

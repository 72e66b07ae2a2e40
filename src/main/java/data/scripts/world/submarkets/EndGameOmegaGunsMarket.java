/*
 * Runs a high-level shop stocked from the "omega" faction, configured through LunaSettings values
 * read once when the class loads. Visibility and access both hinge on playerLevelIsReached. The
 * shop is also hidden entirely when the enable setting is off. Each restock wipes cargo,
 * optionally adds ships, draws 12 weapon picks and always adds one "builtin_chip_ziggurat_unnerf"
 * special item. Selling is refused, and the tariff comes from settings.
 */
package data.scripts.world.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.fleet.ShipRolePick;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.List;

import lunalib.lunaSettings.LunaSettings;

public class EndGameOmegaGunsMarket extends BaseSubmarketPlugin {

    /**
     * Static settings under "Extra_Submarkets" are fixed when the class loads; a change made later
     * is not seen until that happens again.
     */
    public static final Integer endGameMarketPlayerLevel = LunaSettings.getInt("Extra_Submarkets", "ESM_EndGame_PlayerLevelUnlock");
    /**
     * Boolean.TRUE.equals turns a missing (null) setting into false for both flags.
     */
    private static final boolean enableMarket = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_Omega_Enabled"));
    private static final boolean omegaSellsShips = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_Omega_SellsShips"));
    private static final Double marketTariffs = LunaSettings.getDouble("Extra_Submarkets", "ESM_Tariffs_Omega");

    /**
     * Falls back to level 1 when the setting is null, so every player passes the check in that
     * case.
     */
    public static boolean playerLevelIsReached(){
        int level = 1;
        if (endGameMarketPlayerLevel != null) {level = endGameMarketPlayerLevel;}
        return (Global.getSector().getPlayerStats().getLevel() >= level);
    }

    @Override
    public String getTooltipAppendix(CoreUIAPI ui){
        // While the level is not reached, the base appendix is replaced by the unlock message.
        if (!playerLevelIsReached()){
            return "Unlocks after getting Level: " + endGameMarketPlayerLevel;
        }
        return super.getTooltipAppendix(ui);
    }

    public boolean isEnabled(CoreUIAPI ui) {
        return playerLevelIsReached();
    }

    /**
     * Hidden when the market is disabled in settings; otherwise hidden exactly when isEnabled
     * would return false.
     */
    public boolean isHidden(){
        if (!enableMarket) return true;
        return !playerLevelIsReached();
    }

    public void updateCargoPrePlayerInteraction() {
        // Same restock gate as the other submarket: at least 30 on the base counter, then reset
        // before rebuilding.
        if (sinceLastCargoUpdate < 30f) return;
        sinceLastCargoUpdate = 0f;

        CargoAPI cargo = getCargo();
        for (CargoStackAPI stack : cargo.getStacksCopy()) {
            float qty = stack.getSize();
            cargo.removeItems(stack.getType(), stack.getData(), qty);
        }
        cargo.getMothballedShips().clear();

        cargo.removeEmptyStacks();
        FactionAPI omegaFaction = Global.getSector().getFaction("omega");
        // Ships are added only when the setting is true. Weapons use 12 picks directly, and the
        // special item is added once on every restock.
        if (omegaSellsShips){ addShips(omegaFaction); }
        addRandomWeapons(12,omegaFaction);
        cargo.addSpecial(new SpecialItemData("builtin_chip_ziggurat_unnerf",null), 1f);

        cargo.sort();
    }

    /**
     * Beyond the basic d-hull, fleet point and station filters, the hull must be both known to the
     * faction and tagged "omega".
     */
    public boolean isShipAllowed(FleetMemberAPI member, float requiredFP, FactionAPI faction) {
        if (member.getHullSpec().isDHull()) {
            return false;
        }
        if (member.getFleetPointCost() < requiredFP) {
            return false;
        }
        if (member.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.STATION)) {
            return false;
        }
        return faction.getKnownShips().contains(member.getHullSpec().getHullId()) && member.getHullSpec().hasTag("omega");
    }

    /**
     * There is no tier limit here. A weapon must be known, droppable and non-system, list its
     * manufacturer exactly as "Unknown", carry the "omega" tag, and the faction id must be
     * "omega".
     */
    public boolean isWeaponAllowed(WeaponSpecAPI spec, FactionAPI faction) {
        if (spec.hasTag("no_drop")) return false;
        if (spec.getAIHints().contains(WeaponAPI.AIHints.SYSTEM)) return false;
        if (!faction.getKnownWeapons().contains(spec.getWeaponId())) return false;
        if (!spec.getManufacturer().equals("Unknown")) return false;

        return faction.getId().equals("omega") && spec.hasTag("omega");
    }

    /**
     * Each allowed id enters the picker twice, with weight (10 - tier) * rarity, so one weapon can
     * be drawn on two picks. Quantities are 8 for small, 4 for medium and 2 otherwise.
     */
    protected void addRandomWeapons(int max, FactionAPI faction) {
        CargoAPI cargo = getCargo();
        List<String> weaponIds = Global.getSector().getAllWeaponIds();
        WeightedRandomPicker<String> picker = new WeightedRandomPicker<>(itemGenRandom);
        for (String id : weaponIds) {
            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(id);
            if (isWeaponAllowed(spec, faction)) {
                float weight = 10 - spec.getTier();
                weight *= spec.getRarity();
                picker.add(spec.getWeaponId(), weight);
                picker.add(spec.getWeaponId(), weight);
            }
        }
        for (int i = 0; i < max && !picker.isEmpty(); i++) {
            String weaponId = picker.pickAndRemove();
            int quantity = 2;
            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(weaponId);

            if (spec.getSize() == WeaponAPI.WeaponSize.SMALL) {
                quantity = 8;
            } else if (spec.getSize() == WeaponAPI.WeaponSize.MEDIUM) {
                quantity = 4;
            }
            cargo.addWeapons(weaponId, quantity);
        }
    }

    protected void addWeapons(FactionAPI faction) {
        // Always uses a fixed 10 picks, whatever is already in cargo.
        addRandomWeapons(10, faction);
    }

    protected void addShips(FactionAPI faction) {
        CargoAPI cargo = getCargo();
        WeightedRandomPicker<String> rolePicker = new WeightedRandomPicker<>(itemGenRandom);
        rolePicker.add("combatSmall",25f);
        rolePicker.add("combatMedium",30f);
        rolePicker.add("combatLarge",25f);
        rolePicker.add("combatCapital",15f);
        rolePicker.add("carrierSmall",5f);
        rolePicker.add("carrierMedium",5f);
        rolePicker.add("carrierLarge",5f);
        // The target ranges from 15 to 25 ships, and the loop counter is re-read from the real
        // mothballed count after every pass.
        float variation = (0.75f + itemGenRandom.nextFloat() * 0.5f);

        int tries = 0;
        int target = Math.round(20 * variation);
        for (int i = 0; i < target; i = cargo.getMothballedShips().getNumMembers()) {
            List<ShipRolePick> picks = null;
            // Rerolls the role until pickShip returns a list, treating a NullPointerException as
            // no result.
            do {
                String role = rolePicker.pick();
                try {
                    picks = faction.pickShip(role, FactionAPI.ShipPickParams.priority());
                } catch (NullPointerException npe) {
                }
            } while (picks == null);

            for (ShipRolePick pick : picks) {
                // Only the hull id of the picked variant is kept; the ship is rebuilt from the
                // "_Hull" variant.
                FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, pick.variantId);
                member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, member.getHullId() + "_Hull");

                int fleetPoints = 6;
                if (member.isCapital()) {
                    fleetPoints = 20;
                } else if (member.isCruiser()) {
                    fleetPoints = 14;
                } else if (member.isDestroyer()) {
                    fleetPoints = 10;
                } else if (member.isFrigate()) {
                    fleetPoints = 5;
                }

                // no minimum fleet point cost is enforced
                fleetPoints = 0;

                if (isShipAllowed(member, fleetPoints, faction)) {
                    member.getRepairTracker().setMothballed(true);
                    member.getRepairTracker().setCR(0.5f);
                    // Hulls hinted UNBOARDABLE get the "auto_rec" tag on their variant before
                    // being stocked.
                    if (member.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.UNBOARDABLE)) { member.getVariant().addTag("auto_rec"); }

                    getCargo().getMothballedShips().addFleetMember(member);
                } else {
                    i--;
                }
            }
            // Caps passes at 41 plus the target, so a faction with few allowed hulls cannot loop
            // indefinitely.
            tries++;
            if (tries > 40 + target) break;
        }
    }

    /**
     * Each overload refuses only PLAYER_SELL, so buying still works.
     */
    public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) {
        if (action == TransferAction.PLAYER_SELL) return true;
        return false;
    }

    public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
        if (action == TransferAction.PLAYER_SELL) return true;
        return false;
    }

    public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action) {
        if (action == TransferAction.PLAYER_SELL) return true;
        return false;
    }

    public String getIllegalTransferText(FleetMemberAPI member, TransferAction action) {
        return "No sales/returns";
    }

    public String getIllegalTransferText(CargoStackAPI stack, TransferAction action) {
        return "No sales/returns";
    }

    public float getTariff(){
        // Uses the configured value as given, for example 0.25 stays 0.25, and falls back to 1.00
        // when the setting is missing.
        return marketTariffs != null ? (marketTariffs.floatValue()) : 1.00f;
    }

    public boolean isBlackMarket() {
        return false;
    }
    public boolean isParticipatesInEconomy() {
        return false;
    }
}

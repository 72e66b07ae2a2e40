/*
 * Runs a restocking shop whose goods always come from the "hcok_pharaoh_guard" faction, whatever
 * faction owns the market. Access is gated by the player's standing with the owning faction or a
 * commission with it. When restocking, updateCargoPrePlayerInteraction wipes all cargo and ships,
 * then calls addShips, addWings and addWeapons in turn. Each of those fills a weighted random
 * picker that is filtered by its matching is*Allowed check. The player may buy but never sell
 * here, and the tariff drops when the player holds a commission.
 */
package data.scripts.world.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.fleet.ShipRolePick;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.Tags;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.List;

public class EndGameMarketNetjer extends BaseSubmarketPlugin {
    /**
     * Standing threshold shared by the tooltip and the enable check, so the lock text and actual
     * access always agree.
     */
    private final RepLevel MIN_STANDING = RepLevel.COOPERATIVE;

    /**
     * True only when the player's current commission faction id equals the id of this market's
     * owning faction.
     */
    protected boolean hasFactionCommission() {
        return market.getFaction().getId().equals(Misc.getCommissionFactionId());
    }

    @Override
    public String getTooltipAppendix(CoreUIAPI ui) {
        RepLevel level = market.getFaction().getRelationshipLevel(Global.getSector().getFaction(Factions.PLAYER));

        // At cooperative or better, or with a commission, the base appendix is shown; otherwise
        // the requirement text is built with the threshold's display name lowercased.
        if (level.isAtWorst(MIN_STANDING) || hasFactionCommission()) {
            return super.getTooltipAppendix(ui);
        } else {
            return "Requires: " + market.getFaction().getDisplayName() + " - " + MIN_STANDING.getDisplayName().toLowerCase() + " or Commission";
        }
    }

    /**
     * Same condition as the tooltip: standing at least MIN_STANDING, or a commission with the
     * owning faction.
     */
    public boolean isEnabled(CoreUIAPI ui) {
        RepLevel level = market.getFaction().getRelationshipLevel(Global.getSector().getFaction(Factions.PLAYER));
        if (level.isAtWorst(MIN_STANDING)) {
            return true;
        }
        return level.isAtWorst(MIN_STANDING) || hasFactionCommission();
    }

    public void updateCargoPrePlayerInteraction() {
        // Restocks only when the base plugin's elapsed counter has reached 30 since the last
        // restock; resetting it first starts the next interval.
        if (sinceLastCargoUpdate < 30f) return;
        sinceLastCargoUpdate = 0f;

        CargoAPI cargo = getCargo();
        // Iterates a copy so that removing stacks does not disturb the list being walked; every
        // stack is removed in full, so each restock replaces stock rather than adding to it.
        for (CargoStackAPI stack : cargo.getStacksCopy()) {
            float qty = stack.getSize();
            cargo.removeItems(stack.getType(), stack.getData(), qty);
        }

        cargo.getMothballedShips().clear();

        FactionAPI faction = Global.getSector().getFaction("hcok_pharaoh_guard");

        // After the clear, the wing and weapon steps count zero existing items, so they add their
        // full amounts of 10 chip picks and 25 weapon picks.
        cargo.removeEmptyStacks();
        addShips(faction);
        addWings(faction);
        addWeapons(faction);
        cargo.sort();
    }

    /**
     * Rejects d-hulls, hulls tagged "unrecoverable", hulls below requiredFP, and stations. For
     * "hcok_pharaoh_guard" it also requires the "hcok_netjer_bp" or "auto_rec" tag, and in every
     * case the hull must be in the faction's known ships.
     */
    public boolean isShipAllowed(FleetMemberAPI member, float requiredFP, FactionAPI faction) {
        if (member.getHullSpec().isDHull()) {
            return false;
        }
        if (member.getHullSpec().hasTag("unrecoverable")) {
            return false;
        }
        if (member.getFleetPointCost() < requiredFP) {
            return false;
        }
        if (member.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.STATION)) {
            return false;
        }
        if (faction.getId().equals("hcok_pharaoh_guard") && !member.getHullSpec().hasTag("hcok_netjer_bp") && !member.getHullSpec().hasTag("auto_rec")) return false;

        return faction.getKnownShips().contains(member.getHullSpec().getHullId());
    }

    public boolean isWingAllowed(FighterWingSpecAPI spec, FactionAPI faction) {
        if (spec.hasTag(Tags.NO_DROP)) return false;
        return faction.getKnownFighters().contains(spec.getId());
    }

    /**
     * Keeps only known, droppable, non-system weapons of tier 2 to 4 inclusive, whose manufacturer
     * string exactly matches one of the three names.
     */
    public boolean isWeaponAllowed(WeaponSpecAPI spec, FactionAPI faction) {
        if (spec.hasTag(Tags.NO_DROP)) return false;
        if (spec.getAIHints().contains(WeaponAPI.AIHints.SYSTEM)) return false;
        if (!faction.getKnownWeapons().contains(spec.getWeaponId())) return false;
        if (spec.getTier() < 2 || spec.getTier() > 4) return false;

        return spec.getManufacturer().equals("Ma'at of Kemet") || spec.getManufacturer().equals("Ka of Kemet") || spec.getManufacturer().equals("Ba of Kemet");
    }

    /**
     * The weight is (10 - tier) times rarity, so a tier 2 weapon with rarity 1 weighs 8 and a tier
     * 4 one weighs 6. Each id is added twice, so pickAndRemove can draw the same weapon on two
     * separate picks. Small weapons come 8 at a time, medium 4, and any other size 2. A max of
     * zero or less adds nothing.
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
        // The pick budget is 25 minus the number of weapon entries already in cargo.
        int present = getCargo().getWeapons().size();
        addRandomWeapons(25 - present, faction);
    }

    protected void addWings(FactionAPI faction) {
        CargoAPI cargo = getCargo();
        // Every allowed wing has equal weight, and pick() does not remove it, so one wing can fill
        // several of the 10 chip slots; chips already in cargo count toward that cap.
        WeightedRandomPicker<String> fighterPicker = new WeightedRandomPicker<>(itemGenRandom);

        for (FighterWingSpecAPI spec : Global.getSettings().getAllFighterWingSpecs()) {
            if (isWingAllowed(spec, faction)) {
                fighterPicker.add(spec.getId());
            }
        }

        int picks = 0;
        for (CargoAPI.CargoItemQuantity<String> quantity : cargo.getFighters()) {
            picks += quantity.getCount();
        }
        while (!fighterPicker.isEmpty() && picks < 10) {
            String id = fighterPicker.pick();
            cargo.addItems(CargoAPI.CargoItemType.FIGHTER_CHIP, id, 1);
            picks++;
        }
    }

    protected void addShips(FactionAPI faction) {
        CargoAPI cargo = getCargo();
        // The default table totals 110, so for example a combatMedium roll has a chance of 30/110,
        // about 27%.
        WeightedRandomPicker<String> rolePicker = new WeightedRandomPicker<>(itemGenRandom);
        if (faction.getId().equals("sotf_dustkeepers")) {
            rolePicker.add("sotf_auxiliarySmall", 25f);
            rolePicker.add("sotf_auxiliaryMedium", 30f);
            rolePicker.add("sotf_auxiliaryLarge", 25f);
            rolePicker.add("sotf_flagship", 15f);
        } else {
            rolePicker.add("combatSmall",25f);
            rolePicker.add("combatMedium",30f);
            rolePicker.add("combatLarge",25f);
            rolePicker.add("combatCapital",15f);
            rolePicker.add("carrierSmall",5f);
            rolePicker.add("carrierMedium",5f);
            rolePicker.add("carrierLarge",5f);
        }
        // Variation falls between 0.75 and 1.25, so the target count of ships is round(20 *
        // variation), from 15 to 25.
        float variation = (0.75f + itemGenRandom.nextFloat() * 0.5f);

        int tries = 0;
        int target = Math.round(20 * variation);
        // After each pass the counter is re-read from the actual number of mothballed ships, so
        // the loop ends once real stock reaches the target.
        for (int i = 0; i < target; i = cargo.getMothballedShips().getNumMembers()) {
            List<ShipRolePick> picks = null;
            // Keeps rolling roles until pickShip returns a list; a NullPointerException from
            // pickShip is treated the same as no result.
            do {
                String role = rolePicker.pick();
                try {
                    picks = faction.pickShip(role, FactionAPI.ShipPickParams.priority());
                } catch (NullPointerException npe) {
                }
            } while (picks == null);

            for (ShipRolePick pick : picks) {
                // The first member exists only to learn the hull id; the stocked ship is rebuilt
                // from that hull's "_Hull" variant rather than the picked loadout.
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
                    // Ships are offered mothballed, with combat readiness set to 0.5.
                    member.getRepairTracker().setMothballed(true);
                    member.getRepairTracker().setCR(0.5f);

                    getCargo().getMothballedShips().addFleetMember(member);
                } else {
                    i--;
                }
            }
            // Counts passes so that a faction yielding too few allowed hulls still ends: with a
            // target of 20, at most 61 passes run.
            tries++;
            if (tries > 40 + target) break;
        }
    }

    /**
     * All three overloads refuse PLAYER_SELL and allow every other action, so the player can buy
     * but not sell; the two text methods give the message shown.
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


    public float getTariff() {
        // Tariff is 0.1 with a commission and 0.3 without.
        return hasFactionCommission() ? 0.1f : 0.3f;
    }


    /**
     * Reports itself as neither a black market nor part of the economy.
     */
    public boolean isBlackMarket() {
        return false;
    }

    public boolean isParticipatesInEconomy() {
        return false;
    }
}

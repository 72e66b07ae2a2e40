/*
 * Runs a submarket that sells only to the player and restocks with ships, fighter wings and
 * weapons drawn from one randomly chosen faction. On refresh, updateCargoPrePlayerInteraction
 * empties the cargo and picks a faction from a pool set by enabled mods and settings. It then
 * calls addShips, addWings and addWeapons in turn, which filter candidates through isShipAllowed,
 * isWingAllowed and isWeaponAllowed. For two factions it then adds a few hand-picked extra hulls.
 * The chosen faction's display name is kept in factionName for the tooltip, and every sale by the
 * player is refused.
 */
package data.scripts.world.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.fleet.ShipRolePick;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.List;

import lunalib.lunaSettings.LunaSettings;

import org.lazywizard.lazylib.MathUtils;

public class EndGameStoreAIShipsMarket extends BaseSubmarketPlugin {

    /**
     * Read once when the class loads, so enabling or disabling a mod only takes effect after a
     * restart; the flags that follow are combined with the matching LunaSettings switches to
     * decide which factions can be chosen.
     */
    private final static boolean modEnabledASF = Global.getSettings().getModManager().isModEnabled("A_S-F");

    private final static boolean modEnabledBrighton = Global.getSettings().getModManager().isModEnabled("HMI_brighton");

    private final static boolean modEnabledDME = Global.getSettings().getModManager().isModEnabled("istl_dassaultmikoyan");

    private final static boolean modEnabledHCOK = Global.getSettings().getModManager().isModEnabled("hcok");

    private final static boolean modEnabledKoL = Global.getSettings().getModManager().isModEnabled("knights_of_ludd");

    private final static boolean modEnabledRAT = Global.getSettings().getModManager().isModEnabled("assortment_of_things");

    private final static boolean modEnabledSotf = Global.getSettings().getModManager().isModEnabled("secretsofthefrontier");

    private final static boolean modEnabledTahlan = Global.getSettings().getModManager().isModEnabled("tahlan");

    /**
     * Boolean.TRUE.equals turns a missing (null) setting into false, so a faction that is never
     * configured stays off; like the mod flags, these are read once at class load.
     */
    private final static boolean enableDustKeeperShips = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_DustKeeperShips"));

    private final static boolean enableKoLShips = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_KoLShips"));

    private final static boolean enableAbyssalShips = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_AbyssalShips"));

    private final static boolean enableDaemonShips = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_DaemonShips"));

    private final static boolean enableAllMotherShips = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_AllMotherShips"));

    private final static boolean enableDomResShips = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_DomResShips"));

    private final static boolean enableNetjerShips = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_NetjerShips"));

    private final static boolean enableBladeBreakersShips = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_BladeBreakersShips"));

    private final static boolean enableArkTechShips = Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets", "ESM_AI_ArkTechShips"));

    /**
     * Kept as a boxed Double because LunaSettings can return null; getTariff checks for this and
     * falls back to a fixed value.
     */
    private final static Double marketTariffs = LunaSettings.getDouble("Extra_Submarkets", "ESM_Tariffs_AI_Ships");

    /**
     * Set on each restock from the chosen faction's display name; until the first restock the
     * tooltip shows it as an empty string.
     */
    private String factionName = "";

    @Override
    public String getTooltipAppendix(CoreUIAPI ui) {
        return "Selected Faction: " + factionName;
    }


    /**
     * Gives smaller fleet-point hulls more weight and then scales by size. For example, a capital
     * with 20 fleet points gets 100/20 × 1.2 = 6, a frigate with 5 gets 20 × 0.6 = 12, and a
     * cruiser with 10 keeps 10 because it has no multiplier. Used only for the two extra-hull
     * pickers in updateCargoPrePlayerInteraction.
     */
    private float getWeight(ShipHullSpecAPI spec) {
        float weight = 100f / spec.getFleetPoints();
        if (spec.getHullSize().equals(ShipAPI.HullSize.CAPITAL_SHIP)) {
            weight = weight * 1.2F;
        }
        if (spec.getHullSize().equals(ShipAPI.HullSize.DESTROYER)) {
            weight = weight * 0.8F;
        }
        if (spec.getHullSize().equals(ShipAPI.HullSize.FRIGATE)) {
            weight = weight * 0.6F;
        }
        return weight;
    }

    @Override
    public void updateCargoPrePlayerInteraction() {
        // Skips the restock until sinceLastCargoUpdate reaches 30, so repeated visits within that
        // span see the same stock; the counter is reset before any work is done.
        if (sinceLastCargoUpdate < 30f) {
            return;
        }
        sinceLastCargoUpdate = 0f;

        CargoAPI cargo = getCargo();
        // Iterates over a copy of the stacks because removeItems changes the cargo while the loop
        // runs; the mothballed ships are cleared separately on the next line, since ships are not
        // cargo stacks.
        for (CargoStackAPI s : cargo.getStacksCopy()) {
            float qty = s.getSize();
            cargo.removeItems(s.getType(), s.getData(), qty);
        }
        getCargo().getMothballedShips().clear();

        // Each faction is added with the picker's default weight, so every faction in the pool is
        // equally likely. The remnant and derelict factions are always present, and each modded
        // faction joins only when its mod is enabled and its setting is on.
        WeightedRandomPicker<FactionAPI> factionList = new WeightedRandomPicker<>(itemGenRandom);
        factionList.add(Global.getSector().getFaction("remnant"));
        factionList.add(Global.getSector().getFaction("derelict"));

        if (modEnabledSotf && enableDustKeeperShips) {
            factionList.add(Global.getSector().getFaction("sotf_dustkeepers"));
        }
        if (modEnabledKoL && enableKoLShips) {
            factionList.add(Global.getSector().getFaction("zea_dawn"));
            factionList.add(Global.getSector().getFaction("zea_dusk"));
            factionList.add(Global.getSector().getFaction("zea_elysians"));
        }
        if (modEnabledTahlan && enableDaemonShips) {
            factionList.add(Global.getSector().getFaction("tahlan_legiodaemons"));
        }
        if (modEnabledTahlan && enableAllMotherShips) {
            factionList.add(Global.getSector().getFaction("tahlan_allmother"));
        }
        if (modEnabledDME && enableBladeBreakersShips) {
            factionList.add(Global.getSector().getFaction("blade_breakers"));
        }
        if (modEnabledBrighton && enableDomResShips) {
            factionList.add(Global.getSector().getFaction("domres"));
        }
        if (modEnabledHCOK && enableNetjerShips) {
            factionList.add(Global.getSector().getFaction("hcok_pharaoh_guard"));
        }
        if (modEnabledASF && enableArkTechShips) {
            factionList.add(Global.getSector().getFaction("A_S-F_arkTechD"));
        }
        if (modEnabledRAT && enableAbyssalShips) {
            factionList.add(Global.getSector().getFaction("rat_abyssals"));
        }

        FactionAPI selectedFaction = factionList.pick(itemGenRandom);
        // Falls back to the remnant faction so the steps below always have a faction to work with.
        if (selectedFaction == null) {
            selectedFaction = Global.getSector().getFaction("remnant");
        }

        factionName = selectedFaction.getDisplayName();

        cargo.removeEmptyStacks();
        // Ships come first, then wings, then weapons. Each of these reads what is already in the
        // cargo, and since the cargo was just emptied, each one starts from zero.
        addShips(selectedFaction);
        addWings(selectedFaction);
        addWeapons(selectedFaction);

        // Identity comparison against the faction object fetched from the sector. When the abyssal
        // faction is chosen, it adds between four and eight extra hulls carrying both tags,
        // weighted by getWeight, with repeats allowed.
        if (selectedFaction == Global.getSector().getFaction("rat_abyssals")) {
            WeightedRandomPicker<String> ships = new WeightedRandomPicker<>(itemGenRandom);
            for (ShipHullSpecAPI spec : Global.getSettings().getAllShipHullSpecs()) {
                if (spec.hasTag("rat_seraph") && spec.hasTag("auto_rec")) {
                    ships.add(spec.getHullId(), getWeight(spec));
                }
            }
            if (!ships.isEmpty()) {
                for (int i = 0; i < MathUtils.getRandomNumberInRange(4, 8); i++) {
                    // Appending "_Hull" names the bare-hull variant of the picked hull. Ships are
                    // stored mothballed at 50% CR, the same as in addShips.
                    FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, ships.pick(itemGenRandom) + "_Hull");
                    member.getRepairTracker().setMothballed(true);
                    member.getRepairTracker().setCR(0.5f);
                    getCargo().getMothballedShips().addFleetMember(member);
                }
            }
        }

        // Only when the remnant faction is picked and the mod is enabled: the two named hulls are
        // added four to eight times in total. Unboardable ones get the auto_rec tag, just as in
        // addShips.
        if (selectedFaction == Global.getSector().getFaction("remnant")) {
            if (modEnabledTahlan) {
                WeightedRandomPicker<String> ships = new WeightedRandomPicker<>(itemGenRandom);
                for (ShipHullSpecAPI spec : Global.getSettings().getAllShipHullSpecs()) {
                    if (spec.getHullId().equals("tahlan_Timeless") || spec.getHullId().equals("tahlan_Nameless")) {
                        ships.add(spec.getHullId(), getWeight(spec));
                    }
                }
                if (!ships.isEmpty()) {
                    for (int i = 0; i < MathUtils.getRandomNumberInRange(4, 8); i++) {
                        FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, ships.pick(itemGenRandom) + "_Hull");
                        member.getRepairTracker().setMothballed(true);
                        member.getRepairTracker().setCR(0.5f);
                        if (member.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.UNBOARDABLE))
                        {
                            member.getVariant().addTag("auto_rec");
                        }
                        getCargo().getMothballedShips().addFleetMember(member);
                    }
                }
            }
        }
        cargo.sort();
    }

    /**
     * Checks are applied in order, and the first failure rejects the ship. It rejects D-hulls,
     * unrecoverable hulls, hulls below requiredFP, stations, remnant-tagged hulls for the
     * dustkeeper faction, and pharaoh-guard hulls lacking both allowed tags. Last, it rejects any
     * hull the faction does not know.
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


        if (faction.getId().equals("sotf_dustkeepers") && member.getHullSpec().hasTag("remnant")) {
            return false;
        }

        if (faction.getId().equals("hcok_pharaoh_guard") && !member.getHullSpec().hasTag("hcok_netjer_bp") && !member.getHullSpec().hasTag("auto_rec")) {
            return false;
        }

        if (!faction.getKnownShips().contains(member.getHullSpec().getHullId())) {
            return false;
        }

        return true;
    }
    /**
     * Drop-banned wings and wings the faction does not know are always refused. After that, each
     * faction accepts only wings with its own tag, and three factions accept every known wing. Any
     * faction without a rule here, such as the pharaoh guard, gets no wings.
     */
    public boolean isWingAllowed(FighterWingSpecAPI spec, FactionAPI faction) {
        if (spec.hasTag("no_drop")) {
            return false;
        }

        if (!faction.getKnownFighters().contains(spec.getId())) {
            return false;
        }

        if (faction.getId().equals("remnant") || faction.getId().equals("sotf_dustkeepers")) {
            if (spec.hasTag("remnant")) {
                return true;
            }
        }

        if (faction.getId().equals("derelict")) {
            if (spec.hasTag("derelict")) {
                return true;
            }
        }
        if (faction.getId().equals("domres")) {
            if (spec.hasTag("domres_rec_bp")) {
                return true;
            }
        }
        if (faction.getId().equals("tahlan_legiodaemons")) {
            if (spec.hasTag("tahlan_daemon")) {
                return true;
            }
        }
        if (faction.getId().equals("blade_breakers")) {
            if (spec.hasTag("bladebreakers")) {
                return true;
            }
        }

        if (faction.getId().equals("zea_dawn") || faction.getId().equals("zea_dusk") || faction.getId().equals("zea_elysians")) {
            if (spec.hasTag("zea_common_bp")) {
                return true;
            }
        }

        if (faction.getId().equals("rat_abyssals") || faction.getId().equals("tahlan_allmother") || faction.getId().equals("A_S-F_arkTechD")) {
            return true;
        }

        return false;
    }

    /**
     * The first three accepting rules come before the known-weapons check, so they can add weapons
     * the faction does not know. For example, remnant accepts any weapon tagged
     * tahlan_lifeless_bp. Every later rule applies only to known weapons. Derelict and domres
     * accept all of these.
     */
    public boolean isWeaponAllowed(WeaponSpecAPI spec, FactionAPI faction) {
        if (spec.hasTag("no_drop")) return false;

        if (spec.getAIHints().contains(WeaponAPI.AIHints.SYSTEM)) return false;

        if (faction.getId().equals("rat_abyssals") && spec.hasTag("rat_seraph")) {
            return true;
        }
        if (faction.getId().equals("zea_dawn") && spec.getWeaponId().equals("zea_nanten_l")) {
            return true;
        }

        if (faction.getId().equals("remnant") && spec.hasTag("tahlan_lifeless_bp")) {
            return true;
        }
        // From here on, only weapons in the faction's known list can be accepted. Any faction or
        // tag not matched below falls through to false.
        if (!faction.getKnownWeapons().contains(spec.getWeaponId())) return false;
        if (faction.getId().equals("remnant") || faction.getId().equals("sotf_dustkeepers")) {
            if (spec.hasTag("remnant") && spec.getManufacturer().equals("Remnant")) {
                return true;
            }
        }

        if (faction.getId().equals("zea_dawn") || faction.getId().equals("zea_dusk") || faction.getId().equals("zea_elysians")) {
            if (spec.hasTag("zea_common_bp")) {
                return true;
            }
        }

            if (faction.getId().equals("rat_abyssals") && spec.hasTag("rat_abyssals")) {
                return true;
            }
            if (faction.getId().equals("tahlan_legiodaemons") && spec.hasTag("tahlan_legio")) {
                return true;
            }
            if (faction.getId().equals("tahlan_allmother") && spec.hasTag("tahlan_lostech")) {
                return true;
            }
            if (faction.getId().equals("blade_breakers") && spec.hasTag("bladebreakers")) {
                return true;
            }
            if (faction.getId().equals("A_S-F_arkTechD") && spec.hasTag("A_S-F_arktech_wep")) {
                return true;
            }
            if (faction.getId().equals("derelict") || faction.getId().equals("domres")) {
                return true;
            }
            // Pharaoh guard only gets weapons outside tiers 2 to 4
            if (faction.getId().equals("hcok_pharaoh_guard")) {
                // For example, a tier 1 weapon is accepted and a tier 3 weapon is refused.
                if (spec.getTier() >= 2 && spec.getTier() <= 4) return false;
                return true;
            }
        return false;
    }

    /**
     * Builds one weighted pool of every allowed weapon, then draws up to max entries without
     * replacement. It stops early if the pool runs out, and draws nothing when max is zero or
     * negative.
     */
    protected void addRandomWeapons(int max, FactionAPI faction) {
        CargoAPI cargo = getCargo();

        List<String> weaponIds = Global.getSector().getAllWeaponIds();
        WeightedRandomPicker<String> picker = new WeightedRandomPicker<String>(itemGenRandom);
        for (String id : weaponIds) {
            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(id);
            if (isWeaponAllowed(spec, faction)) {
                // Lower tiers and higher rarity weigh more. For example, tier 1 with rarity 1
                // gives 9, and tier 3 with rarity 0.5 gives 3.5.
                float weight = 10 - spec.getTier();
                weight *= spec.getRarity();
                // Each id goes into the pool twice. pickAndRemove takes out only the entry it
                // drew, so the same weapon can be drawn a second time and its quantity added
                // again.
                picker.add(spec.getWeaponId(), weight);
                picker.add(spec.getWeaponId(), weight);
            }
        }

        for (int i = 0; i < max; i++) {
            if (picker.isEmpty()) break;

            String weaponId = picker.pickAndRemove();
            // The quantity per draw depends on mount size: 8 for small, 4 for medium, and 2 for
            // anything else.
            int quantity = 2;
            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(weaponId);
            if (spec.getSize() == WeaponAPI.WeaponSize.SMALL) {
                quantity = 8;
            }
            else if (spec.getSize() == WeaponAPI.WeaponSize.MEDIUM) {
                quantity = 4;
            }
            cargo.addWeapons(weaponId, quantity);
        }
    }

    protected void addWeapons(FactionAPI faction) {
        // Because the cargo is emptied just before this runs, present is normally 0 and up to 25
        // weapon ids are drawn. If present is 25 or more, nothing is added.
        int present = getCargo().getWeapons().size();
        addRandomWeapons(25 - present, faction);
    }


    /**
     * Draws wings with replacement until the cargo holds 10 fighter chips in total, counting chips
     * already there. The same wing can be drawn more than once and stacks up, and an empty pool
     * adds nothing.
     */
    protected void addWings(FactionAPI faction) {
        CargoAPI cargo = getCargo();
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
        while (!fighterPicker.isEmpty() && picks < 10)
        {
            String id = fighterPicker.pick();
            cargo.addItems(CargoAPI.CargoItemType.FIGHTER_CHIP, id, 1);
            picks++;
        }
    }

    protected void addShips(FactionAPI faction) {
        CargoAPI cargo = getCargo();

        // The dustkeeper faction uses its own role names. Every other faction uses the standard
        // combat and carrier roles, where large combat roles outweigh carriers, for example 30 for
        // combatMedium against 5 for carrierMedium.
        WeightedRandomPicker<String> rolePicker = new WeightedRandomPicker<>(itemGenRandom);

        if (faction.getId().equals("sotf_dustkeepers")) {
            rolePicker.add("sotf_auxiliarySmall", 25f);
            rolePicker.add("sotf_auxiliaryMedium", 30);
            rolePicker.add("sotf_auxiliaryLarge", 25);
            rolePicker.add("sotf_flagship", 15);
        }
        else {
            rolePicker.add("combatSmall", 25);
            rolePicker.add("combatMedium", 30);
            rolePicker.add("combatLarge", 25);
            rolePicker.add("combatCapital", 15);
            rolePicker.add("carrierSmall", 5);
            rolePicker.add("carrierMedium", 5);
            rolePicker.add("carrierLarge", 5);
        }

        // variation is in [0.75, 1.25), so target is Math.round(24 × variation), which falls
        // between 18 and 30 ships.
        float variation = itemGenRandom.nextFloat() * 0.5f + 0.75f;

        int tries = 0;
        int target = Math.round(24 * variation);

        // The loop counter is refreshed each pass from the number of mothballed ships, so the loop
        // ends once the fleet reaches target. The tries limit of 40 + target passes caps the work
        // when the faction's picks keep getting rejected.
        for (int i = 0; i < target; i = cargo.getMothballedShips().getNumMembers()) {
            List<ShipRolePick> picks = null;
            // Keeps drawing roles until the faction returns a pick list. A role that throws
            // NullPointerException inside pickShip is skipped, and another role is drawn.
            do {
                String role = rolePicker.pick();
                try {
                    picks = faction.pickShip(role, FactionAPI.ShipPickParams.priority());
                } catch (NullPointerException e) {
                    continue;
                }
            } while (picks == null);

            for (ShipRolePick pick : picks) {
                // A member is built from the picked variant only to learn its hull id. It is then
                // rebuilt as the bare "_Hull" variant, so ships are sold without the faction's
                // loadout.
                FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, pick.variantId);
                member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, member.getHullId() + "_Hull");


                int FP = 0;
                if (member.isCapital()) {
                    FP = 20;
                } else if (member.isCruiser()) {
                    FP = 14;
                } else if (member.isDestroyer()) {
                    FP = 10;
                } else if (member.isFrigate()) {
                    FP = 5;
                } else {
                    FP = 6;
                }
                // The size-based minimum is overridden: no minimum FP is required
                FP = 0;
                if (isShipAllowed(member, FP, faction)) {

                    member.getRepairTracker().setMothballed(true);
                    member.getRepairTracker().setCR(0.5f);
                    // Hulls marked unboardable get the auto_rec tag on their variant, in the same
                    // way as the extra hulls added in updateCargoPrePlayerInteraction.
                    if (member.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.UNBOARDABLE))
                    {
                        member.getVariant().addTag("auto_rec");
                    }
                    getCargo().getMothballedShips().addFleetMember(member);

                } else {
                    i--;
                }
            }
            tries++;
            if (tries > 40 + target)
                break;
        }

    }

    @Override
    public boolean isIllegalOnSubmarket(CargoStackAPI stack, SubmarketPlugin.TransferAction action) {
        // Only the player selling is refused, so buying from this submarket is still allowed; the
        // two overloads below apply the same rule to commodities and to ships.
        if (action == SubmarketPlugin.TransferAction.PLAYER_SELL) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(String commodityId, SubmarketPlugin.TransferAction action) {
        if (action == SubmarketPlugin.TransferAction.PLAYER_SELL) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(FleetMemberAPI member, SubmarketPlugin.TransferAction action) {
        if (action == SubmarketPlugin.TransferAction.PLAYER_SELL) {
            return true;
        }
        return false;
    }

    @Override
    public String getIllegalTransferText(FleetMemberAPI member, SubmarketPlugin.TransferAction action) {
        // The same message is shown for every refused ship or stack, whatever the action.
        return "No sales/returns";
    }

    @Override
    public String getIllegalTransferText(CargoStackAPI stack, SubmarketPlugin.TransferAction action) {
        return "No sales/returns";
    }

    @Override
    public float getTariff() {
        float result;
        // Uses the ESM_Tariffs_AI_Ships setting when it is set, and otherwise falls back to 0.8.
        if (marketTariffs != null) {
            result = marketTariffs.floatValue();
        } else {
            result = 0.8f;
        }
        return result;
    }

    @Override
    public boolean isBlackMarket() {
        return false;
    }

    @Override
    public boolean isParticipatesInEconomy() {
        // Returning false keeps this stock out of the economy, so it changes only through the
        // restock in updateCargoPrePlayerInteraction.
        return false;
    }
}

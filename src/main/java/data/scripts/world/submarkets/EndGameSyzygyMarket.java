/*
 * Runs a weapon bazaar that keeps about half its stock between restocks and sells mid-tier
 * weapons. The superweapon CSV serves here as a blacklist. On each restock,
 * updateCargoPrePlayerInteraction drops each stack with a coin flip and reloads weaponBlackList.
 * It then calls the base addWeapons with fixed arguments, and the local addWeapons tops up with
 * weapons filtered by isWeaponAllowed. All selling is blocked, and purchases carry the tariff from
 * settings, which defaults to 0.8.
 */
package data.scripts.world.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lunalib.lunaSettings.LunaSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndGameSyzygyMarket extends BaseSubmarketPlugin
{
    /**
     * This is the same file the superweapon market uses as its whitelist; here its ids are
     * excluded instead.
     */
    public static final String WEAPONS_CSV  = "data/config/extraSubMarket/superweapons_list.csv";
    private static final Double marketTariffs   = LunaSettings.getDouble("Extra_Submarkets","ESM_Tariffs_Syzygy");

    /**
     * Reloaded on each restock before any weapons are drawn, because isWeaponAllowed reads it
     * during the draw.
     */
    private Set<String> weaponBlackList = new HashSet<>();

    /**
     * Reads the merged CSV by its "id" column and skips blank ids and ids containing '#'. Only ids
     * present in the sector are kept, and a read or parse failure yields an empty set, which
     * excludes nothing.
     */
    private static Set<String> loadWeaponListFromCsv(String path)
    {
        try
        {
            //Fetch the weapon list CSV, merged across mods
            SettingsAPI settings = Global.getSettings();
            JSONArray csvList=settings.getMergedSpreadsheetDataForMod("id",path,"Extra_Submarkets");
            Set<String> weaponSet = new LinkedHashSet<>();
            for(int i = 0 ; i < csvList.length() ; i++)
            {
                JSONObject row = csvList.getJSONObject(i);
                String id = row.getString("id");

                // Ignore empty and comment lines
                if(id == null || id.equals("") || id.contains("#")) continue;

                //Only keep weapon ids that exist in the sector
                boolean exist = Global.getSector().getAllWeaponIds().contains(id);

                if(exist)
                {
                    weaponSet.add(id);
                }
            }
            return new HashSet<>(weaponSet);
        }

        // Ignore read and parse errors
        catch (JSONException | IOException e)
        {
            e.printStackTrace();
            return Collections.emptySet();
        }
    }
    @Override
    public void updateCargoPrePlayerInteraction()
    {
        // Restocks only once sinceLastCargoUpdate reaches 30; resetting it to zero starts the next
        // wait.
        if (sinceLastCargoUpdate < 30f) { return; }
        sinceLastCargoUpdate = 0f;

        CargoAPI cargo = getCargo();
        for (CargoStackAPI s : cargo.getStacksCopy())
        {
            // Each stack is removed with roughly even odds, so about half of the old stock
            // survives into the new one.
            if(itemGenRandom.nextFloat() > 0.5f){
                float qty = s.getSize();
                cargo.removeItems(s.getType(), s.getData(), qty);
            }
        }
        cargo.getMothballedShips().clear();
        cargo.removeEmptyStacks();
        // Finished cleaning

        weaponBlackList = loadWeaponListFromCsv(WEAPONS_CSV);
        addWeapons(30, 60, 8, "independent");

        // Called after the base addWeapons call, so its count of present weapons includes whatever
        // that call added.
        addWeapons();
        cargo.sort();
    }


    /**
     * A weapon passes only if it is droppable, not a SYSTEM weapon, and of tier 2 to 4. Within
     * that range, anything tagged restricted or listed in the blacklist is refused.
     */
    public boolean isWeaponAllowed(WeaponSpecAPI spec)
    {
        // For weapons that shouldn't show up in the store
        if (spec.hasTag("no_drop"))
        {
            return false;
        }

        if (spec.getAIHints().contains(WeaponAPI.AIHints.SYSTEM))
        {
            return false;
        }

        // Tiers 0, 1 and anything above 4 fall through to the else branch and are always refused.
        if(spec.getTier() >= 2 && spec.getTier() <= 4)
        {
            if (spec.hasTag("restricted"))
            {
                return false;
            }
            if(weaponBlackList.contains(spec.getWeaponId()))
            {
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    protected void addRandomWeapons(int max)
    {
        CargoAPI cargo = getCargo();
        List<String> weaponIds = Global.getSector().getAllWeaponIds();

        WeightedRandomPicker<String> picker = new WeightedRandomPicker<>(itemGenRandom);
        for (String id : weaponIds) {
            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(id);

            if (isWeaponAllowed(spec))
            {
                // Tier 2 with rarity 1 gives (10-2)*1 = 8, and tier 4 with rarity 0.5 gives 6*0.5
                // = 3.
                float weight = 10 - spec.getTier();
                weight *= spec.getRarity();

                // Each id is entered twice, so a drawn weapon can come up again in a later draw
                // and add a second stack.
                picker.add(spec.getWeaponId(), weight);
                picker.add(spec.getWeaponId(), weight);
            }
        }

        for (int i = 0; i < max && !picker.isEmpty(); i++)
        {
            String weaponId = picker.pickAndRemove();
            int quantity = 2;
            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(weaponId);

            // Small weapons come in stacks of 8, medium ones in 4, and large ones in 2.
            if (spec.getSize() == WeaponAPI.WeaponSize.SMALL) {
                quantity = 8;
            } else if (spec.getSize() == WeaponAPI.WeaponSize.MEDIUM) {
                quantity = 4;
            }

            cargo.addWeapons(weaponId, quantity);
        }
    }

    protected void addWeapons()
    {
        // Counts the weapon entries already in cargo after the partial clear and the base
        // addWeapons call.
        int present = getCargo().getWeapons().size();

        // Draws only enough to bring the total near 100. For example, 70 present leaves 30 draws,
        // and 100 or more present gives zero draws, because the loop never runs.
        addRandomWeapons(100 - present);
    }

    @Override
    public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) {
        // Prevents selling in the Syzygy station, even though it would be legal normally
        if (action == TransferAction.PLAYER_SELL)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
        // Prevents selling in the Syzygy station, even though it would be legal normally
        if (action == TransferAction.PLAYER_SELL)
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action)
    {
        // Prevents selling in the Syzygy station, even though it would be legal normally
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
        // When no tariff setting exists, the default is 0.8.
        float result=0.8f;
        if(marketTariffs!=null){
            result=marketTariffs.floatValue();
        }
        return result;
    }

    @Override
    public String getName() {
        // The bazaar takes its first line from the host market's name.
        return market.getName() + "\nWeapon Bazaar";
    }

    @Override
    public boolean isBlackMarket()
    {
        return false;
    }
    @Override
    public boolean isParticipatesInEconomy() {
        return false;
    }
}

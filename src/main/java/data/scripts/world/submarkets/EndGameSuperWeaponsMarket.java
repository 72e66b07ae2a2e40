/*
 * Runs an end-game weapon shop that stays hidden until its setting is on and the player reaches a
 * configured level, and only sells weapons named in a CSV list. On each restock,
 * updateCargoPrePlayerInteraction empties the cargo and rebuilds the weaponList field from the
 * CSV. It then draws weapons through addRandomWeapons, which relies on isWeaponAllowed and
 * therefore on that freshly loaded list. The three isIllegalOnSubmarket overloads block all
 * selling, so the player can only buy here, at the tariff read from settings.
 */
package data.scripts.world.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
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

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndGameSuperWeaponsMarket extends BaseSubmarketPlugin
{
    /**
     * Read once when the class loads; it may be null, and then playerLevelIsReached falls back to
     * level 1.
     */
    public static final Integer endGameMarketPlayerLevel	= LunaSettings.getInt("Extra_Submarkets","ESM_EndGame_PlayerLevelUnlock");
    public static final String WEAPONS_CSV 					= "data/config/extraSubMarket/superweapons_list.csv";
    /**
     * Boolean.TRUE.equals turns a missing (null) setting into false, so the market stays hidden
     * unless the setting is explicitly on.
     */
    private static final boolean enableMarket				= Boolean.TRUE.equals(LunaSettings.getBoolean("Extra_Submarkets","ESM_SuperWeapons_Enabled"));
    private static final Double marketTariffs				= LunaSettings.getDouble("Extra_Submarkets","ESM_Tariffs_SuperWeapons");
    private static Logger log = Global.getLogger(EndGameSuperWeaponsMarket.class);
    /**
     * Acts as the whitelist for isWeaponAllowed and is replaced on every restock, so it is empty
     * until the first restock has run.
     */
    private Set<String> weaponList = new HashSet<>();

    /**
     * Builds the set of weapon ids from the merged CSV, keyed on its "id" column, and keeps only
     * ids the sector actually knows.
     */
    private static Set<String> loadWeaponListFromCsv(String path) {
        try {
            //Fetch the weapon list CSV, merged across mods
            SettingsAPI settings = Global.getSettings();
            JSONArray csvList=settings.getMergedSpreadsheetDataForMod("id",path,"Extra_Submarkets");
            Set<String> weaponSet = new LinkedHashSet<>();
            for(int i = 0 ; i < csvList.length() ; i++) {
                JSONObject row = csvList.getJSONObject(i);
                String id = row.getString("id");
                // Ignore empty and comment lines
                if(id == null || id.equals("") || id.contains("#")) continue;
                log.info(id+" Reading Weapon ID");
                //Only keep weapon ids that exist in the sector
                boolean exist = Global.getSector().getAllWeaponIds().contains(id);
                if(exist){
                    weaponSet.add(id);
                }
            }
            for(String weaponId : weaponSet) {
                log.info(weaponId+" Added ID");
            }
            // The LinkedHashSet keeps CSV order for the log lines above; the returned copy is an
            // unordered HashSet.
            return new HashSet<>(weaponSet);
        }
        // Ignore read and parse errors
        catch (JSONException | IOException e)
        {
            // An empty result leaves weaponList empty, so the restock adds nothing and the shop
            // stays empty after its cleanup.
            e.printStackTrace();
            return Collections.emptySet();
        }
    }

    /**
     * For example, with an unlock level of 40, a level 39 player gets false and a level 40 player
     * gets true.
     */
    public static boolean playerLevelIsReached()
    {
        // Player level config
        int level=1;
        // Without a setting the threshold is 1, which every player meets, so the market unlocks at
        // once.
        if(endGameMarketPlayerLevel!=null){
            level=endGameMarketPlayerLevel;
        }

        return Global.getSector().getPlayerStats().getLevel() >= level;
    }

    @Override
    public String getTooltipAppendix(CoreUIAPI ui) {
        if(!playerLevelIsReached()) return "Unlocks after getting Level: " +endGameMarketPlayerLevel;
        return super.getTooltipAppendix(ui);
    }

    @Override
    public boolean isEnabled(CoreUIAPI ui) {
        // Only the level gates use; the enable setting is checked separately in isHidden.
        return playerLevelIsReached();
    }

    @Override
    public boolean isHidden()
    {
        // A disabled market stays hidden whatever the player's level is.
        if(!enableMarket)
        {
            return true;
        }
        return !playerLevelIsReached();
    }


    @Override
    public void updateCargoPrePlayerInteraction()
    {
        // Restocks only once sinceLastCargoUpdate reaches 30, and resetting it to zero starts the
        // next wait; earlier visits see the existing stock.
        if (sinceLastCargoUpdate < 30f) { return; }
        sinceLastCargoUpdate = 0f;

        // Clean inventory
        CargoAPI cargo = getCargo();
        // Iterates a copy so that removing items does not change the list being walked; every
        // stack is emptied, so no stock survives a restock.
        for (CargoStackAPI s : cargo.getStacksCopy())
        {
            float qty = s.getSize();
            cargo.removeItems(s.getType(), s.getData(), qty);
        }
        cargo.getMothballedShips().clear();

        cargo.removeEmptyStacks();
        // Finished cleaning

        weaponList = loadWeaponListFromCsv(WEAPONS_CSV);
        // With an empty whitelist every spec would fail isWeaponAllowed, so the draw is skipped
        // entirely.
        if(!weaponList.isEmpty()){
            addRandomWeapons(12);
        }
        cargo.sort();
    }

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

        // Any weapon not named in the CSV list is refused, on top of the no_drop and SYSTEM
        // exclusions above.
        if(!weaponList.contains(spec.getWeaponId()))
        {
            return false;
        }

        return true;
    }

    /**
     * Builds a weighted pool from every sector weapon that passes isWeaponAllowed, then draws up
     * to max times and adds a stack of each drawn weapon.
     */
    protected void addRandomWeapons(int max)
    {
        CargoAPI cargo = getCargo();
        List<String> weaponIds = Global.getSector().getAllWeaponIds();

        WeightedRandomPicker<String> picker = new WeightedRandomPicker<>(itemGenRandom);
        for (String id : weaponIds)
        {
            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(id);

            if (isWeaponAllowed(spec))
            {
                // Lower tiers weigh more. Tier 1 with rarity 1 gives (10-1)*1 = 9, and tier 3 with
                // rarity 0.5 gives 7*0.5 = 3.5.
                float weight = 10 - spec.getTier();
                weight *= spec.getRarity();

                // Each id goes in twice with the same weight, so removing one drawn entry leaves
                // the other in the pool for a later draw.
                picker.add(spec.getWeaponId(), weight);
                picker.add(spec.getWeaponId(), weight);
            }
        }

        // Stops early once the pool is empty, so a short whitelist yields fewer than max stacks.
        for (int i = 0; i < max && !picker.isEmpty(); i++)
        {
            String weaponId = picker.pickAndRemove();
            int quantity = 2;
            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(weaponId);

            // Small weapons come in stacks of 8, medium ones in 4, and any other size in 2.
            if (spec.getSize() == WeaponAPI.WeaponSize.SMALL) {
                quantity = 8;
            } else if (spec.getSize() == WeaponAPI.WeaponSize.MEDIUM) {
                quantity = 4;
            }

            cargo.addWeapons(weaponId, quantity);
        }
    }

    @Override
    public String getName() {
        // The newline splits the name over two lines.
        return "Super Weapon\nExhibition";
    }

    @Override
    public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action)
    {
        // Prevents selling in the Exhibition, even though it would be legal normally
        if (action == TransferAction.PLAYER_SELL)
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(String commodityId, TransferAction action)
    {
        // Prevents selling in the Exhibition, even though it would be legal normally
        if (action == TransferAction.PLAYER_SELL)
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action)
    {
        // Prevents selling in the Exhibition, even though it would be legal normally
        if (action == TransferAction.PLAYER_SELL)
        {
            return true;
        }

        return false;
    }

    @Override
    public String getIllegalTransferText(FleetMemberAPI member, TransferAction action)
    {
        // This message is shown for any transfer refused by the isIllegalOnSubmarket overloads.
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
        // When no tariff setting exists, the default is 1.
        float result=1;
        if(marketTariffs!=null){
            result=marketTariffs.floatValue();
        }
        return result;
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

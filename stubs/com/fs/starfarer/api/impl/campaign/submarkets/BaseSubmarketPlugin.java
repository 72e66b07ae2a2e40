// Stand-in for the game's BaseSubmarketPlugin: a submarket with its cargo, restock timer and plain defaults.
package com.fs.starfarer.api.impl.campaign.submarkets;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.ids.Tags;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.util.Random;

public class BaseSubmarketPlugin implements SubmarketPlugin {
    protected MarketAPI market;
    protected SubmarketAPI submarket;
    protected Random itemGenRandom = new Random();
    /**
     * Days since the last restock; it starts at 30 so that the first visit restocks.
     */
    protected float sinceLastCargoUpdate = 30f;
    private final CargoAPI cargo = new CargoAPI();

    public void init(SubmarketAPI submarket) {
        this.submarket = submarket;
        this.market = submarket.market;
    }

    public String getName() {
        return submarket.name;
    }

    public CargoAPI getCargo() {
        return cargo;
    }

    /**
     * Adds its argument straight to sinceLastCargoUpdate as days, whereas the game's
     * BaseSubmarketPlugin.advance receives elapsed seconds and converts them to days through the
     * sector clock.
     */
    public void advance(float days) {
        sinceLastCargoUpdate += days;
    }

    public void updateCargoPrePlayerInteraction() {
    }

    public String getTooltipAppendix(CoreUIAPI ui) {
        return null;
    }

    public boolean isEnabled(CoreUIAPI ui) {
        return true;
    }

    public boolean isHidden() {
        return false;
    }

    /**
     * Always 0 in this stub, whereas the game's BaseSubmarketPlugin returns the market's modified
     * tariff.
     */
    public float getTariff() {
        return 0f;
    }

    public boolean isBlackMarket() {
        return false;
    }

    public boolean isParticipatesInEconomy() {
        return true;
    }

    public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) {
        return false;
    }

    public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
        return false;
    }

    public boolean isIllegalOnSubmarket(FleetMemberAPI member, TransferAction action) {
        return false;
    }

    public String getIllegalTransferText(FleetMemberAPI member, TransferAction action) {
        return null;
    }

    public String getIllegalTransferText(CargoStackAPI stack, TransferAction action) {
        return null;
    }

    protected boolean isWeaponAllowed(WeaponSpecAPI spec) {
        return true;
    }

    /**
     * Adds min to max weapons, drawn from those the faction knows of at most maxTier that may drop
     * and that isWeaponAllowed lets through.
     */
    protected void addWeapons(int min, int max, int maxTier, String factionId) {
        FactionAPI faction = Global.getSector().getFaction(factionId);
        WeightedRandomPicker<String> picker = new WeightedRandomPicker<>(itemGenRandom);
        for (String id : faction.getKnownWeapons()) {
            WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(id);
            if (spec.getTier() <= maxTier && !spec.hasTag(Tags.NO_DROP) && isWeaponAllowed(spec)) {
                picker.add(id);
            }
        }
        int count = min + itemGenRandom.nextInt(max - min + 1);
        for (int i = 0; i < count && !picker.isEmpty(); i++) {
            cargo.addWeapons(picker.pick(), 1);
        }
    }
}

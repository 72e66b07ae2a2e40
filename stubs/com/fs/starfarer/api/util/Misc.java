// Stand-in for the game's Misc: the colours, the player's commission and abandoned station markets.
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.submarkets.BaseSubmarketPlugin;

import java.awt.Color;

public class Misc {
    public static Color getBasePlayerColor() {
        return new Color(100, 200, 255);
    }

    public static Color getNegativeHighlightColor() {
        return new Color(255, 60, 60);
    }

    /**
     * The faction the player holds a commission with, or null.
     */
    public static String getCommissionFactionId() {
        return Global.getSector().commission;
    }

    /**
     * Gives the entity a market of that id, of the entity's faction, with a storage submarket.
     */
    public static void setAbandonedStationMarket(String marketId, SectorEntityToken entity) {
        MarketAPI market = new MarketAPI(marketId, entity.name, entity.factionId);
        try {
            market.addSubmarket("storage", "Storage", BaseSubmarketPlugin.class.getName());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        entity.setMarket(market);
    }
}

// Stand-in for the game's SubmarketAPI: one submarket of a market, with its plugin.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;

public class SubmarketAPI {
    public final String specId;
    public final String name;
    public final MarketAPI market;
    public final SubmarketPlugin plugin;

    public SubmarketAPI(String specId, String name, MarketAPI market, SubmarketPlugin plugin) {
        this.specId = specId;
        this.name = name;
        this.market = market;
        this.plugin = plugin;
    }

    public FactionAPI getFaction() {
        return market.getFaction();
    }
}

// Stand-in for the game's Factions: the faction ids the mod names.
package com.fs.starfarer.api.impl.campaign.ids;

public class Factions {
    public static final String PIRATES = "pirates";
    public static final String PLAYER = "player";
}

// Stand-in for the game's Tags: the tag the mod names.
package com.fs.starfarer.api.impl.campaign.ids;

public class Tags {
    public static final String NO_DROP = "no_drop";
}

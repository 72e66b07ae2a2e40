// Stand-in for the game's ShipAPI: only its hull sizes are used.
package com.fs.starfarer.api.combat;

public class ShipAPI {
    public enum HullSize { FIGHTER, FRIGATE, DESTROYER, CRUISER, CAPITAL_SHIP }
}

// Stand-in for the game's RepLevel: standings from worst to best.
package com.fs.starfarer.api.campaign;

public enum RepLevel {
    VENGEFUL, HOSTILE, INHOSPITABLE, SUSPICIOUS, NEUTRAL, FAVORABLE, WELCOMING, FRIENDLY, COOPERATIVE;

    public boolean isAtWorst(RepLevel level) {
        return compareTo(level) >= 0;
    }

    public String getDisplayName() {
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
}

// Stand-in for the game's WeaponAPI: only its weapon types, sizes and AI hints are used.
package com.fs.starfarer.api.combat;

public class WeaponAPI {
    public enum WeaponType { BALLISTIC, ENERGY, MISSILE, COMPOSITE, HYBRID, SYNERGY, UNIVERSAL }

    public enum WeaponSize { SMALL, MEDIUM, LARGE }

    public enum AIHints { SYSTEM }
}

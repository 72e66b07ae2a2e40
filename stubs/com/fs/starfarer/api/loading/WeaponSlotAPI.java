// Stand-in for the game's WeaponSlotAPI: a slot's type and size, from "TYPE SIZE" in the sector file.
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.WeaponAPI;

public class WeaponSlotAPI {
    private final WeaponAPI.WeaponType weaponType;
    private final WeaponAPI.WeaponSize slotSize;

    public WeaponSlotAPI(String typeAndSize) {
        String[] parts = typeAndSize.split(" ");
        weaponType = WeaponAPI.WeaponType.valueOf(parts[0]);
        slotSize = WeaponAPI.WeaponSize.valueOf(parts[1]);
    }

    public WeaponAPI.WeaponType getWeaponType() {
        return weaponType;
    }

    public WeaponAPI.WeaponSize getSlotSize() {
        return slotSize;
    }
}

// Stand-in for the game's CargoStackAPI: one stack of a cargo; it leaves its cargo once emptied.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;

public class CargoStackAPI {
    private final CargoAPI cargo;
    private final CargoAPI.CargoItemType type;
    private final Object data;
    float size;

    CargoStackAPI(CargoAPI cargo, CargoAPI.CargoItemType type, Object data, float size) {
        this.cargo = cargo;
        this.type = type;
        this.data = data;
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    public CargoAPI.CargoItemType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public boolean isSpecialStack() {
        return type == CargoAPI.CargoItemType.SPECIAL;
    }

    public void subtract(float quantity) {
        size -= quantity;
        if (size <= 0) {
            cargo.stacks.remove(this);
        }
    }

    /**
     * The special item's spec from the enabled mods, or null for an id no mod defines.
     */
    public SpecialItemSpecAPI getSpecialItemSpecIfSpecial() {
        return isSpecialStack() ? Global.getSettings().getSpecialItemSpec(((SpecialItemData) data).getId()) : null;
    }
}

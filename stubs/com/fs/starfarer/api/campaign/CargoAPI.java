// Stand-in for the game's CargoAPI: stacks of items, one per type and data, and the mothballed ships.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetDataAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CargoAPI {
    public enum CargoItemType { RESOURCES, WEAPONS, FIGHTER_CHIP, SPECIAL }

    /**
     * The game's CargoItemQuantity also carries the item, such as the weapon or wing id, next to
     * the count; this stub keeps only the count, so getWeapons and getFighters tell how many of
     * each stack there are but not which items they are.
     */
    public static class CargoItemQuantity<T> {
        private final int count;

        public CargoItemQuantity(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    final List<CargoStackAPI> stacks = new ArrayList<>();
    private final FleetDataAPI mothballedShips = new FleetDataAPI();

    /**
     * Items of the same type and data go onto one stack; nothing is added for a quantity of zero.
     */
    public void addItems(CargoItemType type, Object data, float quantity) {
        if (quantity <= 0) {
            return;
        }
        CargoStackAPI stack = find(type, data);
        if (stack != null) {
            stack.size += quantity;
        } else {
            stacks.add(new CargoStackAPI(this, type, data, quantity));
        }
    }

    public void addWeapons(String id, int count) {
        addItems(CargoItemType.WEAPONS, id, count);
    }

    public void addCommodity(String id, float quantity) {
        addItems(CargoItemType.RESOURCES, id, quantity);
    }

    public void addSpecial(SpecialItemData data, float quantity) {
        addItems(CargoItemType.SPECIAL, data, quantity);
    }

    public void removeItems(CargoItemType type, Object data, float quantity) {
        CargoStackAPI stack = find(type, data);
        if (stack != null) {
            stack.subtract(quantity);
        }
    }

    public void removeEmptyStacks() {
        stacks.removeIf(stack -> stack.size <= 0);
    }

    /**
     * Orders the stacks by type, then by what they hold.
     */
    public void sort() {
        stacks.sort(Comparator.comparing(CargoStackAPI::getType).thenComparing(stack -> String.valueOf(stack.getData())));
    }

    public List<CargoStackAPI> getStacksCopy() {
        return new ArrayList<>(stacks);
    }

    public List<CargoItemQuantity<String>> getWeapons() {
        return quantities(CargoItemType.WEAPONS);
    }

    public List<CargoItemQuantity<String>> getFighters() {
        return quantities(CargoItemType.FIGHTER_CHIP);
    }

    public FleetDataAPI getMothballedShips() {
        return mothballedShips;
    }

    private List<CargoItemQuantity<String>> quantities(CargoItemType type) {
        List<CargoItemQuantity<String>> result = new ArrayList<>();
        for (CargoStackAPI stack : stacks) {
            if (stack.getType() == type) {
                result.add(new CargoItemQuantity<>((int) stack.getSize()));
            }
        }
        return result;
    }

    private CargoStackAPI find(CargoItemType type, Object data) {
        for (CargoStackAPI stack : stacks) {
            if (stack.getType() == type && stack.getData().equals(data)) {
                return stack;
            }
        }
        return null;
    }
}

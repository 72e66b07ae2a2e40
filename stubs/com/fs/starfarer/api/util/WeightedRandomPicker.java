// Stand-in for the game's WeightedRandomPicker: draws items by weight.
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps items and weights in parallel lists; each draw sums the weights, scales a roll by that
 * total, and subtracts weights until the roll drops below zero.
 */
public class WeightedRandomPicker<T> {
    private final List<T> items = new ArrayList<>();
    private final List<Float> weights = new ArrayList<>();
    private final Random random;

    public WeightedRandomPicker() {
        this(new Random());
    }

    public WeightedRandomPicker(Random random) {
        this.random = random;
    }

    public void add(T item) {
        add(item, 1f);
    }

    public void add(T item, float weight) {
        items.add(item);
        weights.add(weight);
    }

    public T pick() {
        return pick(random);
    }

    /**
     * An item drawn with odds in proportion to its weight, or null when the picker is empty.
     */
    public T pick(Random random) {
        int index = index(random);
        return index < 0 ? null : items.get(index);
    }

    public T pickAndRemove() {
        int index = index(random);
        if (index < 0) {
            return null;
        }
        weights.remove(index);
        return items.remove(index);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    private int index(Random random) {
        if (items.isEmpty()) {
            return -1;
        }
        float total = 0f;
        for (float weight : weights) {
            total += weight;
        }
        float roll = random.nextFloat() * total;
        for (int i = 0; i < items.size(); i++) {
            roll -= weights.get(i);
            if (roll < 0) {
                return i;
            }
        }
        return items.size() - 1;
    }
}

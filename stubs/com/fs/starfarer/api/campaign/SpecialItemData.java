// Stand-in for the game's SpecialItemData: a special item's id and data, equal by both.
package com.fs.starfarer.api.campaign;

import java.util.Objects;

public class SpecialItemData {
    private final String id;
    private final String data;

    public SpecialItemData(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SpecialItemData && id.equals(((SpecialItemData) other).id)
                && Objects.equals(data, ((SpecialItemData) other).data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, data);
    }

    @Override
    public String toString() {
        return id;
    }
}

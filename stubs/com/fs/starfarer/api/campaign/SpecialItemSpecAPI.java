// Stand-in for the game's SpecialItemSpecAPI: a row of data/campaign/special_items.csv.
package com.fs.starfarer.api.campaign;

public class SpecialItemSpecAPI {
    private final String id;
    private final String name;

    public SpecialItemSpecAPI(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

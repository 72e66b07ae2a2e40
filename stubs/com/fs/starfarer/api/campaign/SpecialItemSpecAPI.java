// Stand-in for the game's SpecialItemSpecAPI: a row of data/campaign/special_items.csv.
package com.fs.starfarer.api.campaign;

public class SpecialItemSpecAPI {
    private final String id;

    public SpecialItemSpecAPI(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

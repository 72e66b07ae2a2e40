// Stand-in for the game's StarSystemAPI: a system whose new entities join the sector too.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.Global;

public class StarSystemAPI {
    private final String id;

    public StarSystemAPI(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public SectorEntityToken addCustomEntity(String id, String name, String type, String factionId) {
        SectorEntityToken entity = new SectorEntityToken(id, name, type, factionId, this);
        Global.getSector().entities.put(id, entity);
        return entity;
    }
}

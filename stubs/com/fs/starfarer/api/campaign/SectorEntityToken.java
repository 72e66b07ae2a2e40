// Stand-in for the game's SectorEntityToken: an entity that keeps what it is given, readable.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.LinkedHashMap;
import java.util.Map;

public class SectorEntityToken {
    public final String id;
    public final String name;
    public final String type;
    public final String factionId;
    private final StarSystemAPI starSystem;
    private MarketAPI market;
    public boolean discoverable;
    public float discoveryXP;
    public float sensorProfile;
    public SectorEntityToken orbitFocus;
    public float orbitAngle;
    public float orbitRadius;
    public float orbitDays;
    public String customDescriptionId;
    public String interactionImage;
    public final Map<String, Object> memory = new LinkedHashMap<>();

    public class Memory {
        public void set(String key, Object value) {
            memory.put(key, value);
        }
    }

    public SectorEntityToken(String id, String name, String type, String factionId, StarSystemAPI starSystem) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.factionId = factionId;
        this.starSystem = starSystem;
    }

    public MarketAPI getMarket() {
        return market;
    }

    public void setMarket(MarketAPI market) {
        this.market = market;
    }

    public StarSystemAPI getStarSystem() {
        return starSystem;
    }

    public void setDiscoverable(boolean discoverable) {
        this.discoverable = discoverable;
    }

    public void setDiscoveryXP(float discoveryXP) {
        this.discoveryXP = discoveryXP;
    }

    public void setSensorProfile(float sensorProfile) {
        this.sensorProfile = sensorProfile;
    }

    /**
     * This only stores the focus, angle, radius and days for a test to read; unlike the game,
     * nothing here advances the entity along that orbit.
     */
    public void setCircularOrbit(SectorEntityToken focus, float angle, float radius, float days) {
        orbitFocus = focus;
        orbitAngle = angle;
        orbitRadius = radius;
        orbitDays = days;
    }

    public void setCustomDescriptionId(String customDescriptionId) {
        this.customDescriptionId = customDescriptionId;
    }

    public void setInteractionImage(String category, String key) {
        interactionImage = category + "/" + key;
    }

    public Memory getMemoryWithoutUpdate() {
        return new Memory();
    }
}

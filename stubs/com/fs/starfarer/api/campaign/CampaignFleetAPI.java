// Stand-in for the game's CampaignFleetAPI: the player fleet's cargo, ships and transponder.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetDataAPI;

public class CampaignFleetAPI {
    private final CargoAPI cargo = new CargoAPI();
    private final FleetDataAPI fleetData = new FleetDataAPI();
    public boolean transponderOn = true;

    public CargoAPI getCargo() {
        return cargo;
    }

    public FleetDataAPI getFleetData() {
        return fleetData;
    }

    public boolean isTransponderOn() {
        return transponderOn;
    }
}

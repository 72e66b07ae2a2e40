// Stand-in for the game's Global: hands out the settings, the sector, the factory and loggers.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;

import org.apache.log4j.Logger;

public class Global {
    private static SettingsAPI settings = new SettingsAPI();
    private static SectorAPI sector = new SectorAPI();
    private static final FactoryAPI factory = new FactoryAPI();

    public static SettingsAPI getSettings() {
        return settings;
    }

    public static SectorAPI getSector() {
        return sector;
    }

    public static FactoryAPI getFactory() {
        return factory;
    }

    public static Logger getLogger(Class<?> forClass) {
        return Logger.getLogger(forClass);
    }

    /**
     * The start sets these when it loads a sector file.
     */
    public static void setSettings(SettingsAPI newSettings) {
        settings = newSettings;
    }

    public static void setSector(SectorAPI newSector) {
        sector = newSector;
    }
}

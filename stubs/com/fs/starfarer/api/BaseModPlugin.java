// Stand-in for the game's BaseModPlugin: the calls the game makes to a mod, doing nothing by default.
package com.fs.starfarer.api;

public class BaseModPlugin {
    public void onApplicationLoad() {
    }

    public void onGameLoad(boolean newGame) {
    }
}

// Stand-in for the game's CoreUIAPI: the market screen handed to a submarket; nothing is asked of it.
package com.fs.starfarer.api.campaign;

public class CoreUIAPI {
}

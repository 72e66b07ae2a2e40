// Stand-in for the game's InputEventAPI: the click handed to a refit button; nothing is asked of it.
package com.fs.starfarer.api.input;

public class InputEventAPI {
}

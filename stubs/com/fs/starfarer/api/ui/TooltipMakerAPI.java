// Stand-in for the game's TooltipMakerAPI: keeps the paragraphs so that they can be printed.
package com.fs.starfarer.api.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class TooltipMakerAPI {
    public final List<String> paragraphs = new ArrayList<>();

    public void addPara(String text, float pad) {
        paragraphs.add(text);
    }

    public void addPara(String text, float pad, Color color, Color highlight, String... highlights) {
        paragraphs.add(text);
    }

    public void addSpacer(float pad) {
    }
}

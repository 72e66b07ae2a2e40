// Stand-in for the game's ShipVariantAPI: a hull with its hull mods (some built in) and tags.
package com.fs.starfarer.api.combat;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ShipVariantAPI {
    private ShipHullSpecAPI hullSpec;
    private final Set<String> hullMods = new LinkedHashSet<>();
    private final Set<String> permaMods = new LinkedHashSet<>();
    public final Set<String> tags = new LinkedHashSet<>();

    public ShipVariantAPI(ShipHullSpecAPI hullSpec, Collection<String> hullMods) {
        this.hullSpec = hullSpec;
        this.hullMods.addAll(hullMods);
    }

    public ShipVariantAPI copy() {
        ShipVariantAPI copy = new ShipVariantAPI(hullSpec, hullMods);
        copy.permaMods.addAll(permaMods);
        copy.tags.addAll(tags);
        return copy;
    }

    public ShipHullSpecAPI getHullSpec() {
        return hullSpec;
    }

    public void setHullSpec(ShipHullSpecAPI hullSpec) {
        this.hullSpec = hullSpec;
    }

    public ShipAPI.HullSize getHullSize() {
        return hullSpec.getHullSize();
    }

    /**
     * The variant's own collection: what is added to it is installed.
     */
    public Collection<String> getHullMods() {
        return hullMods;
    }

    public boolean hasHullMod(String id) {
        return hullMods.contains(id);
    }

    /**
     * The hull mods built in through addPermaMod.
     */
    public Set<String> getPermaMods() {
        return permaMods;
    }

    public void addPermaMod(String id) {
        hullMods.add(id);
        permaMods.add(id);
    }

    public void removePermaMod(String id) {
        hullMods.remove(id);
        permaMods.remove(id);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }
}

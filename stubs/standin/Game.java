// The start: plays the game's part for the mod on a sector file (default stubs/sector.json) and prints what a player would see.
package standin;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.SubmarketPlugin.TransferAction;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import lunalib.lunaRefit.BaseRefitButton;
import lunalib.lunaRefit.LunaRefitManager;
import lunalib.lunaSettings.LunaSettings;

import org.apache.log4j.BasicConfigurator;
import org.json.JSONArray;
import org.json.JSONObject;

public class Game {
    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        JSONObject sectorFile = new JSONObject(read(args.length > 0 ? args[0] : "stubs/sector.json"));
        loadSector(sectorFile);
        BaseModPlugin plugin = loadMod();
        plugin.onApplicationLoad();
        // Only onApplicationLoad and onGameLoad are called here; on a new game the game also calls
        // the plugin's new-game hooks, such as onNewGame, before onGameLoad(true).
        plugin.onGameLoad(true);
        printMarkets("New game");

        float days = (float) sectorFile.optDouble("days", 0);
        for (SectorEntityToken entity : Global.getSector().entities.values()) {
            if (entity.getMarket() != null) {
                for (SubmarketAPI submarket : entity.getMarket().getSubmarketsCopy()) {
                    // The whole span is passed as days in a single call, unlike the game, which
                    // advances submarkets every frame with elapsed seconds.
                    submarket.plugin.advance(days);
                }
            }
        }
        plugin.onGameLoad(false);
        printMarkets(days + " days later, the save loaded again");
        printRefitScreen();
    }

    /**
     * Builds the settings and the sector from a sector file: mods (ids in load order) and
     * modFolders, lunaSettings (mod id to the values the player set), hullMods, hulls, variants,
     * wings, weapons, factions, systems (each with its entities, some with a market of a faction)
     * and player.
     */
    public static void loadSector(JSONObject file) {
        SettingsAPI settings = new SettingsAPI();
        SectorAPI sector = new SectorAPI();
        Global.setSettings(settings);
        Global.setSector(sector);

        JSONObject folders = section(file, "modFolders");
        for (String id : SettingsAPI.strings(file, "mods")) {
            settings.mods.put(id, folders.has(id) ? new File(folders.getString(id)) : null);
        }
        LunaSettings.playerValues = section(file, "lunaSettings");
        JSONObject section = section(file, "hullMods");
        for (String id : new TreeSet<>(section.keySet())) {
            settings.hullMods.put(id, new HullModSpecAPI(id, section.getJSONObject(id)));
        }
        section = section(file, "hulls");
        for (String id : new TreeSet<>(section.keySet())) {
            settings.hulls.put(id, new ShipHullSpecAPI(id, section.getJSONObject(id), false));
        }
        section = section(file, "variants");
        for (String id : new TreeSet<>(section.keySet())) {
            JSONObject variant = section.getJSONObject(id);
            settings.variants.put(id, new ShipVariantAPI(settings.hulls.get(variant.getString("hull")),
                    SettingsAPI.strings(variant, "hullMods")));
        }
        section = section(file, "wings");
        for (String id : new TreeSet<>(section.keySet())) {
            settings.wings.put(id, new FighterWingSpecAPI(id, section.getJSONObject(id)));
        }
        section = section(file, "weapons");
        for (String id : new TreeSet<>(section.keySet())) {
            settings.weapons.put(id, new WeaponSpecAPI(id, section.getJSONObject(id)));
        }
        section = section(file, "factions");
        for (String id : new TreeSet<>(section.keySet())) {
            sector.factions.put(id, new FactionAPI(id, section.getJSONObject(id)));
        }
        section = section(file, "systems");
        for (String systemId : new TreeSet<>(section.keySet())) {
            StarSystemAPI system = new StarSystemAPI(systemId);
            JSONObject entities = section.getJSONObject(systemId);
            for (String id : new TreeSet<>(entities.keySet())) {
                JSONObject entity = entities.getJSONObject(id);
                SectorEntityToken token = system.addCustomEntity(id, entity.optString("name", id),
                        entity.optString("type", "station"), entity.optString("market", "neutral"));
                if (entity.has("market")) {
                    token.setMarket(new MarketAPI(id, token.name, entity.getString("market")));
                }
            }
        }

        JSONObject player = section(file, "player");
        sector.playerLevel = player.optInt("level", 1);
        sector.commission = player.optString("commission", null);
        sector.getPlayerFleet().transponderOn = player.optBoolean("transponder", true);
        JSONArray cargo = player.optJSONArray("cargo");
        for (int i = 0; cargo != null && i < cargo.length(); i++) {
            JSONObject stack = cargo.getJSONObject(i);
            CargoAPI.CargoItemType type = stack.getEnum(CargoAPI.CargoItemType.class, "type");
            Object data = type == CargoAPI.CargoItemType.SPECIAL ? new SpecialItemData(stack.getString("id"), stack.optString("data", null)) : stack.getString("id");
            sector.getPlayerFleet().getCargo().addItems(type, data, (float) stack.getDouble("qty"));
        }
        for (String variantId : SettingsAPI.strings(player, "fleet")) {
            sector.getPlayerFleet().getFleetData().addFleetMember(Global.getFactory().createFleetMember(FleetMemberType.SHIP, variantId));
        }
    }

    /**
     * Reads mod_info.json in the project root, enables the mod with the root as its folder, and
     * creates its mod plugin.
     */
    public static BaseModPlugin loadMod() throws Exception {
        JSONObject info = new JSONObject(read("mod_info.json"));
        Global.getSettings().mods.put(info.getString("id"), new File("."));
        return (BaseModPlugin) Class.forName(info.getString("modPlugin")).getDeclaredConstructor().newInstance();
    }

    private static void printMarkets(String title) {
        System.out.println("== " + title + " ==");
        for (SectorEntityToken entity : Global.getSector().entities.values()) {
            MarketAPI market = entity.getMarket();
            if (market == null) {
                continue;
            }
            System.out.println(entity.name + " [" + entity.id + "] in " + entity.getStarSystem().getId() + ", market "
                    + market.getId() + " of " + entity.factionId);
            if (entity.orbitFocus != null) {
                System.out.println("  orbits " + entity.orbitFocus.id + " (angle " + entity.orbitAngle + ", radius "
                        + entity.orbitRadius + ", " + entity.orbitDays + " days); discoverable " + entity.discoverable
                        + " for " + entity.discoveryXP + " XP; sensor profile " + entity.sensorProfile
                        + "; description " + entity.customDescriptionId + "; image " + entity.interactionImage
                        + "; memory " + entity.memory);
            }
            for (SubmarketAPI submarket : market.getSubmarketsCopy()) {
                printSubmarket(submarket);
            }
        }
    }

    private static void printSubmarket(SubmarketAPI submarket) {
        SubmarketPlugin plugin = submarket.plugin;
        CoreUIAPI ui = new CoreUIAPI();
        boolean opens = !plugin.isHidden() && plugin.isEnabled(ui);
        if (opens) {
            plugin.updateCargoPrePlayerInteraction();
        }
        System.out.println("  " + plugin.getName().replace('\n', ' ') + " [" + submarket.specId + "]: hidden "
                + plugin.isHidden() + ", enabled " + plugin.isEnabled(ui) + ", tariff " + plugin.getTariff()
                + ", black market " + plugin.isBlackMarket() + ", tooltip: " + plugin.getTooltipAppendix(ui));
        if (!opens) {
            System.out.println("    cannot be opened");
            return;
        }
        List<CargoStackAPI> stacks = plugin.getCargo().getStacksCopy();
        List<FleetMemberAPI> ships = plugin.getCargo().getMothballedShips().getMembersListCopy();
        for (CargoStackAPI stack : stacks) {
            System.out.println("    " + stack.getType() + " " + stack.getData() + " x" + (int) stack.getSize());
        }
        Map<String, Integer> shipLines = new LinkedHashMap<>();
        for (FleetMemberAPI ship : ships) {
            shipLines.merge("    ship " + ship.getHullId() + (ship.getHullSpec().isDHull() ? " (D-hull)" : "")
                    + ", hull mods " + new TreeSet<>(ship.getVariant().getHullMods()) + ", tags " + ship.getVariant().tags, 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> line : shipLines.entrySet()) {
            System.out.println(line.getKey() + " x" + line.getValue());
        }
        if (!stacks.isEmpty()) {
            CargoStackAPI first = stacks.get(0);
            System.out.println("    selling " + first.getData() + ": " + refusal(plugin.isIllegalOnSubmarket(first, TransferAction.PLAYER_SELL),
                    plugin.getIllegalTransferText(first, TransferAction.PLAYER_SELL)) + "; buying it: "
                    + refusal(plugin.isIllegalOnSubmarket(first, TransferAction.PLAYER_BUY), plugin.getIllegalTransferText(first, TransferAction.PLAYER_BUY)));
        } else if (!ships.isEmpty()) {
            FleetMemberAPI first = ships.get(0);
            System.out.println("    selling " + first.getHullId() + ": " + refusal(plugin.isIllegalOnSubmarket(first, TransferAction.PLAYER_SELL),
                    plugin.getIllegalTransferText(first, TransferAction.PLAYER_SELL)) + "; buying it: "
                    + refusal(plugin.isIllegalOnSubmarket(first, TransferAction.PLAYER_BUY), plugin.getIllegalTransferText(first, TransferAction.PLAYER_BUY)));
        } else {
            System.out.println("    nothing in stock");
        }
    }

    private static String refusal(boolean refused, String text) {
        return refused ? "refused (" + text + ")" : "allowed";
    }

    private static void printRefitScreen() {
        System.out.println("== Refit screen ==");
        CargoAPI cargo = Global.getSector().getPlayerFleet().getCargo();
        System.out.println("chips: " + chips(cargo));
        for (FleetMemberAPI member : Global.getSector().getPlayerFleet().getFleetData().getMembersListCopy()) {
            ShipVariantAPI variant = member.getVariant();
            System.out.println(member.getHullId() + ", hull mods " + variant.getHullMods());
            List<BaseRefitButton> clickable = new ArrayList<>();
            for (BaseRefitButton button : LunaRefitManager.open(member, null)) {
                boolean canClick = button.isClickable(member, variant, null);
                System.out.println("  button " + button.getButtonName(member, variant) + ", order "
                        + button.getOrder(member, variant) + ", clickable " + canClick);
                if (button.hasTooltip(member, variant, null)) {
                    TooltipMakerAPI tooltip = new TooltipMakerAPI();
                    button.addTooltip(tooltip, member, variant, null);
                    for (String paragraph : tooltip.paragraphs) {
                        System.out.println("    | " + paragraph);
                    }
                }
                if (canClick) {
                    clickable.add(button);
                }
            }
            for (BaseRefitButton button : clickable) {
                if (!LunaRefitManager.shown.contains(button) || !button.isClickable(member, variant, null)) {
                    continue;
                }
                button.onClick(member, variant, new InputEventAPI(), null);
                List<String> names = new ArrayList<>();
                for (BaseRefitButton shown : LunaRefitManager.shown) {
                    names.add(shown.getButtonName(member, variant));
                }
                System.out.println("  clicked " + button.getButtonName(member, variant) + ": hull mods " + variant.getHullMods()
                        + ", built in " + variant.getPermaMods()
                        + "; chips " + chips(cargo) + "; buttons shown " + names);
            }
        }
    }

    private static List<String> chips(CargoAPI cargo) {
        List<String> chips = new ArrayList<>();
        for (CargoStackAPI stack : cargo.getStacksCopy()) {
            if (stack.isSpecialStack()) {
                chips.add(stack.getData() + " x" + (int) stack.getSize());
            }
        }
        return chips;
    }

    private static JSONObject section(JSONObject file, String key) {
        return file.has(key) ? file.getJSONObject(key) : new JSONObject();
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}

/*
 * Tests the six refit buttons that application load registers with lunalib's refit manager. load
 * clears the static button list, builds a sector whose player fleet holds one ship and the given
 * cargo, runs application load, and returns that ship. button finds a registered button by its
 * display name; tooltip and chips read back what a button displays or what it spends.
 * clickBuildsTheModIn is the shared path behind the six per-chip tests. It checks that only the
 * matching button shows, that a click makes the hull mod permanent and spends one chip, and that
 * the button is no longer clickable afterwards.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.input.InputEventAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lunalib.lunaRefit.BaseRefitButton;
import lunalib.lunaRefit.LunaRefitManager;

import org.junit.jupiter.api.Test;

/**
 * The six refit buttons as application load registers them, on a player fleet of one ship.
 */
class RefitButtonsTest {
    /**
     * One of each of the six chips, so chip supply never limits a button and other rules can be
     * tested.
     */
    private static final String ALL_CHIPS = "[{'type': 'SPECIAL', 'id': 'builtin_chip_exceptional_construction', 'qty': 1}, "
            + "{'type': 'SPECIAL', 'id': 'builtin_chip_refurbished_hull', 'qty': 1}, "
            + "{'type': 'SPECIAL', 'id': 'builtin_chip_ziggurat_unnerf', 'qty': 1}, {'type': 'SPECIAL', 'id': 'builtin_chip_coherer', 'qty': 1}, "
            + "{'type': 'SPECIAL', 'id': 'builtin_chip_hbi', 'qty': 1}, {'type': 'SPECIAL', 'id': 'builtin_chip_ordnance_redistributor', 'qty': 1}]";

    private static FleetMemberAPI load(String variantId, String cargo) {
        // Clears the static list first, so repeated loads within one test do not register
        // duplicate buttons.
        LunaRefitManager.buttons.clear();
        TestSector.load("{'mods': ['lunalib'], 'player': {'fleet': ['" + variantId + "'], 'cargo': " + cargo + "}}").onApplicationLoad();
        return Global.getSector().getPlayerFleet().getFleetData().getMembersListCopy().get(0);
    }

    private static BaseRefitButton button(String name) {
        for (BaseRefitButton button : LunaRefitManager.buttons) {
            if (button.getButtonName(null, null).equals(name)) {
                return button;
            }
        }
        // Throwing with the name makes a missing button fail with a clear message.
        throw new AssertionError(name);
    }

    private static List<String> tooltip(BaseRefitButton button, FleetMemberAPI ship) {
        TooltipMakerAPI tooltip = new TooltipMakerAPI();
        // hasTooltip must be true before addTooltip is called. The returned paragraphs are the
        // lines the button wrote, in order.
        assertTrue(button.hasTooltip(ship, ship.getVariant(), null));
        button.addTooltip(tooltip, ship, ship.getVariant(), null);
        return tooltip.paragraphs;
    }

    private static List<Float> chips() {
        List<Float> sizes = new ArrayList<>();
        // Returns each cargo stack's size in order. One click on a stack of 2 leaves [1.0].
        for (CargoStackAPI stack : Global.getSector().getPlayerFleet().getCargo().getStacksCopy()) {
            sizes.add(stack.getSize());
        }
        return sizes;
    }

    private static void clickBuildsTheModIn(String name, String variantId, String chipId, String modId) {
        // The cargo holds two of the chip, so after one click a stack of 1 remains and shows the
        // spend.
        FleetMemberAPI ship = load(variantId, "[{'type': 'SPECIAL', 'id': '" + chipId + "', 'qty': 2}]");
        BaseRefitButton button = button(name);
        // Only the button whose chip is in cargo is shown for this ship.
        assertEquals(Arrays.asList(button), LunaRefitManager.open(ship, null));
        assertTrue(button.isClickable(ship, ship.getVariant(), null));

        button.onClick(ship, ship.getVariant(), new InputEventAPI(), null);
        assertTrue(ship.getVariant().getPermaMods().contains(modId));
        assertEquals(Arrays.asList(1f), chips());
        // After the click, the manager's shown list is expected to be empty.
        assertEquals(new ArrayList<BaseRefitButton>(), LunaRefitManager.shown);
        assertFalse(button.isClickable(ship, ship.getVariant(), null));
    }

    @Test
    void exceptionalConstructionButtonBuildsItsModIn() {
        clickBuildsTheModIn("Built-in Exceptional Construction", "zig_v", "builtin_chip_exceptional_construction",
                "rat_exceptional_construction");
    }

    @Test
    void refurbishedHullButtonBuildsItsModIn() {
        clickBuildsTheModIn("Built-in Refurbished Hull", "zig_v", "builtin_chip_refurbished_hull", "rat_refurbished_hull");
    }

    @Test
    void highVolitionAttractorButtonBuildsItsModIn() {
        clickBuildsTheModIn("Built-in High Volition Attractor", "zig_v", "builtin_chip_ziggurat_unnerf", "high_frequency_attractor");
    }

    @Test
    void energyBoltCohererButtonBuildsItsModIn() {
        clickBuildsTheModIn("Built-in Energy Bolt Coherer", "zig_v", "builtin_chip_coherer", "coherer");
    }

    @Test
    void heavyBallisticsIntegrationButtonBuildsItsModIn() {
        clickBuildsTheModIn("Built-in Heavy Ballistics Integration", "brawler_v", "builtin_chip_hbi", "hbi");
    }

    @Test
    void ordnanceRedistributorButtonBuildsItsModIn() {
        clickBuildsTheModIn("Built-in Ordnance Redistributor", "zig_v", "builtin_chip_ordnance_redistributor",
                "rat_ordnance_redistributor");
    }

    @Test
    void noButtonShowsWithoutAChipOrOnAHullWithNeitherSuppliesNorSpeed() {
        // With all chips, the zig variant shows all six buttons. The outpost variant shows none,
        // and neither does a ship with no chips.
        assertEquals(6, LunaRefitManager.open(load("zig_v", ALL_CHIPS), null).size());
        assertEquals(0, LunaRefitManager.open(load("outpost_v", ALL_CHIPS), null).size());
        assertEquals(0, LunaRefitManager.open(load("zig_v", "[]"), null).size());
    }

    @Test
    void eachButtonNamesItsMissingChipInRed() {
        FleetMemberAPI ship = load("zig_v", "[]");
        // The full tooltip is a title, a description, then the missing-chip line.
        assertEquals(Arrays.asList("Exceptional Construction", "Exceptional construction of this cruiser.", "No Built-in Chip available"),
                tooltip(button("Built-in Exceptional Construction"), ship));
        assertTrue(tooltip(button("Built-in Refurbished Hull"), ship).contains("No Built-in Chip available"));
        assertTrue(tooltip(button("Built-in High Volition Attractor"), ship).contains("No Built-in Chip available"));
        // These three buttons name their chip in the missing-chip line, while the first three use
        // the generic wording.
        assertTrue(tooltip(button("Built-in Energy Bolt Coherer"), ship).contains("No Energy Bolt Coherer Built-in Chip available"));
        assertTrue(tooltip(button("Built-in Heavy Ballistics Integration"), ship)
                .contains("No Heavy Ballistics Integration Built-in Chip available"));
        assertTrue(tooltip(button("Built-in Ordnance Redistributor"), ship).contains("No Ordnance Redistributor Built-in Chip available"));
    }

    @Test
    void slotSystemAndConflictRulesLeaveTheButtonShownButExplainWhy() {
        FleetMemberAPI brawler = load("brawler_v", ALL_CHIPS);
        // All six buttons are shown on the brawler even though several cannot be clicked; their
        // tooltips explain why.
        assertEquals(6, LunaRefitManager.open(brawler, null).size());
        for (String name : Arrays.asList("Built-in Energy Bolt Coherer", "Built-in Ordnance Redistributor")) {
            assertFalse(button(name).isClickable(brawler, brawler.getVariant(), null));
            // The slot explanation is the third paragraph, index 2.
            assertTrue(tooltip(button(name), brawler).get(2).startsWith("Ship don't have weapon slots which can install Energy"));
        }
        BaseRefitButton attractor = button("Built-in High Volition Attractor");
        assertFalse(attractor.isClickable(brawler, brawler.getVariant(), null));
        assertTrue(tooltip(attractor, brawler).contains("Only Applicable to ships with Mote Attractor"));

        FleetMemberAPI zig = load("zig_v", ALL_CHIPS);
        BaseRefitButton integration = button("Built-in Heavy Ballistics Integration");
        assertFalse(integration.isClickable(zig, zig.getVariant(), null));
        assertTrue(tooltip(integration, zig).contains("Ship don't have weapon slots which can install Large Ballistic Weapons"));
        // This variant has large ballistic slots but carries something that conflicts with the
        // mod, so the button refuses for that reason instead.
        FleetMemberAPI conflicted = load("brawler_adv", ALL_CHIPS);
        integration = button("Built-in Heavy Ballistics Integration");
        assertFalse(integration.isClickable(conflicted, conflicted.getVariant(), null));
        assertTrue(tooltip(integration, conflicted).contains("Not compatible with "));
    }

    @Test
    void aClickSpendsOneChipFromTheFirstMatchingStackOnly() {
        // Two coherer stacks, distinguished by data, hold 3 and 2.
        FleetMemberAPI ship = load("zig_v", "[{'type': 'SPECIAL', 'id': 'builtin_chip_coherer', 'data': 'a', 'qty': 3}, "
                + "{'type': 'SPECIAL', 'id': 'builtin_chip_coherer', 'data': 'b', 'qty': 2}]");
        button("Built-in Energy Bolt Coherer").onClick(ship, ship.getVariant(), new InputEventAPI(), null);
        // A result of [2, 2] rather than [3, 1] shows the chip was taken from the first stack
        // only.
        assertEquals(Arrays.asList(2f, 2f), chips());
    }
}

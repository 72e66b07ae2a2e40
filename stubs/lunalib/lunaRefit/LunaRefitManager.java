// Stand-in for LunaLib's LunaRefitManager: the registered buttons and those the refit screen shows.
package lunalib.lunaRefit;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LunaRefitManager {
    public static final List<BaseRefitButton> buttons = new ArrayList<>();
    /**
     * The ship and market of the open refit screen, and the buttons it shows, by order.
     */
    public static FleetMemberAPI member;
    public static MarketAPI market;
    public static List<BaseRefitButton> shown = new ArrayList<>();

    public static void addRefitButton(BaseRefitButton button) {
        buttons.add(button);
    }

    public static List<BaseRefitButton> open(FleetMemberAPI shipMember, MarketAPI shipMarket) {
        member = shipMember;
        market = shipMarket;
        refreshButtonList();
        return shown;
    }

    static void refreshButtonList() {
        List<BaseRefitButton> list = new ArrayList<>();
        for (BaseRefitButton button : buttons) {
            if (button.shouldShow(member, member.getVariant(), market)) {
                list.add(button);
            }
        }
        list.sort(Comparator.comparingInt(button -> button.getOrder(member, member.getVariant())));
        shown = list;
    }
}

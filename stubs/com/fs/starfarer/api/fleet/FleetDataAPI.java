// Stand-in for the game's FleetDataAPI: a list of fleet members.
package com.fs.starfarer.api.fleet;

import java.util.ArrayList;
import java.util.List;

public class FleetDataAPI {
    private final List<FleetMemberAPI> members = new ArrayList<>();

    public void clear() {
        members.clear();
    }

    public void addFleetMember(FleetMemberAPI member) {
        members.add(member);
    }

    public int getNumMembers() {
        return members.size();
    }

    public List<FleetMemberAPI> getMembersListCopy() {
        return new ArrayList<>(members);
    }
}

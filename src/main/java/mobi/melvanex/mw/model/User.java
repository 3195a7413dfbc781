/*
 * Client-side state of the current player, updated field by field from server packets through
 * NetworkPacket.applyToApplication. The dictionary and nick start non-null and level starts at 1.
 * achievements and guildName stay null until a packet sets them.
 */
package mobi.melvanex.mw.model;

import java.util.List;

public class User {
    public Dictionary dictionary = new Dictionary();

    public int id;
    public int level = 1;
    public long experience;
    public long experienceToNextLevel;
    public int rubies;
    public String nick = "";
    public int energy;
    public int maxEnergy;

    public boolean isBoundToGoogle;
    public boolean isBoundToEmail;
    public int guildRole;
    public boolean hasNewMessages;
    public String guildName;

    /**
     * Absolute epoch milliseconds, set from the packet's delta.
     */
    public long fullEnergyTime;

    public List<Achievement> achievements;
    public boolean hasAchievementReward;
    public int achievementsLevel;

    public int reputation;
    public int bufferedReputation;

    public int tasksDailyCreated;
    public int tasksDailyDone;
    public long tasksDailyCreateNextTime;
    public long tasksDailyDoNextTime;
    public boolean isDonater;
    public boolean isVideoEnabled;
    public boolean isNeedCreateTask;
    public boolean isNeedDoTask;
    public boolean isNeedNotifyBuyEnergy;

    /**
     * An exact balance is enough: 10 rubies can pay a price of 10.
     */
    public boolean canPayRubies(int rubies) {
        return this.rubies >= rubies;
    }

    public boolean isInGuild() {
        // The default guildRole of 0 counts as not in a guild.
        return guildRole > 0;
    }

    /**
     * Uses >=, so energy above the maximum also counts as full.
     */
    public boolean isFullEnergy() {
        return energy >= maxEnergy;
    }
}

/*
 * Holds a server response in boxed fields, so a value the packet lacks stays null.
 * applyToApplication copies each non-null field into the application's shared user, and
 * recalcTimeIntervals turns relative delays into absolute epoch milliseconds against the current
 * clock. The two calls write different fields, so their order does not matter. isSuccess and
 * isUpdateRequired read a missing flag as false. When a dictionary is present, its decorations are
 * also passed to GameConfig.configureDecorations.
 */
package mobi.melvanex.mw.model;

import java.util.List;

import mobi.melvanex.mw.GameApplication;
import mobi.melvanex.mw.config.GameConfig;

public class NetworkPacket {
    public Boolean success;
    public Boolean updateRequired;
    public Integer id;
    public Integer level;
    public Long experience;
    public Long experienceToNextLevel;
    public Integer rubies;
    public String nick;
    public Integer energy;
    public Integer maxEnergy;
    public Dictionary dictionary;
    public List<Task> tasks;
    public Long additionalExperience;
    public Integer nextEnergyUpgradePrice;
    public Integer nextExpirationUpgradePrice;
    public Long expirationLimit;
    /**
     * Milliseconds from now until energy is full; applyToApplication turns it into an absolute
     * time.
     */
    public Long fullEnergyDeltaTime;
    public Boolean isBoundToGoogle;
    public Boolean isBoundToEmail;
    public String guildName;
    public Integer guildRole;
    public Boolean hasNewMessages;
    public Boolean hasAchievementReward;
    public Integer achievementsLevel;
    public List<Achievement> achievements;
    public Long additionalGuildExperience;
    public Long bufferedExperience;
    public Integer bufferedReputation;
    public Integer reputation;
    public Integer levelReward;
    public Integer tasksDailyCreated;
    public Integer tasksDailyDone;
    /**
     * Milliseconds until the next daily create slot; recalcTimeIntervals makes it absolute.
     */
    public Long tasksDailyCreateDeltaTime;
    public Long tasksDailyDoDeltaTime;
    public Boolean isDonater;
    public Boolean isNeedCreateTask;
    public Boolean isNeedDoTask;
    public Boolean isNeedNotifyBuyEnergy;

    public Integer boundId;

    /**
     * A null field means the packet did not carry it, so the user's current value is kept. tasks
     * and the two daily delta times are not copied here, because recalcTimeIntervals converts the
     * delta times instead.
     */
    public void applyToApplication() {
        if (id != null) GameApplication.get().user.id = id;
        if (level != null) GameApplication.get().user.level = level;
        if (experience != null) GameApplication.get().user.experience = experience;
        if (experienceToNextLevel != null) GameApplication.get().user.experienceToNextLevel = experienceToNextLevel;
        if (rubies != null) GameApplication.get().user.rubies = rubies;
        if (nick != null) GameApplication.get().user.nick = nick;
        if (energy != null) GameApplication.get().user.energy = energy;
        if (maxEnergy != null) GameApplication.get().user.maxEnergy = maxEnergy;
        if (dictionary != null) {
            GameApplication.get().user.dictionary = dictionary;
            // The dictionary is stored on the user first, then its decorations go to GameConfig.
            GameConfig.configureDecorations(dictionary.decorations);
        }
        if (isBoundToGoogle != null) GameApplication.get().user.isBoundToGoogle = isBoundToGoogle;
        if (isBoundToEmail != null) GameApplication.get().user.isBoundToEmail = isBoundToEmail;
        if (guildRole != null) GameApplication.get().user.guildRole = guildRole;
        if (hasNewMessages != null) GameApplication.get().user.hasNewMessages = hasNewMessages;
        if (guildName != null) GameApplication.get().user.guildName = guildName;
        // The clock is read when the packet is applied, not when it arrives. For example, a delta
        // of 60000 applied at time T gives fullEnergyTime T + 60000.
        if (fullEnergyDeltaTime != null) GameApplication.get().user.fullEnergyTime = System.currentTimeMillis() + fullEnergyDeltaTime;
        if (achievements != null) GameApplication.get().user.achievements = achievements;
        if (hasAchievementReward != null) GameApplication.get().user.hasAchievementReward = hasAchievementReward;
        if (achievementsLevel != null) GameApplication.get().user.achievementsLevel = achievementsLevel;
        if (reputation != null) GameApplication.get().user.reputation = reputation;
        if (bufferedReputation != null) GameApplication.get().user.bufferedReputation = bufferedReputation;
        if (tasksDailyCreated != null) GameApplication.get().user.tasksDailyCreated = tasksDailyCreated;
        if (tasksDailyDone != null) GameApplication.get().user.tasksDailyDone = tasksDailyDone;
        if (isDonater != null) GameApplication.get().user.isDonater = isDonater;
        if (isNeedCreateTask != null) GameApplication.get().user.isNeedCreateTask = isNeedCreateTask;
        if (isNeedDoTask != null) GameApplication.get().user.isNeedDoTask = isNeedDoTask;
        if (isNeedNotifyBuyEnergy != null) GameApplication.get().user.isNeedNotifyBuyEnergy = isNeedNotifyBuyEnergy;
    }

    /**
     * The null check comes before unboxing, so a missing flag counts as failure instead of
     * throwing NullPointerException.
     */
    public boolean isSuccess() {
        return success != null && success;
    }

    public boolean isUpdateRequired() {
        return updateRequired != null && updateRequired;
    }

    /**
     * Each task's absolute expiry is now plus its delta. For example, a delta of 3600000 read at
     * time T gives T + 3600000. The clock is read again for each task, so tasks in one packet can
     * differ by a few milliseconds.
     */
    public void recalcTimeIntervals() {
        if (tasks != null) {
            for (Task task : tasks) {
                task.expirationTime = System.currentTimeMillis() + task.expirationTimeDelta;
            }
        }
        if (tasksDailyCreateDeltaTime != null) {
            GameApplication.get().user.tasksDailyCreateNextTime = System.currentTimeMillis() + tasksDailyCreateDeltaTime;
        }
        if (tasksDailyDoDeltaTime != null) {
            GameApplication.get().user.tasksDailyDoNextTime = System.currentTimeMillis() + tasksDailyDoDeltaTime;
        }
    }
}

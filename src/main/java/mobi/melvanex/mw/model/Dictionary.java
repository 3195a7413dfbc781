/*
 * Configuration carried by a packet: seasons, decorations, and daily task and achievement limits.
 * Both lists start empty rather than null.
 */
package mobi.melvanex.mw.model;

import java.util.ArrayList;
import java.util.List;

import mobi.melvanex.mw.model.manicure.DecorationElement;
import mobi.melvanex.mw.model.manicure.Season;

public class Dictionary {
    public List<Season> seasons = new ArrayList<>();
    public List<DecorationElement> decorations = new ArrayList<>();

    public int version;
    public int achievementsStepListMinSize;
    public int tasksDailyCreateMax;
    public int tasksDailyCreateReward;
    public int tasksDailyDoMax;
    public int tasksDailyDoReward;
}

/*
 * Holds one achievement's type, progress and per-step limits and rewards. Both lookups index their
 * step list by the caller's step and return 0 when that list is absent.
 */
package mobi.melvanex.mw.model;

import java.util.Arrays;
import java.util.List;

public class Achievement {
    public static final int TASKS_COMPLETED = 1;
    public static final int TASKS_CREATED = 2;
    public static final int DAYS_VISITED = 3;

    /**
     * The three type codes in declaration order.
     */
    public static List<Integer> TYPES = Arrays.asList(
            TASKS_COMPLETED, TASKS_CREATED, DAYS_VISITED
    );
    public int type;
    public int reward;
    public List<Integer> rewardForStepList;
    public List<Integer> maxForStepList;
    public int steps;
    public int count;
    public int max;

    /**
     * currentStep must be a valid index into maxForStepList, or List.get throws.
     */
    public int getMaxCount(int currentStep) {
        if (maxForStepList != null) {
            return maxForStepList.get(currentStep);
        }
        return 0;
    }

    public int getRewardForStep(int currentStep) {
        if (rewardForStepList != null) {
            return rewardForStepList.get(currentStep);
        }
        return 0;
    }
}

/*
 * Turns a TranslateWord constant into user-facing text by looking up the Android string resource
 * of the same name through the stored Context. getLocalizedString picks the resource in one
 * switch. Three constants, ALREADY_BOUND_TO_EMAIL, THE_USER_WITH_ID_ALREADY_BOUND and LEVEL, pass
 * the looked-up text to replaceParams, which fills each '$' in it with the caller's params in
 * order. Every other constant returns the resource text as is and ignores any params given. A
 * constant with no case yields null, so callers that show the result have to handle that.
 */
package mobi.melvanex.mw;

import android.content.Context;

import mobi.melvanex.mw.translate.TranslateWord;

public class Translator {

    /**
     * Used for every lookup, so the text comes in whatever locale this Context's resources are set
     * to, and the translation follows the Context given at construction.
     */
    private final Context context;

    public Translator(Context context) {
        this.context = context;
    }

    /**
     * translateWord must not be null, because a Java switch on a null enum throws
     * NullPointerException before any case is tried. params may be empty or left out. They only
     * matter for the three placeholder cases, where a missing value leaves its '$' in the text.
     */
    public String getLocalizedString(TranslateWord translateWord, String ... params) {
        switch (translateWord) {
            case BIND_TO_EMAIL:
                return context.getString(R.string.BIND_TO_EMAIL);
            case ENTER_EMAIL_TITLE:
                return context.getString(R.string.ENTER_EMAIL_TITLE);
            case ENTER_CODE_TITLE:
                return context.getString(R.string.ENTER_CODE_TITLE);
            case ENTER_EMAIL:
                return context.getString(R.string.ENTER_EMAIL);
            case ENTER_CODE:
                return context.getString(R.string.ENTER_CODE);
            case SECRET_CODE_SENT_TO_EMAIL:
                return context.getString(R.string.SECRET_CODE_SENT_TO_EMAIL);
            case ACCOUNT_BOUND_TO_EMAIL:
                return context.getString(R.string.ACCOUNT_BOUND_TO_EMAIL);
            case EMAIL_CODE_INCORRECT:
                return context.getString(R.string.EMAIL_CODE_INCORRECT);
            case ALREADY_BOUND_TO_EMAIL:
                // The resource text carries '$' placeholders. With a template such as "Bound to $"
                // and params {"abc"}, the result is "Bound to abc".
                return replaceParams(context.getString(R.string.ALREADY_BOUND_TO_EMAIL), params);
            case EXIT_FROM_GAME_QUESTION:
                return context.getString(R.string.EXIT_FROM_GAME_QUESTION);
            case THE_USER_WITH_ID_ALREADY_BOUND:
                // Several params fill several '$' from left to right, so the first param always
                // goes to the first '$'.
                return replaceParams(context.getString(R.string.THE_USER_WITH_ID_ALREADY_BOUND), params);
            case LEVEL:
                return replaceParams(context.getString(R.string.LEVEL), params);
            case YES:
                return context.getString(R.string.YES);
            case NO:
                return context.getString(R.string.NO);
            case OK:
                return context.getString(R.string.OK);
            case UPDATE_GAME:
                return context.getString(R.string.UPDATE_GAME);
            case UPDATE:
                return context.getString(R.string.UPDATE);
            case NETWORK_UNAVAILABLE:
                return context.getString(R.string.NETWORK_UNAVAILABLE);
            case CHANGE_NICK:
                return context.getString(R.string.CHANGE_NICK);
            case ENTER_YOUR_NICK:
                return context.getString(R.string.ENTER_YOUR_NICK);
            case BIND_TO_GOOGLE:
                return context.getString(R.string.BIND_TO_GOOGLE);
            case NICK:
                return context.getString(R.string.NICK);
            case PLAYER_ID:
                return context.getString(R.string.PLAYER_ID);
            case COPYRIGHT:
                return context.getString(R.string.COPYRIGHT);
            case SUPPORT:
                return context.getString(R.string.SUPPORT);
            case TERMS_OF_USE:
                return context.getString(R.string.TERMS_OF_USE);
            case TERMS_OF_USE_URL:
                return context.getString(R.string.TERMS_OF_USE_URL);
            case LOADING:
                return context.getString(R.string.LOADING);
            case BUY:
                return context.getString(R.string.BUY);
            case FOR_ZA:
                return context.getString(R.string.FOR_ZA);
            case WORKSHOP:
                return context.getString(R.string.WORKSHOP);
            case TASKS:
                return context.getString(R.string.TASKS);
            case ENERGY_LIMIT:
                return context.getString(R.string.ENERGY_LIMIT);
            case EXP_REWARD:
                return context.getString(R.string.EXP_REWARD);
            case INCREASE:
                return context.getString(R.string.INCREASE);
            case REPUTATION:
                return context.getString(R.string.REPUTATION);
            case REPUTATION_BONUS:
                return context.getString(R.string.REPUTATION_BONUS);
            case REPUTATION_GUILD_BONUS:
                return context.getString(R.string.REPUTATION_GUILD_BONUS);
            case RESTORE_ENERGY:
                return context.getString(R.string.RESTORE_ENERGY);
            case TASK_LIFETIME:
                return context.getString(R.string.TASK_LIFETIME);
            case TASKS_DESCRIPTION:
                return context.getString(R.string.TASKS_DESCRIPTION);
            case WORKSHOP_DESCRIPTION:
                return context.getString(R.string.WORKSHOP_DESCRIPTION);
            case NOT_ENOUGH_RUBIES:
                return context.getString(R.string.NOT_ENOUGH_RUBIES);
            case STILL_HAVE_ENERGY:
                return context.getString(R.string.STILL_HAVE_ENERGY);
            case BUY_MAX_ENERGY_Q:
                return context.getString(R.string.BUY_MAX_ENERGY_Q);
            case BUY_REP_Q:
                return context.getString(R.string.BUY_REP_Q);
            case INCREASE_ENERGY_LIMIT_Q:
                return context.getString(R.string.INCREASE_ENERGY_LIMIT_Q);
            case INCREASE_TASK_LIFETIME_Q:
                return context.getString(R.string.INCREASE_TASK_LIFETIME_Q);
            case EARNED:
                return context.getString(R.string.EARNED);
            case LIFETIME:
                return context.getString(R.string.LIFETIME);
            case MANICURE_INFO:
                return context.getString(R.string.MANICURE_INFO);
            case NOT_ENOUGH_ENERGY:
                return context.getString(R.string.NOT_ENOUGH_ENERGY);
            case RECEIVE:
                return context.getString(R.string.RECEIVE);
            case REPUTATION_INCREASED:
                return context.getString(R.string.REPUTATION_INCREASED);
            case ENERGY_INFO:
                return context.getString(R.string.ENERGY_INFO);
            case EXP_INFO:
                return context.getString(R.string.EXP_INFO);
            case LEVEL_INFO:
                return context.getString(R.string.LEVEL_INFO);
            case REPUTATION_INFO:
                return context.getString(R.string.REPUTATION_INFO);
            case BIND_INFO:
                return context.getString(R.string.BIND_INFO);
            case NEW_LEVEL_MESSAGE:
                return context.getString(R.string.NEW_LEVEL_MESSAGE);
            case NEW_MATERIALS_MESSAGE:
                return context.getString(R.string.NEW_MATERIALS_MESSAGE);
            case MANICURE_NOT_READY:
                return context.getString(R.string.MANICURE_NOT_READY);
            case NETWORK_ERROR:
                return context.getString(R.string.NETWORK_ERROR);
            case NOT_MATCHING_BACKGROUND:
                return context.getString(R.string.NOT_MATCHING_BACKGROUND);
            case NOT_MATCHING_COLOR:
                return context.getString(R.string.NOT_MATCHING_COLOR);
            case NOT_MATCHING_FRENCH:
                return context.getString(R.string.NOT_MATCHING_FRENCH);
            case NOT_MATCHING_GEM:
                return context.getString(R.string.NOT_MATCHING_GEM);
            case NOT_MATCHING_HAND_COLOR:
                return context.getString(R.string.NOT_MATCHING_HAND_COLOR);
            case NOT_MATCHING_PICTURE:
                return context.getString(R.string.NOT_MATCHING_PICTURE);
            case RETRY:
                return context.getString(R.string.RETRY);
            case ALL_TASKS_COMPLETED:
                return context.getString(R.string.ALL_TASKS_COMPLETED);
            case NEXT_DAILY:
                return context.getString(R.string.NEXT_DAILY);
            case CHOOSE_POLISH:
                return context.getString(R.string.CHOOSE_POLISH);
            case GLOSSY:
                return context.getString(R.string.GLOSSY);
            case MATTE:
                return context.getString(R.string.MATTE);
            case CREATE_TASK:
                return context.getString(R.string.CREATE_TASK);
            case LOG_GAME:
                return context.getString(R.string.LOG_GAME);
            case PERFORM_TASKS:
                return context.getString(R.string.PERFORM_TASKS);
            case TAKE_REWARD:
                return context.getString(R.string.TAKE_REWARD);
            case BUY_ENERGY:
                return context.getString(R.string.BUY_ENERGY);
            case TUTORIAL_CREATE_TASK:
                return context.getString(R.string.TUTORIAL_CREATE_TASK);
            case TUTORIAL_PERFORM_TASK:
                return context.getString(R.string.TUTORIAL_PERFORM_TASK);
            case CONTINUE:
                return context.getString(R.string.CONTINUE);
        }

        // Reached only when translateWord matches none of the cases above. No exception is raised;
        // the caller just gets null.
        return null;
    }

    /**
     * Replaces the '$' characters of template one at a time, left to right, with params in order,
     * building a new String each time. For example, with template "$ and $" and params {"a$",
     * "b"}, the '$' at index 0 becomes "a$", giving "a$ and $", and from moves to 2. The next
     * search from 2 finds the '$' at 7, giving "a$ and b". With no params, template comes back
     * unchanged.
     */
    private String replaceParams(String template, String... params) {
        int from = 0;
        for (String param : params) {
            // Each param is copied literally, and the search goes on after it, so a '$' inside a
            // param is never taken for the next placeholder. A null param throws.
            int index = template.indexOf('$', from);
            // Stops when no '$' is left, so extra params are dropped. With fewer params than
            // placeholders, the remaining '$' characters stay in the result.
            if (index < 0) break;
            template = template.substring(0, index) + param + template.substring(index + 1);
            // Points just past the inserted text. An empty param removes the '$' and leaves from
            // at the same index, so the next search starts at the character that moved into its
            // place.
            from = index + param.length();
        }
        return template;
    }

}

package template.effect.listener;

/**
 * Told by SollaRenManager how applying and clearing an effect (on one clip or on all) goes.
 */
public interface SollaRenListener {
    void onStartApplyAllSollaRen();

    void onEndApplyAllSollaRen();

    void onStartSollaRen();

    /**
     * False while a clip is selected, true when none is.
     */
    void onSollaRenActivate(boolean activate);

    /**
     * Ending the effect was asked for; the player is being paused.
     */
    void onPauseStart();

    /**
     * The player paused at the effect's end.
     */
    void onPauseEnd();

    void onStartClearSollaRen();

    void onEndClearStart();

    void onEndClearEnd();

    /**
     * The effect was applied and playback may go on to the end.
     */
    void onContinueEndPlayer();
}

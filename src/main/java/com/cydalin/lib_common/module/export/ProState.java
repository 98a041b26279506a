package com.cydalin.lib_common.module.export;

import app.common.PrefsStore;

/**
 * Whether the user chose to remove the Pro items of a draft before exporting (1) or not (0); the
 * export screen stores the choice under REMOVE_PRO_STATE.
 */
public final class ProState {
    public static final String REMOVE_PRO_STATE = "remove_pro_state";

    private ProState() {
    }

    public static long getRemoveProState() {
        return PrefsStore.getLong(REMOVE_PRO_STATE, 0L);
    }

    public static void setRemoveProState(long state) {
        PrefsStore.putLong(REMOVE_PRO_STATE, state);
    }
}

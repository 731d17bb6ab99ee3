package com.ixvoro.cash.common.widget;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The dialog ids MainActivity may show, in the order ConfigManager.findDialog tries them.
 */
public class DialogSlots {
    public static final List<String> MAIN = Collections.unmodifiableList(Arrays.asList(
            "miss_coin_exchange_dialog",
            "coin_sufficient_exchange_dialog",
            "can_jump_dialog",
            "can_not_jump_dialog",
            "balance_display_dialog"));
}

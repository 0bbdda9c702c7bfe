/*
 * Maps a numeric action icon index to a drawable resource id through a fixed table. The table
 * order is the numbering, so index n gives the drawable tagged n, and indices at or past the end
 * give 0.
 */
package com.pelvalia.data;

import com.pelvalia.player.R;

public class ActionIcons {
    /**
     * Slot 0 holds 0, the same value returned for indices past the end, so real icons start at 1.
     * For example, index 5 yields layar_action_05_email and index 37 yields layar_action_37_no.
     * Inserting or reordering entries shifts every later index.
     */
    private static final int[] ICON_RESOURCES = new int[] {
        0,
        R.drawable.layar_action_01_info,
        R.drawable.layar_action_02_audio,
        R.drawable.layar_action_03_video,

        R.drawable.layar_action_04_phone,
        R.drawable.layar_action_05_email,
        R.drawable.layar_action_06_navigation,
        R.drawable.layar_action_07_add,

        R.drawable.layar_action_08_remove,
        R.drawable.layar_action_09_edit,
        R.drawable.layar_action_10_collect,
        R.drawable.layar_action_11_play_start,

        R.drawable.layar_action_12_play_move,
        R.drawable.layar_action_13_share,
        R.drawable.layar_action_14_pin,
        R.drawable.layar_action_15_checkin_checkout,

        R.drawable.layar_action_16_login,
        R.drawable.layar_action_17_lock_unlock,
        R.drawable.layar_action_18_list,
        R.drawable.layar_action_19_money,

        R.drawable.layar_action_20_open,
        R.drawable.layar_action_21_close,
        R.drawable.layar_action_22_search,
        R.drawable.layar_action_23_update,

        R.drawable.layar_action_24_layer_switch,
        R.drawable.layar_action_25_yes,
        R.drawable.layar_action_26_increase_decrease,
        R.drawable.layar_action_27_view,

        R.drawable.layar_action_28_favorite,
        R.drawable.layar_action_29_kill_hit,
        R.drawable.layar_action_30_heal,
        R.drawable.layar_action_31_defend,

        R.drawable.layar_action_32_repair,
        R.drawable.layar_action_33_use_switch,
        R.drawable.layar_action_34_animate,
        R.drawable.layar_action_35_scoreboard,

        R.drawable.layar_action_36_generic_icon,
        R.drawable.layar_action_37_no,
    };
    
    public static int getIconResource(int index) {
        // The table has 38 entries, so 38 and above return 0.
        if (index >= ICON_RESOURCES.length) {
            return 0;
        } else {
            return ICON_RESOURCES[index];
        }
    }
}

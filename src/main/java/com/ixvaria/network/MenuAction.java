package com.ixvaria.network;

/** Menu actions player can do. */
public enum MenuAction {
    /**
     * Ordinals follow declaration order. Inserting or reordering constants shifts every later
     * ordinal, which changes the meaning of anything encoded by ordinal.
     */
    REFRESH,
    CREATE,
    INVITE, ACCEPT_INVITE, DECLINE_INVITE, LEAVE, DISBAND,
    KICK, PROMOTE, DEMOTE, TRANSFER,
    SET_PERMISSION, SET_FLAG, SET_COLOR, SET_TEXT, SET_TAG,
    SET_ROLE_NAME, CREATE_ROLE, DELETE_ROLE, MOVE_ROLE,
    SET_BANNER,
    ADD_MARKER, REMOVE_MARKER, SET_CAPITAL, TELEPORT_CAPITAL,
    DEPOSIT, WITHDRAW, OPEN_CHEST,
    CLAIM, UNCLAIM,
    ADMIN_SET,
    ALLY, ENEMY, NEUTRAL, DECLARE_WAR, PEACE, SURRENDER, CAPTURE,
    TRUST, UNTRUST,
    SET_TAX, PLOT_OFFER, PLOT_WITHDRAW, PLOT_RENT, PLOT_LEAVE,
    LEVEL_UP, MAKE_BANNER, REMOVE_CAPITAL,
    ADMIN_SAVE,
    PLOT_EDIT,

    PLOT_WAND,
    PLOT_CLEAR,
    CHAT_TOGGLE,
    SIDEBAR_TOGGLE,
    ADMIN_TOOL,
    RENTALS_REFRESH, RENTAL_RENT, RENTAL_LEAVE
}

package com.ixvaria.client;

import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.MenuPayload;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The latest data the server pushed for the country menu: my own country's details
 * (when I belong to one) and the invites waiting for me.
 */
public final class ClientMenuState {

    /**
     * feedback() returns null once this many milliseconds have passed.
     */
    private static final long FEEDBACK_MILLIS = 4000L;

    private static CountryDetails details;
    private static List<String> invites = List.of();
    private static boolean chatMode;
    private static boolean sidebar;
    /** The countries I can switch to, and whether I may add or join another. */
    private static List<MenuPayload.Choice> countries = List.of();
    private static boolean canAddCountry;
    /** Bumped on every push so open screens know to rebuild. */
    private static int version;
    /** Set when the server asks us to open the menu. */
    private static boolean openRequested;

    private ClientMenuState() {
    }

    /**
     * Each push replaces the details and invites outright. The open flag is only ever set here and
     * cleared by consumeOpenRequest.
     */
    public static void apply(MenuPayload payload) {
        details = payload.details().orElse(null);
        invites = payload.invites();
        chatMode = payload.chatMode();
        sidebar = payload.sidebar();
        countries = payload.countries();
        canAddCountry = payload.canAdd();
        version++;
        if (payload.open()) {
            openRequested = true;
        }
    }

    /** One on-screen feedback message with the time it arrived. */
    public record Toast(Component message, boolean error, long time) {
    }

    private static final int MAX_TOASTS = 4;
    private static final Deque<Toast> TOASTS = new ArrayDeque<>();

    /** Records a feedback message and queues it as a toast, keeping at most {@link #MAX_TOASTS}. */
    public static void feedback(Component message, boolean error) {
        feedback = message;
        feedbackError = error;
        feedbackTime = System.currentTimeMillis();
        TOASTS.addLast(new Toast(message, error, feedbackTime));
        // Past four toasts, the oldest are dropped first.
        while (TOASTS.size() > MAX_TOASTS) {
            TOASTS.removeFirst();
        }
    }

    /** The live toast stack (oldest first), entries older than {@code lifeMillis} purged. */
    public static List<Toast> toasts(long lifeMillis) {
        long now = System.currentTimeMillis();
        // Purges by wall-clock age and returns a copy, so callers can iterate while new toasts
        // arrive.
        TOASTS.removeIf(t -> now - t.time() > lifeMillis);
        return List.copyOf(TOASTS);
    }

    /** Short-lived confirmation of the last menu action. */
    private static Component feedback;
    private static boolean feedbackError;
    private static long feedbackTime;

    @Nullable
    public static CountryDetails details() {
        return details;
    }

    public static boolean chatMode() {
        return chatMode;
    }

    public static boolean sidebar() {
        return sidebar;
    }

    public static List<String> invites() {
        return invites;
    }

    public static List<MenuPayload.Choice> countries() {
        return countries;
    }

    public static boolean canAddCountry() {
        return canAddCountry;
    }

    public static int version() {
        return version;
    }

    /** Whether the server asked to open the menu since the last check (consumed on read). */
    public static boolean consumeOpenRequest() {
        boolean requested = openRequested;
        openRequested = false;
        return requested;
    }

    /** The not-yet-expired feedback message, or {@code null} once it fades out. */
    @Nullable
    public static Component feedback() {
        // Null when nothing was sent or 4000 ms have elapsed since it arrived.
        return feedback == null || System.currentTimeMillis() - feedbackTime >= FEEDBACK_MILLIS ? null : feedback;
    }

    public static boolean feedbackError() {
        return feedbackError;
    }

    /** Drops the cached menu data and toasts on logout. */
    public static void clear() {
        details = null;
        invites = List.of();
        countries = List.of();
        canAddCountry = false;
        feedback = null;
        TOASTS.clear();
        version++;
    }
}

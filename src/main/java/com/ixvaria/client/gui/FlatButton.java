package com.ixvaria.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A borderless, filled button that flattens vanilla chrome.
 *
 * <p>Fill colors are ARGB and are lifted slightly on hover. A fill with a
 * zero alpha byte stays transparent at rest and washes in on hover. {@link
 * Style#PRIMARY} renders at {@link Theme#accent()}, so accent buttons track
 * the theme color.
 */
public class FlatButton extends AbstractButton {
    /**
     * Canonical button styles. Callers reference one of these instead of
     * raw fill/text color pairs. Transparent-at-rest buttons are built with
     * the constructor taking raw colors.
     */
    public enum Style {
        /** Neutral chrome on the panel plane. */
        NEUTRAL(Theme.CARD, Theme.TEXT),
        /** The screen's single call to action, at {@link Theme#accent()}. */
        PRIMARY(0, 0),
        /** A positive non-destructive action. */
        SUCCESS(Theme.SUCCESS_BG, Theme.SUCCESS),
        /** A destructive or irreversible action. */
        DANGER(Theme.DANGER_BG, Theme.DANGER);

        /**
         * Read by the Style constructor. PRIMARY's zeros go unused because the accent flag
         * substitutes the theme colors.
         */
        final int background;
        final int text;

        Style(int background, int text) {
            this.background = background;
            this.text = text;
        }
    }

    private final int background;
    private final int textColor;
    private final boolean accent;
    private final Runnable action;

    /** Draw an icon from the registry instead of the label text. */
    private @Nullable String icon;

    /** How long an armed confirm button waits for the second press. */
    private static final long CONFIRM_MILLIS = 3000;
    private boolean confirm;
    /** When the first press armed the button; zero means disarmed. */
    private long armedAt;

    public FlatButton(int x, int y, int width, int height, Component message,
                      Style style, Runnable action) {
        super(x, y, width, height, message);
        this.background = style.background;
        this.textColor = style.text;
        // The accent is resolved at render time, so a theme change recolors PRIMARY buttons
        // without rebuilding them.
        this.accent = style == Style.PRIMARY;
        this.action = action;
    }

    public FlatButton(int x, int y, int width, int height, Component message,
                      int background, int textColor, Runnable action) {
        super(x, y, width, height, message);
        this.background = background;
        this.textColor = textColor;
        // Raw-color buttons are never accent buttons, even if given the accent's values.
        this.accent = false;
        this.action = action;
    }

    public FlatButton tooltip(Component text) {
        setTooltip(Tooltip.create(text));
        return this;
    }

    public FlatButton enabled(boolean enabled) {
        active = enabled;
        return this;
    }

    /** Render a registry icon (Icons) instead of the label text. */
    public FlatButton icon(String id) {
        this.icon = id;
        return this;
    }

    /** The first press only arms the button (danger look); a second press within 3 s runs the action. */
    public FlatButton confirm() {
        this.confirm = true;
        return this;
    }

    private boolean armed() {
        return confirm && System.currentTimeMillis() - armedAt < CONFIRM_MILLIS;
    }

    @Override
    public void onPress() {
        if (confirm && !armed()) {
            armedAt = System.currentTimeMillis();
            return;
        }
        armedAt = 0;
        action.run();
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int base = armed() ? Style.DANGER.background : accent ? Theme.accent() : background;
        int onBase = armed() ? Style.DANGER.text : accent ? Theme.onAccent() : textColor;
        // The hover state eases in and out over a few frames.
        float hover = Anim.glide(this, active && isHovered() ? 1.0f : 0.0f, 18.0f);
        // A zero alpha byte selects the transparent-at-rest look.
        boolean outline = (base >>> 24) == 0;
        // A disabled solid fill is dimmed 55% toward the panel color, and a disabled transparent
        // one stays invisible. When active, a transparent fill washes in with hover, and a solid
        // fill lerps up to 16% toward white.
        int fill = !active ? (outline ? 0 : Theme.mix(base, Theme.PANEL, 0.55f))
                : outline ? Theme.alpha(Theme.CARD_HOVER, hover)
                : Theme.mix(base, Theme.mix(base, 0xFFFFFFFF, 0.16f), hover);
        // Fully transparent fills are not drawn at all.
        if ((fill >>> 24) != 0) {
            Theme.rect(g, getX(), getY(), getRight(), getBottom(), fill);
        }
        if (accent && active) {
            // a darker bottom edge under the call to action
            g.fill(getX() + 2, getBottom() - 1, getRight() - 2, getBottom(), Theme.mix(base, 0xFF000000, 0.25f));
        }
        // Disabled labels are dimmed 60% toward the panel color.
        int label = active ? onBase : Theme.mix(onBase, Theme.PANEL, 0.6f);
        // An unknown icon id falls back to the label text.
        if (icon != null && Icons.has(icon)) {
            // Icons are capped at 9 px and shrink for short buttons, so the 14 px close button
            // draws at 9.
            Icons.draw(g, icon, "", getX() + width / 2f, getY() + height / 2f, Math.min(9, height - 3), label);
            return;
        }
        // Centres 7 px glyphs vertically; a 20 px button puts text at y+6.
        Theme.centered(g, getMessage(), getX() + width / 2, getY() + (height - 7) / 2, label);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}

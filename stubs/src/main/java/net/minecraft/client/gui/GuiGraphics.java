// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: instead of rasterising, it records
// every string, item, tooltip and image drawn, at its place on the screen (the pose matrix applied, the
// scissor area honoured: what falls wholly outside it is not recorded), and counts the fills. The host
// prints what was recorded (lines()).
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    /** What a drawn thing is. */
    public enum Kind {
        TEXT,
        ITEM,
        TOOLTIP,
        IMAGE
    }

    /** One recorded draw: its screen rectangle, its text (the texture id for an image) and colour (ARGB). */
    public record Drawn(Kind kind, float x, float y, float width, float height, String text, int color) {
        public float centerX() {
            return x + width / 2;
        }

        public float centerY() {
            return y + height / 2;
        }
    }

    /** Text fainter than this alpha cannot be read. */
    private static final int READABLE_ALPHA = 0x20;

    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();
    private int fills;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public void drawManaged(Runnable drawing) {
        drawing.run();
        flush();
    }

    // ---- scissor ----

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        int[] area = {minX, minY, maxX, maxY};
        int[] outer = scissors.peekLast();
        if (outer != null) {
            area = new int[] {Math.max(minX, outer[0]), Math.max(minY, outer[1]),
                    Math.min(maxX, outer[2]), Math.min(maxY, outer[3])};
        }
        scissors.addLast(area);
    }

    public boolean containsPointInScissor(int x, int y) {
        int[] area = scissors.peekLast();
        return area == null || x >= area[0] && x < area[2] && y >= area[1] && y < area[3];
    }

    public void disableScissor() {
        if (scissors.pollLast() == null) {
            throw new IllegalStateException("Scissor stack underflow");
        }
    }

    // ---- shapes ----

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills++;
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
        fills++;
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fills += 4;
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        record(Kind.IMAGE, x, y, width, height, texture.toString(), 0xFFFFFFFF);
    }

    public void blit(ResourceLocation texture, int x, int y, float uOffset, float vOffset, int width, int height,
                     int textureWidth, int textureHeight) {
        record(Kind.IMAGE, x, y, width, height, texture.toString(), 0xFFFFFFFF);
    }

    // ---- text ----

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        record(Kind.TEXT, x, y, font.width(text), font.lineHeight - 1, text, textColor(color));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    /** A colour in the text's style replaces the colour given (its alpha stays), as in the game. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        var styled = text.getStyle().getColor();
        int shown = styled == null ? color : (textColor(color) & 0xFF000000) | styled.getValue();
        return drawString(font, text.getString(), x, y, shown, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.plain(text), x, y, color, dropShadow);
    }

    // ---- items ----

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record(Kind.ITEM, x, y, 16, 16, stack.getHoverName().getString(), 0xFFFFFFFF);
        }
    }

    /** The stack's count in the slot's corner, as the inventory shows it. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (!stack.isEmpty() && stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            pose.pushPose();
            pose.translate(0, 0, 200);
            drawString(font, count, x + 19 - 2 - font.width(count), y + 6 + 3, 0xFFFFFF, true);
            pose.popPose();
        }
    }

    // ---- tooltips ----

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderTooltipLines(font, List.of(text.getString()), mouseX, mouseY);
    }

    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int mouseX, int mouseY) {
        renderTooltipLines(font, lines.stream().map(Font::plain).toList(), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        renderTooltipLines(font, lines.stream().map(Component::getString).toList(), mouseX, mouseY);
    }

    private void renderTooltipLines(Font font, List<String> lines, int mouseX, int mouseY) {
        int x = mouseX + 12;
        int y = mouseY - 12;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            drawn.add(new Drawn(Kind.TOOLTIP, x, y + i * 10 + (i > 0 ? 2 : 0), font.width(line), font.lineHeight - 1,
                    line, 0xFFFFFFFF));
        }
    }

    // ---- recording ----

    private static int textColor(int color) {
        // As Minecraft's font: a colour with (almost) no alpha byte is drawn opaque.
        return (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
    }

    private void record(Kind kind, float x, float y, float width, float height, String text, int color) {
        Vector3f from = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        Vector3f to = pose.last().pose().transformPosition(x + width, y + height, 0, new Vector3f());
        float minX = Math.min(from.x, to.x);
        float minY = Math.min(from.y, to.y);
        float maxX = Math.max(from.x, to.x);
        float maxY = Math.max(from.y, to.y);
        int[] scissor = scissors.peekLast();
        if (scissor != null && (maxX <= scissor[0] || maxY <= scissor[1] || minX >= scissor[2] || minY >= scissor[3])) {
            return;
        }
        int alpha = Math.round((color >>> 24) * RenderSystem.getShaderColor()[3]);
        drawn.add(new Drawn(kind, minX, minY, maxX - minX, maxY - minY, text, alpha << 24 | (color & 0xFFFFFF)));
    }

    // ---- host side ----

    /** Everything recorded, in drawing order. */
    public List<Drawn> drawn() {
        return List.copyOf(drawn);
    }

    /** Rectangles filled so far (fill, fillGradient, outlines). */
    public int fills() {
        return fills;
    }

    /** The readable texts, items and tooltips as a player sees them: top to bottom, then left to right. */
    public List<Drawn> readable() {
        return drawn.stream()
                .filter(d -> d.kind() != Kind.IMAGE && (d.color() >>> 24) >= READABLE_ALPHA && !d.text().isBlank())
                .sorted(Comparator.comparingInt((Drawn d) -> Math.round(d.y())).thenComparing(Drawn::x))
                .toList();
    }

    /**
     * The readable things as printable lines, one per screen row: {@code y=12: [x=40] Overview  [x=110] Members}.
     * Items show as {@code <Gold Block>}, tooltips as {@code (tooltip) text}.
     */
    public List<String> lines() {
        List<String> out = new ArrayList<>();
        int row = Integer.MIN_VALUE;
        StringBuilder line = null;
        for (Drawn d : readable()) {
            int y = Math.round(d.y());
            if (line == null || y != row) {
                if (line != null) out.add(line.toString());
                line = new StringBuilder(String.format(Locale.ROOT, "y=%d:", y));
                row = y;
            }
            String shown = switch (d.kind()) {
                case ITEM -> "<" + d.text() + ">";
                case TOOLTIP -> "(tooltip) " + d.text();
                default -> d.text();
            };
            line.append(String.format(Locale.ROOT, "  [x=%d] %s", Math.round(d.x()), shown));
        }
        if (line != null) out.add(line.toString());
        return out;
    }
}

/*
 * Renders a country's landing page inside the country screen: a hero banner with name, badges,
 * tags, description, the leader's head and a flag, then a row of four stat tiles, then a territory
 * map beside a roster card. init captures the current details and nation info, sizes the hero and
 * adds the capital-teleport button. renderBack draws everything each frame from those captured
 * fields, so init must run before any rendering. Counters, progress bars and the name slide glide
 * through Anim under string keys, which are reset when the page has only just opened.
 */
package com.ixvaria.client.gui.tab;

import com.mojang.blaze3d.systems.RenderSystem;
import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.ClientNations;
import com.ixvaria.client.ClientServerSettings;
import com.ixvaria.client.gui.Anim;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.CountryScreen;
import com.ixvaria.client.gui.CountryTab;
import com.ixvaria.client.gui.FlagTextures;
import com.ixvaria.client.gui.FlatButton;
import com.ixvaria.client.gui.HeroHeader;
import com.ixvaria.client.gui.Icons;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.client.map.MapRenderer;
import com.ixvaria.client.worldmap.MarkerIcon;
import com.ixvaria.country.CountryFlag;
import com.ixvaria.country.CountryMarker;
import com.ixvaria.country.CountryRole;
import com.ixvaria.country.CountryTag;
import com.ixvaria.country.CountryText;
import com.ixvaria.country.LevelRules;
import com.ixvaria.country.MarkerSymbol;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.CountryInfo;
import com.ixvaria.network.MenuAction;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/** The landing page: hero, bold stat tiles, a territory map and the roster. */
public class OverviewTab implements CountryTab {
	private static final int SIDE = 20;
	private static final int GAP = 10;
	private static final int TILE = 48;
	private static final int ROW = 16;

	/**
	 * Keys reset on a fresh page open. They match the glideFrom keys for the name slide, the four
	 * counters and the land and people progress bars, whose bars are keyed by their label key. The
	 * treasury and might tiles pass no progress amount, so their label keys need no entry.
	 */
	private static final String[] ANIMATED = {"ov-hero", "ov-chunks", "ov-online", "ov-bank", "ov-power",
			"ixvaria.home.tile.land", "ixvaria.home.tile.people"};

	/**
	 * Snapshot taken in init. info is null when ClientNations has no entry for the id, and each
	 * use below checks for that.
	 */
	private CountryDetails d;
	private CountryInfo info;
	private int x;
	private int y;
	private int w;
	private int h;
	/**
	 * Hero banner height in pixels, fixed in init and used to place the button, tiles and
	 * description.
	 */
	private int hero;

	@Override
	public Component title() {
		return Component.translatable("ixvaria.menu.page.overview");
	}

	@Override
	public Component subtitle() {
		return Component.empty();
	}

	@Override
	public boolean customHeader() {
		return true;
	}

	@Override
	public void init(CountryScreen screen, int x, int y, int w, int h) {
		this.d = ClientMenuState.details();
		this.info = ClientNations.country(d.id());
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		// Two fifths of the area height, held between 100 and 136. For example, h=300 gives 120,
		// and h=200 gives 80, which is raised to 100.
		this.hero = Mth.clamp(h * 2 / 5, 100, 136);

		// Resets the glide keys only while pageAge is below 200; a later init leaves the
		// animations where they are.
		if (CountryScreen.pageAge() < 200L)
			for (String key : ANIMATED)
				Anim.reset(key);

		// Without a capital the button stays visible but disabled, and its tooltip switches to the
		// no-capital error. It sits 28 px above the hero's bottom edge.
		boolean hasCapital = info != null && info.capital() != null;
		screen.add(new FlatButton(x + SIDE, y + hero - 28, 96, 18,
				Component.translatable("ixvaria.home.teleport"), FlatButton.Style.PRIMARY,
				() -> ClientActions.send(MenuAction.TELEPORT_CAPITAL))
						.tooltip(Component.translatable(
								hasCapital ? "ixvaria.home.teleport.tooltip" : "ixvaria.error.no_capital"))
						.enabled(hasCapital));
	}

	@Override
	public void renderBack(GuiGraphics g, int mx, int my, float pt) {
		renderHero(g);

		int tilesTop = y + hero + GAP;
		renderTiles(g, tilesTop);

		int lowerTop = tilesTop + TILE + GAP;
		int lowerBottom = y + h - GAP;
		// The map and roster need at least 40 px of height; below that only the hero and tiles are
		// drawn.
		if (lowerBottom - lowerTop < 40)
			return;
		int inner = w - SIDE * 2;
		// The map takes three fifths of the inner width, and the roster gets the rest minus one
		// GAP. For example, w=500 gives inner 460, map 276 and roster 174.
		int mapW = inner * 3 / 5;
		territoryMap(g, x + SIDE, lowerTop, mapW, lowerBottom - lowerTop);
		roster(g, x + SIDE + mapW + GAP, lowerTop, inner - mapW - GAP, lowerBottom - lowerTop);
	}

	// ----- Hero --------------------------------------------------------------

	private void renderHero(GuiGraphics g) {
		g.fill(x, y, x + w, y + hero, Theme.SIDEBAR);
		// The flag is drawn w wide and w/2 tall with its middle on the hero's midline, clipped to
		// the hero at 22% alpha. Resetting the shader colour to opaque afterwards keeps later
		// draws from being tinted.
		g.enableScissor(x, y, x + w, y + hero);
		RenderSystem.enableBlend();
		RenderSystem.setShaderColor(1, 1, 1, 0.22f);
		FlagTextures.draw(g, d.id(), info != null ? info.flag() : null, d.color(), x, y - w / 4 + hero / 2, w, w / 2);
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.disableBlend();
		g.disableScissor();
		// The gradient darkens the faded flag toward the panel colour so that text stays readable.
		g.fillGradient(x, y, x + w, y + hero, 0x40000000, Theme.alpha(Theme.PANEL, 0.96f));
		g.fill(x, y + hero - 1, x + w, y + hero, Theme.alpha(Theme.accent(), 0.6f));

		// Name + badges.
		float appear = Anim.easeOut(Anim.glideFrom("ov-hero", 0f, 1f, 5f));
		// As appear eases from 0 to 1, the name slides in from 10 px to the left.
		int slide = Math.round((1f - appear) * 10f);
		Theme.scaled(g, Component.literal(d.name()), x + SIDE - slide, y + 14, 2.2f, Theme.TEXT);
		// Badges start 10 px after the name's width scaled by 2.2. Each badge drawn moves badgeX
		// by its returned width plus 4, so the at-war badge always lands last.
		int badgeX = x + SIDE + (int) (Theme.font().width(d.name()) * 2.2f) + 10;
		if (d.flag(CountryFlag.RECRUITING))
			badgeX += Theme.badge(g, Component.translatable("ixvaria.menu.recruiting"), badgeX, y + 18, Theme.SUCCESS)
					+ 4;
		if (d.flag(CountryFlag.OPEN_JOIN))
			badgeX += Theme.badge(g, Component.translatable("ixvaria.menu.open"), badgeX, y + 18, Theme.WARNING) + 4;
		if (!d.extra().wars().isEmpty())
			Theme.badge(g, Component.translatable("ixvaria.home.at_war"), badgeX, y + 18, Theme.DANGER);

		// Tags + description.
		StringBuilder tags = new StringBuilder();
		// Tags follow enum order, each prefixed with '#' and separated by two spaces; the trailing
		// spaces are trimmed away.
		for (CountryTag t : CountryTag.values())
			if (d.hasTag(t))
				tags.append('#').append(Component.translatable(t.key()).getString()).append("  ");
		if (!tags.isEmpty())
			Theme.text(g, Component.literal(tags.toString().trim()), x + SIDE, y + 38, Theme.accent());

		String text = d.text(CountryText.DESCRIPTION);
		Component description = text.isEmpty() ? Component.translatable("ixvaria.menu.no_description")
				: Component.literal(text);
		List<FormattedCharSequence> lines = Theme.font().split(description, w / 2 - SIDE);
		// Description lines are 10 px apart from y+52 and stop 30 px above the hero bottom, where
		// the button sits, but at least one line is always shown. For example, hero=120 gives
		// (120-82)/10 = 3 lines.
		int linesMax = Math.max(1, (hero - 30 - 52) / 10);
		for (int i = 0; i < Math.min(linesMax, lines.size()); i++)
			g.drawString(Theme.font(), lines.get(i), x + SIDE, y + 52 + i * 10,
					text.isEmpty() ? Theme.FAINT : Theme.LIGHT, false);

		// The leader's head beside the country flag on a pole.
		int skinScale = Math.max(2, (hero - 8) / 24);
		int flagWidth = Math.min(120, w / 6);
		// Positions the skin so that skin, a 14 px gap and the flag together end SIDE pixels from
		// the right edge.
		int skinX = x + w - SIDE - flagWidth - 14 - HeroHeader.SKIN_WIDTH * skinScale;
		// Falls back to the local player's UUID when no member holds the leader role.
		UUID leader = d.members().stream()
				.filter(m -> m.roleId() == CountryRole.LEADER).map(CountryDetails.Member::id).findFirst()
				.orElse(Minecraft.getInstance().player.getUUID());
		// The flag pole starts 6 px right of the skin's right edge as returned by skin.
		int skinRight = HeroHeader.skin(g, leader, skinX, y, y + hero);
		HeroHeader.flagPole(g, d.id(), info != null ? info.flag() : null, d.color(), skinRight + 6, y, y + hero,
				flagWidth);
	}

	// ----- Stat tiles --------------------------------------------------------

	private void renderTiles(GuiGraphics g, int top) {
		int inner = w - SIDE * 2;
		// Four columns sharing three gaps; for example, inner 460 gives tileW 107.
		int tileW = (inner - GAP * 3) / 4;
		int[] col = new int[4];
		for (int i = 0; i < 4; i++)
			col[i] = x + SIDE + i * (tileW + GAP);

		// A negative maxClaims shows the bare count with no bar. Zero shows "n / 0", also with no
		// bar. The bar fraction uses the real chunk count, not the animated one, and the tile
		// turns to the warning colour once a positive limit is reached.
		int max = d.extra().maxClaims();
		int chunks = count("ov-chunks", d.chunks());
		tile(g, col[0], top, tileW, "stat_chunks", "▦", "ixvaria.home.tile.land",
				max < 0 ? chunks + "" : chunks + " / " + max, max > 0 ? (float) d.chunks() / max : -1,
				d.chunks() >= max && max > 0 ? Theme.WARNING : Theme.accent());

		// With no members the fraction is 0, which avoids dividing by zero.
		long online = d.members().stream().filter(CountryDetails.Member::online).count();
		tile(g, col[1], top, tileW, "stat_members", "☻", "ixvaria.home.tile.people",
				count("ov-online", (int) online) + " / " + d.members().size(),
				d.members().isEmpty() ? 0 : (float) online / d.members().size(), Theme.SUCCESS);
		faces(g, col[1] + tileW - 10, top + 8);

		// Income is the sum of taxFor over each non-leader member's role; the leader contributes
		// nothing.
		long income = d.members().stream().filter(m -> m.roleId() != CountryRole.LEADER)
				.mapToLong(m -> d.extra().taxFor(m.roleId())).sum();
		// The balance is capped at Integer.MAX_VALUE because count glides in int.
		String treasury = count("ov-bank", (int) Math.min(Integer.MAX_VALUE, d.balance())) + " "
				+ ClientServerSettings.currencyName().getString();
		tile(g, col[2], top, tileW, "stat_bank", "◎", "ixvaria.home.tile.treasury", treasury, -1,
				Theme.accent());
		if (income > 0)
			Theme.text(g, Component.translatable("ixvaria.home.income", income), col[2] + 34,
					top + TILE - 13, Theme.SUCCESS);

		// A negative power value shows a dash instead of a number.
		int power = d.extra().power();
		tile(g, col[3], top, tileW, "stat_power", "⚔", "ixvaria.home.tile.might",
				power < 0 ? "—" : String.valueOf(count("ov-power", power)), -1, Theme.accent());
		pips(g, col[3] + 34, top + TILE - 11, d.extra().level());
	}

	private void tile(GuiGraphics g, int tx, int ty, int tw, String icon, String glyph, String labelKey,
			String value, float amount, int color) {
		Theme.card(g, tx, ty, tx + tw, ty + TILE, Theme.CARD);
		Theme.rect(g, tx + 7, ty + 9, tx + 27, ty + 29, Theme.mix(color, Theme.CARD, 0.75f));
		Icons.draw(g, icon, glyph, tx + 17, ty + 19, 12, color);
		Theme.text(g, Component.translatable(labelKey), tx + 34, ty + 8, Theme.FAINT);
		// The value is cut to fit tw-40 pixels once drawn at 1.4 scale.
		String shown = Theme.font().plainSubstrByWidth(value, (int) ((tw - 40) / 1.4f));
		Theme.scaled(g, Component.literal(shown), tx + 34, ty + 19, 1.4f, Theme.TEXT);
		// A negative amount means no bar. The bar glides toward amount under labelKey.
		if (amount >= 0)
			Theme.progress(g, tx + 34, ty + TILE - 10, tw - 44, 3, Anim.glideFrom(labelKey, 0f, amount, 4f), color);
	}

	private void faces(GuiGraphics g, int right, int top) {
		// Takes at most four online members. Each face sits 7 px further left, so the faces
		// overlap, and a card-coloured 1 px frame separates them.
		List<CountryDetails.Member> online = d.members().stream().filter(CountryDetails.Member::online).limit(4)
				.toList();
		for (int i = 0; i < online.size(); i++) {
			int fx = right - 10 - i * 7;
			g.fill(fx - 1, top - 1, fx + 9, top + 9, Theme.CARD);
			Theme.face(g, online.get(i).id(), fx, top, 8);
		}
	}

	private void pips(GuiGraphics g, int px, int py, int level) {
		// One 7 px pip every 9 px up to MAX_LEVEL, lit for indices below level.
		for (int i = 0; i < LevelRules.MAX_LEVEL; i++) {
			int color = i < level ? Theme.accent() : Theme.LINE;
			g.fill(px + i * 9, py, px + i * 9 + 7, py + 3, color);
		}
		Theme.text(g, Component.translatable("ixvaria.home.level", level), px + 45 + 4, py - 2, Theme.FAINT);
	}

	private static int count(String key, int value) {
		// Glides from 0 toward value at rate 6 and rounds to a whole number for display.
		return Math.round(Anim.glideFrom(key, 0f, value, 6f));
	}

	// ----- Territory map -----------------------------------------------------

	private void territoryMap(GuiGraphics g, int cx, int cy, int cw, int ch) {
		Theme.card(g, cx, cy, cx + cw, cy + ch, Theme.CARD);
		Theme.section(g, Component.translatable("ixvaria.home.territory"), cx + 8, cy + 7);
		int ix = cx + 4, iy = cy + 19, iw = cw - 8, ih = ch - 23;
		g.fill(ix, iy, ix + iw, iy + ih, Theme.INPUT);

		// b is read as minimum chunk x and z followed by maximum chunk x and z. null means the
		// country has no territory.
		int[] b = ClientNations.bounds(d.id());
		if (b == null) {
			Theme.centered(g, Component.translatable("ixvaria.home.no_territory"), cx + cw / 2,
					iy + ih / 2 - 4, Theme.FAINT);
			return;
		}
		double chunksW = (b[2] - b[0] + 1) * 16.0, chunksH = (b[3] - b[1] + 1) * 16.0;
		// Fits the claimed block area into the inset with a 15% margin, clamped to 0.25–8. For
		// example, 10×5 chunks (160×80 blocks) in 200×100 px gives min(1.25, 1.25) × 0.85 ≈ 1.06.
		float scale = (float) Mth.clamp(Math.min(iw / chunksW, ih / chunksH) * 0.85, 0.25, 8.0);
		// Centre of the claimed bounds in block coordinates, which MapRenderer centres on the
		// inset.
		double centerX = b[0] * 16 + chunksW / 2, centerZ = b[1] * 16 + chunksH / 2;

		MapRenderer.draw(g, ix, iy, iw, ih, centerX, centerZ, scale);

		CountryMarker capital = info != null ? info.capital() : null;
		String dim = Minecraft.getInstance().level.dimension().location().toString();
		// The capital is marked only when it lies in the dimension the client is currently in.
		if (capital != null && capital.dimension().equals(dim)) {
			// Converts the capital block's centre (+0.5) to screen space relative to the map
			// centre, using the same scale as the map.
			float px = (float) (ix + iw / 2.0 + (capital.x() + 0.5 - centerX) * scale);
			float pz = (float) (iy + ih / 2.0 + (capital.z() + 0.5 - centerZ) * scale);
			g.enableScissor(ix, iy, ix + iw, iy + ih);
			// The star is scissored to the inset and pulses its size through Anim.pulse(1600).
			MarkerIcon.draw(g, px, pz, 0.9f + 0.1f * Anim.pulse(1600), MarkerSymbol.STAR, 0xFFFFCC4D);
			g.disableScissor();
			Component where = Component.literal(capital.x() + ", " + capital.z());
			int ww = Theme.font().width(where) + 10;
			// The capital's coordinates sit in a translucent box at the inset's bottom-right
			// corner.
			Theme.rect(g, ix + iw - ww - 4, iy + ih - 15, ix + iw - 4, iy + ih - 4, Theme.alpha(Theme.SIDEBAR, 0.85f));
			Theme.text(g, where, ix + iw - ww + 1, iy + ih - 13, Theme.LIGHT);
		}
	}

	// ----- Roster ------------------------------------------------------------

	private void roster(GuiGraphics g, int cx, int cy, int cw, int ch) {
		Theme.card(g, cx, cy, cx + cw, cy + ch, Theme.CARD);
		Theme.section(g, Component.translatable("ixvaria.home.roster"), cx + 8, cy + 7);

		String leader = d.members().stream().filter(m -> m.roleId() == CountryRole.LEADER)
				.map(CountryDetails.Member::name).findFirst().orElse("?");
		String discord = d.text(CountryText.DISCORD);
		Component[][] facts = {
				{Component.translatable("ixvaria.home.leader"), Component.literal(leader)},
				{Component.translatable("ixvaria.home.created"), age(d.createdAt())},
				{Component.translatable("ixvaria.home.your_role"), d.roleName(d.myRoleId())},
				{Component.translatable("ixvaria.text.discord"),
						Component.literal(discord.isEmpty() ? "—" : discord)}, };
		// The value column starts at most 70 px in, or a third of the card width if that is less.
		int fy = cy + 20, valueX = cx + 8 + Math.min(70, cw / 3);
		for (Component[] fact : facts) {
			// Stops once the next row would pass the card bottom; returning here also skips the
			// member list.
			if (fy + 10 > cy + ch)
				return;
			Theme.text(g, fact[0], cx + 8, fy, Theme.FAINT);
			Theme.text(g, Component.literal(Theme.font().plainSubstrByWidth(fact[1].getString(),
					cx + cw - 8 - valueX)), valueX, fy, Theme.TEXT);
			fy += 11;
		}

		fy += 4;
		g.fill(cx + 8, fy, cx + cw - 8, fy + 1, Theme.LINE);
		fy += 5;

		// Online members come first, then higher role rank, then name ignoring case.
		List<CountryDetails.Member> sorted = d.members().stream()
				.sorted(Comparator.comparing(CountryDetails.Member::online).reversed()
						.thenComparing(Comparator.comparingInt((CountryDetails.Member m) -> d.role(m.roleId()).rank())
								.reversed())
						.thenComparing(CountryDetails.Member::name, String.CASE_INSENSITIVE_ORDER))
				.toList();
		// Number of ROW-high rows that fit above a 4 px bottom margin, never negative.
		int max = Math.max(0, (cy + ch - 4 - fy) / ROW);
		for (int i = 0; i < Math.min(max, sorted.size()); i++) {
			CountryDetails.Member member = sorted.get(i);
			int ry = fy + i * ROW;
			Theme.face(g, member.id(), cx + 8, ry + 1, 12);
			// A 4×4 status dot at the face's lower-right corner.
			g.fill(cx + 17, ry + 10, cx + 21, ry + 14, member.online() ? Theme.SUCCESS : Theme.FAINT);
			int color = member.online() ? Theme.TEXT : Theme.MUTED;
			Theme.text(g, Component.literal(Theme.font().plainSubstrByWidth(member.name(), cw - 80)), cx + 26,
					ry + 3, color);
			Component role = d.roleName(member.roleId());
			Theme.text(g, role, cx + cw - 8 - Theme.font().width(role), ry + 3, Theme.FAINT);
		}
	}

	private static Component age(long createdAt) {
		// Age in whole hours, with a future createdAt clamped to 0. Under 24 hours it is shown in
		// hours, otherwise in whole days; for example, 50 hours shows 2 days.
		long hours = Math.max(0, (System.currentTimeMillis() - createdAt) / 3_600_000L);
		return hours < 24 ? Component.translatable("ixvaria.home.hours", hours)
				: Component.translatable("ixvaria.home.days", hours / 24);
	}
}

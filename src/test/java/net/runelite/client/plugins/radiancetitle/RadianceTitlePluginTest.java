/*
 * Tests a login-screen animation plugin, built through the example's Guice factory around an
 * anonymous Client that records the pixel array handed to createSpritePixels and counts getPixels
 * calls. start sets the game state, runs startUp and sends one ClientTick, so every test begins
 * with the first frame already in the recorded array. frame copies that array so a test can
 * compare frames across later redraws.
 */
package net.runelite.client.plugins.radiancetitle;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.SpritePixels;
import net.runelite.api.events.BeforeRender;
import net.runelite.api.events.ClientTick;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RadianceTitlePluginTest
{
	private int redraws;
	/**
	 * Set mid-test so that every later getPixels call returns an empty array.
	 */
	private boolean broken;
	/**
	 * The plugin draws its frames into this array, so it always holds the latest frame.
	 */
	private int[] shown;

	// Counts the plugin's redraws, each of which asks the sprite for its pixels; a broken sprite
	// hands out an array too short to draw into.
	private final Client client = new Client()
	{
		@Override
		public SpritePixels createSpritePixels(int[] pixels, int width, int height)
		{
			shown = pixels;
			return new SpritePixels(pixels, width, height)
			{
				@Override
				public int[] getPixels()
				{
					redraws++;
					return broken ? new int[0] : super.getPixels();
				}
			};
		}
	};

	private RadianceTitlePlugin start(GameState state) throws Exception
	{
		// The state is set before startUp so the plugin sees it from its first call.
		client.setGameState(state);
		RadianceTitlePlugin plugin = RadianceTitleExample.create(client);
		plugin.startUp();
		plugin.onClientTick(new ClientTick());
		return plugin;
	}

	private int[] frame()
	{
		// A copy, because later redraws overwrite the same array in place.
		return shown.clone();
	}

	@Test
	public void showsFirstFrameOnLoginScreen() throws Exception
	{
		start(GameState.LOGIN_SCREEN);
		SpritePixels screen = client.getLoginScreen();
		assertEquals(1090, screen.getWidth());
		assertEquals(671, screen.getHeight());
		assertFalse(client.isShouldRenderLoginScreenFire());

		int[] p = frame();
		// Black base above the fog, never 0.
		assertEquals(0x010101, p[0]);
		// The first pixel of row 239, which is still in the black base.
		assertEquals(0x010101, p[239 * 1090]);
		// Fog tint (more red, green equal to blue) at the left edge, where no ember reaches.
		int fog = p[600 * 1090];
		// For example, 0x0A0505 passes: red 10 is above green 5, green equals blue, and blue 5 is
		// above 1.
		assertTrue((fog >> 16) > ((fog >> 8) & 0xFF) && ((fog >> 8) & 0xFF) == (fog & 0xFF) && (fog & 0xFF) > 1);
		// Embers glow orange: more green than blue.
		boolean ember = false;
		for (int c : p)
		{
			ember |= ((c >> 8) & 0xFF) > (c & 0xFF);
		}
		assertTrue(ember);
	}

	@Test
	public void doesNothingOutsideLoginStates() throws Exception
	{
		start(GameState.LOGGED_IN);
		assertNull(client.getLoginScreen());
		// The fire flag keeps its default of true because nothing turned it off.
		assertTrue(client.isShouldRenderLoginScreenFire());
	}

	@Test
	public void animatesSameSpriteAtMostEvery33Ms() throws Exception
	{
		RadianceTitlePlugin plugin = start(GameState.LOGGING_IN);
		SpritePixels screen = client.getLoginScreen();
		int[] first = frame();
		// Waiting longer than 33 ms makes the first BeforeRender due to redraw.
		Thread.sleep(40);
		// Ticks as fast as they come for 200 ms: the first one redraws, then at most one every 33 ms.
		long begin = System.nanoTime();
		while (System.nanoTime() - begin < 200_000_000L)
		{
			plugin.onBeforeRender(new BeforeRender());
		}
		// A redraw at 0 ms and then one every 33 ms up to 198 ms gives at most 7.
		assertTrue(redraws >= 1 && redraws <= 7);
		assertSame(screen, client.getLoginScreen());
		assertFalse(Arrays.equals(first, frame()));
	}

	@Test
	public void shutDownKeepsLastFrame() throws Exception
	{
		RadianceTitlePlugin plugin = start(GameState.LOGIN_SCREEN);
		int[] last = frame();
		plugin.shutDown();
		Thread.sleep(40);
		plugin.onClientTick(new ClientTick());
		// The first frame, drawn at start, never calls getPixels, so zero means the tick after
		// shutDown drew nothing.
		assertEquals(0, redraws);
		assertArrayEquals(last, frame());
	}

	@Test
	public void drawingFailureStopsAnimation() throws Exception
	{
		RadianceTitlePlugin plugin = start(GameState.LOGIN_SCREEN_AUTHENTICATOR);
		broken = true;
		Thread.sleep(40);
		plugin.onClientTick(new ClientTick());
		Thread.sleep(40);
		plugin.onClientTick(new ClientTick());
		// The first tick gets the empty array and fails, and the second tick must not try again.
		assertEquals(1, redraws);
	}

	@Test
	public void artNotFullWidthLeavesPluginIdle() throws Exception
	{
		Path art = Paths.get(RadianceTitlePlugin.class.getResource("bgw.jpg").toURI());
		byte[] kept = Files.readAllBytes(art);
		try
		{
			// 1091 pixels is one wider than the 1090-pixel screen.
			ImageIO.write(new BufferedImage(1091, 671, BufferedImage.TYPE_INT_RGB), "jpg", art.toFile());
			start(GameState.LOGIN_SCREEN);
			assertNull(client.getLoginScreen());
		}
		finally
		{
			// Restores the resource on disk so that other tests load the real art.
			Files.write(art, kept);
		}
	}
}

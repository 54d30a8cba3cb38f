/*
 * Replaces the client's login screen picture with an animated one: a background loaded once, two
 * vertically scrolling fog layers blended over its lower part, and drifting glowing embers.
 * startUp decodes the art and precomputes the fog row mask and per-ember parameters before setting
 * ready. tick, driven by both client-tick and before-render events, creates the sprite on the
 * first login-state call and afterwards redraws its pixels at most once per frame interval. Every
 * frame starts from a copy of the base image and depends only on loop time, so the 24 second cycle
 * repeats without a jump.
 */
package net.runelite.client.plugins.radiancetitle;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.InputStream;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.SpritePixels;
import net.runelite.api.events.BeforeRender;
import net.runelite.api.events.ClientTick;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PluginDescriptor(
	name = "Radiance Title Screen",
	description = "Radiance's animated title screen",
	hidden = true,
	enabledByDefault = true,
	loadInSafeMode = true
)
public class RadianceTitlePlugin extends Plugin
{
	private static final Logger log = LoggerFactory.getLogger(RadianceTitlePlugin.class);

	private static final int W = 1090, H = 671;
	private static final double LOOP_MS = 24000.0;
	/**
	 * About 33 ms between redraws, so roughly 30 frames per second however often tick fires.
	 */
	private static final long FRAME_NS = 33_000_000L;

	private static final int FOG_TOP = 240, FOG_FULL = 400;
	private static final int FOG_R = 0xD9, FOG_G = 0xA1, FOG_B = 0xA1;

	private static final int EMBERS = 110;

	@Inject
	private Client client;

	private int[] base;
	private int[] fogA;
	private int fogAH;
	private int[] fogB;
	private int fogBH;
	private final float[] fogMask = new float[H];

	private final float[] emberX = new float[EMBERS];
	private final float[] emberPhase = new float[EMBERS];
	private final int[] emberSpeed = new int[EMBERS];
	private final float[] emberSway = new float[EMBERS];
	private final int[] emberTwinkle = new int[EMBERS];
	private final float[][] emberKernel = new float[EMBERS][];

	private SpritePixels sprite;
	private long startNs;
	private long lastFrameNs;
	/**
	 * Set only after all art has loaded and cleared on shutdown; while false, tick returns at
	 * once.
	 */
	private volatile boolean ready;
	/**
	 * Set when any frame throws and never cleared, so the animation stays stopped from then on.
	 */
	private boolean failed;

	@Override
	protected void startUp() throws Exception
	{
		try
		{
			BufferedImage bg = read("bgw.jpg");
			base = new int[W * H];
			bg.getRGB(0, 0, W, H, base, 0, W);
			// Drops alpha and maps pure black to 0x010101, so no base pixel is exactly zero.
			for (int i = 0; i < base.length; i++)
			{
				int c = base[i] & 0xFFFFFF;
				base[i] = c == 0 ? 0x010101 : c;
			}

			BufferedImage fa = read("fogA.png");
			fogAH = fa.getHeight();
			fogA = gray(fa);

			BufferedImage fb = read("fogB.png");
			fogBH = fb.getHeight();
			fogB = gray(fb);

			for (int y = 0; y < H; y++)
			{
				fogMask[y] = smooth(FOG_TOP, FOG_FULL, y);
			}

			// A fixed seed gives the same ember layout on every start. Rise speed (1 or 2) and
			// twinkle rate (3 to 6) are whole cycles per loop, so embers match up at the loop
			// boundary.
			Random r = new Random(7);
			for (int i = 0; i < EMBERS; i++)
			{
				emberX[i] = 20 + r.nextFloat() * (W - 40);
				emberPhase[i] = r.nextFloat();
				emberSpeed[i] = 1 + r.nextInt(2);
				emberSway[i] = (float) (r.nextFloat() * Math.PI * 2);
				emberTwinkle[i] = 3 + r.nextInt(4);
				float size = 0.6f + r.nextFloat() * 0.9f;
				// 5x5 Gaussian glow whose variance is size squared times 0.6; the centre weight is
				// always 1, and at size 0.6 a corner weight is exp(-8/0.432), effectively zero.
				float[] k = new float[25];
				for (int dy = -2; dy <= 2; dy++)
				{
					for (int dx = -2; dx <= 2; dx++)
					{
						k[(dy + 2) * 5 + dx + 2] = (float) Math.exp(-(dx * dx + dy * dy) / (2f * size * size * 0.6));
					}
				}
				emberKernel[i] = k;
			}

			ready = true;
		}
		catch (Exception ex)
		{
			log.warn("Radiance title screen art could not be loaded; the cache title is used", ex);
		}
	}

	@Override
	protected void shutDown()
	{
		ready = false;
	}

	@Subscribe
	public void onClientTick(ClientTick event)
	{
		tick();
	}

	@Subscribe
	public void onBeforeRender(BeforeRender event)
	{
		tick();
	}

	private void tick()
	{
		if (!ready || failed)
		{
			return;
		}

		GameState gs = client.getGameState();
		if (gs != GameState.LOGIN_SCREEN
			&& gs != GameState.LOGIN_SCREEN_AUTHENTICATOR
			&& gs != GameState.LOGGING_IN)
		{
			return;
		}

		try
		{
			long now = System.nanoTime();
			// The first login-state call renders frame zero, installs it as the login screen,
			// turns off the login fire and starts the loop clock.
			if (sprite == null)
			{
				int[] pixels = new int[W * H];
				render(pixels, 0);
				sprite = client.createSpritePixels(pixels, W, H);
				client.setLoginScreen(sprite);
				client.setShouldRenderLoginScreenFire(false);
				startNs = now;
				lastFrameNs = now;
				return;
			}

			if (now - lastFrameNs < FRAME_NS)
			{
				return;
			}
			lastFrameNs = now;
			// Loop position in [0, 1): after 30 s, 30000 % 24000 = 6000 ms, giving t = 0.25.
			double t = ((now - startNs) / 1e6) % LOOP_MS / LOOP_MS;
			render(sprite.getPixels(), t);
		}
		catch (Exception ex)
		{
			failed = true;
			log.warn("Radiance title screen animation stopped", ex);
		}
	}

	private void render(int[] dst, double t)
	{
		System.arraycopy(base, 0, dst, 0, base.length);

		// Each fog layer scrolls by t times its own height, so the offset wraps back to zero as t
		// returns to 0.
		int fa = (int) Math.round(t * fogAH);
		int fb = (int) Math.round(t * fogBH);
		float breathe = (float) (0.9 + 0.1 * Math.sin(2 * Math.PI * t));

		for (int y = FOG_TOP; y < H; y++)
		{
			float maxA = fogMask[y] * 0.62f * breathe / 255f;
			int rowA = ((y + fa) % fogAH) * W;
			int rowB = ((y + fb) % fogBH) * W;
			int row = y * W;
			for (int x = 0; x < W; x++)
			{
				float i = 0.55f * fogA[rowA + x] + 0.4f * fogB[rowB + x];
				float a = i * maxA;
				// Skips nearly invisible fog; otherwise each channel moves toward the fog colour
				// by fraction a.
				if (a <= 0.004f)
				{
					continue;
				}
				if (a > 1f)
				{
					a = 1f;
				}
				int c = dst[row + x];
				int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
				dst[row + x] = (((r + (int) ((FOG_R - r) * a)) << 16)
					| ((g + (int) ((FOG_G - g) * a)) << 8)
					| (b + (int) ((FOG_B - b) * a)));
			}
		}

		for (int k = 0; k < EMBERS; k++)
		{
			double p = (emberPhase[k] + t * emberSpeed[k]) % 1.0;
			// Embers rise from y 681 (p = 0, below the picture and skipped) to y 81; smooth(100,
			// 280, y) fades them, zero at y 100 or above and full at 280 or below.
			double y = 681 - p * 600;
			double x = emberX[k] + 3 * Math.sin(2 * Math.PI * t * 2 + emberSway[k]);
			double tw = 0.6 + 0.4 * Math.sin(2 * Math.PI * t * emberTwinkle[k] + emberSway[k]);
			double baseAlpha = tw * smooth(100, 280, (float) y);
			if (baseAlpha <= 0)
			{
				continue;
			}

			int cx = (int) x, cy = (int) y;
			// Keeps the kernel, which reaches 2 pixels either side, inside the picture.
			if (cx < 3 || cx > W - 4 || cy < 3 || cy > H - 4)
			{
				continue;
			}

			float[] kernel = emberKernel[k];
			for (int dy = -2; dy <= 2; dy++)
			{
				int row = (cy + dy) * W;
				for (int dx = -2; dx <= 2; dx++)
				{
					float w = (float) (kernel[(dy + 2) * 5 + dx + 2] * baseAlpha);
					if (w < 0.01f)
					{
						continue;
					}
					int idx = row + cx + dx;
					int c = dst[idx];
					int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
					// Adds a warm glow to each channel, clamped at 255.
					r = Math.min(255, r + (int) (255 * w));
					g = Math.min(255, g + (int) (140 * w));
					b = Math.min(255, b + (int) (51 * w));
					dst[idx] = (r << 16) | (g << 8) | b;
				}
			}
		}
	}

	/**
	 * Smoothstep: clamps x between the edges and eases; smooth(240, 400, 320) gives t = 0.5 and
	 * returns 0.5. e1 must exceed e0.
	 */
	private static float smooth(float e0, float e1, float x)
	{
		float t = Math.max(0f, Math.min(1f, (x - e0) / (e1 - e0)));
		return t * t * (3 - 2 * t);
	}

	/**
	 * Loads a resource beside this class and rejects it when absent, undecodable or not exactly W
	 * pixels wide, which the row indexing in render relies on.
	 */
	private BufferedImage read(String name) throws Exception
	{
		try (InputStream in = RadianceTitlePlugin.class.getResourceAsStream(name))
		{
			if (in == null)
			{
				throw new IllegalStateException(name + " is missing");
			}

			BufferedImage image = ImageIO.read(in);
			if (image == null || image.getWidth() != W)
			{
				throw new IllegalStateException(name + " is not a " + W + " wide image");
			}

			return image;
		}
	}

	/**
	 * Reads band 0 of every pixel row by row, giving one intensity per pixel for the fog layers.
	 */
	private static int[] gray(BufferedImage img)
	{
		Raster raster = img.getRaster();
		int[] value = new int[img.getWidth() * img.getHeight()];
		raster.getSamples(0, 0, img.getWidth(), img.getHeight(), 0, value);
		return value;
	}
}

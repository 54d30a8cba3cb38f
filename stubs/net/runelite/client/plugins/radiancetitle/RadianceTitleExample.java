// Example that does the host game client's part: it creates the plugin with a Client stand-in,
// starts it, sends it ticks, stops it and writes the login screen that the client holds to a PNG.
// Arguments: the PNG to write, the seconds to run and an optional game state (LOGIN_SCREEN).
package net.runelite.client.plugins.radiancetitle;

import com.google.inject.Guice;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.SpritePixels;
import net.runelite.api.events.BeforeRender;
import net.runelite.api.events.ClientTick;

public class RadianceTitleExample
{
	public static void main(String[] args) throws Exception
	{
		Client client = new Client();
		client.setGameState(GameState.valueOf(args.length > 2 ? args[2] : "LOGIN_SCREEN"));
		RadianceTitlePlugin plugin = create(client);
		plugin.startUp();
		long end = System.currentTimeMillis() + (long) (Double.parseDouble(args[1]) * 1000);
		while (System.currentTimeMillis() < end)
		{
			plugin.onClientTick(new ClientTick());
			plugin.onBeforeRender(new BeforeRender());
			Thread.sleep(20);
		}
		plugin.shutDown();

		SpritePixels screen = client.getLoginScreen();
		if (screen == null)
		{
			System.out.println("No title screen was installed");
			return;
		}
		int w = screen.getWidth(), h = screen.getHeight();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, w, h, screen.getPixels(), 0, w);
		ImageIO.write(image, "png", new File(args[0]));
		System.out.println("Wrote " + args[0] + ": " + w + "x" + h + ", login screen fire "
			+ (client.isShouldRenderLoginScreenFire() ? "on" : "off"));
	}

	static RadianceTitlePlugin create(Client client)
	{
		return Guice.createInjector(binder -> binder.bind(Client.class).toInstance(client))
			.getInstance(RadianceTitlePlugin.class);
	}
}

// Stand-in for the host game client's Client: it keeps what the plugin hands it.
package net.runelite.api;

/**
 * Keeps whatever it is given; in RuneLite, Client is an interface instead.
 */
public class Client
{
	private GameState gameState;
	private SpritePixels loginScreen;
	private boolean shouldRenderLoginScreenFire = true;

	public GameState getGameState()
	{
		return gameState;
	}

	public void setGameState(GameState gameState)
	{
		this.gameState = gameState;
	}

	public SpritePixels createSpritePixels(int[] pixels, int width, int height)
	{
		return new SpritePixels(pixels, width, height);
	}

	public SpritePixels getLoginScreen()
	{
		return loginScreen;
	}

	public void setLoginScreen(SpritePixels loginScreen)
	{
		this.loginScreen = loginScreen;
	}

	public boolean isShouldRenderLoginScreenFire()
	{
		return shouldRenderLoginScreenFire;
	}

	public void setShouldRenderLoginScreenFire(boolean shouldRenderLoginScreenFire)
	{
		this.shouldRenderLoginScreenFire = shouldRenderLoginScreenFire;
	}
}

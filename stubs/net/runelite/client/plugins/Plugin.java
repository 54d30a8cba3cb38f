// Stand-in for the host game client's plugin base class.
package net.runelite.client.plugins;

public abstract class Plugin
{
	protected void startUp() throws Exception
	{
	}

	protected void shutDown() throws Exception
	{
	}
}

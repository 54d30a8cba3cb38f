// Stand-in for the host game client's event posted on each client tick.
package net.runelite.api.events;

public class ClientTick
{
}

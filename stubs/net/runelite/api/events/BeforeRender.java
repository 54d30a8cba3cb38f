// Stand-in for the host game client's event posted before each frame is drawn.
package net.runelite.api.events;

public class BeforeRender
{
}

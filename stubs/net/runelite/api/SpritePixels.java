// Stand-in for the host game client's SpritePixels: a pixel array with its size.
package net.runelite.api;

public class SpritePixels
{
	private final int[] pixels;
	private final int width, height;

	public SpritePixels(int[] pixels, int width, int height)
	{
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	public int[] getPixels()
	{
		return pixels;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}

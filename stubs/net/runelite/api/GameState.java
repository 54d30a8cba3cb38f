// Stand-in for the host game client's GameState: the states that the plugin and the example use.
package net.runelite.api;

public enum GameState
{
	LOGIN_SCREEN, LOGIN_SCREEN_AUTHENTICATOR, LOGGING_IN, LOGGED_IN
}

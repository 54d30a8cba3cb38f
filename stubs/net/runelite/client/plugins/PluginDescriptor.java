// Stand-in for the host game client's plugin description.
package net.runelite.client.plugins;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PluginDescriptor
{
	String name();

	String description();

	boolean hidden();

	boolean enabledByDefault();

	boolean loadInSafeMode();
}

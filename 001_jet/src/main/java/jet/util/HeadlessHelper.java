package jet.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Answers about the screen that also hold on a server without a display.
 */
public class HeadlessHelper
{
	/** The resolution assumed when there is no screen (dpi). */
	public static final int DEFAULT_RESOLUTION = 96;

	/** The screen's resolution in dpi; DEFAULT_RESOLUTION when headless. */
	public static int getScreenResolution()
	{
		if (GraphicsEnvironment.isHeadless())
			return DEFAULT_RESOLUTION;
		try
		{
			return Toolkit.getDefaultToolkit().getScreenResolution();
		}
		catch (Throwable t)
		{
			return DEFAULT_RESOLUTION;
		}
	}
}

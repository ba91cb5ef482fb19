package scriptor.trans;

import com.mia.core.console.Console;
import com.mia.core.log.LogManager;

import org.eclipse.core.runtime.Platform;

import scriptor.trans.env.EnvironmentManager;

/** Inside the platform: the engine as the launch delegate creates it, its consoles on the standard output. */
public final class InsideEngine {

	private InsideEngine() {
	}

	/**
	 * Each call makes a new engine from the platform's arguments, and its callers close it when
	 * done.
	 */
	public static Scriptor open() {
		// The same console takes all three log streams.
		Console out = new Console(System.out);
		return new Scriptor(EnvironmentManager.createManager(Platform.getCommandLineArgs()), new LogManager(out, out, out),
				null, null);
	}
}

// Stand-in for the maker's com.mia.core module (not served by any registry): the output, error and evaluation consoles of the tool.
package com.mia.core.log;

import com.mia.core.console.Console;

import java.util.concurrent.TimeUnit;

/**
 * Holds the three consoles the tool writes to.
 */
public class LogManager {

	private Console outConsole;
	private Console errConsole;
	private Console evaluationConsole;

	public LogManager(Console outConsole, Console errConsole, Console evaluationConsole) {
		this.outConsole = outConsole;
		this.errConsole = errConsole;
		this.evaluationConsole = evaluationConsole;
	}

	public Console getOutConsole() {
		return outConsole;
	}

	public Console getErrConsole() {
		return errConsole;
	}

	public Console getEvaluationConsole() {
		return evaluationConsole;
	}

	public void setOutConsole(Console console) {
		outConsole = console;
	}

	public void setErrConsole(Console console) {
		errConsole = console;
	}

	/** Flushes and closes the consoles. */
	public void closeAll() {
		outConsole.close();
		errConsole.close();
		evaluationConsole.close();
	}

	/**
	 * Deletes the backups of the log files older than the given duration. Consoles that are not
	 * backed by files keep no backups, so there is nothing to delete here.
	 */
	public void cleanObsoleteBackupLogs(int duration, TimeUnit unit) {
	}
}

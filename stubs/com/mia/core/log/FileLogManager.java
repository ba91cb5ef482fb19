// Stand-in for the maker's com.mia.core module (not served by any registry): consoles writing to log files.
package com.mia.core.log;

import com.mia.core.console.Console;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Writes the output, error and evaluation consoles to files. A log file left by an earlier run is
 * kept as a backup named after the time it was last written (out.log -> out-20240131-120000.log).
 */
public class FileLogManager extends LogManager {

	/** The three log files. */
	public static class FilesDescription {
		private final File outFile;
		private final File errFile;
		private final File evaluationFile;

		public FilesDescription(File outFile, File errFile, File evaluationFile) {
			this.outFile = outFile;
			this.errFile = errFile;
			this.evaluationFile = evaluationFile;
		}

		public File getOutFile() {
			return outFile;
		}

		public File getErrFile() {
			return errFile;
		}

		public File getEvaluationFile() {
			return evaluationFile;
		}
	}

	private final FilesDescription files;

	public FileLogManager(FilesDescription files) {
		super(open(files.getOutFile()), open(files.getErrFile()), open(files.getEvaluationFile()));
		this.files = files;
	}

	private static Console open(File file) {
		try {
			File dir = file.getAbsoluteFile().getParentFile();
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("Cannot create the log directory " + dir);
			}
			if (file.isFile() && file.length() > 0) {
				String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(file.lastModified()));
				File backup = new File(dir, baseName(file) + "-" + stamp + extension(file));
				backup.delete();
				file.renameTo(backup);
			}
			return new Console(new PrintStream(new FileOutputStream(file), true, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot open the log file " + file, e);
		}
	}

	private static String baseName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	private static String extension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	@Override
	public void cleanObsoleteBackupLogs(int duration, TimeUnit unit) {
		long limit = System.currentTimeMillis() - unit.toMillis(duration);
		for (File file : new File[] { files.getOutFile(), files.getErrFile(), files.getEvaluationFile() }) {
			File[] backups = file.getAbsoluteFile().getParentFile().listFiles();
			if (backups == null) {
				continue;
			}
			String prefix = baseName(file) + "-";
			String suffix = extension(file);
			for (File backup : backups) {
				String name = backup.getName();
				if (name.startsWith(prefix) && name.endsWith(suffix)
						&& name.length() == prefix.length() + 15 + suffix.length()
						&& backup.lastModified() < limit) {
					backup.delete();
				}
			}
		}
	}
}

/*
 * Static entry point for per-category app logs, where every method forwards to one shared
 * LoggerImpl. Logging calls take a priority from 1 to 6 that picks one of six MemoryLogger
 * buffers, and each entry is stamped with the current time and a level letter. Reading goes
 * straight to six private app files, one per category, and initialize deletes all of them.
 * Clearing calls MemoryLogger's six write methods with a deferral flag, and appendLog adds one
 * line to a named file either inline or through a LogWriteTask.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;

public abstract class LoggerFacade {
	/**
	 * LoggerImpl holds no fields, so one shared instance serves every caller; the null argument
	 * only leads to the private no-argument constructor.
	 */
	public static final LoggerImpl impl = new LoggerImpl(null);

	/**
	 * After this, any read getter returns an empty string until its file is written again, because
	 * a missing file is treated as empty.
	 */
	public static final void initialize(Context context) {
		impl.deleteAllLogs(context);
	}

	/**
	 * Priority selects the category (see writeLogWithCause); an unknown priority drops the
	 * message.
	 */
	public static final void logDebug(int priority, String tag, String message) {
		impl.debug(priority, tag, message);
	}

	public static final void logError(int priority, String tag, String message) {
		impl.error(priority, tag, message);
	}

	public static final void logErrorWithCause(int priority, String tag, String message, Throwable cause) {
		impl.errorWithCause(priority, tag, message, cause);
	}

	public static final void logInfo(int priority, String tag, String message) {
		impl.info(priority, tag, message);
	}

	/**
	 * Each getter returns its file's lines, each preceded by a newline, or an empty string if the
	 * context is null or the file is missing or unreadable.
	 */
	public static final String getAppExitInfoLog(Context context) {
		return impl.readExitInfoLog(context);
	}

	public static final String getCapabilitiesLog(Context context) {
		return impl.readCapabilitiesLog(context);
	}

	public static final String getIntuneLog(Context context) {
		return impl.readIntuneLog(context);
	}

	public static final String getLoginLog(Context context) {
		return impl.readLoginLog(context);
	}

	public static final String getReAuthenticationLog(Context context) {
		return impl.readReAuthenticationLog(context);
	}

	public static final String getSupportInfoLog(Context context) {
		return impl.readSupportInfoLog(context);
	}

	/**
	 * Same as clearLogs with deferred set to true.
	 */
	public static final void clearAllLogs(Context context) {
		impl.clearAll(context);
	}

	public static final void clearLogs(Context context, boolean deferred) {
		impl.clearAllLogs(context, deferred);
	}

	@SuppressWarnings("ALL")
	public static final class LoggerImpl {

		private final void deleteExitInfoLog(Context context) {
			deleteLogFile(context, "app_exit_info_log.txt");
		}

		private final void deleteCapabilitiesLog(Context context) {
			deleteLogFile(context, "capabilities_log.txt");
		}

		private final void deleteIntuneLog(Context context) {
			deleteLogFile(context, "intune_log.txt");
		}

		/**
		 * A null context is only reported to logcat, and the boolean from Context.deleteFile is
		 * ignored, so deleting a file that does not exist is harmless.
		 */
		private final void deleteLogFile(Context context, String fileName) {
			if (context == null) {
                Log.e("XrxLogger", "Context is NULL");
				return;
			}
			context.deleteFile(fileName);
		}

		private final void deleteLoginLog(Context context) {
			deleteLogFile(context, "login_log.txt");
		}

		private final void deleteReAuthenticationLog(Context context) {
			deleteLogFile(context, "re_authentication_log.txt");
		}

		private final void deleteSupportInfoLog(Context context) {
			deleteLogFile(context, "support_info_log.txt");
		}

		private final void writeLog(int priority, String level, String tag, String message) {
			writeLogWithCause(priority, level, tag, message, (Throwable) null);
		}

		private final void writeLogWithCause(int priority, String level, String tag, String message, Throwable exception) {
			// Maps priority to a category: 1 login, 2 re-authentication, 3 support info, 4
			// capabilities, 5 app exit, 6 the remaining category. For example, error(3, tag, msg)
			// goes to logSupport with level "E". Zero, negative and values above 6 fall to the
			// default branch and nothing is recorded.
			switch (priority) {
			case 1:
				// Timestamp is epoch milliseconds, taken when the call is made rather than when
				// the buffer is written out.
				MemoryLogger.INSTANCE.logLogin(new Date().getTime(), level, tag, message, exception);
				return;
			case 2:
				MemoryLogger.INSTANCE.logReauth(new Date().getTime(), level, tag, message, exception);
				return;
			case 3:
				MemoryLogger.INSTANCE.logSupport(new Date().getTime(), level, tag, message, exception);
				return;
			case 4:
				MemoryLogger.INSTANCE.logCapabilities(new Date().getTime(), level, tag, message, exception);
				return;
			case 5:
				MemoryLogger.INSTANCE.logAppExit(new Date().getTime(), level, tag, message, exception);
				return;
			case 6:
				MemoryLogger.INSTANCE.logIntune(new Date().getTime(), level, tag, message, exception);
				return;
			default:
			}
		}

		private final String readLogFile(Context context, String fileName) {
			// Stays empty unless the whole file reads without error, so a failure partway through
			// returns an empty string rather than partial text.
			String content = "";
			if (context == null) {
                Log.e("XrxLogger", "Context is NULL");
				return "";
			} else {
				// try-with-resources closes the stream even when reading throws.
				try (FileInputStream fis = context.openFileInput(fileName)) {
					if (fis != null) {
						InputStreamReader inputStreamReader = new InputStreamReader(fis);
						BufferedReader bufferReader = new BufferedReader(inputStreamReader);
						StringBuilder stringBuilder = new StringBuilder();

						String receiveString = "";
						while ((receiveString = bufferReader.readLine()) != null) {
							// A newline goes before each line, so a file holding "a" and "b"
							// yields "\na\nb"; line terminators are normalised to '\n' by
							// readLine.
							stringBuilder.append('\n' + receiveString);
						}

						fis.close();
						content = stringBuilder.toString();
					}
				} catch (FileNotFoundException notFound) {
					String errorMessage = String.format("FileNotFoundException in read exceptions since the flow action (%s) was not available", Arrays.copyOf(new Object[]{fileName}, 1));
					Log.e("XrxLogger", errorMessage);
				} catch (IOException ioException) {
					Log.e("XrxLogger", "IOException in read exceptions", ioException);
				} catch (Exception exception) {
					Log.e("XrxLogger", "Exception in read exceptions", exception);
				}

				return content;
			}
		}

		/**
		 * Each call writes logContent plus a trailing '\n', so one call adds one line.
		 */
		public final void appendLog(Context context, String fileName, String logContent, boolean delay) {
			// Throws if fileName or logContent is null, whereas a null context is only logged.
			Intrinsics.checkNotNullParameter(fileName, "fileName");
			Intrinsics.checkNotNullParameter(logContent, "logContent");
			if (context == null) {
                Log.e("XrxLogger", "Context is NULL");
				return;
			}

			// When delay is true, the write goes to a LogWriteTask instead of running on the
			// calling thread's path through FileStorage.
			if (delay) {
				(new LogWriteTask(context, fileName, logContent + '\n')).executeTask(new Void[0]);
				return;
			}
			FileStorage fileAccess = FileStorage.INSTANCE;
			String data = logContent + '\n';
			fileAccess.writeFile(context, fileName, data);
		}

		/**
		 * The six deletions are independent, so their order does not matter.
		 */
		public final void deleteAllLogs(Context context) {
			deleteLoginLog(context);
			deleteIntuneLog(context);
			deleteReAuthenticationLog(context);
			deleteExitInfoLog(context);
			deleteCapabilitiesLog(context);
			deleteSupportInfoLog(context);
		}

		/**
		 * Level letters are "D", "E", "I" and "W"; the null check reports the message parameter as
		 * "msg".
		 */
		public final void debug(int priority, String tag, String message) {
			Intrinsics.checkNotNullParameter(tag, "tag");
			Intrinsics.checkNotNullParameter(message, "msg");
			writeLog(priority, "D", tag, message);
		}

		public final void debugWithCause(int priority, String tag, String message, Throwable cause) {
			Intrinsics.checkNotNullParameter(tag, "tag");
			Intrinsics.checkNotNullParameter(message, "msg");
			writeLogWithCause(priority, "D", tag, message, cause);
		}

		public final void error(int priority, String tag, String message) {
			Intrinsics.checkNotNullParameter(tag, "tag");
			Intrinsics.checkNotNullParameter(message, "msg");
			writeLog(priority, "E", tag, message);
		}

		public final void errorWithCause(int priority, String tag, String message, Throwable cause) {
			Intrinsics.checkNotNullParameter(tag, "tag");
			Intrinsics.checkNotNullParameter(message, "msg");
			writeLogWithCause(priority, "E", tag, message, cause);
		}

		public final void info(int priority, String tag, String message) {
			Intrinsics.checkNotNullParameter(tag, "tag");
			Intrinsics.checkNotNullParameter(message, "msg");
			writeLog(priority, "I", tag, message);
		}

		public final void infoWithCause(int priority, String tag, String message, Throwable cause) {
			Intrinsics.checkNotNullParameter(tag, "tag");
			Intrinsics.checkNotNullParameter(message, "msg");
			writeLogWithCause(priority, "I", tag, message, cause);
		}

		public final String readExitInfoLog(Context context) {
			return readLogFile(context, "app_exit_info_log.txt");
		}

		public final String readCapabilitiesLog(Context context) {
			return readLogFile(context, "capabilities_log.txt");
		}

		public final String readIntuneLog(Context context) {
			return readLogFile(context, "intune_log.txt");
		}

		public final String readLoginLog(Context context) {
			return readLogFile(context, "login_log.txt");
		}

		public final String readReAuthenticationLog(Context context) {
			return readLogFile(context, "re_authentication_log.txt");
		}

		public final String readSupportInfoLog(Context context) {
			return readLogFile(context, "support_info_log.txt");
		}

		public final void warn(int priority, String tag, String message) {
			Intrinsics.checkNotNullParameter(tag, "tag");
			Intrinsics.checkNotNullParameter(message, "msg");
			writeLog(priority, "W", tag, message);
		}

		public final void clearAll(Context context) {
			clearAllLogs(context, true);
		}

		/**
		 * Every category gets the same delay flag; clearAll always passes true.
		 */
		public final void clearAllLogs(Context context, boolean delay) {
			MemoryLogger memoryLogger = MemoryLogger.INSTANCE;
			memoryLogger.writeLoginLog(context, delay);
			memoryLogger.writeIntuneLog(context, delay);
			memoryLogger.writeReauthLog(context, delay);
			memoryLogger.writeAppExitLog(context, delay);
			memoryLogger.writeCapabilitiesLog(context, delay);
			memoryLogger.writeSupportLog(context, delay);
		}

		private LoggerImpl() {
		}

		/**
		 * The marker argument is ignored.
		 */
		public LoggerImpl(AbstractStub2 marker) {
			this();
		}
	}
}

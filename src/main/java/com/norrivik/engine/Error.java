/*
 * Logs an exception's full stack trace to the Android log under the given tag, or under "error"
 * when the tag is null; anything thrown while logging is swallowed.
 */
package com.norrivik.engine;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class Error {
	public static void processException(final Exception pException) {
        processException(null, pException);
    }
	
	public static void processException(String pCat, final Exception pException) {
		try {	
			if(pCat == null){
				pCat = "error";
			}
			final String stackTrace = Error.getStackTrace(pException);
			android.util.Log.e(pCat, stackTrace);
		} catch (Exception e) {
		}
	}
	
	protected static final String getStackTrace(final Throwable pThrowable) {
	        final Writer result = new StringWriter();
	        final PrintWriter printWriter = new PrintWriter(result);
	        // printStackTrace writes into the StringWriter so that the whole trace becomes one
	        // string.
	        pThrowable.printStackTrace(printWriter);

	        return result.toString();
	}
}

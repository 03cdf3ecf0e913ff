/*
 * Routes messages to android.util.Log only while the global isDebug flag is set. Most methods log
 * under the fixed tag and append the caller's thread, class, method, file and line. That location
 * is found by scanning the current stack for the first frame that is not native, not Thread and
 * not LogUtil itself.
 */
package com.galrivio.aspen_android.util;

import android.util.Log;

public class LogUtil {
    private static final String APP_TAG = "aspen";
    /**
     * False until set elsewhere, so the logging methods write nothing by default.
     */
    public static boolean isDebug;

    private static String getFunctionName() {
        // Skipping Thread, LogUtil and native frames steps past getStackTrace and this helper's
        // own frames, leaving the code that called into LogUtil.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        } else
            for (StackTraceElement st : sts) {
                if (st.isNativeMethod()) {
                    continue;
                } else if (st.getClassName().equals(Thread.class.getName())) {
                    continue;
                } else if (st.getClassName().equals(LogUtil.class.getName())) {
                    continue;
                } else
                    return "[ Thread:"
                            + Thread.currentThread().getName()
                            + ", at "
                            + st.getClassName()
                            + "."
                            + st.getMethodName()
                            + "("
                            + st.getFileName()
                            + ":"
                            + st.getLineNumber()
                            + ") ]";

            }
        // Reached only if every frame was filtered out; getMsgFormat then appends the text null.
        return null;
    }

    /**
     * Same frame search as getFunctionName but returns just the file and line, e.g. Foo.java:42;
     * it ignores isDebug.
     */
    public static String getLineNum() {

        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        } else
            for (StackTraceElement st : sts) {
                if (st.isNativeMethod()) {
                    continue;
                } else if (st.getClassName().equals(Thread.class.getName())) {
                    continue;
                } else if (st.getClassName().equals(LogUtil.class.getName())) {
                    continue;
                } else
                    return st.getFileName()
                            + ":"
                            + st.getLineNumber();

            }
        return null;

    }

    public static void w(String msg) {
        if (isDebug) {
            Log.w(APP_TAG, getMsgFormat(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(APP_TAG, getMsgFormat(msg));
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(APP_TAG, getMsgFormat(msg));
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(APP_TAG, getMsgFormat(msg));
        }
    }
    /**
     * Unlike the other variants, writes msg unchanged under the caller's tag, with no location
     * suffix, through Log.d.
     */
    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            Log.v(APP_TAG, getMsgFormat(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, getMsgFormat(msg));
        }
    }


    /**
     * For example, msg start logged from pkg.Foo.bar gives start ;[ Thread:main, at
     * pkg.Foo.bar(Foo.java:42) ].
     */
    private static String getMsgFormat(String msg) {
        return msg + " ;" + getFunctionName();
    }


}

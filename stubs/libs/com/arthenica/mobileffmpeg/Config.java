// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), which no registry here serves.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static String lastCommandOutput = "";
    static LogCallback logCallback;

    /** The callback hears each line that a command prints. */
    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }
}

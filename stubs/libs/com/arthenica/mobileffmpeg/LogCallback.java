// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), which no registry here serves: hears what
// a command prints (see Config.enableLogCallback).
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}

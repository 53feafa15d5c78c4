// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), which no registry here serves: one line
// that a command printed.
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final String text;

    LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

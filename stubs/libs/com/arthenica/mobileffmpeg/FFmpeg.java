// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg), which no registry here serves: hands the
// same arguments to the machine's ffmpeg and returns its exit code; its output is kept in Config and
// handed, a line at a time, to the log callback.
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) output.write(buffer, 0, n);
            }
            int rc = process.waitFor();
            Config.lastCommandOutput = output.toString();
            LogCallback callback = Config.logCallback;
            // Lines reach the callback only after ffmpeg exits; mobile-ffmpeg logs them while it
            // runs.
            for (String line : callback == null ? new String[0] : output.toString().split("\n")) {
                callback.apply(new LogMessage(line));
            }
            return rc;
        } catch (Exception e) {
            Config.lastCommandOutput = String.valueOf(e);
            return Config.RETURN_CODE_CANCEL;
        }
    }
}

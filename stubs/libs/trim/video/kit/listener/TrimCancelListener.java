// Part of the K4LVideoTrimmer stand-in (see life.knowledge4.videotrimmer.K4LVideoTrimmer): hears the
// trimmer's Cancel button.
package trim.video.kit.listener;

public interface TrimCancelListener {
    void onCancel();
}

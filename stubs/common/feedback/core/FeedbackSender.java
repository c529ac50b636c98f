package common.feedback.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the feedback SDK's sender (its feedback server cannot be had here). Instead of
 * posting the text, it appends it as one line to feedback.txt in the app's files dir, where a run
 * can read what was sent.
 */
public class FeedbackSender {

    public static void send(Context context, String text) {
        File file = new File(context.getFilesDir(), "feedback.txt");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

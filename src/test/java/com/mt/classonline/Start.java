package com.mt.classonline;

import com.mt.classonline.util.http.HttpClient;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start: starts the stand-in server, points the app at it (the "classonline.server"
 * setting), gives the phone's media player the server's videos, launches the app on the Phone and runs the steps of the system property "steps",
 * separated by '|' (see Phone). After the launch and each step it prints the activities opened, the
 * activity shown, its visible texts, the dialog and any toast, and writes target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowDisplaySurfaceView.class, ShadowDisplaySurfaceView.OfVideoView.class,
        ShadowCameraRecorder.class})
public class Start {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer("stubs/server/seed.json");
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        new File("target/screens").mkdirs();
        try {
            Phone phone = new Phone();
            // Given before the launch, so the player knows the server's videos from the first
            // screen on.
            Phone.videos(server.state.videos);
            phone.sms = server.state.smsCodes;
            phone.launch();
            phone.report("launch");
            // With no "steps" property the split yields one empty step, which is skipped, so only
            // the launch is reported.
            for (String step : System.getProperty("steps", "").split("\\|")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                // Once the app has closed, the remaining steps are not run and the loop ends.
                if (phone.closed()) {
                    System.out.println("(the app is closed; step not run: " + step + ")");
                    break;
                }
                phone.step(step);
                phone.report(step);
            }
        } finally {
            server.stop();
        }
    }
}

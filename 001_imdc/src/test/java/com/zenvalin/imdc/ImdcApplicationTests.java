/*
 * Runs the whole service through Spring on a fixed port, against a local HTTP image server that
 * serves files from target/test-images. Before each test both engines are put straight into
 * SystemEnv, so recognition does not depend on activation. The tests cover the start-up image
 * cache, the image-server client, the refused-activation path and a full run through Main. They
 * also cover a timeout, an unknown user and closing the camera window. Tests share the cache
 * folder and SystemEnv, and the served users file is restored after the test that edits it.
 */
package com.zenvalin.imdc;

import com.arcsoft.face.EngineConfiguration;
import com.arcsoft.face.FaceEngine;
import com.zenvalin.imdc.config.ImageInit;
import com.zenvalin.imdc.config.ImdcConfig;
import com.zenvalin.imdc.config.SystemEnv;
import com.zenvalin.imdc.exception.DownloadImageFailedException;
import com.zenvalin.imdc.frame.CanvasFrameThread;
import com.zenvalin.imdc.model.FaceRecognitionRequest;
import com.zenvalin.imdc.model.FaceRecognitionResult;
import com.zenvalin.imdc.model.UserInfo;
import com.zenvalin.imdc.service.FaceService;
import com.zenvalin.imdc.service.ImagesService;
import com.zenvalin.imdc.service.impl.ImdcFaceServiceImpl;
import com.sun.net.httpserver.HttpServer;
import imageserver.ImageServer;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.util.FileSystemUtils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The service as it starts, on port 8089, with the image-server stand-in on 8090 serving a copy of
 * stubs/images and the camera stand-in playing stubs/camera.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class ImdcApplicationTests {
    /**
     * A copy of stubs/images, so the test that appends to users.csv never edits the source folder.
     */
    private static final Path SERVED = Paths.get("target/test-images");
    private static HttpServer imageServer;

    @Autowired
    private SystemEnv systemEnv;
    @Autowired
    private ImdcConfig imdcConfig;
    @Autowired
    private FaceService faceService;
    @Autowired
    private ImagesService imagesService;
    @Autowired
    private ImageInit imageInit;

    /**
     * Static, so it runs before the test instance and thus before the Spring context is loaded:
     * the image server is up and the cache is empty when start-up fetches images.
     */
    @BeforeAll
    static void startImageServer() throws Exception {
        FileSystemUtils.deleteRecursively(Paths.get("cache"));
        FileSystemUtils.deleteRecursively(SERVED);
        FileSystemUtils.copyRecursively(Paths.get("stubs/images"), SERVED);
        imageServer = ImageServer.start(8090, SERVED);
    }

    @AfterAll
    static void stopImageServer() {
        // Stops at once, with no delay for calls in progress.
        imageServer.stop(0);
    }

    /** Tries begin behind the licence: the engines are handed in as the stand-in makes them. */
    @BeforeEach
    void handEngines() {
        systemEnv.setFaceEngine(engine());
        systemEnv.setIrFaceEngine(engine());
    }

    private FaceEngine engine() {
        // Only init is called, never activeOnline, so the engine is set whatever activation would
        // return. The Linux library path is used on any OS.
        FaceEngine faceEngine = new FaceEngine(imdcConfig.getLibPathLinux64());
        faceEngine.init(new EngineConfiguration());
        return faceEngine;
    }

    private static FaceRecognitionResult face(String userId) {
        FaceRecognitionRequest request = new FaceRecognitionRequest();
        request.setUserId(userId);
        // The result comes from a new ImdcFaceServiceImpl made outside Spring, not from the
        // autowired beans.
        return new ImdcFaceServiceImpl().face(request).getResult();
    }

    @Test
    void startUpCachesImagesOfEveryUser() {
        // Images 0 and 1 of both served users must be in the cache after start-up.
        for (String name : new String[]{"1000001_0", "1000001_1", "1000002_0", "1000002_1"}) {
            assertTrue(Files.isRegularFile(Paths.get("cache", name + ".jpg")), name);
        }
    }

    @Test
    void aUserWithoutImagesStopsImageInit() throws Exception {
        Path users = SERVED.resolve("users.csv");
        byte[] original = Files.readAllBytes(users);
        try {
            // Adds a third user who has no images on the server. Image 0 is fetched first, so the
            // exception message names 1000003_0.
            Files.write(users, "1000003,No,Images,Nobody\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            DownloadImageFailedException e = assertThrows(DownloadImageFailedException.class, () -> imageInit.run(null));
            assertEquals("1000003_0", e.getMessage());
        } finally {
            // Restored in finally, so later tests still list exactly two users.
            Files.write(users, original);
        }
    }

    @Test
    void imageServerClientListsFindsAndDownloads() throws Exception {
        List<String> ids = imagesService.list().stream().map(UserInfo::getUserId).collect(Collectors.toList());
        // The order follows the served users file.
        assertEquals(List.of("1000001", "1000002"), ids);
        assertEquals("Lei", imagesService.getById("1000002").getFirstName());
        assertNull(imagesService.getById("9999999"));

        Path cached = Paths.get("cache/1000002_1.jpg");
        // Deleted first, so a true result comes from a fresh download, and that download must
        // match the served file byte for byte.
        Files.deleteIfExists(cached);
        assertTrue(imagesService.downloadImage("1000002", "1"));
        assertArrayEquals(Files.readAllBytes(SERVED.resolve("1000002_1.jpg")), Files.readAllBytes(cached));
        // No image with index 7 is served, so the download reports false.
        assertFalse(imagesService.downloadImage("1000002", "7"));
    }

    @Test
    void refusedLicenceLeavesEnginesUnsetAndFaceAnswersSystemError() {
        // Engines are cleared and init runs again, so the getters only succeed if activation does.
        // handEngines sets them again before the next test.
        systemEnv.setFaceEngine(null);
        systemEnv.setIrFaceEngine(null);
        faceService.init();
        assertThrows(RuntimeException.class, systemEnv::getFaceEngine);
        assertThrows(RuntimeException.class, systemEnv::getIrFaceEngine);
        assertEquals(FaceRecognitionResult.SYSTEM_ERROR, face("1000001"));
    }

    @Test
    void mainRecognisesTheUserWhomTheCamerasShow() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes everything Main prints land in the buffer.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Main.main(new String[0]);
        } finally {
            // Restored in finally, so the real output comes back even when Main throws.
            System.setOut(out);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // The captured text is echoed to the real output, so it still shows in the test log.
        out.print(text);
        assertTrue(text.contains("checkHealth : true"), text);
        assertTrue(text.contains("识别成功"), text);
        // The IR liveness flag in SystemEnv must also be set by the end of the run.
        assertTrue(systemEnv.isIrLiveness());
    }

    @Test
    void anotherFaceTimesOutAndAnUnknownUserIsASystemError() {
        // User 1000002 is not the face the camera plays, so the wait ends in TIMEOUT. User 9999999
        // has no images, so start fails and the reply is SYSTEM_ERROR.
        assertEquals(FaceRecognitionResult.TIMEOUT, face("1000002"));
        assertEquals(FaceRecognitionResult.SYSTEM_ERROR, face("9999999"));
    }

    @Test
    void closingTheCameraWindowEndsItsThread() throws Exception {
        faceService.start("1000002");
        try {
            Window window = null;
            // Polls up to 50 times at 100 ms, about 5 s, for the first showing window.
            for (int i = 0; window == null && i < 50; i++) {
                Thread.sleep(100);
                window = Arrays.stream(Window.getWindows()).filter(Window::isShowing).findFirst().orElse(null);
            }
            assertNotNull(window);
            // Sends the same closing event as the window's close button. The canvas thread must
            // then end within 3 s.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            long deadline = System.currentTimeMillis() + 3000;
            while (canvasThreadRuns() && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
            }
            assertFalse(canvasThreadRuns());
        } finally {
            // Joins the other threads even when an assertion fails, so the next test starts alone.
            faceService.stop();
        }
    }

    private static boolean canvasThreadRuns() {
        // Searches every live thread, since the test holds no reference to the canvas thread.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread instanceof CanvasFrameThread);
    }
}

package com.obvivia.facturable.fx;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import javafx.application.Platform;

/**
 * Runs test code on the JavaFX application thread (started once per test JVM; needs a display,
 * DISPLAY=:99 under Xvfb).
 */
public final class Fx {

    private Fx() {
    }

    /**
     * Guarded by the synchronized call, since Platform.startup throws if the runtime is already
     * started.
     */
    private static boolean started = false;

    public static synchronized <T> T call(Callable<T> code) throws Exception {
        if (!started) {
            // Implicit exit is off so that closing a test's last window does not stop the runtime
            // for later tests.
            Platform.startup(() -> Platform.setImplicitExit(false));
            started = true;
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(code.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }
}

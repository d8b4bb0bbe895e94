/*
 * Reacts to Shiro session events. On expiration it logs and queues an error dialog through
 * Platform.runLater, because the callback can arrive off the JavaFX application thread. goToLogin
 * closes every open Stage.
 */
package com.obvivia.facturable.local.config;

import com.obvivia.facturable.fx.ui.helpers.DialogHelper;

import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.SessionListenerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShiroSessionListener extends SessionListenerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(ShiroSessionListener.class);

    @Override
    public void onExpiration(final Session session) {
        logger.info("La sessión ha expirado");
        Platform.runLater(() ->
                DialogHelper.showErrorDialog("La sessión ha terminado",
                        "Cierre el sistema y vuelta a entrar",
                        "La sessión por tiempo o uso en otra computadora."));

    }

    public void goToLogin() {
        // The stages are copied into a list before any are closed, because closing a Stage removes
        // it from Window.getWindows(), which would otherwise change during the stream.
        List<Stage> stages = Window.getWindows().stream().filter(Stage.class::isInstance).map(Stage.class::cast).collect(Collectors.toList());
        stages.forEach(Stage::close);
    }
}

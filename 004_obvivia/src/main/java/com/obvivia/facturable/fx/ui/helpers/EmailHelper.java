package com.obvivia.facturable.fx.ui.helpers;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the mail program of the machine with a new message.
 */
public final class EmailHelper {

    private static final Logger logger = LoggerFactory.getLogger(EmailHelper.class);

    private EmailHelper() {
    }

    /**
     * The subject must already be URL-encoded. Without a mail program only a log line is left.
     */
    public static void mailto(String to, String subject) {
        // URI.create throws IllegalArgumentException on the calling thread when the address or
        // subject is not valid URI text.
        URI uri = URI.create(String.format("mailto:%s?subject=%s", to, subject));
        // The mail program is opened on its own thread, so the caller does not wait for it.
        new Thread(() -> {
            try {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
                    Desktop.getDesktop().mail(uri);
                } else {
                    logger.warn("No hay programa de correo para {}", uri);
                }
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }).start();
    }
}

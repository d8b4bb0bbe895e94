package com.obvivia.facturable.fx.ui.helpers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileHelper {

	private final static Logger logger = LoggerFactory.getLogger(FileHelper.class);

	/**
	 * Devuelve un manejador de evento para abrir el
	 * archivo por asociaciones del sistema operativo
	 * @param fileName ruta del archivo a abrir
	 * @return Devuelve un manejador de evento
	 */
	public static EventHandler<ActionEvent> openFileHandler(String fileName) {
		return event -> {
			openFile(fileName);
		};
	}

	/**
	 * Devuelve un manejador de evento para abrir el
	 * archivo por asociaciones del sistema operativo
	 * @param file archivo a abrir
	 * @return Devuelve un manejador de evento
	 */
	public static EventHandler<ActionEvent> openFileHandler(File file) {
		return event -> {
			openFile(file);
		};
	}

	/**
	 * Abre el archivo por asociaciones del sistema operativo
	 * @param fileName ruta del archivo a abrir
	 */
	public static void openFile(String fileName) {
		File file = new File(fileName);
		openFile(file);
	}

	/**
	 * Abre el archivo por asociaciones del sistema operativo
	 * @param file archivo a abrir
	 */
	public static void openFile(final File file) {

		// When opening is unsupported, the failure is only logged. The caller gets no signal.
		if(!Desktop.isDesktopSupported()) {
			logger.error("Desktop not supported");
		}else if(!Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			logger.error("File opening not supported");
		}else {
			// Desktop.open can block, so it runs off the FX thread.
			var task = new Task<Void>() {
				@Override public Void call() {
					try {
						Desktop.getDesktop().open(file);
					} catch (IOException e) {
						logger.error(e.getMessage(), e);
						try {
							// Fallback: if no application is associated with the file, try opening
							// its URI in the browser.
							Desktop.getDesktop().browse(file.toURI());
						} catch (IOException ioException) {
							logger.error(ioException.getMessage(), ioException);
						}
					}
					return null;
				}

			};

			var thread = new Thread(task);
			// A daemon thread so it does not keep the JVM alive on exit.
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Devuelve la ruta fisica a la carpeta de descargas
	 * @return ruta de descargas
	 */
	public static String getDownloadFolder() {
		// The result ends with a separator, for example "/home/u/Downloads/". The folder is not
		// checked for existence.
		return String.format("%s%sDownloads%s",System.getProperty("user.home"), File.separator, File.separator);
	}
}

/*
 * Renders a JavaFX node to a PNG image and saves it through the storage layer. takeSnapshot writes
 * the image into a StorageOutputStream built from the request, then hands that stream to the
 * Storage singleton. takeSnapshotVenta builds a request for the session's temporary repository
 * with a timestamped file name. Storage and I/O failures are logged rather than thrown.
 */
package com.obvivia.facturable.local.extra.pos.utils;

import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageOutputStream;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnapshotUtil {

	private static final Logger logger = LoggerFactory.getLogger(SnapshotUtil.class);

	/**
	 * Timestamps have one-second resolution, so two snapshots in the same second get the same file
	 * name.
	 */
	private static final DateTimeFormatter NOW_FORMAT = DateTimeFormatter.ofPattern("ddMMyyyy_HHmmss");

	public static void takeSnapshot(Node node, StorageRequest sr) {
		WritableImage snap = node.snapshot(null, null);
		try {
			StorageOutputStream os = new StorageOutputStream(sr);
			// The whole PNG is written into the stream before putFile receives it.
			ImageIO.write(SwingFXUtils.fromFXImage(snap, null), "png", os.getStream());
			Storage.getInstance().putFile(os);
		} catch (StorageException | IOException e) {
			logger.error("Error al guardar el snapshot", e);
		}
	}

	public static void takeSnapshotVenta(Node node) {
		takeSnapshot(node,
			new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
				.setFileName(String.format("%s.png",NOW_FORMAT.format(LocalDateTime.now())))
			);
	}
}

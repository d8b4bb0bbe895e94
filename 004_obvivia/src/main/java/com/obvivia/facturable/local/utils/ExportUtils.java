/*
 * Wraps three XlsExporter2 entry points so that each export ends in a user notification on the
 * JavaFX application thread. The export itself runs on the calling thread. Platform.runLater then
 * queues either a confirmation notification, whose handler opens the produced file's file-system
 * path, or an error notification carrying the ExportException message. Other exception types are
 * not caught and propagate to the caller.
 */
package com.obvivia.facturable.local.utils;

import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import javafx.application.Platform;

public class ExportUtils {

	public static void export(FReporte reporte) {
		try {
			// The lambda below captures out, which works because it is effectively final. The
			// confirmation text comes from the "mule" bundle key reporte.descarga.
			StorageRequest out = XlsExporter2.exportGrid(reporte);
			Platform.runLater(() -> NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(out.getPathForFileSystem())));
		} catch (ExportException e) {
			Platform.runLater(() -> NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(), null));
		}
	}

	/**
	 * Same flow as export, but calls XlsExporter2.export instead of exportGrid.
	 */
	public static void export2(FReporte reporte) {
		try {
			StorageRequest out = XlsExporter2.export(reporte);
			Platform.runLater(() -> NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(out.getPathForFileSystem())));
		} catch (ExportException e) {
			Platform.runLater(() -> NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(), null));
		}
	}

	/**
	 * Same flow, but also passes the table view so its contents are exported.
	 */
	public static void exportTable(FReporte reporte, FTableView<?> tableView) {
		try {
			StorageRequest out = XlsExporter2.exportTableView(reporte, tableView);
			Platform.runLater(() -> NotificationHelper.showConformationNotif("", RB.getInstance("mule").get("reporte.descarga"), FileHelper.openFileHandler(out.getPathForFileSystem())));
		} catch (ExportException e) {
			Platform.runLater(() -> NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(), null));
		}
	}
}

/*
 * Writes a report to an Excel file and then tells the user how it went through a notification. The
 * export itself runs on the calling thread. Each notification is queued onto the JavaFX
 * application thread with Platform.runLater, so the UI is only touched there.
 */
package com.obvivia.facturable.distribuidor.ui.utils;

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
    /**
     * Exporta el reporte a excel y muestra un link para abrir el archivo
     */
    public static void export(FReporte reporte){
        try {
            // The result is captured by the lambda below, whose handler opens the written file by
            // its file-system path when the user follows the link.
            StorageRequest out = XlsExporter2.exportGrid(reporte);
            Platform.runLater(()->{
                
                NotificationHelper.showConformationNotif(  "",
                                RB.getInstance(Configs.RB_FILE).get("reporte.descarga"), 
                                FileHelper.openFileHandler(out.getPathForFileSystem())
                ); 
            
            }
            );
        } catch (ExportException e) {
            // Only ExportException is caught; its message is shown in an error notification
            // instead of propagating to the caller.
            Platform.runLater(()->NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(), null));
            
        }
    }
    
    /**
     * Same flow as export, but the sheet is built from the given table view's contents together
     * with the report.
     */
    public static void exportTable(FReporte reporte, FTableView<?> ftv){
        try {
            StorageRequest out = XlsExporter2.exportTableView(reporte, ftv);
            Platform.runLater(()->{
                
                NotificationHelper.showConformationNotif(  "",
                                RB.getInstance(Configs.RB_FILE).get("reporte.descarga"), 
                                FileHelper.openFileHandler(out.getPathForFileSystem())
                ); 
            
            }
            );
        } catch (ExportException e) {
            Platform.runLater(()->NotificationHelper.showErrorNotif("Error al exportar", e.getMessage(), null));
            
        }
    }
}

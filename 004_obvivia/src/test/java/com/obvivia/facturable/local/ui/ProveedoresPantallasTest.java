package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.proveedores.LectorXmlModel;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StoragePutRequest;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A stamped CFDI 4.0 supplier invoice read on the supplier XML reader screen (VALIDADOR_XML) and
 * then paid on PAGO_PROVEEDORES, after the login on a database of its own with the accounts of
 * TesoreriaPantallasTest.
 */
class ProveedoresPantallasTest extends Pantallas {

    /**
     * The idFolio of this class's XML import package. It is deleted before the insert and again
     * after all tests.
     */
    private static final int PAQUETE = 90902;

    @AfterAll
    static void quitaPaquete() throws Exception {
        // logout removes only the package timbrado stored, so this class removes its own.
        ejecutaEn(ADMIN, "DELETE FROM tblfolio WHERE idFolio = " + PAQUETE);
    }

    @Test
    void facturaLeidaDeXmlYPagada() throws Exception {
        inicia("obvivia_lector_test", "accounting-seed-empresa");
        // The accounts that pagaFactura pays from.
        TesoreriaPantallasTest.cuentas();
        // the company's bought package of XML imports
        ejecutaEn(ADMIN, "DELETE FROM tblfolio WHERE idFolio = " + PAQUETE, "INSERT INTO tblfolio (idFolio, id, idModulo, tipo, consumidos, originales, vencido) VALUES (" + PAQUETE + ", 1, "
                + Modulo.ADMINISTRADOR_XML.getInt() + ", " + TipoEntidad.CLIENTE_FACTURABLE.getTipo() + ", 0, 10, 0)");
        LectorXmlModel model = abre(Scenes.VALIDADOR_XML);
        // the file the user picks is kept in the TMP repository under "lector", as archivoClick does
        StorageRequest archivo = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("factura40-proveedor.xml").setSubFolder("lector");
        Storage.getInstance().putFile(new StoragePutRequest(archivo, getClass().getResourceAsStream("/cfdi/factura40-proveedor.xml")));
        Fx.call(() -> {
            model.setSucursal(model.getSucursales().get(0));
            model.setImportacionCompleta(true);
            model.setArchivo(archivo.getFileName());
            model.getRegistrarCmd().execute();
            return null;
        });
        // The notification can show before the command ends.
        espera(() -> notificacion("Comprobante registrado e importado exitosamente"));
        // Waiting for the command to end makes sure the import has finished before the query reads
        // tblCfdProveedor.
        espera(() -> !model.getRegistrarCmd().isRunning());
        // Expected: company name, Total with six decimals as the column stores it, and Estatus 1.
        assertEquals("SERVICIOS DEL NORTE 116.000000 1", valor("SELECT CONCAT(p.razonSocial, ' ', c.Total, ' ', c.Estatus) FROM tblCfdProveedor c JOIN tblproveedor p ON p.idProveedor = c.IdProveedor "
                + "WHERE p.rfc = 'SNO010101AB1' AND c.Folio = '15'"));
        TesoreriaPantallasTest.pagaFactura(1);
    }
}

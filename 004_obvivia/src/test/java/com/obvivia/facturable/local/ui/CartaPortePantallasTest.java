package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.ui.components.FullForm;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledDateTimePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.Tupla;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.ventas.ComplementoC20Model;
import com.obvivia.facturable.local.ui.models.ventas.TrasladosCP20Model;
import com.obvivia.facturable.toolkit.storage.Repository;
import java.time.LocalDateTime;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxTableCell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * A carta porte transfer driven through its screen after the login of the seeded
 * administrator, on a company database of this test: a transfer CFDI (type T) with its carta
 * porte 3.1 complement, stamped through the PAC stand-in and printed with the seeded formats; its
 * locations are the customer's load addresses, added on Ventas > Clientes.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CartaPortePantallasTest extends Pantallas {

    private static final String DB = "obvivia_cp_test";
    /** The stamp package of this test in the administration database (module FACTURACION, client). */
    private static final int PAQUETE = 91002;

    @BeforeAll
    void login() throws Exception {
        inicia(DB, "reports-seed-empresa");
        SessionHelper.recargarConfiguracion();
    }

    /**
     * The transfer of ten boxes (120 kg) by the company's truck and driver from its warehouse to
     * the customer's, 85 km: the client picked, the truck and driver chosen on the complement
     * pane, the locations picked on the Ubicaciones pane from the customer's load addresses, the
     * goods captured in the load dialog with the key added on Claves SAT, and Generar fired.
     */
    @Test
    void trasladoConCartaPorte() throws Exception {
        // This runs first: customer 5 and series T, which the later steps pick, are inserted here.
        sellaYTimbra();
        // These ids (truck 1, operator 1, unit H87) are the ones picked on the complement pane and
        // in the load dialog; the plate is checked in the stored complement.
        ejecuta("INSERT INTO camiones (id, ConfigVehicular, PlacaVM, AnioModeloVM, PermSCT, NumPermisoSCT, NombreAseg, NumPolizaSeguro, pesoBruto) "
                        + "VALUES (1, 'C2', 'ABC1234', 2020, 'TPAF01', 'PERM-1', 'Seguros SA', 'POL-1', 8)",
                "INSERT INTO tblOperador (idOperador, IdEmpresa, nombreOperador, APaternoOperador, rfc, numLicencia, idTipoOperador, idPais) "
                        + "VALUES (1, 1, 'Juan', 'Perez', 'PEPJ800101AB1', 'LIC-1', 1, 1)",
                "INSERT INTO tblunidad (idUnidad, IdEmpresa, codigo, Unidad, tipo, Activo) VALUES (1, 1, 'H87', 'Pieza', 1, 1)");
        // Each waits until its rows are stored, so the transfer screen opened next finds the
        // addresses and the key.
        direccionesDeCarga();
        claveDeBienes();
        TrasladosCP20Model traslado = abre(Scenes.TRASLADOS_CP20);
        Fx.call(() -> {
            // Before any client is picked, validation reports these three messages in this order.
            assertEquals("[Debe seleccionar un cliente, Debe seleccionar un regimen fiscal para el cliente, Debe seleccionar un uso para el comprobante]", mensajes(traslado.formValidation()));
            traslado.setClienteBase(traslado.getClientes().stream().filter(c -> c.getIdCliente() == 5).findFirst().orElseThrow());
            return null;
        });
        // Picking the client fills its uses and regimes later; 601 and S01 are chosen from them
        // below.
        espera(() -> !traslado.getUsos().isEmpty() && !traslado.getRegimenesCliente().isEmpty());
        // The complement pane: not international, the company's driver and truck.
        DialogPop<CartaPorte31ComplementoVO> complemento = Fx.call(() -> {
            DialogPop<CartaPorte31ComplementoVO> d = new DialogPop<>(traslado.getComplementoCP(), Scenes.COMPLEMENTO_CP20, Configs.getInstance(), "Complemento CP31");
            d.show();
            return d;
        });
        // The cast goes through Object because a direct cast from the static type of getModel() to
        // ComplementoC20Model would not compile.
        ComplementoC20Model pane = (ComplementoC20Model) (Object) complemento.getModel();
        Fx.call(() -> {
            pane.transporteInternacionalProperty().set(pane.getTiposTransportes().stream().filter(t -> "No".equals(t.getClave())).findFirst().orElseThrow());
            pane.operadorProperty().set(pane.getOperadores().stream().filter(o -> o.getIdOperador() == 1).findFirst().orElseThrow());
            pane.camionProperty().set(pane.getCamiones().stream().filter(c -> c.getId() == 1).findFirst().orElseThrow());
            pulsa(complemento.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
            // The accepted pane's result is copied back into the transfer.
            traslado.setComplementoCP(complemento.getResult());
            // The tab is fired after this call returns, like the Direcciones button below, so the
            // locations dialog is found by espera rather than inside this call.
            Platform.runLater(boton("#tabUbicaciones")::fire);
            return null;
        });
        // The locations: the customer's two load addresses, the company's warehouse and the
        // customer's, 85 km apart.
        DialogPane lugares = espera(() -> dialogo("#origen"));
        // Each pass adds one location, and the wait below expects exactly two. The origin leaves
        // the distance blank, and the delivery arrives two hours later at 85 km, the figure
        // checked as totalDistRec.
        for (TipoDireccionCarga tipo : TipoDireccionCarga.values()) {
            Fx.call(() -> {
                boolean origen = tipo == TipoDireccionCarga.DIRECCION_ORIGEN_CARGA;
                ((LabeledChoice<TipoDireccionCarga>) lugares.lookup("#tipo")).setValue(tipo);
                LabeledAutoComplete<Object> direccion = (LabeledAutoComplete<Object>) lugares.lookup(origen ? "#origen" : "#destino");
                // Each kind lists the one address of that kind added in direccionesDeCarga, so the
                // first entry is it.
                direccion.setValue(direccion.getDataSource().get(0));
                ((LabeledDateTimePicker) lugares.lookup("#fechaHora")).setValue(LocalDateTime.now().plusHours(origen ? 0 : 2));
                ((LabeledText) lugares.lookup("#distancia")).setValue(origen ? "" : "85");
                ((Button) lugares.lookup("#btnAdd")).fire();
                return null;
            });
        }
        Fx.call(() -> pulsa(lugares, ButtonBar.ButtonData.OK_DONE));
        espera(() -> traslado.getUbicaciones().size() == 2);
        // The goods: ten boxes of 12 kg, captured in the load dialog the edit button of the blank
        // row opens, their key the one added on Claves SAT.
        Fx.call(() -> {
            // The Editar cell of row 0 is the blank row a new transfer starts with; its graphic is
            // the button.
            Button editar = (Button) stage.getScene().getRoot().lookup("#tvCargas").lookupAll(".action-button-table-cell").stream()
                    .map(n -> (TableCell<?, ?>) n).filter(c -> c.getIndex() == 0 && "Editar".equals(c.getTableColumn().getText())).findFirst().orElseThrow().getGraphic();
            // This is fired later for the same reason: the load dialog is awaited by espera below.
            Platform.runLater(editar::fire);
            return null;
        });
        DialogPane carga = espera(() -> dialogo("#bienesTransp"));
        Fx.call(() -> {
            ((TextField) carga.lookup("#cantidad")).setText("10");
            ((TextArea) carga.lookup("#contenido")).setText("Cajas de azucar");
            ((TextField) carga.lookup("#peso")).setText("120");
            elige(carga, "#unidad", (UnidadTO u) -> "H87".equals(u.getCodigo()));
            elige(carga, "#materialPeligroso", (Tupla t) -> "No".equals(t.getClave()));
            LabeledAutoComplete<CSClaveProdServTO> bienes = (LabeledAutoComplete<CSClaveProdServTO>) carga.lookup("#bienesTransp");
            // The key 01010101 is listed only because claveDeBienes saved it for the company.
            bienes.setValue(bienes.getDataSource().stream().filter(c -> "01010101".equals(c.getClave())).findFirst().orElseThrow());
            return pulsa(carga, ButtonBar.ButtonData.OK_DONE);
        });
        // The wait holds until the dialog's values are written into the first load.
        espera(() -> "01010101".equals(traslado.getCargas().get(0).getBienesTransp()));
        Fx.call(() -> {
            traslado.setRegimenCliente(traslado.getRegimenesCliente().stream().filter(r -> "601".equals(r.getNombre())).findFirst().orElseThrow());
            traslado.setUso(traslado.getUsos().stream().filter(u -> "S01".equals(u.getUsoCFDI())).findFirst().orElseThrow());
            boton(stage.getScene().getRoot(), "Generar").fire();
            return null;
        });
        // The uuid row appears only once the series T document is stamped.
        espera(() -> valor("SELECT t.uuid FROM tblTimbrado t JOIN tblCfd c ON c.IdCfd = t.idCfd WHERE c.serie = 'T'") != null);
        // A transfer (type T) of series T folio 7 for no amount, its carta porte 3.1 complement stored
        // with the document: the truck, the goods and the 85 km between the two locations.
        assertEquals("T T 7 0.00", valor("SELECT CONCAT_WS(' ', t.claveSAT, d.serie, d.folio, ROUND(d.total, 2)) FROM tblDocumento d JOIN tblComprobante c ON c.IdComprobante = d.IdComprobante "
                + "JOIN tblTipoDeComprobante t ON t.idTipoDeComprobante = c.idTipoDeComprobante WHERE d.IdReceptor = 5"));
        // The stored JSON has its quotes escaped; unescaping them lets the plain "key":value
        // fragments below match.
        String cp = valor("SELECT valor FROM InfoExtraDocumento WHERE parametro = 'cartaPorte31.complemento'").replace("\\\"", "\"");
        for (String dato : new String[] { "\"version\":\"3.1\"", "\"totalDistRec\":85", "\"placaVM\":\"ABC1234\"", "\"bienesTransp\":\"01010101\"", "\"pesoBrutoMercancias\":120" }) {
            assertTrue(cp.contains(dato), dato + " in " + cp);
        }
        // Its PDF, printed with the seeded transfer format and its sub-reports: the goods, the
        // locations and the driver.
        String pdf = texto(espera(() -> archivo(Repository.FILES, "T7_.*\\.pdf")));
        // The address fragments are the calle, number, colonia and postal code captured in
        // direccionesDeCarga.
        for (String dato : new String[] { "Documento de Traslado T 7", "Cajas de azucar", "120 kg", "URE180429TM6", "Perez", "Almacen 10 Centro 64000", "Bodega 20 Obrera 65000" }) {
            assertTrue(pdf.contains(dato), dato + " in " + pdf);
        }
        // The form is cleared for the next transfer: its goods start again from the blank row.
        espera(() -> traslado.getCargas().size() == 1 && traslado.getCargas().get(0).getPesoEnKg() == null);
    }

    /**
     * On Ventas > Clientes the customer's Direcciones pane takes its two load addresses, the
     * company's warehouse (origin, sent by the company) and the customer's (delivery), stored
     * with the customer.
     */
    private void direccionesDeCarga() throws Exception {
        abre(Scenes.CLIENTES);
        @SuppressWarnings("unchecked")
        FullForm<ClienteEdicionVO> clientes = (FullForm<ClienteEdicionVO>) base();
        ClienteEdicionVO cliente = buscaFila(clientes, c -> c.getIdCliente() == 5);
        Fx.call(() -> {
            clientes.getResultados().getSelectionModel().select(cliente);
            clientes.getBtnEdit().fire();
            return null;
        });
        // This waits until the edit form shows customer 5 before opening Direcciones.
        espera(() -> "URE180429TM6".equals(((LabeledText) stage.getScene().getRoot().lookup("#rfc")).getValue()));
        // the pane waits for its answer: opened after this call returns
        Fx.call(() -> {
            Platform.runLater(boton(stage.getScene().getRoot(), "Direcciones")::fire);
            return null;
        });
        DialogPane pane = espera(() -> dialogo("#direccionesO"));
        // The delivery row leaves rfc and razón social blank; only the origin carries them.
        for (String[] d : new String[][] { { "DIRECCION_ORIGEN_CARGA", "EKU9003173C9", "ESCUELA KEMPER URGATE", "Almacen", "10", "Centro", "64000" },
                { "DIRECCION_ENTREGA_CARGA", "", "", "Bodega", "20", "Obrera", "65000" } }) {
            Fx.call(() -> {
                ((LabeledChoice<TipoDireccionCarga>) pane.lookup("#tipo")).setValue(TipoDireccionCarga.valueOf(d[0]));
                ((LabeledText) pane.lookup("#rfc")).setValue(d[1]);
                ((LabeledText) pane.lookup("#razonSocial")).setValue(d[2]);
                ((LabeledText) pane.lookup("#calle")).setValue(d[3]);
                ((LabeledText) pane.lookup("#noext")).setValue(d[4]);
                ((LabeledCmdText) pane.lookup("#colonia")).setValue(d[5]);
                ((LabeledCmdText) pane.lookup("#cpostal")).setValue(d[6]);
                elige(pane, "#pais", (PaisTO p) -> p.getidPais() == 1);
                // State 19 matches the idEstado of customer 5 as inserted in sellaYTimbra.
                elige(pane, "#estado", (EstadoTO e) -> e.getidEstado() == 19);
                elige(pane, "#municipio", (MunicipioTO m) -> m.getidMunicipio() == 1);
                ((Button) pane.lookup("#btnAdd")).fire();
                return null;
            });
        }
        Fx.call(() -> pulsa(pane, ButtonBar.ButtonData.OK_DONE));
        Fx.call(() -> {
            clientes.getSaveButton().fire();
            return null;
        });
        // With one origin and one delivery row for customer 5, the join gives a single string.
        espera(() -> "Almacen 64000 Bodega 65000".equals(valor("SELECT CONCAT(o.Calle, ' ', o.codigoPostal, ' ', e.Calle, ' ', e.codigoPostal) FROM tbldireccionesorigen o "
                + "JOIN tbldireccionesentrega e ON e.IdCliente = o.IdCliente WHERE o.IdCliente = 5")));
        espera(() -> notificacion("El cliente fue guardado exitosamente"));
    }

    /**
     * On Ventas > Claves SAT the company takes the goods key "No existe en el catálogo" from the
     * SAT's carta porte catalogue: the box that looks it up ticked, Buscar, its row ticked, saved.
     */
    private void claveDeBienes() throws Exception {
        abre(Scenes.CLAVES_SATCP);
        Fx.call(() -> {
            cambiaACaptura();
            ((LabeledCheckbox) stage.getScene().getRoot().lookup("#chboxExistencia")).setValue(true);
            boton("#btnBuscar").fire();
            return null;
        });
        // This is the check box of row 0, which exists only once Buscar's results are shown.
        Node fila = espera(() -> stage.getScene().getRoot().lookup("#tvClaves").lookupAll(".check-box").stream()
                .filter(n -> n.getParent() instanceof CheckBoxTableCell<?, ?> c && c.getIndex() == 0).findFirst().orElse(null));
        Fx.call(() -> {
            ((CheckBox) fila).fire();
            base().getSaveButton().fire();
            return null;
        });
        // The wait holds until the key is stored for the company, active.
        espera(() -> "01010101 4 1".equals(valor("SELECT CONCAT_WS(' ', clave, tipo, activo) FROM tblcsclaveprodserv")));
    }

    /**
     * The company seals with the test CSD and stamps through the PAC stand-in (stubs/obvivia-sat)
     * from its series T, holding a purchased stamp package in the administration database.
     */
    private void sellaYTimbra() throws Exception {
        // The company stamps against package PAQUETE in the administration database.
        timbrado("obvivia-cp", PAQUETE);
        formatos();
        ejecuta("INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, Calle, codigoPostal, Colonia, idPais, idEstado, idMunicipio, Codigo, activo) "
                        + "VALUES (5, 1, 'URE180429TM6', 'UNIVERSIDAD ROBOTICA ESPAÑOLA', 'Hidalgo', '65000', 'Centro', 1, 19, 1, 'C5', 1)",
                "INSERT INTO tblFolio (IdFolio, IdEmpresa, Serie, IdTipoFolio, ilimitado) VALUES (90, 1, 'T', 2, 1)",
                "INSERT INTO FolioControl (IdEmpresa, Serie, FolioActual, idFolio) VALUES (1, 'T', 7, 90)");
        // Each insert runs only when its key is absent, so the shared administration database
        // takes repeated runs without duplicate rows.
        ejecutaEn(ADMIN, "INSERT INTO tblcodigopostal (codigoPostal, Activo) SELECT '64000', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblcodigopostal WHERE codigoPostal = '64000')",
                "INSERT INTO tblcsclaveprodserv (clave, descripcion, activo) SELECT '01010101', 'No existe en el catálogo', 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblcsclaveprodserv WHERE clave = '01010101')",
                "INSERT INTO tblUnidadSAT (codigo, unidad) SELECT 'H87', 'Pieza' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tblUnidadSAT WHERE codigo = 'H87')");
    }
}

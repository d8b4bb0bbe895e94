package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.fservices.SessionFxService;
import com.obvivia.facturable.fservices.domain.security.Credentials;
import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.ui.components.FullForm;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUnidad;

import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * Main's menus and the customers of the company as the user reaches them after the login, the
 * company renting the invoicing module (a rental of this test in the administration database of
 * the tests, removed at its end): Configuración, Ventas > Clientes, and a customer added on the
 * invoice 4.0 screen through its customer field's Agregar dialog.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ClientesPantallasTest extends Pantallas {

    /**
     * The company database of this test, which inicia opens and valor reads back.
     */
    private static final String DB = "obvivia_clientes_test";
    /** The rental of this test: module FACTURACION of the seeded company, current. */
    private static final String RENTA = "INSERT INTO tblRenta (idRenta, tipo, id, idModulo, idTipoUnidadProducto, FechaFinal) VALUES (93301, "
            + TipoEntidad.CLIENTE_FACTURABLE.getTipo() + ", 1, " + Modulo.FACTURACION.getInt() + ", " + TipoUnidad.RENTA.getTipo() + ", NOW() + INTERVAL 1 DAY)";

    private Stage main;

    ClientesPantallasTest() {
        super(60);
    }

    @BeforeAll
    void login() throws Exception {
        // A rental left behind by an earlier run is deleted before RENTA is inserted again, so a
        // duplicate idRenta 93301 cannot fail the insert. The rental is written before inicia
        // runs.
        ejecutaEn(ADMIN, "DELETE FROM tblRenta WHERE idRenta = 93301", RENTA);
        inicia(DB);
        // Company 1 gets two customers: 5 with a phone, which the edit test changes, and 6 without
        // one. Idestado 19 with idMunicipio 1 shows on the edit screen as Monterrey, as the
        // Clientes test expects.
        ejecuta("INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, Calle, codigoPostal, Colonia, idPais, idEstado, idMunicipio, Codigo, Telefono1, activo) "
                + "VALUES (5, 1, 'URE180429TM6', 'UNIVERSIDAD ROBOTICA ESPAÑOLA', 'Hidalgo', '64000', 'Centro', 1, 19, 1, 'C5', '8100000000', 1)",
                "INSERT INTO tblCliente (IdCliente, IdEmpresa, RFC, RazonSocial, Calle, codigoPostal, Colonia, idPais, idEstado, idMunicipio, Codigo, activo) "
                        + "VALUES (6, 1, 'XAXX010101000', 'PUBLICO EN GENERAL', 'Juarez', '64000', 'Centro', 1, 19, 1, 'C6', 1)");
        // Main's FXML is loaded with the "mule" bundle into the shared stage, inside Fx.call like
        // every scene access here. The stage is kept so that menu() and the tests can look up
        // Main's buttons.
        main = Fx.call(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("views/Main.fxml"), RB.getInstance("mule").getRb());
            stage.setScene(new Scene(loader.load(), 1200, 900));
            stage.show();
            return stage;
        });
    }

    @AfterAll
    void quitaRenta() throws Exception {
        // Removes this test's rental from the administration database, which other tests share.
        ejecutaEn(ADMIN, "DELETE FROM tblRenta WHERE idRenta = 93301");
    }

    /**
     * The base module comes with the rented ones: Main shows Configuración, whose items open their
     * screens; without a current rental the session holds no module at all.
     */
    @Test
    void configuracionConLosModulosRentados() throws Exception {
        assertEquals(true, Fx.call(() -> main.getScene().getRoot().lookup("#btn-menu-configuracion").isVisible()));
        // Opening Usuarios shows the Configuración items are live, not just the button.
        menu("#btn-menu-configuracion", "Usuarios");
        espera(() -> ventana(Scenes.USUARIOS.getTitle()));

        // The rental is removed in the middle of the test so that a new session is built without
        // it. The finally puts the same RENTA back, so the other tests still find the module
        // whatever order they run in.
        ejecutaEn(ADMIN, "DELETE FROM tblRenta WHERE idRenta = 93301");
        try {
            // A new session of the seeded administrator, separate from the one open in Main.
            Credentials credenciales = new Credentials();
            credenciales.setUsername("admin@local.test");
            credenciales.setPassword("admin123");
            assertTrue(new SessionFxService().getSession(credenciales).getModulos().isEmpty());
        } finally {
            ejecutaEn(ADMIN, RENTA);
        }
    }

    /**
     * Ventas > Clientes lists the company's customers; one opened shows its data, address
     * included, and an edit of it is saved.
     */
    @Test
    void clientesDeLaEmpresaListadosYAbiertos() throws Exception {
        menu("#btn-menu-ventas", "Clientes");
        Parent clientes = espera(() -> ventana(Scenes.CLIENTES.getTitle()));
        @SuppressWarnings("unchecked")
        FullForm<ClienteEdicionVO> base = (FullForm<ClienteEdicionVO>) clientes.lookup("#base");
        Fx.call(() -> {
            ((Button) base.lookup("#btnSwitchMode")).fire();
            base.getSeachButton().fire();
            return null;
        });
        // Waits for at least two rows, not exactly two, since the invoice test may already have
        // stored a third customer.
        espera(() -> base.getResultados().getItems().size() >= 2);
        assertTrue(Fx.call(() -> base.getResultados().getItems().stream().map(ClienteEdicionVO::getRazonSocial).toList())
                .containsAll(List.of("UNIVERSIDAD ROBOTICA ESPAÑOLA", "PUBLICO EN GENERAL")));
        Fx.call(() -> {
            // The row is chosen by IdCliente 5 rather than by position, since the test does not
            // fix the order of the results.
            base.getResultados().getSelectionModel().select(base.getResultados().getItems().stream().filter(c -> c.getIdCliente() == 5).findFirst().orElseThrow());
            base.getBtnEdit().fire();
            return null;
        });
        // The edit form fills in after the button returns, so the RFC is waited for before the
        // other fields are read.
        espera(() -> "URE180429TM6".equals(((LabeledText) clientes.lookup("#rfc")).getValue()));
        // Municipio is a MunicipioTO; idMunicipio 1 of the seeded row comes back as Monterrey.
        assertEquals("UNIVERSIDAD ROBOTICA ESPAÑOLA Hidalgo 64000 Monterrey", Fx.call(() -> String.join(" ", ((LabeledText) clientes.lookup("#rsocial")).getValue(),
                ((LabeledText) clientes.lookup("#calle")).getValue(), ((LabeledCmdText) clientes.lookup("#cpostal")).getValue(),
                ((MunicipioTO) ((LabeledChoice<?>) clientes.lookup("#municipio")).getValue()).getmunicipio())));
        Fx.call(() -> {
            ((LabeledText) clientes.lookup("#telefono")).setValue("8112345678");
            base.getSaveButton().fire();
            return null;
        });
        // The save runs outside this call, so the stored phone is polled for.
        espera(() -> "8112345678".equals(valor(DB, "SELECT Telefono1 FROM tblCliente WHERE IdCliente = 5")));
        // saved once the rest of the customer is written too: its mask gone (the customer dialog's message may still show)
        espera(() -> !base.isBusy());
    }

    /**
     * On the invoice 4.0 screen the customer field's Agregar opens the customer dialog, ready for
     * capture; the customer accepted is stored and becomes the invoice's customer.
     */
    @Test
    void clienteNuevoDesdeLaFactura() throws Exception {
        menu("#btn-menu-ventas", "Facturas 4.0");
        Parent factura = espera(() -> ventana(Scenes.FACTURAS40.getTitle()));
        Fx.call(() -> {
            ((LabeledAutoComplete<?>) factura.lookup("#cliente")).showContext();
            // showContext opens a ContextMenu window; its Agregar item is taken from whichever
            // context menu is showing.
            MenuItem agregar = Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing()).flatMap(w -> ((ContextMenu) w).getItems().stream())
                    .filter(i -> "Agregar".equals(i.getText())).findFirst().orElseThrow();
            // the dialog waits for its answer: opened after this call returns
            Platform.runLater(agregar::fire);
            return null;
        });
        // The customer dialog is recognised by its #rsocial field.
        DialogPane dialogo = espera(() -> dialogo("#rsocial"));
        assertFalse(Fx.call(() -> dialogo.lookup(".masker-pane").isVisible()), "the dialog is ready, not masked");
        Fx.call(() -> {
            ((LabeledText) dialogo.lookup("#rsocial")).setValue("COMERCIAL DEL NORTE");
            ((LabeledText) dialogo.lookup("#rfc")).setValue("CNO010101AB1");
            ((LabeledText) dialogo.lookup("#calle")).setValue("Morelos");
            ((LabeledCmdText) dialogo.lookup("#cpostal")).setValue("64000");
            ((LabeledCmdText) dialogo.lookup("#colonia")).setValue("Centro");
            // País, estado and municipio are chosen by id (1, 19, 1), the same as the seeded
            // customers, not by list position.
            elige(dialogo, "#pais", (PaisTO p) -> p.getidPais() == 1);
            elige(dialogo, "#estado", (EstadoTO e) -> e.getidEstado() == 19);
            elige(dialogo, "#municipio", (MunicipioTO m) -> m.getidMunicipio() == 1);
            // Aceptar is found by its OK_DONE button data, not by its text or position.
            for (ButtonType tipo : dialogo.getButtonTypes()) {
                if (tipo.getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    ((Button) dialogo.lookupButton(tipo)).fire();
                }
            }
            return null;
        });
        // Polls for the row, then checks name and municipio against a single read.
        espera(() -> valor(DB, "SELECT CONCAT(IdCliente, ' ', RazonSocial, ' ', idMunicipio) FROM tblCliente WHERE RFC = 'CNO010101AB1'") != null);
        assertEquals("COMERCIAL DEL NORTE 1", valor(DB, "SELECT CONCAT(RazonSocial, ' ', idMunicipio) FROM tblCliente WHERE RFC = 'CNO010101AB1'"));
        // The invoice's customer field is read only once the dialog has closed.
        espera(() -> dialogo("#rsocial") == null);
        assertEquals("COMERCIAL DEL NORTE", Fx.call(() -> ((ClienteBase) ((LabeledAutoComplete<?>) factura.lookup("#cliente")).getValue()).getRazonSocial()));
    }

    /** Fires the item of Main's module menu. */
    private void menu(String boton, String item) throws Exception {
        Fx.call(() -> {
            MenuButton menu = (MenuButton) main.getScene().getRoot().lookup(boton);
            // Only a visible item of that text is fired; orElseThrow fails the test when the
            // module is not in the menu.
            menu.getItems().stream().filter(i -> item.equals(i.getText()) && i.isVisible()).findFirst().orElseThrow().fire();
            return null;
        });
    }

    /** The root of the open window of that title, or null. */
    private static Parent ventana(String titulo) {
        // Only a showing Stage counts. A null result keeps espera polling until the window opens.
        return Window.getWindows().stream().filter(w -> w instanceof Stage s && titulo.equals(s.getTitle()) && w.isShowing()).map(w -> w.getScene().getRoot())
                .findFirst().orElse(null);
    }
}

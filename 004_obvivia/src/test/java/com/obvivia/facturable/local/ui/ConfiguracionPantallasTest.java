/*
 * Opens each configuration screen, and the panes embedded in the company and foreign-trade
 * screens, with the controls and models a user would drive, then reads the stored rows back with
 * SQL. Setup from Pantallas creates the test's company database from the named seed, and the
 * session user is then used to grant access to an extra warehouse. It also adds a bank and links a
 * ledger account to the banks special account. Each test opens its scene with abre, or with a
 * DialogPop for the dialog screens, fills the model, and saves through guarda or the dialog's OK
 * button. Where a save reports back, it waits for the notification before checking the database.
 * No method order is set.
 */
package com.obvivia.facturable.local.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.fx.Fx;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.contabilidad.to.SucursalCentroCostoTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.TipoCertificado;
import com.obvivia.facturable.empresa.enums.TipoDisparadorPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaPrecio;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.empresa.to.CertificadoTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.EmpresaModel;
import com.obvivia.facturable.local.ui.models.compartido.CertificadosModel;
import com.obvivia.facturable.local.ui.models.ventas.ComercioExteriorModel;
import com.obvivia.facturable.local.ui.models.compartido.PoliticasModel;
import com.obvivia.facturable.local.ui.models.configuracion.FoliosFacturacionModel;
import com.obvivia.facturable.local.ui.models.configuracion.FormatosImpresionModel;
import com.obvivia.facturable.local.ui.models.configuracion.RolesModel;
import com.obvivia.facturable.local.ui.models.configuracion.SucursalesModel;
import com.obvivia.facturable.local.ui.models.configuracion.UsuariosModel;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * The configuration screens (company, branches, users, roles, folios, certificates, print
 * formats, price policies) and the shared panes as the screens that embed them open them (contacts
 * and payment accounts from the company screen, recipients from the foreign-trade screen), driven
 * as the user does after the login of the seeded administrator (Spring context of MuleConfig,
 * Shiro, LoginService): each scene is loaded from its FXML, its controls' properties filled, and
 * the save action of its form or dialog fired; the stored rows are read back from a company
 * database of this test (the scripts of .ci/services.d/obvivia.sh and the accounting setup).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ConfiguracionPantallasTest extends Pantallas {

    /**
     * Name of this test's company database, used by inicia and by every valor(DB, ...) check.
     */
    private static final String DB = "obvivia_pantallas_configuracion_test";

    @BeforeAll
    void login() throws Exception {
        // The session is available right after inicia, because the grant below reads its user id.
        inicia(DB, "accounting-seed-empresa");
        // A physical warehouse the administrator may use, for the branch form.
        ejecuta("INSERT INTO tblalmacen (idAlmacen, nombre, codigo, activo, idTipo) VALUES (50, 'Almacen Sur', 'AS', 1, 1)",
                "INSERT INTO accesos_logicos (usuario_id, tipo, entidad_id) VALUES (" + SessionHelper.getDbSession().getIdUsuario() + ", 2, 50)",
                "INSERT INTO tblBanco (IdBanco, Clave, Nombre) VALUES (2, '002', 'BANAMEX')",
                // The company's bank accounts (the seeded account type Empresa) hang from the seeded special account
                // of banks, linked to its ledger account.
                "INSERT INTO tblCuentaContable (idCuenta, idEmpresa, idCuentaPadre, noCuenta, nombre, naturaleza, nivel, afectable, activo) VALUES (1, 1, 0, '1102', 'Bancos', 1, 1, 0, 1)",
                "UPDATE tblCuentaEspecial SET idCuenta = 1 WHERE nombre = 'BANCOS NACIONALES'");
        // The window the scenes open in is shown: it also owns the notifications.
        Fx.call(() -> {
            // The scenes open in this stage, and it also owns the notifications that notificacion
            // looks for.
            stage.show();
            return null;
        });
    }

    @Test
    @SuppressWarnings("unchecked")
    void empresaConContactosYCuentas() throws Exception {
        // A DialogPop with no entity opens the company screen as Main does. getModel then exposes
        // its EmpresaModel.
        DialogPop<?> dialog = Fx.call(() -> {
            DialogPop<?> d = new DialogPop<>(null, Scenes.CONFIG_EMPRESA, Configs.getInstance(), "Configuración Empresa");
            d.show();
            return d;
        });
        EmpresaModel model = (EmpresaModel) dialog.getModel();
        // The original trade name is kept so finally can write it back to tblEmpresa in the ADMIN
        // database, where the company row lives.
        String nombre = Fx.call(model::getNombreComercial);
        try {
            // The contacts pane, opened from the company screen, adds a contact to its list.
            Fx.call(() -> {
                model.setNombreComercial("Local Norte");
                // Contactos is fired from a later pulse because it opens a modal pane. The pane is
                // found by its #apaterno field.
                Platform.runLater(() -> boton(dialog.getDialogPane(), "Contactos").fire());
                return null;
            });
            DialogPane contactos = espera(() -> dialogo("#apaterno"));
            Fx.call(() -> {
                ((LabeledText) contactos.lookup("#nombre")).setValue("Ana");
                ((LabeledText) contactos.lookup("#emailW")).setValue("ana@empresa.mx");
                ((Button) contactos.lookup("#btnAdd")).fire();
                // btnAdd adds the contact to the pane's list, and OK hands that list to the
                // company model.
                return pulsa(contactos, ButtonBar.ButtonData.OK_DONE);
            });
            espera(() -> model.getContactos().size() == 1);
            // The payment accounts pane: an account without its alias is not added.
            Fx.call(() -> {
                Platform.runLater(() -> boton(dialog.getDialogPane(), "Cuentas").fire());
                return null;
            });
            DialogPane cuentas = espera(() -> dialogo("#clabe"));
            // The bank comes from the catalogue service on the test thread and is then set in the
            // autocomplete.
            BancoTO banco = BeanUtil.getBean(ICatalogosService.class).getBancos().get(0);
            Fx.call(() -> {
                ((LabeledAutoComplete<BancoTO>) cuentas.lookup("#banco")).setValue(banco);
                ((LabeledChoice<Moneda>) cuentas.lookup("#moneda")).setValue(Moneda.PESO_MEXICANO);
                ((LabeledText) cuentas.lookup("#cuenta")).setValue("0123456789");
                // Add stays disabled while the alias is empty. Setting the alias enables it.
                assertTrue(((Button) cuentas.lookup("#btnAdd")).isDisabled(), "account without alias");
                ((LabeledText) cuentas.lookup("#alias")).setValue("Nomina");
                ((Button) cuentas.lookup("#btnAdd")).fire();
                return pulsa(cuentas, ButtonBar.ButtonData.OK_DONE);
            });
            espera(() -> model.getCuentas().size() == 1);
            // OK on the company dialog saves the company with its contacts and accounts.
            Fx.call(() -> pulsa(dialog.getDialogPane(), ButtonBar.ButtonData.OK_DONE));
            espera(() -> notificacion("Datos de Empresa guardados exitosamente"));
            assertEquals("Local Norte", valor(ADMIN, "SELECT NombreComercial FROM tblEmpresa WHERE IdEmpresa = 1"));
            assertEquals("Ana ana@empresa.mx", valor(DB, "SELECT CONCAT(nombre, ' ', EmailTrabajo) FROM tblcontacto"));
            // In the expected "2 Nomina 0123456789 1", 2 is the bank, Nomina is the alias stored
            // as descripcion, then the account number, and 1 is the parent of the new ledger
            // account. That parent is the 'Bancos' account linked in setup.
            assertEquals("2 Nomina 0123456789 1", valor(DB, "SELECT CONCAT(p.idBanco, ' ', p.descripcion, ' ', p.cuentaPago, ' ', c.idCuentaPadre) FROM tblcuentaspago p "
                    + "JOIN tblCuentaContable c ON c.idCuenta = p.idCuentaContable"));
        } finally {
            // The name is restored with a prepared statement so any characters in the old value
            // are bound rather than pasted into SQL.
            try (Connection c = DriverManager.getConnection(String.format(URL, ADMIN), "app", "app123");
                    PreparedStatement st = c.prepareStatement("UPDATE tblEmpresa SET NombreComercial = ? WHERE IdEmpresa = 1")) {
                st.setString(1, nombre);
                st.executeUpdate();
            }
        }
    }

    @Test
    void sucursalConSuAlmacen() throws Exception {
        SucursalesModel model = abre(Scenes.SUCURSALES);
        Fx.call(() -> {
            model.setNombre("Sucursal Sur");
            model.setCalle("Juarez");
            model.setcPostal("64000");
            model.setColonia("Centro");
            // Choosing a country loads its states asynchronously, and choosing a state loads its
            // municipalities. Each list is awaited before its first entry is taken.
            model.setPais(model.getPaises().get(0));
            return null;
        });
        espera(() -> !model.getEstados().isEmpty());
        Fx.call(() -> {
            model.setEstado(model.getEstados().get(0));
            return null;
        });
        espera(() -> !model.getMunicipios().isEmpty());
        Fx.call(() -> {
            model.setMunicipio(model.getMunicipios().get(0));
            // With every other field set, the only validation message left is the missing
            // warehouse.
            assertEquals("[El almacen es requerido]", mensajes(model.formValidation()));
            model.setAlmacen(model.getAlmacenes().get(0));
            return null;
        });
        guarda(model.getSaveCommand());
        // "50 Juarez" shows the first warehouse offered is the one seeded with id 50.
        assertEquals("50 Juarez", valor(DB, "SELECT CONCAT(idAlmacen, ' ', Calle) FROM tblSucursal WHERE Sucursal = 'Sucursal Sur'"));
    }

    /** A branch edited after another whose business units were loaded keeps its own units. */
    @Test
    void sucursalConSusUnidades() throws Exception {
        // Setup stores unit 9401 on branch 1 and unit 9402 on branch 9402.
        ejecuta("INSERT INTO tblSucursal (IdSucursal, IdEmpresa, Sucursal, Calle, codigoPostal, Colonia, idMunicipio, idEstado, idPais, idAlmacen) "
                        + "VALUES (9402, 1, 'Sucursal Poniente', 'Hidalgo', '64000', 'Centro', 1, 19, 1, 50)",
                "INSERT INTO tblsucursalunidadnegocio (idUnidad, idSucursal, porcentaje) VALUES (9401, 1, 100), (9402, 9402, 100)");
        SucursalesModel model = abre(Scenes.SUCURSALES);
        List<SucursalTO> sucursales = Fx.call(() -> {
            // The search fills the model's result list later. That live list is returned and
            // polled until branch 9402 appears.
            model.getSearchCommand().execute();
            return model.getSearchResult();
        });
        espera(() -> sucursales.stream().anyMatch(s -> s.getIdSucursal() == 9402));
        Fx.call(() -> {
            model.editEntidad(sucursales.stream().filter(s -> s.getIdSucursal() == 1).findFirst().orElseThrow());
            model.loadUnidadesNegocios();
            // Branch 1 is edited and its units (9401) loaded, then branch 9402 is edited. Saving
            // it must store only 9402, so the GROUP_CONCAT is exactly "9402".
            model.editEntidad(sucursales.stream().filter(s -> s.getIdSucursal() == 9402).findFirst().orElseThrow());
            return null;
        });
        guarda(model.getSaveCommand());
        assertEquals("9402", valor(DB, "SELECT GROUP_CONCAT(idUnidad) FROM tblsucursalunidadnegocio WHERE idSucursal = 9402"));
    }

    /** The Centros button of a branch opens its stored cost centres. */
    @Test
    @SuppressWarnings("unchecked")
    void sucursalConSusCentros() throws Exception {
        // Cost centre 9403 is stored on branch 1 with project 0.
        ejecuta("INSERT INTO tblSucursalcentrocosto (idCentro, idProyecto, idSucursal, porcentaje) VALUES (9403, 0, 1, 100)");
        SucursalesModel model = abre(Scenes.SUCURSALES);
        List<SucursalTO> sucursales = Fx.call(() -> {
            model.getSearchCommand().execute();
            return model.getSearchResult();
        });
        espera(() -> sucursales.stream().anyMatch(s -> s.getIdSucursal() == 1));
        Fx.call(() -> {
            model.editEntidad(sucursales.stream().filter(s -> s.getIdSucursal() == 1).findFirst().orElseThrow());
            // The Centros button is found on the scene by its text and fired from runLater, since
            // it opens a modal dialog.
            Platform.runLater(() -> boton(stage.getScene().getRoot(), "Centros").fire());
            return null;
        });
        DialogPane centros = espera(() -> dialogo("#centros"));
        assertEquals(List.of(9403), Fx.call(() -> {
            // The centre ids are read before cancel closes the dialog.
            List<Integer> ids = ((TableView<SucursalCentroCostoTO>) centros.lookup("#centros")).getItems().stream().map(SucursalCentroCostoTO::getIdCentro).toList();
            pulsa(centros, ButtonBar.ButtonData.CANCEL_CLOSE);
            return ids;
        }));
    }

    @Test
    void usuarioRechazadoEnElLimite() throws Exception {
        UsuariosModel model = abre(Scenes.USUARIOS);
        Fx.call(() -> {
            // On an empty user form, validation reports only the missing name.
            assertEquals("[El nombre es requerido]", mensajes(model.formValidation()));
            model.setNombre("Cajero Uno");
            model.setEmail("cajero1@empresa.mx");
            model.setPassword("cajero123");
            model.setPassConfirm("cajero123");
            // The new user gets the first role and the first branch offered.
            model.getUsuarioRoles().add(model.getRoles().get(0));
            model.getUsuarioSucursales().add(model.getSucursales().get(0));
            return null;
        });
        guarda(model.getSaveCommand());
        // The seeded company is already at its user limit. The save shows the limit notification
        // and no tblUsuario row appears in the ADMIN database.
        espera(() -> notificacion("Llegó al limite de usuarios"));
        assertNull(valor(ADMIN, "SELECT usuario FROM tblUsuario WHERE usuario = 'cajero1@empresa.mx'"));
    }

    @Test
    void rolConPermiso() throws Exception {
        RolesModel model = abre(Scenes.ROLES);
        Fx.call(() -> {
            assertEquals("[El nombre es requerido]", mensajes(model.formValidation()));
            model.setNombre("Cajeros");
            // Exactly one permission is attached, so the join counts 1.
            model.getPermisosRol().add(model.getPermisos().get(0));
            return null;
        });
        guarda(model.getSaveCommand());
        assertEquals("1", valor(DB, "SELECT COUNT(*) FROM roles r JOIN permisos_rol p ON p.rol_id = r.id WHERE r.nombre = 'Cajeros'"));
    }

    @Test
    void folioDeFacturacion() throws Exception {
        FoliosFacturacionModel model = abre(Scenes.FOLIOS_FACTURACION);
        Fx.call(() -> {
            // The empty folio form reports both a missing regime and a missing series type.
            assertEquals("[Seleccionar un régimen, Seleccion un tipo de serie]", mensajes(model.formValidation()));
            // The test picks the last regime and the second folio type.
            model.setRegimen(model.getRegimenes().get(model.getRegimenes().size() - 1));
            model.setTipoFolio(model.getTipoFolios().get(1));
            model.setSerie("FX");
            model.setFolio(1);
            return null;
        });
        guarda(model.getSaveCommand());
        assertEquals("FX", valor(DB, "SELECT Serie FROM tblFolio WHERE Serie = 'FX'"));
    }

    @Test
    void formatoDeImpresion() throws Exception {
        FormatosImpresionModel model = abre(Scenes.FORMATOS_IMPRESION);
        Fx.call(() -> {
            // The empty print-format form reports both a missing type and a missing name.
            assertEquals("[El tipo de formato es requerido, El nombre de formato es requerido]", mensajes(model.formValidation()));
            model.setTipo(model.getTipos().get(0));
            model.setDescripcion("Ticket 58mm");
            // The template text is stored verbatim, braces included.
            model.setFormato("{{folio}}");
            return null;
        });
        guarda(model.getSaveCommand());
        espera(() -> notificacion("El formato fue guardado exitosamente"));
        assertEquals("{{folio}}", valor(DB, "SELECT formato FROM formatos_impresion WHERE descripcion = 'Ticket 58mm'"));
    }

    @Test
    void politicaDeDescuento() throws Exception {
        PoliticasModel model = abre(Scenes.POLITICAS);
        Fx.call(() -> {
            model.setNombre("Mayoreo");
            model.setPolitica(TipoPoliticaPrecio.DESCUENTO_PCT);
            model.setTipoDisparador(TipoDisparadorPolitica.MONTO);
            model.setDisparador(new BigDecimal("1000"));
            model.setValor(new BigDecimal("10"));
            ((Button) stage.getScene().getRoot().lookup("#btnAdd")).fire();
            return null;
        });
        guarda(model.getSaveCommand());
        espera(() -> notificacion("Las politicas fueron guardadas exitosamente"));
        // The DESCUENTO_PCT policy is stored as type 2. ROUND drops the decimal scale, so 1000 and
        // 10 compare as text.
        assertEquals("2 1000 10", valor(DB, "SELECT CONCAT(idTipoPolitica, ' ', ROUND(disparador), ' ', ROUND(valor)) FROM tblpolitica WHERE nombre = 'Mayoreo'"));
    }

    @Test
    void destinatarioDelComercioExterior() throws Exception {
        ComercioExteriorModel model = abre(Scenes.COMERCIO_EXTERIOR);
        Fx.call(() -> {
            // "Guardar Destinos" opens the recipients pane, which is recognised by its #rit field.
            Platform.runLater(() -> boton(stage.getScene().getRoot(), "Guardar Destinos").fire());
            return null;
        });
        DialogPane destinatarios = espera(() -> dialogo("#rit"));
        Fx.call(() -> {
            ((LabeledText) destinatarios.lookup("#nombre")).setValue("Acme Corp");
            ((LabeledText) destinatarios.lookup("#rit")).setValue("123456789");
            // Aceptar waits for the street.
            assertTrue(destinatarios.lookupButton(destinatarios.getButtonTypes().get(0)).isDisabled(), "Aceptar without street");
            ((LabeledText) destinatarios.lookup("#calle")).setValue("Main St");
            ((Button) destinatarios.lookup("#btnAdd")).fire();
            return pulsa(destinatarios, ButtonBar.ButtonData.OK_DONE);
        });
        // The recipient is checked on the model only, not in the database.
        espera(() -> model.getDestinatarios().size() == 1);
        assertEquals("Acme Corp 123456789 Main St", Fx.call(() -> {
            DestinatarioTO d = model.getDestinatarios().get(0);
            return d.getNombre() + " " + d.getNumRegIdTrib() + " " + d.getDomicilio().getCalle();
        }));
    }

    @Test
    void fielDeLaEmpresa() throws Exception {
        // The files the screen's file choosers put in the company's certificate store.
        Path certs = certificados();
        // As Main opens it for the FIEL.
        CertificadoTO fiel = new CertificadoTO();
        fiel.setTipo(TipoCertificado.FIEL);
        DialogPop<?> dialog = Fx.call(() -> {
            DialogPop<?> d = new DialogPop<>(fiel, Scenes.CERTIFICADOS, Configs.getInstance(), "Configuración de FIEL");
            d.show();
            return d;
        });
        CertificadosModel model = (CertificadosModel) dialog.getModel();
        Fx.call(() -> {
            // Aceptar stays disabled until the certificate, key and password are set.
            assertTrue(dialog.getDialogPane().lookupButton(dialog.getDialogPane().getButtonTypes().get(0)).isDisabled(), "Aceptar without files");
            model.setCertificado("csd.cer");
            model.setLlave("csd.key");
            model.setClave("12345678a");
            return pulsa(dialog.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
        });
        try {
            espera(() -> notificacion("El certificado fue guardado exitosamente"));
            // The FIEL row is stored with tipo 2 and carries the same noCertificado the CSD test
            // checks.
            assertEquals("30001000000500003416", valor(DB, "SELECT noCertificado FROM tblCertificado WHERE CertificadoDigital = 'csd.cer' AND tipo = 2"));
        } finally {
            // The copied files are removed whatever the outcome.
            Files.delete(certs.resolve("csd.cer"));
            Files.delete(certs.resolve("csd.key"));
        }
    }

    @Test
    void csdDeLaEmpresa() throws Exception {
        Path certs = certificados();
        // The SNS stand-in of sns.endpoint keeps the published request of the cancellation certificates,
        // which the local run's host hands to its worker: the CSD's cancellation key.
        trabajos();
        // The cancellation key is written under a folder named after the certificate number.
        // Deleting it first means the size check only sees a file made by this run.
        Path llave = certs.resolve("c-1-30001000000500003416/1.pfx");
        Files.deleteIfExists(llave);
        Path topic = Path.of("/var/tmp/ci-services/obvivia-sns/RegeneraCertsCancelPRD");
        Files.createDirectories(topic);
        // The messages already in the topic folder are listed, so only a message published by this
        // save counts as new.
        List<Path> antes = Files.list(topic).toList();
        // As Main opens it for the CSD.
        DialogPop<?> dialog = Fx.call(() -> {
            // With no entity, the screen configures the CSD, which is stored with tipo 1.
            DialogPop<?> d = new DialogPop<>(null, Scenes.CERTIFICADOS, Configs.getInstance(), "Configuración de Certificado CSD");
            d.show();
            return d;
        });
        CertificadosModel model = (CertificadosModel) dialog.getModel();
        Fx.call(() -> {
            model.setCertificado("csd.cer");
            model.setLlave("csd.key");
            model.setClave("12345678a");
            return pulsa(dialog.getDialogPane(), ButtonBar.ButtonData.OK_DONE);
        });
        try {
            espera(() -> notificacion("El certificado fue guardado exitosamente"));
            assertEquals("30001000000500003416", valor(DB, "SELECT noCertificado FROM tblCertificado WHERE CertificadoDigital = 'csd.cer' AND tipo = 1 AND activo = 1"));
            List<Path> nuevos = Files.list(topic).filter(m -> !antes.contains(m)).toList();
            // Exactly one new message must be published, and it must name the certificate.
            assertEquals(1, nuevos.size());
            assertTrue(Files.readString(nuevos.get(0)).contains("30001000000500003416"), "published certificate");
            // The worker sets cancelacionGenerado to 1 later, so the test polls the stored value.
            espera(() -> "1".equals(valor(DB, "SELECT cancelacionGenerado FROM tblCertificado WHERE CertificadoDigital = 'csd.cer' AND tipo = 1 AND activo = 1")));
            assertTrue(Files.size(llave) > 0, "cancellation key");
        } finally {
            // The certificate files and the cancellation key are removed even when an assertion
            // fails.
            Files.delete(certs.resolve("csd.cer"));
            Files.delete(certs.resolve("csd.key"));
            Files.deleteIfExists(llave);
        }
    }
}

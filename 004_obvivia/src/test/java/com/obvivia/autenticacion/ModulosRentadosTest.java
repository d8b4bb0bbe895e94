package com.obvivia.autenticacion;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.autenticacion.blimp.ModuloEmpresaBLImp;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

/**
 * The modules a company may use at login are the ones assigned to it that have a rental in force:
 * the seeded company has the invoicing module assigned but rents nothing, so no module (and no
 * module menu) is available; an expired rental changes nothing.
 */
class ModulosRentadosTest {

    private static final String ADMIN = "jdbc:mysql://127.0.0.1:3306/obvivia_admin_test?useSSL=false&allowPublicKeyRetrieval=true";

    @Test
    void sinRentaVigenteNoHayModulos() throws Exception {
        ModuloEmpresaBLImp bl = new ModuloEmpresaBLImp();
        assertTrue(bl.getModulosEmpresaVigentes(1).isEmpty());

        try (Connection c = DriverManager.getConnection(ADMIN, "app", "app123")) {
            // The rental ends a day ago but keeps vencida = 0. This checks that the end date alone
            // takes it out of force, not the flag.
            c.createStatement().executeUpdate("INSERT INTO tblRenta (tipo, id, idModulo, idTipoUnidadProducto, FechaFinal, vencida) "
                    + "VALUES (1, 1, 1, 2, NOW() - INTERVAL 1 DAY, 0)");
            try {
                assertTrue(bl.getModulosEmpresaVigentes(1).isEmpty(), "an expired rental gives no module");
            } finally {
                // Deleted in finally so a failed assertion does not leave the rental behind for
                // the next run that reads company 1's modules.
                c.createStatement().executeUpdate("DELETE FROM tblRenta WHERE id = 1 AND idModulo = 1");
            }
        }
    }
}

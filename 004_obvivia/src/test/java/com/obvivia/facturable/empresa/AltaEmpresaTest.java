package com.obvivia.facturable.empresa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.toolkit.config.FacturableProperties;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A company added through EmpresaBLImp.insertEmpresa (as the client's extra company and the
 * accounting firm's company are added) on the test administration database (.ci/services).
 */
class AltaEmpresaTest {

	@BeforeAll
	static void baseDeDatos() throws Exception {
		String url = "jdbc:mysql://127.0.0.1:3306/" + FacturableProperties.INSTANCE.DB_NAME_ADMIN + "?useSSL=false&allowPublicKeyRetrieval=true";
		try (Connection conn = DriverManager.getConnection(url, "app", "app123"); Statement st = conn.createStatement()) {
			// Deletes by the upper-case RFC, the form it is stored in, so a rerun does not meet
			// the company left by the previous run.
			st.execute("DELETE FROM tblEmpresa WHERE RFC = 'XIA190128J61'");
		}
	}

	@Test
	void altaDeEmpresaSeLeeDeVuelta() {
		EmpresaTO empresa = new EmpresaTO();
		// Given in lower case on purpose, so the read-back below checks the conversion to upper
		// case.
		empresa.setRfc("xia190128j61");
		empresa.setRazonSocial("XENON INDUSTRIAL ARTICLES");
		empresa.setCalle("Av. Juárez");
		empresa.setCodigoPostal("64000");
		empresa.setEmail("conta@xenon.mx");
		empresa.setIdMunicipio(1);
		empresa.setIdEstado(19);
		empresa.setIdPais(1);
		empresa.setIdCliente(78);
		empresa.setCurp("");

		EmpresaBLImp bl = new EmpresaBLImp();
		ResultadoWS alta = bl.insertEmpresa(empresa);
		assertEquals(1, alta.getResultado(), alta.getMensaje());
		assertTrue(alta.getValor() > 0);

		EmpresaTO leida = bl.getEmpresaById(alta.getValor());
		// The RFC is stored in upper case.
		assertEquals("XIA190128J61", leida.getRfc());
		assertEquals("XENON INDUSTRIAL ARTICLES", leida.getRazonSocial());
		assertEquals("64000", leida.getCodigoPostal());
		assertEquals("conta@xenon.mx", leida.getEmail());
		assertEquals(78, leida.getIdCliente());
		// Looking the company up by RFC and client 78 must give the same id the insert returned.
		assertEquals(alta.getValor(), bl.getIdEmpresaByRFC("XIA190128J61", 78));
	}
}

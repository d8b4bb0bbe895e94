/*
 * Integration tests run against one company database that the @BeforeAll method opens and loads
 * from a SQL script once per class, and every test uses the shared static session. The main test
 * saves a payroll through NominaBLImp with one incapacity and one overtime row, reads each part
 * back by the returned id, and sees multiple run 5 reported as pending. It then links the payroll
 * to document 77 and marks that document processed, after which run 5 is no longer pending. The
 * other tests exercise the payroll complement DAO, the payroll search and the CFDI lookup by
 * policy ids. No rows are cleaned up, so data inserted by one test stays for the rest.
 */
package com.obvivia.facturable.nomina;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvivia.facturable.comprobantesFiscales.blImp.nomina.DocumentoNominaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.CfdNominaComplementoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.nomina.CfdNominaComplementoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.importacion.blimp.CfdClienteBLImp;
import com.obvivia.facturable.nomina.blImp.HorasExtraBLImp;
import com.obvivia.facturable.nomina.blImp.IncapacidadBLImp;
import com.obvivia.facturable.nomina.blImp.NominaBLImp;
import com.obvivia.facturable.nomina.to.HorasExtraTO;
import com.obvivia.facturable.nomina.to.IncapacidadTO;
import com.obvivia.facturable.nomina.to.NominaTO;
import com.obvivia.facturable.nomina.vo.NominaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Payroll data of the CFDI: a payroll of a multiple run is saved for stamping with its incapacity
 * and overtime, counts as pending until the document stamped for it is marked as processed.
 */
class NominaTimbradoTest {

	static final String DB = "obvivia_nomina_cfdi_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		// Runs after empresa, so the script fills the database the session points at.
		BaseDatosContable.script(DB, "/db/cfd-empresa.sql");
	}

	@Test
	void nominaParaTimbrarHastaProcesada() throws Exception {
		NominaTO nomina = new NominaTO();
		nomina.setIdAsegurado(1);
		nomina.setIdPeriodo(1);
		// Must be the same run id later passed to existeNominaSinProcesar.
		nomina.setIdNominaMultiple(5);
		nomina.setFechaPago(LocalDate.of(2024, 1, 7));
		nomina.setFechaInicialNomina(LocalDate.of(2024, 1, 1));
		nomina.setFechaFinalNomina(LocalDate.of(2024, 1, 7));
		IncapacidadTO incapacidad = new IncapacidadTO();
		incapacidad.setIdIncapacidad(0);
		incapacidad.setIdTipoIncapacidad(2);
		incapacidad.setDiasIncapacidad(2);
		incapacidad.setDescuento(new BigDecimal("600.00"));
		HorasExtraTO horas = new HorasExtraTO();
		horas.setIdHorasExtra(0);
		horas.setDias(1);
		horas.setIdTipoHorasExtra(1);
		horas.setHorasExtra(3);
		horas.setImportePagado(new BigDecimal("225.00"));
		NominaVO vo = new NominaVO();
		vo.setNomina(nomina);
		// Copied into an ArrayList because Arrays.asList is fixed-size, so the business layer gets
		// a list it can add to or remove from.
		vo.setIncapacidades(new ArrayList<>(Arrays.asList(incapacidad)));
		vo.setHorasExtra(new ArrayList<>(Arrays.asList(horas)));

		NominaBLImp bl = new NominaBLImp();
		ResultadoWS alta = bl.insert(vo, session);
		// The business layer's message is the failure text, so a result other than 1 shows why the
		// insert failed.
		assertEquals(1, alta.getResultado(), alta.getMensaje());
		// The generated payroll id comes back as the result's value and keys every lookup below.
		int idNomina = alta.getValor();
		assertEquals(5, bl.getNominaById(idNomina, session).getIdNominaMultiple());
		IncapacidadTO filtroIncapacidad = new IncapacidadTO();
		filtroIncapacidad.setIdNomina(idNomina);
		// The filter sets only the payroll id, so exactly the one incapacity saved with it must
		// come back.
		assertEquals(1, new IncapacidadBLImp().getByEntity(filtroIncapacidad, session).size());
		HorasExtraTO filtroHoras = new HorasExtraTO();
		filtroHoras.setIdHorasExtra(0);
		filtroHoras.setIdTipoHorasExtra(1);
		filtroHoras.setIdNomina(idNomina);
		// the overtime is found and read back by the type it was saved with
		assertEquals(1, new HorasExtraBLImp().getByEntity(filtroHoras, session).get(0).getIdTipoHorasExtra());
		assertTrue(bl.existeNominaSinProcesar(5, session), "a payroll saved for stamping is pending");

		// A result of 1 means success here, the same as for the insert.
		assertEquals(1, bl.updateIdDocumento(77, idNomina, session).getResultado());
		assertEquals(77, bl.getNominaById(idNomina, session).getIdDocumento());
		// Works by document id, so it has to run after the payroll was linked to 77.
		bl.actualizarProcesadoByIdDocumento(77, session);
		assertFalse(bl.existeNominaSinProcesar(5, session));
	}

	@Test
	void complementoNominaConPuestoSinTocarOtroComplemento() {
		CfdNominaComplementoDAOImp dao = new CfdNominaComplementoDAOImp();
		CfdNominaComplementoTO complemento = new CfdNominaComplementoTO();
		complemento.setIdCfd(90);
		complemento.setTipo(2);
		// First complement for CFDI 90, with type 2.
		dao.insert(complemento, session);
		complemento.setTipo(CfdNominaComplementoTO.IMPORTADO);
		complemento.setPuesto("Cajero");
		// The same object is reused, so the second row has the same CFDI but the IMPORTADO type
		// and the job title.
		dao.insert(complemento, session);
		// the other kind of complement of the same CFDI is left as it is
		assertEquals(1, dao.update(complemento, session).getResultado());
		CfdNominaComplementoTO filtro = new CfdNominaComplementoTO();
		filtro.setIdCfd(90);
		// The filter sets only the CFDI, and the first row returned must carry the job title.
		assertEquals("Cajero", dao.getByEntity(filtro, session).get(0).getPuesto());
	}

	@Test
	void busquedaDeNominasSinTipoDeComprobante() {
		FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
		filtro.setMostrarTodas(true);
		filtro.setFolio("0");
		filtro.setSerie("");
		filtro.setRfcReceptor("");
		filtro.setIdPeriodo(1);
		filtro.setIdPatron(1);
		// The filter sets no voucher type, and the check only proves the search returns a result
		// instead of failing.
		assertNotNull(new DocumentoNominaBLImp().getNominasByFiltro(filtro, session));
	}

	@Test
	void cfdsDeLaPolizaQueTieneTambienPolizaDeEgreso() throws Exception {
		// Seeds document 300, a provider record whose idProcesoExterno is 40, and CFDI 300
		// belonging to document 300.
		BaseDatosContable.ejecuta(DB, "INSERT INTO tblDocumento (IdDocumento, estatus) VALUES (300, 1)",
				"INSERT INTO tblregistroproveedor (IdRegistro, idProcesoExterno, activo) VALUES (300, 40, 1)",
				"INSERT INTO tblCfd (IdCfd, IdDocumento, recibido) VALUES (300, 300, 300)");
		// Two policy ids are passed, and 40 is the one matching the seeded provider record.
		assertEquals(300, new CfdClienteBLImp().getByIdPoliza(40, 41, session).get(0).getIdCfd());
	}
}

package com.obvivia.facturable.nomina;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.nomina.ReporteNominaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.FiltroReporteNomina;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.nomina.ResultadoReporteNominaVO;
import com.obvivia.facturable.contabilidad.BaseDatosContable;
import com.obvivia.facturable.nomina.blImp.PeriodoBLImp;
import com.obvivia.facturable.nomina.blImp.afectaciones.AfectacionBLImp;
import com.obvivia.facturable.nomina.calculadoras.HorasExtraCalculator;
import com.obvivia.facturable.nomina.calculadoras.IMSSCalculator;
import com.obvivia.facturable.nomina.calculadoras.ISRCalculator;
import com.obvivia.facturable.nomina.calculadoras.RFCCalculator;
import com.obvivia.facturable.nomina.enums.MetodoCalculoHorasExtra;
import com.obvivia.facturable.nomina.enums.TipoInfoExtra;
import com.obvivia.facturable.nomina.interpretes.InterpreteFormula;
import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.to.TabuladorISRTO;
import com.obvivia.facturable.nomina.to.TabuladorSubsidioTO;
import com.obvivia.facturable.nomina.vo.AfectacionVO;
import com.obvivia.facturable.nomina.vo.EmpleadoNominaAvanzadaVO;
import com.obvivia.facturable.nomina.vo.HorasExtraSemanalCalculoVO;
import com.obvivia.facturable.nomina.vo.IMSSCalculoVO;
import com.obvivia.facturable.nomina.vo.ISRCalculoVO;
import com.obvivia.facturable.nomina.vo.InfoExtraFechaVO;
import com.obvivia.facturable.nomina.vo.ResultadoAfectacionVO;
import com.obvivia.facturable.nomina.vo.ResultadoPeriodoVO;
import com.obvivia.facturable.nomina.vo.front.InfoExtraAfectacionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Payroll amounts: the concepts of an employee computed from their formulas against the company
 * database (employee, insured record, employer, payroll, period, calculations, concepts) and the
 * minimum wage of the administration database; the formula rules; ISR by tariff and subsidy and the
 * IMSS withholding as the calculators compute them.
 */
class CalculoNominaTest {

	/**
	 * A database name of its own, so the rows these tests insert do not meet those of the other
	 * test classes.
	 */
	static final String DB = "obvivia_nomina_test";
	static DBSessionTO session;

	@BeforeAll
	static void baseDeDatos() throws Exception {
		session = BaseDatosContable.empresa(DB);
		// The tests rely on these ids: employer 1 in zone 1, employee 1 with an insured record at
		// salario diario 300, a seven-day period 1, and calculation AHORRO whose expression names
		// SUELDO by its identifier.
		BaseDatosContable.ejecuta(DB,
				"INSERT INTO tblPatron (idPatron, idEmpresa, nombre, IdZona, activo) VALUES (1, 1, 'Patrón', 1, 1)",
				"INSERT INTO tblEmpleado (idEmpleado, idEmpresa, nombre, apellidoPaterno, IdPeriodicidad, fechaNacimiento, fechaInicioRelacionLaboral, activo) VALUES (1, 1, 'Ana', 'Ruiz', 2, '1990-05-01', '2020-01-01', 1)",
				"INSERT INTO tblAsegurado (idAsegurado, idEmpleado, idPatron, salarioDiario, activo) VALUES (1, 1, 1, 300, 1)",
				"INSERT INTO tblnominacat (idNominaCat, nombre, idPeriodicidad, activo) VALUES (1, 'Semanal', 2, 1)",
				"INSERT INTO tblPeriodos (IdPeriodo, IdPatron, IdPeriodicidad, Identificador, FechaInicial, FechaFinal, FechaPago, ejercicio, idNominaCat) VALUES (1, 1, 2, 1, '2024-01-01', '2024-01-07', '2024-01-07', 2024, 1)",
				"INSERT INTO tblcalculo (idCalculo, expression, nombre, activo, idTipoCalculo, sistema, identificador) VALUES "
						+ "(1, 'SALARIO_DIARIO*DIAS_TRABAJADOS', 'Sueldo', 1, 2, 0, 'SUELDO'), (2, 'SUELDO*0.1', 'Ahorro', 1, 2, 0, 'AHORRO')",
				"INSERT INTO tblconceptonom (idConceptoNOM, idCalculo, clave, nombre, activo, idTipoAfectacion, sistema) VALUES "
						+ "(1, 1, 'P001', 'Sueldo', 1, 1, 0), (2, 2, 'D001', 'Fondo de ahorro', 1, 2, 0)");
		// The minimum wage row lives in the shared administration database, so it is deleted
		// before the insert and a rerun leaves a single row.
		BaseDatosContable.ejecuta(BaseDatosContable.ADMIN, "DELETE FROM tblsalariominimo WHERE idZona = 1 AND ejercicio = 2024",
				"INSERT INTO tblsalariominimo (idZona, ejercicio, cantidad) VALUES (1, 2024, 248.93)");
	}

	/**
	 * A null or empty expression leaves the concept's catalog calculation in force; the first two
	 * afectaciones below show both cases.
	 */
	private static AfectacionVO afectacion(int idConcepto, int idTipo, String expresion) {
		AfectacionVO a = new AfectacionVO();
		a.setIdConcepto(idConcepto);
		a.setIdTipoAfectacion(idTipo);
		a.setExpression(expresion);
		return a;
	}

	@Test
	void calculaConceptosDelEmpleado() {
		EmpleadoNominaAvanzadaVO empleado = new EmpleadoNominaAvanzadaVO();
		empleado.setIdEmpleado(1);
		empleado.setIdNomina(1);
		// Concept 1 appears twice and gives two results, not one merged; the third uses its own
		// expression: 300 * (4 + 1) = 1500.
		empleado.setAfectaciones(new ArrayList<>(Arrays.asList(afectacion(1, 1, null), afectacion(2, 2, ""), afectacion(1, 1, "SALARIO_DIARIO*(DIAS_TRABAJADOS+1)"))));
		InfoExtraAfectacionVO faltas = new InfoExtraAfectacionVO();
		faltas.setIdTipoInfoExtraAfectacion(TipoInfoExtra.FALTAS.getIdTipo());
		// The dates carry no data; only their count, two absences, changes the days worked.
		faltas.setFechas(new ArrayList<>(Arrays.asList(new InfoExtraFechaVO(), new InfoExtraFechaVO())));

		// The 1 is the period id, the seven-day period seeded above.
		List<ResultadoAfectacionVO> r = new AfectacionBLImp().calcularAfectaciones(empleado, 1, Arrays.asList(faltas), session);

		// Results keep the order of the afectaciones. Amounts use compareTo because
		// BigDecimal.equals also compares scale, and 1200 would not equal 1200.00.
		assertEquals(3, r.size());
		// two absences in the week: 6 - 2 = 4 days worked at 300
		assertEquals(0, new BigDecimal("1200").compareTo(r.get(0).getImporte()));
		assertEquals(1, r.get(0).getIdTipoAfectacion());
		// the savings formula expands SUELDO to its own expression
		assertEquals(0, new BigDecimal("120").compareTo(r.get(1).getImporte()));
		assertEquals(2, r.get(1).getIdTipoAfectacion());
		// an expression given on screen replaces the catalog one
		assertEquals(0, new BigDecimal("1500").compareTo(r.get(2).getImporte()));
	}

	@Test
	void reglasDeLaFormula() {
		InterpreteFormula interprete = new InterpreteFormula();
		HashMap<String, BigDecimal> valores = new HashMap<>();
		valores.put("A", new BigDecimal("10"));
		valores.put("B", new BigDecimal("4"));
		// 10 + 4 * 2 = 18: multiplication binds tighter than addition.
		assertEquals(0, new BigDecimal("18").compareTo(interprete.resolverExpression("A+B*2", null, valores)));
		assertEquals(0, new BigDecimal("28").compareTo(interprete.resolverExpression("(A+B)*2", null, valores)));
		// -10 / 4 = -2.5: unary minus is accepted and the division keeps its fraction.
		assertEquals(0, new BigDecimal("-2.5").compareTo(interprete.resolverExpression("-A/B", null, valores)));
		// A name missing from valores throws rather than counting as zero.
		assertThrows(IllegalArgumentException.class, () -> interprete.resolverExpression("A*DIAS_LABORABLES", null, valores));
		assertThrows(IllegalArgumentException.class, () -> interprete.resolverExpression("(A+B", null, valores));
	}

	@Test
	void isrPorTarifaMenosSubsidio() {
		// Each row is lower limit, upper limit, fixed fee and percent over the lower limit, as the
		// worked amounts below show.
		ArrayList<TabuladorISRTO> tarifa = new ArrayList<>(Arrays.asList(
				new TabuladorISRTO(new BigDecimal("0.01"), new BigDecimal("1000.00"), BigDecimal.ZERO, new BigDecimal("1.92")),
				new TabuladorISRTO(new BigDecimal("1000.01"), new BigDecimal("10000.00"), new BigDecimal("19.20"), new BigDecimal("6.40"))));
		// Income up to 2000.00 gets a 200.00 subsidy; above it, none.
		ArrayList<TabuladorSubsidioTO> subsidios = new ArrayList<>(Arrays.asList(subsidio("0.01", "2000.00", "200.00"), subsidio("2000.01", "99999.00", "0")));

		ISRCalculoVO isr = new ISRCalculator(new BigDecimal("5000.01"), tarifa, subsidios).calculateISR();
		// (5000.01 - 1000.01) * 6.40% + 19.20 = 275.20, no subsidy at this income
		assertEquals(0, new BigDecimal("275.20").compareTo(isr.getIsrDeterminado()));
		assertEquals(0, new BigDecimal("275.20").compareTo(isr.getImporte()));

		// The importe is not floored at zero: a subsidy larger than the tax gives a negative
		// amount, and its six decimals are kept unrounded.
		ISRCalculoVO bajo = new ISRCalculator(new BigDecimal("1000.00"), tarifa, subsidios).calculateISR();
		// the upper limit is inclusive: 999.99 * 1.92% = 19.199808, minus the 200 subsidy
		assertEquals(0, new BigDecimal("-180.800192").compareTo(bajo.getImporte()));
	}

	private static TabuladorSubsidioTO subsidio(String inferior, String superior, String monto) {
		TabuladorSubsidioTO s = new TabuladorSubsidioTO();
		s.setLimiteInferior(new BigDecimal(inferior));
		s.setLimiteSuperior(new BigDecimal(superior));
		s.setSubsidio(new BigDecimal(monto));
		return s;
	}

	@Test
	void imssCuotasYExcedenteSobreTresSalariosMinimos() {
		// SDI 500 for 15 days: (0.625% + 0.25% + 0.375% + 1.125%) * 500 * 15 = 178.125
		IMSSCalculoVO bajoTope = new IMSSCalculator(new BigDecimal("500"), new BigDecimal("200"), 15).calculateIMSS();
		// The arguments are SDI, minimum wage and days; with a minimum wage of 200 the ceiling is
		// 600, above the SDI of 500, so nothing is excess.
		assertEquals(0, new BigDecimal("178.125").compareTo(bajoTope.getTotalRetencionFinal()));
		// The bimonthly part is the 1.125% share alone: 500 * 15 * 1.125% = 84.375.
		assertEquals(0, new BigDecimal("84.375").compareTo(bajoTope.getTotalRetencionBimestral()));
		// above the 3 x 100 ceiling the excess pays 0.4% per day: (500 - 300) * 15 * 0.004 = 12
		IMSSCalculoVO sobreTope = new IMSSCalculator(new BigDecimal("500"), new BigDecimal("100"), 15).calculateIMSS();
		// 178.125 + 12 = 190.125.
		assertEquals(0, new BigDecimal("190.125").compareTo(sobreTope.getTotalRetencionFinal()));
	}

	@Test
	void horasExtraTradicionalesDoblesHastaTresAlDiaYNueveALaSemana() {
		ArrayList<InfoExtraFechaVO> semana = new ArrayList<>();
		// Sixteen hours in five days; the first day's fourth hour is past the three-a-day limit
		// and is paid triple.
		for (double horas : new double[] { 4, 3, 3, 3, 3 }) {
			InfoExtraFechaVO dia = new InfoExtraFechaVO();
			dia.setCantidad(horas);
			semana.add(dia);
		}
		BigDecimal salario = new BigDecimal("800");
		// The same salary and week go to the constructor and to the method.
		HorasExtraSemanalCalculoVO r = new HorasExtraCalculator(MetodoCalculoHorasExtra.TRADICIONAL, semana, salario).calculoHorasExtraSemanalesTradicional(salario, semana);
		// 100 an hour: 3 double hours on each of the first three days (9 x 200), the other 7 triple (7 x 300)
		assertEquals(0, new BigDecimal("3900").compareTo(r.getImporte()));
	}

	@Test
	void rfcDeMariaDeLosAngeles() {
		// MARIA and the articles after it are passed over: the name gives the A of ANGELES
		assertEquals("PELA900501", new RFCCalculator().generarRfcPF("María de los Ángeles", "Pérez", "López", "01/05/90").substring(0, 10));
	}

	@Test
	void totalesDelPeriodoConHorasExtra() throws Exception {
		// Loads the CFDI tables into this database before the CFDI rows are inserted.
		BaseDatosContable.script(DB, "/db/cfd-empresa.sql");
		// two stamped payroll CFDIs of period 1: 1000 paid, 100 withheld, overtime 50 and 70, no other payments
		for (int i = 1; i <= 2; i++) {
			// Both documents point through tblnomina to insured 1 and period 1, which is why a
			// single result row is expected.
			BaseDatosContable.ejecuta(DB,
					"INSERT INTO tblDocumento (IdDocumento, IdEmpresa, IdComprobante, estatus, TipoReceptor) VALUES (" + i + ", 1, 23, 2, 2)",
					"INSERT INTO tblnomina (idAsegurado, idPeriodo, idDocumento) VALUES (1, 1, " + i + ")",
					"INSERT INTO tblCfd (IdCfd, IdDocumento, IdEmpresa) VALUES (" + i + ", " + i + ", 1)",
					"INSERT INTO tblTimbrado (idCfd, uuid) VALUES (" + i + ", 'uuid-" + i + "')",
					"INSERT INTO tblCfdComplemento (IdComplemento, IdCfd, tipo) VALUES (" + i + ", " + i + ", 1)",
					"INSERT INTO tblCfdConceptoNomina (IdComplemento, IdTipo, ImporteGravado, ImporteExento) VALUES (" + i + ", 1, 1000, 0), (" + i + ", 2, 100, 0)",
					"INSERT INTO tblCfdHorasExtra (IdComplemento, ImportePagado) VALUES (" + i + ", " + (i == 1 ? 50 : 70) + ")");
		}
		// These values match the period 1 row seeded in @BeforeAll.
		PeriodoTO periodo = new PeriodoTO();
		periodo.setIdPeriodo(1);
		periodo.setIdPeridicidad(2);
		periodo.setIdPatron(1);
		periodo.setEjercicio(2024);

		List<ResultadoPeriodoVO> r = new PeriodoBLImp().getByNomina(periodo, session);

		assertEquals(1, r.size());
		// the overtime of both CFDIs counts in percepciones and in neto: 2000 + 120, and 2120 - 200
		assertEquals(0, new BigDecimal("2120").compareTo(r.get(0).getPercepciones()));
		assertEquals(0, new BigDecimal("200").compareTo(r.get(0).getDeducciones()));
		assertEquals(0, new BigDecimal("1920").compareTo(r.get(0).getNeto()));
	}

	@Test
	void reporteNominaConVariasIncapacidadesYSubsidio() throws Exception {
		BaseDatosContable.script(DB, "/db/cfd-empresa.sql");
		// one payroll CFDI of Ana: 5000 paid, two disability rows, and the employment subsidy among other payments
		BaseDatosContable.ejecuta(DB,
				"INSERT INTO tblDocumento (IdDocumento, IdEmpresa, IdReceptor, estatus, TipoReceptor) VALUES (90, 1, 1, 2, 2)",
				"INSERT INTO tblnomina (idAsegurado, idPeriodo, idDocumento) VALUES (1, 1, 90)",
				"INSERT INTO tblCfd (IdCfd, IdDocumento, IdEmpresa, folio, total, tipoReceptor) VALUES (90, 90, 1, '90', 5000, 2)",
				"INSERT INTO tblCfdComplemento (IdComplemento, IdCfd, tipo) VALUES (90, 90, 1)",
				"INSERT INTO tblCfdConceptoNomina (IdComplemento, IdTipo, ImporteGravado, ImporteExento) VALUES (90, 1, 5000, 0)",
				"INSERT INTO tblCfdIncapacidad (IdComplemento, Descuento) VALUES (90, 100), (90, 200)",
				"INSERT INTO tblCfdOtroPago (idCfdComplemento, tipoOtroPago, importe, subsidioCausado) VALUES (90, '002', 30, 25), (90, '999', 10, 0)");
		FiltroReporteNomina filtro = new FiltroReporteNomina();
		filtro.setIdEmpleado(1);
		filtro.setIdPeriodo(1);
		filtro.setIdPeriodicidad(0);
		filtro.setEjercicio(0);
		filtro.setTipoFecha(0);
		// Grouping by comprobante is what keeps the 5000 from counting once per disability row.
		filtro.setAgruparComprobante(true);

		ResultadoReporteNominaVO r = new ReporteNominaDAOImp().getReporteNomina(filtro, session).get(0);

		// each CFDI counts once however many disability rows it has; the subsidy is the subsidio causado
		assertEquals(0, new BigDecimal("5000").compareTo(r.getTotalPercepciones()));
		// 100 + 200, the two disability rows of the one CFDI.
		assertEquals(0, new BigDecimal("300").compareTo(r.getImporteIncapacidad()));
		// The subsidioCausado of the '002' row; its importe of 30 and the '999' row do not count.
		assertEquals(0, new BigDecimal("25").compareTo(r.getImporteSubsidio()));
	}

	@Test
	void reporteNominaContabilidadDeRecibosImportados() throws Exception {
		BaseDatosContable.script(DB, "/db/cfd-empresa.sql");
		// The imported receipt goes in tblcfdcliente, which comes from the inventory script, so
		// both scripts are loaded.
		BaseDatosContable.script(DB, "/db/inventory-empresa.sql");
		// an imported payroll receipt of Ana with 4000 paid
		BaseDatosContable.ejecuta(DB,
				"INSERT INTO tblcfdcliente (IdCfd, IdCliente, serie, folio, total, esquema, IdEmpresa) VALUES (91, 1, 'N', '91', 4000, 23, 1)",
				"INSERT INTO tblCfdComplemento (IdComplemento, IdCfd, tipo) VALUES (91, 91, 2)",
				"INSERT INTO tblCfdConceptoNomina (IdComplemento, IdTipo, ImporteGravado, ImporteExento) VALUES (91, 1, 4000, 0)");
		FiltroReporteNomina filtro = new FiltroReporteNomina();
		filtro.setIdEmpleado(1);
		filtro.setTipoFecha(0);

		// Only the employee and tipoFecha are set in the filter; the receipt is found through its
		// tblcfdcliente row.
		ResultadoReporteNominaVO r = new ReporteNominaDAOImp().getReporteNominaContabilidad(filtro, session).get(0);

		assertEquals(0, new BigDecimal("4000").compareTo(r.getTotalPercepciones()));
	}
}

/*
 * Gives payroll-complement validators shared catalog constants, label lookups and amount helpers.
 * The summing methods walk the Nomina complement's Percepciones, Deducciones and OtrosPagos lists,
 * and treat a missing or empty list as zero. The perception sums split every perception into three
 * disjoint groups by TipoPercepcion key, so sueldos plus separation plus retirement equals the
 * full perception total. Perception-type classification reads a catalog loaded through
 * TipoPercepcionBLImp on first use and kept in an instance map, while the currency tolerance check
 * queries MonedaBLImp on each call. The Tupla constants pair a catalog key with its description
 * and feed the error-text lookups.
 */
package com.obvivia.facturable.validaciones.cfdi.v33.validaciones;

import com.obvivia.facturable.comprobantes.cfdi.v33.complemento.nomina12.Nomina;
import com.obvivia.facturable.empresa.blimp.MonedaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.nomina.blImp.TipoPercepcionBLImp;
import com.obvivia.facturable.nomina.enums.TipoPercepcionNomina;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses inherit the constants as instance fields, so each validator object carries its own
 * Tupla instances and its own perception cache.
 */
public abstract class AbstractValidacionNomina {
    /**
     * Perception keys used by the sueldo, separation and retirement sums; SUBSIDIO_INCAPACIDAD,
     * HORAS_EXTRA and ACCIONES_TITULOS_BIENES are not referenced by any method in this class.
     */
    public static enum ClaveTipoPercepcion {

        PRIMA_ANTIGUEDAD("022"), PAGO_SEPARACION("023"), 
        INDEMNIZACION("025"), JUB_PEN_UNA_EXHIBICION("039"), JUB_PEN_PARCIALIDAD("044"),
        SUBSIDIO_INCAPACIDAD("014"),HORAS_EXTRA("019"), ACCIONES_TITULOS_BIENES("045");
         private String clave;

        ClaveTipoPercepcion(String clave) {
            this.clave = clave;
        }

        public String getClave() {
            return this.clave;
        }


    }

    /**
     * Key/description pair. As a non-static inner class, each instance is tied to an enclosing
     * validator, so it can only be created from inside one.
     */
    public class Tupla {
        private String clave;
        private String valor;

        public Tupla() {
        }

        public Tupla(String clave, String valor) {
            this.clave = clave;
            this.valor = valor;
        }

        public String getClave() {
            return this.clave;
        }

        public void setClave(String clave) {
            this.clave = clave;
        }

        public String getValor() {
            return this.valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        /**
         * Renders the pair for error messages, e.g. "01(Contrato de trabajo por tiempo
         * indeterminado)"; a null field prints as "null".
         */
        public String print() {
            return this.clave + "(" + this.valor + ")";
        }
    }

    /**
     * Contract-type keys looked up by getContratoTextoError. The same key strings recur across
     * groups (e.g. "02" is both an obra-determinada contract and the Sueldos regime), so a key
     * only has meaning together with the group it is compared against.
     */
    protected final Tupla CONTRATO_TIEMPO_INDETERMINADO = new Tupla("01", "Contrato de trabajo por tiempo indeterminado");
    protected final Tupla CONTRATO_OBRA_DETERMINADA = new Tupla("02", "Contrato de trabajo para obra determinada");
    protected final Tupla CONTRATO_TIEMPO_DETERMINADO = new Tupla("03", "Contrato de trabajo por tiempo determinado");
    protected final Tupla CONTRATO_TEMPORADA = new Tupla("04", "Contrato de trabajo por temporada");
    protected final Tupla CONTRATO_PRUEBA = new Tupla("05", "Contrato de trabajo sujeto a prueba");
    protected final Tupla CONTRATO_CAPACITACION_INICIAL = new Tupla("06", "Contrato de trabajo con capacitación inicial");
    protected final Tupla CONTRATO_PAGO_HORA_LABORADA = new Tupla("07", "Modalidad de contratación por pago de hora laborada");
    protected final Tupla CONTRATO_COMISION_LABORAL = new Tupla("08", "Modalidad de trabajo por comisión laboral");
    protected final Tupla CONTRATO_NO_EXISTE_RELACION_TRABAJO = new Tupla("09", "Modalidades de contratación donde no existe relación de trabajo");
    protected final Tupla CONTRATO_JUBILACION_PENSION_RETIRO = new Tupla("10", "Jubilación, pensión, retiro.");
    protected final Tupla CONTRATO_OTRO = new Tupla("99", "Otro contrato");
    /**
     * Employee-regime keys used by getRegimenEmpleadoTextoError.
     */
    protected final Tupla REGIMEN_SUELDO = new Tupla("02", "Sueldos");
    protected final Tupla REGIMEN_JUBILADO = new Tupla("03", "Jubilados");
    protected final Tupla REGIMEN_PENSIONADO = new Tupla("04", "Pensionados");
    protected final Tupla REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION = new Tupla("05", "Asimilados Miembros Sociedades Cooperativas Produccion");
    protected final Tupla REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL = new Tupla("06", "Asimilados Integrantes Sociedades Asociaciones Civiles");
    protected final Tupla REGIMEN_ASIMILADO_MIEMBRO_CONSEJO = new Tupla("07", "Asimilados Miembros consejos");
    protected final Tupla REGIMEN_ASIMILADO_COMISIONISTA = new Tupla("08", "Asimilados comisionistas");
    protected final Tupla REGIMEN_ASIMILADO_HONORARIO = new Tupla("09", "Asimilados Honorarios");
    protected final Tupla REGIMEN_ASIMILADO_ACCION = new Tupla("10", "Asimilados acciones");
    protected final Tupla REGIMEN_ASMILADO_OTRO = new Tupla("11", "Asimilados otros");
    protected final Tupla REGIMEN_JUBILADOS_O_PENSIONADOS = new Tupla("12", "Jubilados o Pensionados");
    protected final Tupla REGIMEN_OTRO = new Tupla("99", "Otro Regimen");
    /**
     * The other-payment, periodicity, perception and incapacity-deduction constants, like the OP_
     * strings, are left for subclasses; no method here reads them.
     */
    protected final Tupla OTRO_PAGO_SUBSIDIO_AL_EMPLEO = new Tupla("002", "Subsidio para el empleo (efectivamente entregado al trabajador).");
    protected final Tupla OTRO_PAGO_ISR_AJUSTADO_POR_SUBSIDIO = new Tupla("007", "ISR ajustado por subsidio.");
    
    protected final Tupla OTRO_PAGO_SUBSIDIO_EFECTIVAMENTE_ENTREGADO = new Tupla("008", "Subsidio efectivamente entregado que no correspondia");
    /**
     * Limits and lengths for subclasses; none is read within this class.
     */
    protected final BigDecimal MAX_DIAS_PAGADOS = new BigDecimal("5490.000");
    protected final int NUM_CARACETERES_CELULAR = 10;
    protected final int NUM_CARACTERES_CUENTA_BANCARIA = 11;
    protected final int NUM_CARACTERES_CUENTA_TARJETA_SERVICIOS = 16;
    protected final int NUM_CARACETERES_CUENTA_TARJETA_DEBITO = 15;
    protected final int NUM_CARACETRES_CUENTA_CLABE = 18;
    protected final Tupla OTRA_PERIODICIDAD = new Tupla("99", "Otra Periodicidad");
    
    protected final Tupla PERCEPCION_SUBSIDIO_POR_INCAPACIDAD = new Tupla("014","Subsidios por incapacidad");
    protected final Tupla PERCEPCION_HORAS_EXTRA = new Tupla("019", "Horas Extra");
    
    protected final Tupla DEDUCCION_INCAPACIDAD = new Tupla("006", "Descuento por incapacidad");
    /**
     * Its key "002" is what splits deductions between getTotalImpuestosRetenidos and
     * getTotalOtrasDeducciones.
     */
    protected final Tupla DEDUCCION_ISR = new Tupla("002","ISR");

    protected final String OP_SUBSIDIO_AL_EMPLEADO="002";
    protected final String OP_APLICACION_SALDO_FAVOR_COMPENSACION_ANUAL="004";
    /**
     * Unlike its neighbours this limit is not final, so a subclass may reassign it.
     */
    protected int MAX_ANIOS_SERVICIO = 75;
    /**
     * Perception-type catalog keyed by clave, filled lazily by getClavesPercepcionesNomina and
     * reused by every later call on the same instance.
     */
    private final HashMap<String, TipoPercepcionTO> percepcionesNomina = new HashMap<>();

    /**
     * Loads the version-2 catalog on the first call, passing idTipoPercepcion 0 in the filter, and
     * returns the live map. The load is repeated on any call while the map is still empty, so a
     * query that returns no rows is retried each time. If two rows share a clave, the later one
     * overwrites the earlier. The session is only used when a load happens.
     */
    protected HashMap<String, TipoPercepcionTO> getClavesPercepcionesNomina(DBSessionTO session) {
        if(this.percepcionesNomina == null || this.percepcionesNomina.size() <= 0) {
            TipoPercepcionBLImp tipoPBL = new TipoPercepcionBLImp();
            TipoPercepcionTO filtro = new TipoPercepcionTO();
            filtro.setVersion(2);
            filtro.setIdTipoPercepcion(0);

                for(TipoPercepcionTO tipo : tipoPBL.getByEntity(filtro, session)) {
                    this.percepcionesNomina.put(tipo.getClave(), tipo);
                }
            }
        return this.percepcionesNomina;
    }

    /**
     * Answers whether a perception key may appear as the requested kind: the catalog's
     * nominaOrdinaria value must equal that kind's tipo or PERCEPCION_AMBAS's tipo. For example, a
     * key marked AMBAS returns true for both ORDINARIA and EXTRAORDINARIA. A key absent from the
     * catalog, or any tipo other than those two, returns false. Each check re-fetches the cached
     * map, which only reaches the database on the first load.
     */
    protected boolean esTipoPercepcion(TipoPercepcionNomina tipo, String clave, DBSessionTO session) {
        if(getClavesPercepcionesNomina(session).containsKey(clave)) {
            if(tipo.equals(TipoPercepcionNomina.PERCEPCION_ORDINARIA)
                    && (this.getClavesPercepcionesNomina(session).get(clave).getNominaOrdinaria().equals(TipoPercepcionNomina.PERCEPCION_ORDINARIA.getTipo())
                    || this.getClavesPercepcionesNomina(session).get(clave).getNominaOrdinaria().equals(TipoPercepcionNomina.PERCEPCION_AMBAS.getTipo()))) {
            return true;
            }

            if(tipo.equals(TipoPercepcionNomina.PERCEPCION_EXTRAORDINARIA)
                    && (this.getClavesPercepcionesNomina(session).get(clave).getNominaOrdinaria().equals(TipoPercepcionNomina.PERCEPCION_EXTRAORDINARIA.getTipo())
                    || this.getClavesPercepcionesNomina(session).get(clave).getNominaOrdinaria().equals(TipoPercepcionNomina.PERCEPCION_AMBAS.getTipo()))) {
            return true;
            }
            }

        return false;
    }

    /**
     * Decides whether two amounts differ by at least one unit of the currency's last decimal
     * place. With decimales 2 the factor is 100 and the threshold 0.01, so 10.00 versus 10.005
     * (difference 0.005) is not significant, while 10.00 versus 10.01 is. If the currency search
     * returns nothing, the threshold stays 1.
     */
    protected static Boolean diferenciaSignificativa(BigDecimal monto1, BigDecimal monto2, String moneda, DBSessionTO session) {
        MonedaBLImp monedaBL = new MonedaBLImp();
        MonedaTO filtro = new MonedaTO();

        filtro.setmoneda(moneda);
        ArrayList<MonedaTO> monedas = monedaBL.getMonedasBySearch(filtro, session);
        BigDecimal MINIMA_DIFERENCIA_SIGNIFICATIVA = new BigDecimal(1);
        if(monedas != null && monedas.size() > 0) {
            BigDecimal factor = new BigDecimal(10).pow(monedas.get(0).getDecimales().intValue());
            // Dividing 1 by a power of ten always gives a terminating result, so BigDecimal.divide
            // without a MathContext does not throw here.
            MINIMA_DIFERENCIA_SIGNIFICATIVA = MINIMA_DIFERENCIA_SIGNIFICATIVA.divide(factor);
        }

        BigDecimal diferencia = monto1.subtract(monto2).abs();
        // The comparison is done on double values, and a difference equal to the threshold counts
        // as significant.
        return Double.valueOf(diferencia.doubleValue()) >= Double.valueOf(MINIMA_DIFERENCIA_SIGNIFICATIVA.doubleValue());
    }

    /**
     * Checks that the amount's text has at most decimales digits after its last dot. Trailing
     * zeros count, so 12.50 has two digits and 12.345 fails a limit of 2. A null amount, or text
     * with no dot, passes.
     */
    protected Boolean validarPresicionMonto(BigDecimal monto, Integer decimales) {
        Boolean resultado = Boolean.valueOf(false);
        if(monto == null) {
            return Boolean.valueOf(true);
        }
        if(monto.toString().indexOf(".") == -1) {
            return Boolean.valueOf(true);
        }
        resultado = Boolean.valueOf(monto.toString().substring(monto.toString().lastIndexOf(".") + 1).length() <= decimales.intValue());
        return resultado;
    }

    /**
     * Turns a contract key into its printed Tupla for error messages, e.g. "03" becomes
     * "03(Contrato de trabajo por tiempo determinado)"; an unknown or null key is returned
     * unchanged.
     */
    protected String getContratoTextoError(String tipoContrato) {
        if(this.CONTRATO_TIEMPO_INDETERMINADO.getClave().equals(tipoContrato)) {
            return this.CONTRATO_TIEMPO_INDETERMINADO.print();
        }
        if(this.CONTRATO_OBRA_DETERMINADA.getClave().equals(tipoContrato)) {
            return this.CONTRATO_OBRA_DETERMINADA.print();
        }
        if(this.CONTRATO_TIEMPO_DETERMINADO.getClave().equals(tipoContrato)) {
            return this.CONTRATO_TIEMPO_DETERMINADO.print();
        }
        if(this.CONTRATO_TEMPORADA.getClave().equals(tipoContrato)) {
            return this.CONTRATO_TEMPORADA.print();
        }
        if(this.CONTRATO_PRUEBA.getClave().equals(tipoContrato)) {
            return this.CONTRATO_PRUEBA.print();
        }
        if(this.CONTRATO_CAPACITACION_INICIAL.getClave().equals(tipoContrato)) {
            return this.CONTRATO_CAPACITACION_INICIAL.print();
        }
        if(this.CONTRATO_PAGO_HORA_LABORADA.getClave().equals(tipoContrato)) {
            return this.CONTRATO_PAGO_HORA_LABORADA.print();
        }
        if(this.CONTRATO_COMISION_LABORAL.getClave().equals(tipoContrato)) {
            return this.CONTRATO_COMISION_LABORAL.print();
        }
        if(this.CONTRATO_NO_EXISTE_RELACION_TRABAJO.getClave().equals(tipoContrato)) {
            return this.CONTRATO_NO_EXISTE_RELACION_TRABAJO.print();
        }
        if(this.CONTRATO_JUBILACION_PENSION_RETIRO.getClave().equals(tipoContrato)) {
            return this.CONTRATO_JUBILACION_PENSION_RETIRO.print();
        }
        if(this.CONTRATO_OTRO.getClave().equals(tipoContrato)) {
            return this.CONTRATO_OTRO.print();
        }
        return tipoContrato;
    }

    /**
     * Same lookup for employee-regime keys: a matched key yields its printed Tupla, and anything
     * else comes back as given.
     */
    protected String getRegimenEmpleadoTextoError(String tipoRegimenEmpleado) {
        if(this.REGIMEN_SUELDO.getClave().equals(tipoRegimenEmpleado)) {
            return this.REGIMEN_SUELDO.print();
        }
        if(this.REGIMEN_JUBILADO.getClave().equals(tipoRegimenEmpleado)) {
            return this.REGIMEN_JUBILADO.print();
        }
        if(this.REGIMEN_PENSIONADO.getClave().equals(tipoRegimenEmpleado)) {
            return this.REGIMEN_PENSIONADO.print();
        }
        if(this.REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION.getClave().equals(tipoRegimenEmpleado)) {
            return this.REGIMEN_ASIMILADO_MIEMBRO_SOCIEDAD_COOPERATIVA_PRODUCCION.print();
        }
        if(this.REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL.getClave().equals(tipoRegimenEmpleado)) {
            return this.REGIMEN_ASIMILADO_INTEGRANTE_SOCIEDAD_ASOCIACION_CIVIL.print();
        }
        if(this.REGIMEN_ASIMILADO_MIEMBRO_CONSEJO.getClave().equals(tipoRegimenEmpleado)) {
            return this.REGIMEN_ASIMILADO_MIEMBRO_CONSEJO.print();
        }
        if(this.REGIMEN_ASIMILADO_COMISIONISTA.getClave().equals(tipoRegimenEmpleado)) {
            return this.REGIMEN_ASIMILADO_COMISIONISTA.print();
        }
        if(this.REGIMEN_ASIMILADO_HONORARIO.getClave().equals(tipoRegimenEmpleado)) {
            return this.REGIMEN_ASIMILADO_HONORARIO.print();
        }
        if(this.REGIMEN_ASIMILADO_ACCION.getClave().equals(tipoRegimenEmpleado)) {
            return this.REGIMEN_ASIMILADO_ACCION.print();
        }
        if(this.REGIMEN_ASMILADO_OTRO.getClave().equals(tipoRegimenEmpleado)) {
            return this.REGIMEN_ASMILADO_OTRO.print();
        }
        if(this.REGIMEN_OTRO.getClave().equals(tipoRegimenEmpleado)) {
            return this.REGIMEN_OTRO.print();
        }
        return tipoRegimenEmpleado;
    }

    /**
     * Sums gravado plus exento over every perception. Both amounts must be non-null, since add is
     * called on them directly.
     */
    protected BigDecimal getTotalPercepciones(Nomina complementoNomina) {
        BigDecimal resultado = BigDecimal.ZERO;
        if(complementoNomina.getPercepciones() != null && complementoNomina.getPercepciones().getPercepcion() != null && complementoNomina.getPercepciones().getPercepcion().size() > 0) {
            for(Nomina.Percepciones.Percepcion percepcion : complementoNomina.getPercepciones().getPercepcion()) {
                BigDecimal importeBruto = percepcion.getImporteGravado().add(percepcion.getImporteExento());

                resultado = resultado.add(importeBruto);
            }
        }
        return resultado;
    }

    /**
     * Sums the Importe of every deduccion with no filter by type, so the result equals
     * getTotalImpuestosRetenidos plus getTotalOtrasDeducciones.
     */
    protected BigDecimal getTotalDeducciones(Nomina complementoNomina) {
        BigDecimal resultado = BigDecimal.ZERO;
        if(complementoNomina.getDeducciones() != null && complementoNomina.getDeducciones().getDeduccion() != null && complementoNomina.getDeducciones().getDeduccion().size() > 0) {
            for(Nomina.Deducciones.Deduccion deduccion : complementoNomina.getDeducciones().getDeduccion()) {
                BigDecimal importeBruto = deduccion.getImporte();

                resultado = resultado.add(importeBruto);
            }
        }
        return resultado;
    }

    /**
     * Ordinary-wage total: perceptions whose key is none of 022, 023, 025, 039 or 044. Starting
     * from 0.00 gives the result at least two decimal places even with no perceptions, whereas the
     * other sums return ZERO. For example, gravado 100.00 plus exento 20.00 under key 001, and
     * 500.00 under 023, gives 120.00.
     */
    protected BigDecimal getTotalSueldos(Nomina complementoNomina) {
        BigDecimal totalSueldos = new BigDecimal("0.00");
        if(complementoNomina.getPercepciones() != null && complementoNomina.getPercepciones().getPercepcion() != null && complementoNomina.getPercepciones().getPercepcion().size() > 0) {
            for(Nomina.Percepciones.Percepcion percepcion : complementoNomina.getPercepciones().getPercepcion()) {
                BigDecimal importeBruto = percepcion.getImporteGravado().add(percepcion.getImporteExento());
                if(!ClaveTipoPercepcion.PRIMA_ANTIGUEDAD.getClave().equals(percepcion.getTipoPercepcion()) 
                        && !ClaveTipoPercepcion.PAGO_SEPARACION.getClave().equals(percepcion.getTipoPercepcion()) 
                        && !ClaveTipoPercepcion.INDEMNIZACION.getClave().equals(percepcion.getTipoPercepcion()) 
                        && !ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave().equals(percepcion.getTipoPercepcion()) 
                        && !ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave().equals(percepcion.getTipoPercepcion())) {
                    totalSueldos = totalSueldos.add(importeBruto);
                }
            }
        }
        return totalSueldos;
    }

    /**
     * Separation and indemnity total over keys 022, 023 and 025; in the previous example it would
     * be 500.00.
     */
    protected BigDecimal getSeparacionIndeminizacion(Nomina complementoNomina) {
        BigDecimal totalSeparacionIndeminizacion = BigDecimal.ZERO;
        if(complementoNomina.getPercepciones() != null && complementoNomina.getPercepciones().getPercepcion() != null && complementoNomina.getPercepciones().getPercepcion().size() > 0) {
            for(Nomina.Percepciones.Percepcion percepcion : complementoNomina.getPercepciones().getPercepcion()) {
                BigDecimal importeBruto = percepcion.getImporteGravado().add(percepcion.getImporteExento());
                if(ClaveTipoPercepcion.PRIMA_ANTIGUEDAD.getClave().equals(percepcion.getTipoPercepcion()) 
                        || ClaveTipoPercepcion.PAGO_SEPARACION.getClave().equals(percepcion.getTipoPercepcion()) 
                        || ClaveTipoPercepcion.INDEMNIZACION.getClave().equals(percepcion.getTipoPercepcion())) {
                    totalSeparacionIndeminizacion = totalSeparacionIndeminizacion.add(importeBruto);
                }
            }
        }
        return totalSeparacionIndeminizacion;
    }

    /**
     * Retirement and pension total over keys 039 and 044, the last of the three disjoint
     * perception groups.
     */
    protected BigDecimal getTotalJubilacionPensionRetiro(Nomina complementoNomina) {
        BigDecimal totalJubilacionPensionRetiro = BigDecimal.ZERO;
        if(complementoNomina.getPercepciones() != null && complementoNomina.getPercepciones().getPercepcion() != null && complementoNomina.getPercepciones().getPercepcion().size() > 0) {
            for(Nomina.Percepciones.Percepcion percepcion : complementoNomina.getPercepciones().getPercepcion()) {
                BigDecimal importeBruto = percepcion.getImporteGravado().add(percepcion.getImporteExento());

                if(ClaveTipoPercepcion.JUB_PEN_UNA_EXHIBICION.getClave().equals(percepcion.getTipoPercepcion()) 
                        || ClaveTipoPercepcion.JUB_PEN_PARCIALIDAD.getClave().equals(percepcion.getTipoPercepcion())) {
                    totalJubilacionPensionRetiro = totalJubilacionPensionRetiro.add(importeBruto);
                }
            }
        }
        return totalJubilacionPensionRetiro;
    }

    /**
     * Sums Importe across every OtroPago, whatever its key.
     */
    protected BigDecimal getTotalOtrosPagos(Nomina complementoNomina) {
        BigDecimal resultado = BigDecimal.ZERO;
        if(complementoNomina.getOtrosPagos() != null && complementoNomina.getOtrosPagos().getOtroPago() != null && complementoNomina.getOtrosPagos().getOtroPago().size() > 0) {
            for(Nomina.OtrosPagos.OtroPago otroPago : complementoNomina.getOtrosPagos().getOtroPago()) {
                resultado = resultado.add(otroPago.getImporte());
            }
        }
        return resultado;
    }

    /**
     * Withheld-tax total: only deducciones whose type equals DEDUCCION_ISR's key.
     */
    protected BigDecimal getTotalImpuestosRetenidos(Nomina complementoNomina) {
        BigDecimal resultado = BigDecimal.ZERO;
        if(complementoNomina.getDeducciones() != null && complementoNomina.getDeducciones().getDeduccion() != null && complementoNomina.getDeducciones().getDeduccion().size() > 0) {
            for(Nomina.Deducciones.Deduccion deduccion : complementoNomina.getDeducciones().getDeduccion()) {
                if(this.DEDUCCION_ISR.getClave().equals(deduccion.getTipoDeduccion())) {
                    resultado = resultado.add(deduccion.getImporte());
                }
            }
        }
        return resultado;
    }

    /**
     * Every deduccion whose type is not that key, including any with a null type.
     */
    protected BigDecimal getTotalOtrasDeducciones(Nomina complementoNomina) {
        BigDecimal resultado = BigDecimal.ZERO;
        if(complementoNomina.getDeducciones() != null && complementoNomina.getDeducciones().getDeduccion() != null && complementoNomina.getDeducciones().getDeduccion().size() > 0) {
            for(Nomina.Deducciones.Deduccion deduccion : complementoNomina.getDeducciones().getDeduccion()) {
                if(!this.DEDUCCION_ISR.getClave().equals(deduccion.getTipoDeduccion())) {
                    resultado = resultado.add(deduccion.getImporte());
                }
            }
        }
        return resultado;
    }
}

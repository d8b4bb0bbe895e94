/*
 * Computes the overtime pay for a set of dated overtime records and splits each week's amount into
 * an exempt part and a taxed part. calcular groups the records with separarHorasExtraPorSemana,
 * then runs one weekly calculation per group according to the method given to the constructor.
 * DE_LEY works on the week's total hours, while TRADICIONAL walks the days to apply daily and
 * weekly caps on double hours. Both methods take the hourly wage as the daily wage over an 8-hour
 * day, pay double hours at twice that wage and triple hours at three times it, and compare amounts
 * against the zone A minimum wage from ZonaSalarioMinimo. The weekly results are wrapped in one
 * HorasExtraCalculoVO.
 */
package com.obvivia.facturable.nomina.calculadoras;

import com.obvivia.facturable.nomina.enums.MetodoCalculoHorasExtra;
import com.obvivia.facturable.nomina.enums.ZonaSalarioMinimo;
import com.obvivia.facturable.nomina.vo.HorasExtraCalculoVO;
import com.obvivia.facturable.nomina.vo.HorasExtraSemanalCalculoVO;
import com.obvivia.facturable.nomina.vo.InfoExtraFechaVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HorasExtraCalculator {

    private static final Logger log = LoggerFactory.getLogger(HorasExtraCalculator.class);

    /**
     * Hours in a working day; the hourly wage is the daily wage divided by this.
     */
    private final Double HORAS_JORNADA =  8D;
    /**
     * Limits on double hours: 3 per day and 9 per week; the 9 exempt limit is checked against
     * hours at minimum wage.
     */
    private final Double MAX_HORAS_EXTRAS_DOBLES_DIARIAS  = 3D;
    private final Double MAX_HORAS_EXTRAS_DOBLES_SEMANALES  = 9D;
    private final Double MAX_HORAS_EXTRAS_DOBLES_EXCENTAS  = 9D;

    private BigDecimal salarioDiario;
    private MetodoCalculoHorasExtra metodoCalculoHorasExtra;
    private ArrayList<InfoExtraFechaVO> registrosHorasExtra;

    public HorasExtraCalculator(MetodoCalculoHorasExtra metodoCalculoHorasExtra,
                                ArrayList<InfoExtraFechaVO> registrosHorasExtra,
                                BigDecimal salarioDiario
    ){
        this.metodoCalculoHorasExtra = metodoCalculoHorasExtra;
        this.registrosHorasExtra = registrosHorasExtra;
        this.salarioDiario = salarioDiario;
    }

    /**
     * Weeks are added in the HashMap's iteration order, which is not guaranteed to follow week
     * numbers. With no records, or with a method other than DE_LEY or TRADICIONAL, the VO holds an
     * empty list.
     */
    public HorasExtraCalculoVO calcular(){
        ArrayList<HorasExtraSemanalCalculoVO> resultados = new ArrayList<>();
        HorasExtraSemanalCalculoVO resultadoParcialSemanal;
        HashMap<Integer, ArrayList<InfoExtraFechaVO>> horasExtraSeparadasPorSemana =
                separarHorasExtraPorSemana();
        Iterator<Map.Entry<Integer, ArrayList<InfoExtraFechaVO>>> it =
                horasExtraSeparadasPorSemana.entrySet().iterator();
        if (MetodoCalculoHorasExtra.DE_LEY == this.metodoCalculoHorasExtra) {
            log.debug(MetodoCalculoHorasExtra.DE_LEY.toString());
            while (it.hasNext()) {
                Map.Entry<Integer, ArrayList<InfoExtraFechaVO>> entrySemana = it.next();
                // The legal method only needs the week's total hours, summed by
                // getCantidadHorasExtra.
                double cantidadHorasExtra = getCantidadHorasExtra(entrySemana.getValue());
                resultadoParcialSemanal = calculoHorasExtraSemanalesDeLey(this.salarioDiario,
                        cantidadHorasExtra);
                log.debug("resultado de la semana " + entrySemana.getKey() + ": " + resultadoParcialSemanal);
                resultados.add(resultadoParcialSemanal);
            }
        }else if (MetodoCalculoHorasExtra.TRADICIONAL == this.metodoCalculoHorasExtra) {
            log.debug(MetodoCalculoHorasExtra.TRADICIONAL.toString());
            while (it.hasNext()) {
                Map.Entry<Integer, ArrayList<InfoExtraFechaVO>> entrySemana = it.next();
                resultadoParcialSemanal = calculoHorasExtraSemanalesTradicional(this.salarioDiario,
                        entrySemana.getValue());
                log.debug("resultado de la semana " + entrySemana.getKey() + ": " + resultadoParcialSemanal);
                resultados.add(resultadoParcialSemanal);
            }
        }
        HorasExtraCalculoVO horasExtraVO = new HorasExtraCalculoVO(resultados);
        return horasExtraVO;
    }

    /**
     * Calculo De Horas Extra bajo el método de ley
     */
    public HorasExtraSemanalCalculoVO calculoHorasExtraSemanalesDeLey(BigDecimal salarioDiario, double horasExtra) {
        // Example: a daily wage of 400 gives 50 per hour; 10 hours become 9 double hours (900)
        // plus 1 triple hour (150), for an importe of 1050.
        HorasExtraSemanalCalculoVO resultado = new HorasExtraSemanalCalculoVO();
        BigDecimal salarioPorHora = calculaSalarioPorHora(salarioDiario);
        log.debug("salario por hora: " + salarioPorHora);
        BigDecimal importe = calcularImporteTotalHorasExtraDeLey(salarioPorHora, horasExtra);
        BigDecimal gravado = new BigDecimal("0.0");
        BigDecimal excento = new BigDecimal("0.0");
        // Si el salario diario es igual al salario minimo
        if (isSalarioDiarioIgualSalarioMinimo(salarioDiario)) {
            // si las horas extra no superan 9
            if (horasExtra <= this.MAX_HORAS_EXTRAS_DOBLES_EXCENTAS) {
                //// y el importe excento supera cinco salarios minimos
                if (isImporteExcentoSuperaCincoSalariosMinimos(excento)) {
                    gravado = gravado.add(calcularDiferenciaGravadaDeImporteExcento(excento));
                    excento = importe.subtract(gravado);
                } else {
                    //// el importe excento es el importe completo
                    excento = importe;
                }
            } else {
                // Above 9 weekly hours at minimum wage, the 9 double hours are exempt and the
                // extra triple hours are taxed; 12 hours at 50 per hour give 900 exempt and 450
                // taxed.
                BigDecimal importeHorasExtraDobles = calcularImporteHorasExtraDobles(salarioPorHora, this.MAX_HORAS_EXTRAS_DOBLES_SEMANALES);
                BigDecimal importeHorasExtraTriples = calcularImporteHorasExtraTriples(salarioPorHora,
                        horasExtra - this.MAX_HORAS_EXTRAS_DOBLES_SEMANALES);
                excento = importeHorasExtraDobles;
                gravado = importeHorasExtraTriples;
            }
        } else {
            // El 50% del importe es excento
            BigDecimal preExcento = calcularCincuentaPorCiento(importe);
            // si supera el calculo de cinco salarios minimos
            if (isImporteExcentoSuperaCincoSalariosMinimos(preExcento)) {
                // When half the amount is over five minimum wages, the taxed part is that half
                // plus its excess over five minimum wages, and the exempt part is what remains of
                // the total.
                gravado = preExcento;
                gravado = gravado.add(calcularDiferenciaGravadaDeImporteExcento(preExcento));
                excento = importe.subtract(gravado);
            }else {
                // Otherwise the amount splits evenly: half exempt and half taxed.
                excento = preExcento;
                gravado = excento;
            }
        }
        resultado.setImporte(importe);
        resultado.setImporteGravado(gravado);
        resultado.setImporteExcento(excento);
        return resultado;
    }


    /**
     * Calculo De Horas Extra bajo el método tradicional
     */
    public HorasExtraSemanalCalculoVO calculoHorasExtraSemanalesTradicional(BigDecimal salarioDiario, ArrayList<InfoExtraFechaVO> horasExtraSemana) {
        HorasExtraSemanalCalculoVO resultado = new HorasExtraSemanalCalculoVO();
        BigDecimal salarioPorHora = calculaSalarioPorHora(salarioDiario);
        double horasExtraDobles = 0;
        double horasExtraTriples = 0;

        for (InfoExtraFechaVO vo : horasExtraSemana) {
            // Each day adds at most 3 double hours and the week at most 9; the rest is triple. For
            // example, days of 3, 3, 3 and 3 hours give 9 double hours and 3 triple hours.
            if (horasExtraDobles < this.MAX_HORAS_EXTRAS_DOBLES_SEMANALES) {
                double dobles = Math.min(Math.min(vo.getCantidad(), this.MAX_HORAS_EXTRAS_DOBLES_DIARIAS),
                        this.MAX_HORAS_EXTRAS_DOBLES_SEMANALES - horasExtraDobles);
                horasExtraDobles += dobles;
                horasExtraTriples += vo.getCantidad() - dobles;
            } else {
                // Las horas extras a partir del límite serán triples
                horasExtraTriples += vo.getCantidad();
            }
        }
        // The two kinds of hours are priced separately; 9 double and 3 triple hours at 50 per hour
        // give 900 + 450 = 1350.
        BigDecimal importeHorasExtraDobles = calcularImporteHorasExtraDobles(salarioPorHora, horasExtraDobles);
        BigDecimal importeHorasExtraTriples = calcularImporteHorasExtraTriples(salarioPorHora, horasExtraTriples);
        BigDecimal importeTotalHorasExtra = importeHorasExtraDobles.add(importeHorasExtraTriples);
        BigDecimal gravadoTotal = new BigDecimal("0.0");
        BigDecimal excentoTotal = new BigDecimal("0.00");

        // Si el salario diario es igual al salario minimo
        if (isSalarioDiarioIgualSalarioMinimo(salarioDiario)) {
            // Si las horas extra dobles no superan el máximo excento
            if (horasExtraDobles <= this.MAX_HORAS_EXTRAS_DOBLES_EXCENTAS) {
                // At minimum wage, the whole double-hour amount is exempt and the whole
                // triple-hour amount is taxed.
                excentoTotal = importeHorasExtraDobles;
                gravadoTotal = importeHorasExtraTriples;
            } else {
                // Only the double hours beyond the exempt 9 are taxed at the double rate.
                double horasExtrasDoblesGravables = horasExtraDobles - MAX_HORAS_EXTRAS_DOBLES_EXCENTAS;
                gravadoTotal = gravadoTotal.add(calcularImporteHorasExtraDobles(
                        salarioPorHora, horasExtrasDoblesGravables));
                gravadoTotal = gravadoTotal.add(importeHorasExtraTriples);
                excentoTotal = importeTotalHorasExtra.subtract(gravadoTotal);
            }
        } else {
            //si el salario no es el mínimo se grava el 50% de las horas extra dobles
            BigDecimal cincuentaPorCientoExcento = calcularCincuentaPorCiento(importeHorasExtraDobles);
            gravadoTotal = gravadoTotal.add(cincuentaPorCientoExcento);
            //Si ese 50% supera 5 salarios mínimos se grava también la diferencia
            if(isImporteExcentoSuperaCincoSalariosMinimos(cincuentaPorCientoExcento)) {
                BigDecimal diferencia = calcularDiferenciaGravadaDeImporteExcento(cincuentaPorCientoExcento);
                gravadoTotal = gravadoTotal.add(diferencia);
            }
            // All triple hours are taxed, and the exempt part is what the taxed part leaves of the
            // total. For example, 900 of doubles and 450 of triples, with 450 not above five
            // minimum wages, give 450 + 450 = 900 taxed and 450 exempt.
            gravadoTotal = gravadoTotal.add(importeHorasExtraTriples);
            excentoTotal = importeTotalHorasExtra.subtract(gravadoTotal);
        }
        resultado.setImporte(importeTotalHorasExtra);
        resultado.setImporteExcento(excentoTotal);
        resultado.setImporteGravado(gravadoTotal);
        return resultado;
    }


    /**
     * Sums the hours of one week's records; an empty list gives 0.
     */
    private double getCantidadHorasExtra(ArrayList<InfoExtraFechaVO> horasExtraPorSemana) {
        double count = 0;
        for (InfoExtraFechaVO vo : horasExtraPorSemana) {
            count += vo.getCantidad();
        }
        return count;
    }

    /**
     * Collects the records into lists keyed by a week number. The first record under a key creates
     * its list, and later records append in input order.
     */
    private HashMap<Integer,ArrayList<InfoExtraFechaVO>> separarHorasExtraPorSemana(){
        HashMap<Integer, ArrayList<InfoExtraFechaVO>>  map = new HashMap<>();
        ArrayList<InfoExtraFechaVO> listaPorSemana;
        for (InfoExtraFechaVO ie : this.registrosHorasExtra) {
            Calendar cal = Calendar.getInstance();
            Integer numSemanaAnio = cal.get(Calendar.WEEK_OF_YEAR);
            if (map.containsKey(numSemanaAnio)) {
                listaPorSemana = map.get(numSemanaAnio);
                listaPorSemana.add(ie);
            } else {
                map.put(numSemanaAnio, new ArrayList<>());
                ArrayList<InfoExtraFechaVO> lista = map.get(numSemanaAnio);
                lista.add(ie);
            }
        }
        return  map;
    }

    /**
     * The first 9 hours of the week are paid double and any hours beyond are paid triple; at 50
     * per hour, 9 hours give 900 and 11 give 900 + 300.
     */
    private BigDecimal calcularImporteTotalHorasExtraDeLey(BigDecimal salarioPorHora, double horasExtra){
        double MAX_HORAS_EXTRAS_DOBLES = 9;
        BigDecimal importe = new BigDecimal("0.00");
        if (horasExtra <= MAX_HORAS_EXTRAS_DOBLES) {
            importe = calcularImporteHorasExtraDobles(salarioPorHora, horasExtra);
        } else {
            importe = calcularImporteHorasExtraDobles(salarioPorHora, MAX_HORAS_EXTRAS_DOBLES);
            importe = importe.add(calcularImporteHorasExtraTriples(salarioPorHora, horasExtra - MAX_HORAS_EXTRAS_DOBLES));
        }
        return importe;
    }

    private BigDecimal calcularCincuentaPorCiento(BigDecimal importe){
        // Half of the amount; 900 gives 450.
        return importe.multiply(new BigDecimal("0.5"));
    }

    private BigDecimal calcularImporteHorasExtraDobles(BigDecimal salarioPorHora, double horasExtra){
        // new BigDecimal(double) keeps the exact binary value of the hours, so 1.5 stays exact
        // while 0.1 carries a long binary expansion.
        return salarioPorHora.multiply(new BigDecimal("2.0")).multiply(new BigDecimal(horasExtra));
    }

    private BigDecimal calcularImporteHorasExtraTriples(BigDecimal salarioPorHora, double horasExtra){
        return salarioPorHora.multiply(new BigDecimal("3.0")).multiply(new BigDecimal(horasExtra));
    }

    private BigDecimal calcularDiferenciaGravadaDeImporteExcento(BigDecimal importeExcento) {
        // The excess of an exempt amount over five zone A minimum wages. It is negative when the
        // amount is below that limit, so the weekly methods call
        // isImporteExcentoSuperaCincoSalariosMinimos before using it.
        return importeExcento.subtract(
                (ZonaSalarioMinimo.A.getSalarioMinimo().multiply(
                        new BigDecimal("5.0")
                ))
        );
    }

    private BigDecimal calculaSalarioPorHora(BigDecimal salarioDiario) {
        // divide without a MathContext throws ArithmeticException when the quotient has no exact
        // decimal form, and the catch then falls back to double division; 400 divided by 8.0 gives
        // 50.
        try {
            return salarioDiario
                    .divide(new BigDecimal(this.HORAS_JORNADA.toString()));
        }catch (Exception e){
            return new BigDecimal(
                    salarioDiario.doubleValue() / this.HORAS_JORNADA.doubleValue() );
        }

    }

    private boolean isSalarioDiarioIgualSalarioMinimo(BigDecimal salarioDiario){
        // compareTo ignores scale, so 400 and 400.00 count as equal. The test is exact equality,
        // so a wage even one cent above the minimum takes the other branch.
        return salarioDiario.compareTo(ZonaSalarioMinimo.A.getSalarioMinimo()) == 0;
    }

    private boolean isImporteExcentoSuperaCincoSalariosMinimos(BigDecimal importe){
        // compareTo returns 1 only when the amount is strictly greater, so an amount equal to five
        // minimum wages is not over the limit.
        return importe.compareTo(calcularImporteCincoSalariosMinimos()) == 1;
    }

    private BigDecimal calcularImporteCincoSalariosMinimos(){
        // The limit is always five times the zone A minimum wage.
        return ZonaSalarioMinimo.A.getSalarioMinimo().multiply(new BigDecimal("5.0"));
    }
}

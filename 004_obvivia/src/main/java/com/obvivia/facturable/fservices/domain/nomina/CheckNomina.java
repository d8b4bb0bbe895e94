/*
 * Holds one employee's payroll row while it is being checked: the employee search result, the
 * payroll capture object, a day count, the validation outcome and the running totals. The argument
 * constructor seeds the totals from the employee result, keeping only positive amounts, and works
 * out from the employee's payroll type key whether the payroll is extraordinary. calculaTotal
 * later recomputes the net from those totals and writes it back into the same employee object, so
 * the row and the employee result share one net amount. Date and name accessors pass through to
 * the wrapped objects and give null when those are absent.
 */
package com.obvivia.facturable.fservices.domain.nomina;

import com.obvivia.facturable.nomina.enums.TipoNomina;
import com.obvivia.facturable.nomina.to.JubilacionPensionRetiroTO;
import com.obvivia.facturable.nomina.to.SeparacionIndemnizacionTO;
import com.obvivia.facturable.nomina.vo.AccionOTituloVO;
import com.obvivia.facturable.nomina.vo.DatosOtroPagoVO;
import com.obvivia.facturable.nomina.vo.HoraExtraVO;
import com.obvivia.facturable.nomina.vo.IncapacidadVO;
import com.obvivia.facturable.nomina.vo.NominaVO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class CheckNomina {

  //VERDE, AMARILLO, ROJO segun el resultado de la validacion
    public SemaforoNomina semaforo = SemaforoNomina.VERDE;
  //Resultado de la validacion
    public Boolean valida = Boolean.FALSE;
 //Mensaje de validacion
    public String mensaje = "Sin validar.";

    /**
     * Starts FALSE, but the argument constructor overwrites it with whatever is passed, including
     * null.
     */
    private Boolean selected = Boolean.FALSE;
    /**
     * Derived from the employee's payroll type by the argument constructor; the no-argument
     * constructor leaves it FALSE.
     */
    private Boolean esExtraordinaria = Boolean.FALSE;
    //Objeto para capturar la nomina
    private NominaVO nomina;
   /**
    * Left null by the no-argument constructor; the argument constructor stores the passed value
    * without checks.
    */
   private BigDecimal dias;
   /**
    * Shared with calculaTotal, which writes the computed net back into it, and read by getNombre
    * and the two surname getters.
    */
   private ResultadoBusquedaEmpleadoVO asegurado;
    //totales
   public BigDecimal totalPercepcionesGravadas;
    /**
     * The gravadas and exentas totals are zeroed by the argument constructor and are not touched
     * by calculaTotal; only their setters change them afterwards.
     */
    public BigDecimal totalPercepcionesExentas;
    public BigDecimal totalDeduccionesGravadas;
    public BigDecimal totalDeduccionesExentas;

    /**
     * These four feed calculaTotal; the argument constructor fills them from the employee result,
     * while the no-argument constructor leaves them null.
     */
    public BigDecimal totalPercepciones;
    public BigDecimal totalDeducciones;
    public BigDecimal totalOtrosPagos;
    public BigDecimal total;

    //Datos adicionales
    public List<HoraExtraVO> horasExtra;
    /**
     * The argument constructor starts both lists empty; the objects below stay null until their
     * setters are called.
     */
    public List<IncapacidadVO> incapacidades;
    public AccionOTituloVO acciones;
    public JubilacionPensionRetiroTO jubilacion;
    public SeparacionIndemnizacionTO separacion;
    public DatosOtroPagoVO datosOtroPago;
    
    /**
     * Collects validation message strings: an empty list after the argument constructor, null
     * after the no-argument one.
     */
    public List<String> validaciones;

    /**
     * Leaves totals and lists null, so setters must fill them before calculaTotal runs or anything
     * is added to the lists.
     */
    public CheckNomina() {
    }

    /**
     * Requires a non-null asegurado, since every total and the payroll type are read from it.
     */
    public CheckNomina(ResultadoBusquedaEmpleadoVO asegurado, BigDecimal dias, NominaVO nomina, Boolean selected) {
        // Zeroes every total first so the gravadas and exentas totals, which are not read from
        // asegurado, end up at zero rather than null.
        this.dias = BigDecimal.ZERO;
        this.totalPercepcionesGravadas = BigDecimal.ZERO;
        this.totalPercepcionesExentas = BigDecimal.ZERO;
        this.totalDeduccionesGravadas = BigDecimal.ZERO;
        this.totalDeduccionesExentas = BigDecimal.ZERO;
        this.totalPercepciones = BigDecimal.ZERO;
        this.totalDeducciones = BigDecimal.ZERO;
        this.totalOtrosPagos = BigDecimal.ZERO;
        this.total = BigDecimal.ZERO;
        this.asegurado = asegurado;
        this.selected = selected;
        this.nomina = nomina;
        this.dias = dias;
        // Copies an amount only when it is present and above zero; null, zero or negative becomes
        // BigDecimal.ZERO. For example, a percepciones total of -12.50 gives 0, while 850.00 is
        // kept as is.
        this.totalPercepciones = ((asegurado.getTotalPercepciones() != null && asegurado.getTotalPercepciones().doubleValue() > 0) ? asegurado.getTotalPercepciones() : BigDecimal.ZERO);
        this.totalDeducciones = ((asegurado.getTotalDeducciones() != null && asegurado.getTotalDeducciones().doubleValue() > 0) ? asegurado.getTotalDeducciones() : BigDecimal.ZERO);
        this.totalOtrosPagos = ((asegurado.getTotalOtrosPagos() != null && asegurado.getTotalOtrosPagos().doubleValue() > 0) ? asegurado.getTotalOtrosPagos() : BigDecimal.ZERO);
        // The net follows the same rule, so a negative net from the search result is stored here
        // as zero until calculaTotal runs.
        this.total = ((asegurado.getNeto() != null && asegurado.getNeto().doubleValue() > 0) ? asegurado.getNeto() : BigDecimal.ZERO);
        // Looks up the payroll type by the employee's key and compares it with EXTRAORDINARIA.
        this.esExtraordinaria = TipoNomina.getTipoNominaByClave(asegurado.getTipoNomina()).equals(TipoNomina.EXTRAORDINARIA);
        // Fresh empty lists let callers add entries without a null check.
        this.validaciones = new ArrayList<>();
        this.horasExtra=new ArrayList<>();
        this.incapacidades=new ArrayList<>();
    }

    /**
     * Net is percepciones plus otros pagos minus deducciones, with no floor at zero: for 1000 +
     * 200 - 1500 the result is -300. Needs asegurado and all three totals non-null.
     */
    public void calculaTotal() {
        total = totalPercepciones.add(totalOtrosPagos).subtract(totalDeducciones);
        // Keeps the employee result in step with this row's total.
        asegurado.setNeto(total);
    }
    
    
    /**
     * Reads through nomina and its inner payroll object; returns null when either is missing.
     */
    public LocalDate getFechaFinal(){
        if(nomina!=null && nomina.getNomina()!=null)
            return nomina.getNomina().getFechaFinalNomina();
        return null;
    }
    
    /**
     * Does nothing when nomina or its inner payroll object is absent, so in that case the date is
     * not stored anywhere.
     */
    public void setFechaFinal(LocalDate fecha){
        if(nomina!=null && nomina.getNomina()!=null)
            nomina.getNomina().setFechaFinalNomina(fecha);
    }
    
    public LocalDate getFechaInicial(){
        if(nomina!=null && nomina.getNomina()!=null)
            return nomina.getNomina().getFechaInicialNomina();
        return null;
    }
    
    public void setFechaInicial(LocalDate fecha){
        if(nomina!=null && nomina.getNomina()!=null)
            nomina.getNomina().setFechaInicialNomina(fecha);
    }

    
    /**
     * This getter and the two surname getters return null when no asegurado is set, rather than
     * throwing.
     */
    public String getNombre(){
        if(asegurado!=null){
            return asegurado.getNombre();
        }
        
        return null;
    }
    
    public String getApellidoPaterno(){
        if(asegurado!=null){
            return asegurado.getApellidoPaterno();
        }
        return null;
    }
    
    public String getApellidoMaterno(){
        if(asegurado!=null){
            return asegurado.getApellidoMaterno();
        }
        return null;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Boolean getEsExtraordinaria() {
        return esExtraordinaria;
    }

    public void setEsExtraordinaria(Boolean esExtraordinaria) {
        this.esExtraordinaria = esExtraordinaria;
    }

    public NominaVO getNomina() {
        return nomina;
    }

    public void setNomina(NominaVO nomina) {
        this.nomina = nomina;
    }

    public BigDecimal getDias() {
        return dias;
    }

    public void setDias(BigDecimal dias) {
        this.dias = dias;
    }

    public ResultadoBusquedaEmpleadoVO getAsegurado() {
        return asegurado;
    }

    public void setAsegurado(ResultadoBusquedaEmpleadoVO asegurado) {
        this.asegurado = asegurado;
    }

    public AccionOTituloVO getAcciones() {
        return acciones;
    }

    public void setAcciones(AccionOTituloVO acciones) {
        this.acciones = acciones;
    }

    public JubilacionPensionRetiroTO getJubilacion() {
        return jubilacion;
    }

    public void setJubilacion(JubilacionPensionRetiroTO jubilacion) {
        this.jubilacion = jubilacion;
    }

    public SeparacionIndemnizacionTO getSeparacion() {
        return separacion;
    }

    public void setSeparacion(SeparacionIndemnizacionTO separacion) {
        this.separacion = separacion;
    }

    public DatosOtroPagoVO getDatosOtroPago() {
        return datosOtroPago;
    }

    public void setDatosOtroPago(DatosOtroPagoVO datosOtroPago) {
        this.datosOtroPago = datosOtroPago;
    }

    public SemaforoNomina getSemaforo() {
        return semaforo;
    }

    public void setSemaforo(SemaforoNomina semaforo) {
        this.semaforo = semaforo;
    }

    public Boolean getValida() {
        return valida;
    }

    public void setValida(Boolean valida) {
        this.valida = valida;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public BigDecimal getTotalPercepcionesGravadas() {
        return totalPercepcionesGravadas;
    }

    public void setTotalPercepcionesGravadas(BigDecimal totalPercepcionesGravadas) {
        this.totalPercepcionesGravadas = totalPercepcionesGravadas;
    }

    public BigDecimal getTotalPercepcionesExentas() {
        return totalPercepcionesExentas;
    }

    public void setTotalPercepcionesExentas(BigDecimal totalPercepcionesExentas) {
        this.totalPercepcionesExentas = totalPercepcionesExentas;
    }

    public BigDecimal getTotalPercepciones() {
        return totalPercepciones;
    }

    public void setTotalPercepciones(BigDecimal totalPercepciones) {
        this.totalPercepciones = totalPercepciones;
    }

    public BigDecimal getTotalDeduccionesGravadas() {
        return totalDeduccionesGravadas;
    }

    public void setTotalDeduccionesGravadas(BigDecimal totalDeduccionesGravadas) {
        this.totalDeduccionesGravadas = totalDeduccionesGravadas;
    }

    public BigDecimal getTotalDeduccionesExentas() {
        return totalDeduccionesExentas;
    }

    public void setTotalDeduccionesExentas(BigDecimal totalDeduccionesExentas) {
        this.totalDeduccionesExentas = totalDeduccionesExentas;
    }

    public BigDecimal getTotalDeducciones() {
        return totalDeducciones;
    }

    public void setTotalDeducciones(BigDecimal totalDeducciones) {
        this.totalDeducciones = totalDeducciones;
    }

    public BigDecimal getTotalOtrosPagos() {
        return totalOtrosPagos;
    }

    public void setTotalOtrosPagos(BigDecimal totalOtrosPagos) {
        this.totalOtrosPagos = totalOtrosPagos;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public List<HoraExtraVO> getHorasExtra() {
        return horasExtra;
    }

    public void setHorasExtra(List<HoraExtraVO> horasExtra) {
        this.horasExtra = horasExtra;
    }

    public List<IncapacidadVO> getIncapacidades() {
        return incapacidades;
    }

    public void setIncapacidades(List<IncapacidadVO> incapacidades) {
        this.incapacidades = incapacidades;
    }

    public List<String> getValidaciones() {
        return validaciones;
    }

    public void setValidaciones(List<String> validaciones) {
        this.validaciones = validaciones;
    }
}

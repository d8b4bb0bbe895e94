/*
 * Holds one row of addenda detail data: a sort position, a detail name and up to twenty Propiedad
 * values in fixed, numbered column slots. Each slot has its own plain getter and setter and
 * nothing links the slots to one another, so a caller maps its own column positions onto column1
 * through column20.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Propiedad;

import java.io.Serializable;

public class AddendaDetalleRecordVO implements Serializable{

    /**
     * Fixed serialization version; changing it makes previously serialized rows unreadable.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Position of this row among its siblings. It defaults to 0 when never set, so unset rows tie
     * at the front of an ascending sort.
     */
    private int order;
    /**
     * Name of the detail this row belongs to; null until set.
     */
    private String detalleNombre;
    /**
     * First of twenty column slots. Each slot is null until its setter runs, so an empty column
     * cannot be told apart from one set to null. Because the class is Serializable, every non-null
     * Propiedad stored here must itself be serializable, or Java serialization of the row fails.
     */
    private Propiedad column1;
    private Propiedad column2;
    private Propiedad column3;
    private Propiedad column4;
    private Propiedad column5;
    private Propiedad column6;
    private Propiedad column7;
    private Propiedad column8;
    private Propiedad column9;
    private Propiedad column10;
    private Propiedad column11;
    private Propiedad column12;
    private Propiedad column13;
    private Propiedad column14;
    private Propiedad column15;
    private Propiedad column16;
    private Propiedad column17;
    private Propiedad column18;
    private Propiedad column19;
    /**
     * Last slot. The slots are separate fields, not an indexed collection, so a twenty-first
     * column would need a new field, getter and setter.
     */
    private Propiedad column20;

    public int getOrder() {
	return order;
    }

    public void setOrder(int order) {
	this.order = order;
    }

    public String getDetalleNombre() {
	return detalleNombre;
    }

    public void setDetalleNombre(String detalleNombre) {
	this.detalleNombre = detalleNombre;
    }

    /**
     * The column getters and setters store and return the same reference, so a caller that changes
     * a returned Propiedad also changes this row.
     */
    public Propiedad getColumn1() {
	return column1;
    }

    public void setColumn1(Propiedad column1) {
	this.column1 = column1;
    }

    public Propiedad getColumn2() {
	return column2;
    }

    public void setColumn2(Propiedad column2) {
	this.column2 = column2;
    }

    public Propiedad getColumn3() {
	return column3;
    }

    public void setColumn3(Propiedad column3) {
	this.column3 = column3;
    }

    public Propiedad getColumn4() {
	return column4;
    }

    public void setColumn4(Propiedad column4) {
	this.column4 = column4;
    }

    public Propiedad getColumn5() {
	return column5;
    }

    public void setColumn5(Propiedad column5) {
	this.column5 = column5;
    }

    public Propiedad getColumn6() {
	return column6;
    }

    public void setColumn6(Propiedad column6) {
	this.column6 = column6;
    }

    public Propiedad getColumn7() {
	return column7;
    }

    public void setColumn7(Propiedad column7) {
	this.column7 = column7;
    }

    public Propiedad getColumn8() {
	return column8;
    }

    public void setColumn8(Propiedad column8) {
	this.column8 = column8;
    }

    public Propiedad getColumn9() {
	return column9;
    }

    public void setColumn9(Propiedad column9) {
	this.column9 = column9;
    }

    public Propiedad getColumn10() {
	return column10;
    }

    public void setColumn10(Propiedad column10) {
	this.column10 = column10;
    }

    public Propiedad getColumn11() {
	return column11;
    }

    public void setColumn11(Propiedad column11) {
	this.column11 = column11;
    }

    public Propiedad getColumn12() {
	return column12;
    }

    public void setColumn12(Propiedad column12) {
	this.column12 = column12;
    }

    public Propiedad getColumn13() {
	return column13;
    }

    public void setColumn13(Propiedad column13) {
	this.column13 = column13;
    }

    public Propiedad getColumn14() {
	return column14;
    }

    public void setColumn14(Propiedad column14) {
	this.column14 = column14;
    }

    public Propiedad getColumn15() {
	return column15;
    }

    public void setColumn15(Propiedad column15) {
	this.column15 = column15;
    }

    public Propiedad getColumn16() {
	return column16;
    }

    public void setColumn16(Propiedad column16) {
	this.column16 = column16;
    }

    public Propiedad getColumn17() {
	return column17;
    }

    public void setColumn17(Propiedad column17) {
	this.column17 = column17;
    }

    public Propiedad getColumn18() {
	return column18;
    }

    public void setColumn18(Propiedad column18) {
	this.column18 = column18;
    }

    public Propiedad getColumn19() {
	return column19;
    }

    public void setColumn19(Propiedad column19) {
	this.column19 = column19;
    }

    public Propiedad getColumn20() {
	return column20;
    }

    public void setColumn20(Propiedad column20) {
	this.column20 = column20;
    }
}

/*
 * Dataset payload for JSON or text content, adding a dsId link, a starting row number and the raw
 * text to the inherited dataset fields.
 */
package com.taldatec.visual.data.pojo;

public class DDataSetJsonTxtPo extends DDataSetPo {

	private Long dsId;
	private Integer startRow;
	private String txt;
	
	public Long getDsId() {
		return dsId;
	}
	public void setDsId(Long dsId) {
		this.dsId = dsId;
	}
	public Integer getStartRow() {
		return startRow;
	}
	public void setStartRow(Integer startRow) {
		this.startRow = startRow;
	}
	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	
	
}

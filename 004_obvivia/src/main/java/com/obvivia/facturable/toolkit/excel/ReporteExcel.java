package com.obvivia.facturable.toolkit.excel;

import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import jxl.CellReferenceHelper;
import jxl.JXLException;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableHyperlink;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.log4j.Logger;

/**
 * Esta clase contiene los metodos necesarios para la creacion y manipulacion de hojas excel, se crean
 * los objetos de formatos con colores para las hileras y encabezados: monto positivo en gris oscuro,
 * saldo a favor en rojo.
 */
public abstract class ReporteExcel {
    /**
     * Header format: bold white Arial 12 on dark grey, centred and wrapped; addHeader applies it
     * to every column caption.
     */
    protected WritableCellFormat hdrWCF;
    protected WritableCellFormat rowOddWCF;
    protected WritableCellFormat rowEvenWCF;
    protected WritableCellFormat rowWCF;
    protected WritableCellFormat rowBoolWCF;
    
    /**
     * Public formats used by subclasses; every one stays null until createLabel() has run.
     */
    public WritableCellFormat summaryRow;
    public WritableCellFormat mainHeaderRow;
	public WritableCellFormat mainSummaryRow;
	public WritableCellFormat paymentRow;
	public WritableCellFormat numberRow;
	public WritableCellFormat paymentNumberRow;
	public WritableCellFormat normalNumberRow;
	public WritableCellFormat blankPaymentRow;
	public WritableCellFormat noBorderRow;
	public WritableCellFormat link;
	public WritableCellFormat redRow;
    
    protected String[] columnas;
    protected ArrayList<Integer> sumatorias = new ArrayList<Integer>();
    protected ArrayList<Integer> montosFinales = new ArrayList<Integer>();
    protected ArrayList<Sumatoria> celdas = new ArrayList<Sumatoria>();

	/**
	 * Shared by all report subclasses; write errors are logged here instead of being thrown to the
	 * caller.
	 */
	private static Logger logger = Logger.getLogger(ReporteExcel.class);

	/**
	 * Creando el libro
	 * 
	 * @param byteArrayStream
	 * @return
	 * @throws IOException
	 */
	protected WritableWorkbook createWorkBook(ByteArrayOutputStream byteArrayStream) throws IOException { 
		// Fixed locale so the workbook is written the same way whatever the server's default
		// locale is.
		WorkbookSettings wbSettings = new WorkbookSettings();
		wbSettings.setLocale(new Locale("en", "EN"));

		// The whole workbook is built in memory; the caller must write() and close() it before
		// reading the stream's bytes.
		return Workbook.createWorkbook(byteArrayStream, wbSettings);
	}

	/**
	 * Creando formato para los datos en general(hileras, encabezado, etc ... )
	 */
	protected void createLabel() {
		// Builds every cell format once per report. Call it before any add* method, because those
		// read these fields. If jxl rejects a setting, the error is only logged and the remaining
		// formats stay null.
		try {

			// New Base Font
			WritableFont wfObj = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.BOLD, false,
					UnderlineStyle.NO_UNDERLINE,
					Colour.WHITE);

			// ++++++++++ Header Label +++++++++++++++++
			hdrWCF = new WritableCellFormat(wfObj);
			
			// Background Colour
			hdrWCF.setBackground(Colour.GRAY_80); 
			hdrWCF.setAlignment(Alignment.CENTRE);
			hdrWCF.setVerticalAlignment(VerticalAlignment.CENTRE);
			hdrWCF.setShrinkToFit(true);
			hdrWCF.setWrap(true);
			// Border.NONE with a THIN style leaves the cell without a visible border.
			hdrWCF.setBorder(Border.NONE, BorderLineStyle.THIN);
			
			
			// New Row Font
			WritableFont row = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.GRAY_80);

			rowWCF = new WritableCellFormat(row);
			rowWCF.setAlignment(Alignment.LEFT);
			
			//new Row bool Font
			WritableFont rowBool = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.GRAY_80);

			rowBoolWCF = new WritableCellFormat(rowBool);
			rowBoolWCF.setAlignment(Alignment.CENTRE);
		

			// Row Odd Font Color
			WritableFont wfRowOdd = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.GRAY_80);

			// New Row Odd Font
			rowOddWCF = new WritableCellFormat(wfRowOdd);
			rowOddWCF.setBackground(Colour.WHITE);
			rowOddWCF.setBorder(Border.NONE, BorderLineStyle.THIN);
			rowOddWCF.setAlignment(Alignment.LEFT);
			rowOddWCF.setVerticalAlignment(VerticalAlignment.TOP);
			rowOddWCF.setShrinkToFit(false);
			rowOddWCF.setWrap(true);
			
			
			// Payment Row Font Color
			WritableFont wfRowPayment = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.NO_BOLD, false,UnderlineStyle.NO_UNDERLINE, Colour.RED);

			// New Row Payment Font
			paymentRow = new WritableCellFormat(wfRowPayment);
			paymentRow.setBackground(Colour.WHITE);
			paymentRow.setBorder(Border.NONE, BorderLineStyle.THIN);
			paymentRow.setAlignment(Alignment.RIGHT);

			// New Red Row color
			WritableFont wfRedRow = new WritableFont(WritableFont.ARIAL, 12,WritableFont.NO_BOLD, false,UnderlineStyle.NO_UNDERLINE, Colour.RED);
			redRow = new WritableCellFormat(wfRedRow);
			redRow.setBackground(Colour.WHITE);
			redRow.setBorder(Border.NONE, BorderLineStyle.THIN);
			redRow.setAlignment(Alignment.LEFT);
			
			// Row Even Font Color
			WritableFont wfRowEven = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.GRAY_80);

			// New Row Even Font
			rowEvenWCF = new WritableCellFormat(wfRowEven);
			rowEvenWCF.setBackground(Colour.WHITE);
			rowEvenWCF.setBorder(Border.NONE, BorderLineStyle.THIN);
			rowEvenWCF.setAlignment(Alignment.LEFT);
			
			
			// Summary Row Font Color
			WritableFont wfRowTotal = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.GRAY_80);

			//New Summary Row Font
			summaryRow = new WritableCellFormat(wfRowTotal, NumberFormats.THOUSANDS_FLOAT);
			summaryRow.setBackground(Colour.WHITE);
			summaryRow.setBorder(Border.TOP, BorderLineStyle.DOTTED);
			summaryRow.setAlignment(Alignment.RIGHT);
			
			
			// Main Summary Row Font Color
			WritableFont wfRowMainTotal = new WritableFont(WritableFont.ARIAL, 12,
			WritableFont.NO_BOLD, false,
			UnderlineStyle.NO_UNDERLINE, Colour.GRAY_80);

			//New Main Summary Row Font
			mainSummaryRow = new WritableCellFormat(wfRowMainTotal, NumberFormats.THOUSANDS_FLOAT);
			mainSummaryRow.setBackground(Colour.WHITE);
			mainSummaryRow.setBorder(Border.TOP, BorderLineStyle.DASHED);
			
			
			// Main Header Row Font Color
			WritableFont wfRowHeader = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.GRAY_80);

			//New Main Header Row Font
			mainHeaderRow = new WritableCellFormat(wfRowHeader);
			mainHeaderRow.setBackground(Colour.WHITE);
			mainHeaderRow.setBorder(Border.NONE, BorderLineStyle.NONE);
			mainHeaderRow.setShrinkToFit(true);
			mainHeaderRow.setWrap(true);
			mainHeaderRow.setAlignment(Alignment.CENTRE);
		
			// New Normal Number Row color
			WritableFont wfRow = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.GRAY_80);
			normalNumberRow = new WritableCellFormat(wfRow, NumberFormats.THOUSANDS_FLOAT);
			normalNumberRow.setBackground(Colour.WHITE);
			normalNumberRow.setBorder(Border.NONE, BorderLineStyle.THIN);
			normalNumberRow.setAlignment(Alignment.RIGHT);
			numberRow = normalNumberRow;
			// New Row paymentNumber color
			WritableFont wfRowPay = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.RED);
			paymentNumberRow = new WritableCellFormat(wfRowPay, NumberFormats.THOUSANDS_FLOAT);
			paymentNumberRow.setBackground(Colour.WHITE);
			paymentNumberRow.setBorder(Border.NONE, BorderLineStyle.THIN);
			paymentNumberRow.setAlignment(Alignment.RIGHT);
			
			// New Row Blank Payment
			WritableFont wfRowBlankPay = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.WHITE);
			// White text on a white background hides the value but keeps it in the cell, so
			// formulas still read it.
			blankPaymentRow = new WritableCellFormat(wfRowBlankPay, NumberFormats.THOUSANDS_FLOAT);
			blankPaymentRow.setBackground(Colour.WHITE);
			blankPaymentRow.setBorder(Border.NONE, BorderLineStyle.THIN);
			blankPaymentRow.setAlignment(Alignment.RIGHT);
			
			//New no Border Row
			WritableFont wfRowNoBorder = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.GRAY_80);
			noBorderRow = new WritableCellFormat(wfRowNoBorder);
			noBorderRow.setBackground(Colour.WHITE);
	
			//Link Row Color
			 WritableFont wfLinkFont = new WritableFont(WritableFont.ARIAL, 12, 
					 WritableFont.NO_BOLD, false, UnderlineStyle.SINGLE, 
					 Colour.BLUE);
			 link = new WritableCellFormat(wfLinkFont);
			 link.setBorder(Border.NONE, BorderLineStyle.THIN);
			 link.setBackground(Colour.WHITE);
			 
		} catch (WriteException e) {
			logger.error(e);
		}

	}
	
	/**
	 * Creando encabezado de columnas.
	 * 
	 * @param sheet
	 * @param column
	 * @param row
	 * @param s
	 * @throws jxl.JXLException
	 */
	protected void addCaption(WritableSheet sheet, int column, int row,
			String s, WritableCellFormat wcf) throws JXLException {
		
		// Adding a cell where one already exists replaces that cell.
		Label label = new Label(column, row, s, wcf);
		sheet.addCell(label);
	}

	/**
	 * Agrega un numero a la hilera.
	 * 
	 * @param sheet
	 * @param column
	 * @param row
	 * @param num
	 * @throws jxl.JXLException
	 */
	protected void addDouble(WritableSheet sheet, int column, int row,
			BigDecimal num, WritableCellFormat wcf) throws JXLException {

		// A null amount is written as 0 so the row never has a gap where the range sums expect a
		// number.
		if (num == null){
			num = new BigDecimal(0);
		}
		
		// Rounding mode 4 is BigDecimal.ROUND_HALF_UP: 2.345 becomes 2.35 and -2.345 becomes
		// -2.35.
		jxl.write.Number number = new jxl.write.Number(column, row,
				round(num, 2, 4), wcf);
		sheet.addCell(number);

	}
	
	/**
	 * Agrega un numero a la hilera, convierte en blanco los valores iguales a 0. 
	 * 
	 * @param sheet
	 * @param column
	 * @param row
	 * @param num
	 * @throws jxl.JXLException
	 */
	protected void addDouble(WritableSheet sheet, int column, int row,
			BigDecimal num) throws JXLException {
			
			WritableCellFormat wcf = null;
			
			if (num == null){
				num = new BigDecimal(0);
			}
	        
			// compareTo ignores scale, so 0, 0.00 and 0E+2 are all written as blank-looking cells.
			if(num.compareTo(BigDecimal.ZERO) == 0 ){
				wcf = blankPaymentRow;
			}else{	
				wcf = normalNumberRow;
			}

			jxl.write.Number number = new jxl.write.Number(column, row,
					round(num, 2, 4), wcf);

			sheet.addCell(number);

	    }
	
	/**
	 * Agrega un numero a la hilera sin redondearlo.
	 * 
	 * @param sheet
	 * @param column
	 * @param row
	 * @param num
	 * @throws jxl.JXLException
	 */
	protected void addDoubleNoRound(WritableSheet sheet, int column, int row,
			BigDecimal num, WritableCellFormat wcf) throws JXLException {

		if (num == null){
			num = new BigDecimal(0);
		}
		// No rounding here; the double keeps whatever precision BigDecimal.doubleValue() gives.
		jxl.write.Number number = new jxl.write.Number(column, row,
				num.doubleValue(), wcf);
		sheet.addCell(number);

	}

	/**
	 * Agrega un numero a la hilera.
	 * 
	 * @param sheet
	 * @param column
	 * @param row
	 * @param num
	 * @throws jxl.JXLException
	 */
	protected void addDouble(WritableSheet sheet, int column, int row,
			Double num, WritableCellFormat wcf) throws JXLException {

		if (num == null){
			num = new Double(0.0);
		}
		jxl.write.Number number = new jxl.write.Number(column, row, num, wcf);

		sheet.addCell(number);

	}

	/**
	 * Agrega un numero entero a la hilera.
	 * 
	 * @param sheet
	 * @param column
	 * @param row
	 * @param num
	 * @throws jxl.JXLException
	 */
	protected void addInteger(WritableSheet sheet, int column, int row,
			Integer num, WritableCellFormat wcf) throws JXLException {

		// No null check here: num must not be null.
		jxl.write.Number number = new jxl.write.Number(column, row,num.intValue(), wcf);

		sheet.addCell(number);

	}

	/**
	 * Funcion que redondea el numero que recibe.
	 * 
	 * @param number
	 * @param precision
	 * @param roundingMode
	 * @return El numero redondeado en forma double.
	 */
	public double round(BigDecimal number, int precision, int roundingMode) {
		BigDecimal rounded = null;
		// Throws ArithmeticException when roundingMode is 7 (UNNECESSARY) and digits would be
		// lost.
		rounded = number.setScale(precision, roundingMode);
		return rounded.doubleValue();
	}
	
	/**
	 * Agrega una hilera con dato.
	 * 
	 * @param sheet
	 * @param column
	 * @param row
	 * @param s
	 * @throws JXLException
	 */
	protected void addData(WritableSheet sheet, int column, int row,
			String s, WritableCellFormat wcf) throws JXLException {
		
		// Null text is written as an empty label so the cell still gets its format.
		if (s == null){
			s = "";
		}
		 
		Label label = new Label(column, row, s, wcf);
		sheet.addCell(label);
	}

	/**
	 * Agrega un link en una celda.
	 * 
	 * @param sheet
	 * @param column
	 * @param row
	 * @param linkDescription
	 * @param targetCol
	 * @param targetRow
	 * @throws JXLException
	 */
	protected void addHyperLink(WritableSheet sheet, int column, int row,
			String linkDescription, int targetCol, int targetRow, WritableCellFormat wcf)
			throws JXLException {

		
		if (linkDescription == null){
			linkDescription = "";
		}
		
		Label label = new Label(column, row, linkDescription, wcf);
		// The hyperlink points to a cell in this same sheet; the label supplies the visible text
		// and format.
		WritableHyperlink link = new WritableHyperlink(column, row,
				linkDescription, sheet, targetCol, targetRow);
		sheet.addHyperlink(link);
		sheet.addCell(label);
	}
	
	/**
	 * Agrega una hilera en blanco uniendo las celdas del rango de columnas.
	 * 
	 * @param excelSheet
	 * @param rowIndent
	 * @param columnaInicial
	 * @param columnaFinal
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	protected void addBlankRow(WritableSheet excelSheet, Integer rowIndent, Integer columnaInicial,
			Integer columnaFinal) throws RowsExceededException, WriteException {
		// Only merges the range; no content or format is written.
		excelSheet.mergeCells(columnaInicial, rowIndent, columnaFinal, rowIndent);
	}
	
	/**
	 * Agrega el encabezado principal del reporte con la razon social, el nombre del reporte y el rango de fechas.
	 * 
	 * @param excelSheet
	 * @param columnaInicial
	 * @param columnaFinal
	 * @param rowIndent
	 * @param nombreReporte
	 * @param razonSocial
	 * @param filtro
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	protected void addEncabezadoPrincipal(WritableSheet excelSheet, Integer columnaInicial, 
			Integer columnaFinal, Integer rowIndent, String nombreReporte, 
			String razonSocial, FiltroReporte filtro) 
	 throws RowsExceededException, WriteException {

			// The merge starts at columnaInicial, but the label is always put in column 0. The two
			// match only when columnaInicial is 0.
			excelSheet.mergeCells(columnaInicial, rowIndent, columnaFinal, rowIndent);
			
			StringBuilder builder = new StringBuilder()
			.append(razonSocial  + "\n")		
			.append(nombreReporte  + "\n");
			
			if(filtro != null){
				
				if(filtro.getFechaInicial() != null && filtro.getFechaFinal() != null){
					builder.append("De: ").append(DateUtils.READABLE_FORMATTER.format(filtro.getFechaInicial()));
					
					// This check is always true, because the outer condition already requires both
					// dates.
					if(filtro.getFechaFinal() != null){
						builder.append(" Al: ").append(DateUtils.READABLE_FORMATTER.format(filtro.getFechaFinal()));
					}
				}
				
			}
			

			Label lable = new Label(0,rowIndent,builder.toString(), mainHeaderRow);
			excelSheet.addCell(lable);
			// The height is in 1/20 of a point, so 1500 is 75 points. That leaves room for the
			// three lines built above.
			excelSheet.setRowView(rowIndent, 1500);
	 
	}
	
	/**
	 * Metodo para agregar la hilera que almacena las sumatorias de los campos y los visualiza en el reporte.
	 * 
	 * @param excelSheet
	 * @param hilera
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	protected void addTotalGeneral(WritableSheet excelSheet, Integer hilera) throws RowsExceededException, WriteException{
		
		if(celdas != null){
			
			StringBuilder formula = null;
			Formula totalGeneral = null;
			int idx = 0;
			
			// Writes one grand-total formula per summed column, in row hilera. Each formula adds
			// the subtotal cells recorded by addSumatorias.
			for(Sumatoria item : celdas){
				
				formula = new StringBuilder();
				creaFormulaTotalGeneral(idx, formula, item.getCeldas());
				totalGeneral =	new Formula(item.getColumna(), hilera, formula.toString(), summaryRow); 
				excelSheet.addCell(totalGeneral);
			}
		}
	}
	
	/**
	 * Arma la formula del total general sumando las celdas en grupos de 30 por cada SUM.
	 * 
	 * @param idx
	 * @param formula
	 * @param celdas
	 */
	private void creaFormulaTotalGeneral(int idx, StringBuilder formula, ArrayList<String> celdas){
		// Subtotal references are split into SUM() groups of 30 joined with "+". For example, 60
		// references give SUM(first 30)+SUM(next 30). The call recurses, continuing from idx,
		// while a group fills up.
		formula.append("SUM(");
		int cont = 0;
		
		for (int index = 0; index < 30; index++) { // 30 celdas por cada suma, 
			
			if(idx > celdas.size() - 1){//evitando indicar celdas que no existan por el rango de la sumatoria
				formula.append(")");
				break;
			}
			formula.append(celdas.get(idx));
			
			if(index != 29 && idx < celdas.size() - 1){//no colocar la ultima coma
				formula.append(",");
			}
			
			cont ++;
			idx ++;
		}
		
		if(cont >= 30 && idx < celdas.size()){
			formula.append(")+");
			creaFormulaTotalGeneral(idx, formula, celdas);

		}else if(cont >= 30){
			formula.append(")");
		}
	}
	
	/**
	 * Metodo para crear la sumatoria de una columna dado un rango de hileras.
	 * 
	 * @param excelSheet
	 * @param row 
	 * @param columna
	 * @param range1
	 * @param range2
	 * @return la referencia de la celda con la sumatoria
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	protected String sumaRangoCeldas(WritableSheet excelSheet,Integer row, Integer columna, Integer range1, Integer range2) 
	 throws RowsExceededException, WriteException {
		
		// Column index to letter, e.g. 0 -> A and 27 -> AB.
		String rangoLetra = CellReferenceHelper.getColumnReference(columna);
		
		// range1 and range2 go into the A1 reference unchanged, so callers must pass 1-based row
		// numbers, not jxl's 0-based indexes.
		String celda1 = rangoLetra + range1;
		String celda2 = rangoLetra + range2;
		
		StringBuilder formula = new StringBuilder()
		.append("SUM(")
		.append(celda1)
		.append(":")
		.append(celda2)
		.append(")");
		
		Formula suma = new Formula(columna, row, formula.toString(), summaryRow); 
		excelSheet.addCell(suma);

		// jxl rows are 0-based and A1 references are 1-based; for example, row index 9 in column C
		// gives "C10".
		String celda = CellReferenceHelper.getColumnReference(columna.intValue())+(row.intValue()+1);//parseando coordenadas de sumatorias
		
		return celda;
	}

	/**
	 * Metodo para agregar el encabezado de la hoja de excel.
	 * 
	 * @param excelSheet
	 * @param rowIndent
	 */
	protected void addHeader(WritableSheet excelSheet, Integer rowIndent) {
		try {
			int index = 0;

			// Column index follows the order of columnas; addRow relies on the same order.
			for(String columna : columnas){
				// Width is in characters.
				excelSheet.setColumnView(index, 20); // establecemos el ancho por defecto de cada columna
				addCaption(excelSheet, index, rowIndent, columna, hdrWCF);
				index++;
			}
		} catch (JXLException e) {
			logger.error(e);
		}
	}
	
	/**
	 * Metodo para agregar la hilera de datos.
	 *  
	 * @param excelSheet
	 * @param rowIndent
	 * @param data
	 */
	protected void addRow(WritableSheet excelSheet, Integer rowIndent, ArrayList<Cell> data) {
		
		try {

			String text = "";
			BigDecimal number = new BigDecimal(0);
			Cell item = null;
			int maxLength = 0;
			
			// Cleared for every row, so after addRow it holds only the NUMERO columns of the last
			// row written. montosFinales is never cleared and can hold the same column more than
			// once.
			sumatorias.clear();
			
			for(String columna : columnas){
				
				text = "";
				number = new BigDecimal("0");
				// indexOf returns the first match, so duplicate column names would all write to
				// the first one's column.
				int index = Arrays.asList(columnas).indexOf(columna);
				item = inspectRow(columna, data);
				
				if(item != null){
					
					if(item.getType().equals(TiposCeldas.TEXTO)){//si la celda que queremos es del tipo String(Texto)
						
						if((String)item.getData() != null){
							text = (String)item.getData();
							
							if(text != null){//ajustando el ancho de la columna al texto mas largo
								
								// maxLength is local to this call, so a column only widens when
								// this row's text is longer than earlier texts in the same row.
								if(text.length() > maxLength){
									maxLength = text.length();
									// Padding of 10 characters beyond the longest text.
									excelSheet.setColumnView(index, maxLength + 10);	
								}
							}
							
							addData(excelSheet, index, rowIndent,text, rowWCF);
						}else{
							addData(excelSheet, index, rowIndent,"", rowWCF);
						}
						
					}else if(item.getType().equals(TiposCeldas.NUMERO) || 
							 item.getType().equals(TiposCeldas.MONTO_SIN_SUMA) ||
							 item.getType().equals(TiposCeldas.ULTIMO_MONTO_EN_TOTAL)){//si la celda es un numero
						
						excelSheet.setColumnView(index, 15);
						
						// A null amount keeps the 0 set above and is written as 0.
						if(item.getData() != null){
							number = (BigDecimal)item.getData();
						}
						
						// Zero and positive amounts use numberRow; negatives (credit balances) use
						// red paymentNumberRow.
						if(number.compareTo(BigDecimal.ZERO) >= 0){
							addDouble(excelSheet, index, rowIndent, number, numberRow);	
						}else if(number.compareTo(BigDecimal.ZERO) == -1){
							addDouble(excelSheet, index, rowIndent, number, paymentNumberRow);	
						}
						
						// MONTO_SIN_SUMA is written but recorded in neither list, so it never gets
						// a subtotal or a final formula.
						if(item.getType().equals(TiposCeldas.NUMERO)){//agregando las columnas que se suman por rango
							sumatorias.add(index);
						}else if(item.getType().equals(TiposCeldas.ULTIMO_MONTO_EN_TOTAL)){//agregando las columnas que se muestran al final para que sumen con formula
							montosFinales.add(index);
						}
												
					}else if(item.getType().equals(TiposCeldas.ENTERO)){//si la celda es un entero
						// Integers are written as text, so they are not counted by SUM formulas.
						text = item.getData().toString();
						addData(excelSheet, index, rowIndent, text, rowWCF);
					
					}else if(item.getType().equals(TiposCeldas.BOOLEAN)){//si la celda es verdadero o false
						text = (String)item.getData();
						excelSheet.setColumnView(index, 10);
						addData(excelSheet, index, rowIndent, text, rowBoolWCF);
					
					}else if(item.getType().equals(TiposCeldas.VENCIMIENTO)){
						
						DateUtils utils = new DateUtils();
						String fecha = (String)item.getData();
						// The due date is parsed from the cell text; a value that cannot be parsed
						// goes to the generic catch, and the rest of the row is not written.
						Date vencimiento = utils.stringToDate(fecha);
						Date hoy = DateUtils.getFechaActual();
						
						// las fechas vencidas se muestran en rojo
						if(vencimiento.getTime() < hoy.getTime()){
							addData(excelSheet, index, rowIndent, fecha, redRow);
						}else{
							addData(excelSheet, index, rowIndent, fecha, rowWCF);
						}
					}
					
				}else{
					// Columns without data still get an empty formatted cell, which keeps borders
					// and backgrounds continuous.
					addData(excelSheet, index, rowIndent,"", rowWCF);
				}
												
				item = null;
			}
			
		} catch (JXLException e) {
			logger.error(e);
		}catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * Metodo para agregar una hilera que contenga los datos del cliente
	 *  
	 * @param excelSheet
	 * @param columnaFinal
	 * @param rowIndent
	 * @param item => Cliente
	 */
	protected void addDatosCliente(WritableSheet excelSheet, Integer columnaFinal, Integer rowIndent, Cliente item) {

		try {
			
			String codigo = null;
			String razonSocial = null;
			String telefonos = "";
			String limiteCredito = null;
			String diasCredito = null;
			String direccion = null;

			// Null fields become empty strings, so the text never contains "null".
			if(item != null){

				if(item.getCodigo() == null){
					codigo = "";
				}else{
					codigo = item.getCodigo();
				}

				if(item.getRazonSocial() == null){
					razonSocial = "";
				}else{
					razonSocial = item.getRazonSocial();
				}

				// Telefono2 is added after a " | " even when Telefono1 is missing, giving " |
				// 222…".
				if(item.getTelefono1() == null){
					telefonos = "";
				}else{
					telefonos = telefonos + item.getTelefono1();
				}

				if(item.getTelefono2() != null && !item.getTelefono2().isEmpty()){
					telefonos = telefonos + " | "+ item.getTelefono2();
				}

				if(item.getLimiteCredito() == null){
					limiteCredito = "";
				}else{
					limiteCredito = " Límite de Crédito: " + item.getLimiteCredito().toString();									
				}

				if(item.getDiasCredito() == null){
					diasCredito = "";
				}else{
					diasCredito = " Dias de Crédito: " + item.getDiasCredito();
				}

				if(item.getDireccion() == null){
					direccion = "";
				}else{
					direccion = item.getDireccion();
				}

				// Merges across the report width so the multi-line client text has room; it needs
				// rowOddWCF's wrap.
				excelSheet.mergeCells(0, rowIndent, columnaFinal, rowIndent);
				StringBuilder builder = new StringBuilder()
				.append("(" + codigo+ ") ")				
				.append(razonSocial).append("\n")
				.append(" " + direccion).append(" ")
				.append(telefonos).append("\n")
				.append(limiteCredito)
				.append(diasCredito);

				Label lable = new Label(0, rowIndent,builder.toString(), rowOddWCF);
				excelSheet.addCell(lable);
				// 1000 twentieths of a point is 50 points, enough for the three lines.
				excelSheet.setRowView(rowIndent, 1000);
			}

		} catch (JXLException e) {
			logger.error(e);
		}
	
	}
	
	/**
	 * Metodo para buscar en los datos de la hilera la celda que corresponde a la columna.
	 * 
	 * @param key
	 * @param data
	 * @return
	 */
	private Cell inspectRow(String key,  ArrayList<Cell> data){
		
		// Linear search by column name; the first match wins, and a missing column returns null.
		for(Cell item : data){
			
			if(item.getColumn().equals(key)){
				return item;
			}
		}
		
		return null;
	}
	
	/**
	 * Metodo para programar las sumatorias por hilera.
	 * 
	 * @param excelSheet
	 * @param row
	 * @param rango1
	 * @param rango2
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	protected void addSumatorias(WritableSheet excelSheet,Integer row, Integer rango1, Integer rango2) 
	 throws RowsExceededException, WriteException {
		
		Sumatoria sumatoria = null;
		
		// Writes a SUM(rango1:rango2) subtotal in row `row` for each NUMERO column from the last
		// addRow. The subtotal's reference is stored per column for addTotalGeneral.
		if(sumatorias.size() > 0){
			 
			for(Integer item : sumatorias){
				String celda = sumaRangoCeldas(excelSheet,row,item, rango1, rango2);
				sumatoria = getSumatorias(item);
				
				if(sumatoria == null){
					sumatoria = new Sumatoria(item);
					celdas.add(sumatoria);
				}
				
				// References accumulate in insertion order across all groups until celdas is
				// cleared.
				sumatoria.getCeldas().add(celda);
			}
		}
	}
	
	/**
	 * Metodo para programar las formulas de las columnas que se dejaron para mostrar al final como un monto total.
	 * 
	 * @param excelSheet
	 * @param row
	 */
	protected void addMontosFinales(WritableSheet excelSheet, Integer row){
		
		if(montosFinales.size() > 0){
			 
			String reference = null;
			WritableCell celda = null;
			
			try {
				
				for(Integer item : montosFinales){
					// References the cell one row above (row - 1). For example, column 3, row 20
					// gives the formula "D20", which repeats the last row's amount. row must be at
					// least 1.
					reference = CellReferenceHelper.getCellReference(excelSheet.getCell(item,row.intValue()-1));
					celda = new Formula(item, row, reference, numberRow);
					excelSheet.addCell(celda);
					reference = null;
					celda = null;
				}
				
			} catch (JXLException e) {
				logger.error(e, e);
			} 
		}
	}
	
	/**
	 * Devuelve la sumatoria.
	 * 
	 * @param columna
	 * @return
	 */
	private Sumatoria getSumatorias(Integer columna){
		
		for(Sumatoria sumatoria : celdas){
			// Compares Integer objects with ==, which is reference equality. It matches only when
			// both refer to the same instance, such as cached values in -128..127.
			if(sumatoria.getColumna() == columna){
				return sumatoria;
			}
		}
		
		return null;
	}

}

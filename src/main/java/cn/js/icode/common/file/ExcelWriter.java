/*
 * Builds an Excel workbook through the jxl library, keeping a cursor of current sheet, row and
 * column that writeCell moves one column right per call. A sheet must be chosen with createSheet
 * or setSheetIndex before any cell, image, merge or format call, because they all act on the
 * current sheet. Row and column moves clear the hasWrite flag, which getOffset uses to report the
 * cell just written, so callers can pass those positions to merge, setHeader, setBorder and
 * setAlignment. The range methods rebuild each cell's format and then add or restyle a label for
 * it. close must be called to write the workbook to disk.
 */
package cn.js.icode.common.file;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import jxl.Cell;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.biff.FontRecord;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.format.Font;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Excel写文件类
 */
public class ExcelWriter {
	/**
	 * 工作簿
	 */
	private WritableWorkbook workbook = null;
	/**
	 * 当前表
	 */
	private WritableSheet sheet = null;
	/**
	 * 当前行号
	 */
	private int rowNo = 0;
	/**
	 * 当前列号
	 */
	private int columnNo = 0;
	/**
	 * 字体大小
	 */
	private int fontSize = 10;
	/**
	 * 是否已输出内容
	 */
	private boolean hasWrite = false;
	
	/**
	 * 构造函数, 创建Excel文件
	 * @param excelFile Excel文件路径
	 */
	public ExcelWriter(String excelFile) throws IOException, WriteException {
		// The JVM's default locale is passed to the workbook settings used for the new file.
		WorkbookSettings ws = new WorkbookSettings();
		ws.setLocale(Locale.getDefault());
		
		workbook = Workbook.createWorkbook(new File(excelFile), ws);
	}
	
	/**
	 * 获取缺省单元格样式
	 * @return 缺省样式
	 */
	private CellFormat getCellFormat() {
		// A new format is built on each call rather than shared, so callers such as setHeader can
		// change their copy (fill, font, borders) without affecting other cells.
		WritableCellFormat wcf = new WritableCellFormat(WritableWorkbook.NORMAL_STYLE);
		try {
			// The checked exception from setWrap is swallowed, so the format is still returned
			// even if wrapping cannot be set.
			wcf.setWrap(true);		//自动换行
		} catch (WriteException e) {}
		
		// Font size comes from the fontSize field, 10 unless changed, so every plain cell gets
		// black, non-bold Arial at that size.
		WritableFont wf = new WritableFont(WritableFont.ARIAL, 
				fontSize, WritableFont.NO_BOLD, false, 
				UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
		wcf.setFont(wf);
		
		return wcf;
	}
	
	/**
	 * 克隆单元格样式
	 * @param cf 要克隆的样式
	 * @return 克隆的样式
	 */
	private WritableCellFormat cloneCellFormat(CellFormat cf) throws WriteException {
		// Copies fill, font, alignments and borders from an existing format onto a fresh one, so
		// the copy can be changed without changing the source format object.
		WritableCellFormat wcf = new WritableCellFormat(WritableWorkbook.NORMAL_STYLE);
		
		//背景色
		Colour bgColor = cf.getBackgroundColour();
		// Default background colours are not copied, so cells with no fill stay unfilled.
		if (!bgColor.equals(Colour.DEFAULT_BACKGROUND) && 
				!bgColor.equals(Colour.DEFAULT_BACKGROUND1))
			wcf.setBackground(bgColor);
		//字体
		Font f = cf.getFont();
		wcf.setFont((FontRecord)f);
		//水平对齐
		wcf.setAlignment(cf.getAlignment());
		//垂直对齐
		wcf.setVerticalAlignment(cf.getVerticalAlignment());
		//边框
		Border[] bs = {Border.ALL, Border.TOP, Border.RIGHT, Border.BOTTOM, Border.LEFT};
		// Border.ALL is set first and each side afterwards, so the per-side styles read from the
		// source are applied last.
		for (Border b : bs) {
			BorderLineStyle bls = cf.getBorderLine(b);
			Colour c = cf.getBorderColour(b);
			wcf.setBorder(b, bls, c);
		}
		
		return wcf;
	}
	
	/**
	 * 创建一个新表
	 * @param strName 表名
	 * @param nIndex 插入索引值
	 */
	public void createSheet(String strName, int nIndex) {
		sheet = workbook.createSheet(strName, nIndex);
		
		SheetSettings ss = sheet.getSettings();
		if (ss != null) {
			int i = 0;
			while (i ++ < 100) {
				ss.setFitWidth(i);
			}
		}
		// The cursor restarts at the top-left and hasWrite is cleared, so getOffset reports (0, 0)
		// on the new sheet.
		rowNo = 0;
		columnNo = 0;
		hasWrite = false;
	}
	
	/**
	 * 设置当前表
	 * @param nIndex 表索引
	 */
	public void setSheetIndex(int nIndex) {
		sheet = workbook.getSheet(nIndex);
		rowNo = 0;
		columnNo = 0;
		hasWrite = false;
	}
	
	/**
	 * 移动到下一行
	 */
	public boolean nextRow() {
		// No row limit is checked here, so this returns true on every call.
		rowNo ++;
		columnNo = 0;
		hasWrite = false;
		
		return true;
	}
	
	/**
	 * 移动到指定行
	 * @param nRow 行号
	 */
	public void toRow(int nRow) {
		rowNo = nRow;
		columnNo = 0;
		hasWrite = false;
	}
	
	/**
	 * 移动到指定列
	 * @param nColumn 列号
	 */
	public void toColumn(int nColumn) {
		columnNo = nColumn;
		hasWrite = false;
	}
	
	/**
	 * 获取当前位置
	 * @return 当前位置
	 */
	public Dimension getOffset() {
		// Width is the column and height is the row. After writeCell at column 2, columnNo is 3
		// and hasWrite is true, so this gives width 2. After any move, the cursor cell itself is
		// returned.
		return new Dimension(hasWrite ? columnNo - 1 : columnNo, rowNo);
	}
	
	/**
	 * 合并单元格
	 * @param offset1 起始位置
	 * @param offset2 终止位置
	 */
	public void merge(Dimension offset1, Dimension offset2) 
		throws RowsExceededException, WriteException 
	{
		// Both corners use width as the column and height as the row.
		sheet.mergeCells(offset1.width, offset1.height, 
				offset2.width, offset2.height);
	}
	
	/**
	 * 写入一个单元格并自动移到到下一格
	 * @param content 内容
	 */
	public void writeCell(Object content) 
		throws RowsExceededException, WriteException 
	{
		// Null becomes an empty string, so a blank cell is still written and the column still
		// advances.
		if (content == null)
			content = "";
		// Post-increment writes at the current column, then moves the cursor one column right.
		Label l = new Label(columnNo ++, rowNo, content.toString(), getCellFormat());
		sheet.addCell(l);
		
		hasWrite = true;
	}
	
	/**
	 * 插入图片
	 * @param imagePath 图片路径
	 * @param imageWidth 图片宽度
	 * @param imageHeight 图片高度
	 */
	public void writeImage(String imagePath, double imageWidth, double imageHeight) {
		File f = new File(imagePath);
		// The image is anchored at the cursor cell, and the cursor is not advanced.
		WritableImage img = new WritableImage(columnNo, rowNo, 
				imageWidth, imageHeight, f);
		sheet.addImage(img);
	}
	
	/**
	 * 设置表头
	 * @param offset1 起始位置
	 * @param offset2 终止位置
	 */
	public void setHeader(Dimension offset1, Dimension offset2) throws WriteException {
		int x1 = offset1.width;
		int y1 = offset1.height;
		int x2 = offset2.width;
		int y2 = offset2.height;
		
		// Covers the inclusive rectangle between the two corners. If offset2 lies left of or above
		// offset1, no cell is touched.
		for (int i = x1; i <= x2; i ++) {
			for (int j = y1; j <= y2; j ++) {
				// Each cell gets its own fresh format because its border mix depends on its place:
				// outer edges are thin and inner edges are dotted.
				WritableCellFormat cf = (WritableCellFormat)getCellFormat();
				
				//背景色
				cf.setBackground(Colour.OCEAN_BLUE);
				//字体
				WritableFont wf = (WritableFont)cf.getFont();
				// The colour and weight are changed on the format's own font object, making the
				// header text white and bold.
				wf.setColour(Colour.WHITE);
				wf.setBoldStyle(WritableFont.BOLD);
				//上边框
				if (j == y1)
					cf.setBorder(Border.TOP, BorderLineStyle.THIN, Colour.LIGHT_BLUE);
				else
					cf.setBorder(Border.TOP, BorderLineStyle.DOTTED, Colour.ICE_BLUE);
				//右边框
				if (i == x2)
					cf.setBorder(Border.RIGHT, BorderLineStyle.THIN, Colour.LIGHT_BLUE);
				else
					cf.setBorder(Border.RIGHT, BorderLineStyle.DOTTED, Colour.ICE_BLUE);
				//下边框
				if (j == y2)
					cf.setBorder(Border.BOTTOM, BorderLineStyle.THIN, Colour.ICE_BLUE);
				else
					cf.setBorder(Border.BOTTOM, BorderLineStyle.DOTTED, Colour.ICE_BLUE);
				//左边框
				if (i == x1)
					cf.setBorder(Border.LEFT, BorderLineStyle.THIN, Colour.LIGHT_BLUE);
				else
					cf.setBorder(Border.LEFT, BorderLineStyle.DOTTED, Colour.ICE_BLUE);
				
				//水平对齐方式
				cf.setAlignment(Alignment.CENTRE);
				//垂直对齐方式
				cf.setVerticalAlignment(VerticalAlignment.CENTRE);
				
				// Non-label cells, such as empty ones, are replaced by an empty label carrying the
				// format. Existing labels keep their text and only take the new format.
				Cell c = sheet.getCell(i, j);
				if (!(c instanceof Label)) {
					Label l = new Label(i, j, "", cf);
					sheet.addCell(l);
				}
				else {
					((Label)c).setCellFormat(cf);
				}
			}
		}
	}
	
	/**
	 * 设置表格的边框
	 * @param offset1 起始位置
	 * @param offset2 终止位置
	 */
	public void setBorder(Dimension offset1, Dimension offset2) throws WriteException {
		int x1 = offset1.width;
		int y1 = offset1.height;
		int x2 = offset2.width;
		int y2 = offset2.height;
		
		for (int i = x1; i <= x2; i ++) {
			for (int j = y1; j <= y2; j ++) {
				
				// Cloning the cell's current format keeps its font, fill and alignment so that
				// only the borders change. A cell with no format starts from a plain one.
				CellFormat cf1 = sheet.getCell(i, j).getCellFormat();
				WritableCellFormat cf = (cf1 != null ? 
						cloneCellFormat(cf1) : new WritableCellFormat());
				
				//上边框
				if (j == y1)
					cf.setBorder(Border.TOP, BorderLineStyle.THIN, Colour.LIGHT_BLUE);
				else
					cf.setBorder(Border.TOP, BorderLineStyle.DOTTED, Colour.LIGHT_BLUE);
				//右边框
				if (i == x2)
					cf.setBorder(Border.RIGHT, BorderLineStyle.THIN, Colour.LIGHT_BLUE);
				else
					cf.setBorder(Border.RIGHT, BorderLineStyle.DOTTED, Colour.LIGHT_BLUE);
				//下边框
				if (j == y2)
					cf.setBorder(Border.BOTTOM, BorderLineStyle.THIN, Colour.LIGHT_BLUE);
				else
					cf.setBorder(Border.BOTTOM, BorderLineStyle.DOTTED, Colour.LIGHT_BLUE);
				//左边框
				if (i == x1)
					cf.setBorder(Border.LEFT, BorderLineStyle.THIN, Colour.LIGHT_BLUE);
				else
					cf.setBorder(Border.LEFT, BorderLineStyle.DOTTED, Colour.LIGHT_BLUE);
				
				// This is the same add-or-restyle step as in setHeader.
				Cell c = sheet.getCell(i, j);
				if (!(c instanceof Label)) {
					Label l = new Label(i, j, "", cf);
					sheet.addCell(l);
				}
				else {
					((Label)c).setCellFormat(cf);
				}
			}
		}
	}
	
	/**
	 * 设置表格的对齐方式
	 * @param offset1 起始位置
	 * @param offset2 终止位置
	 * @param align 对齐方式: left, right, center, centre, justify, top, middle, bottom
	 */
	public void setAlignment(Dimension offset1, Dimension offset2, String align) 
		throws WriteException 
	{
		if (align == null)
			return;
		
		// Matching ignores case and surrounding spaces, so " Center " gives centred alignment.
		align = align.trim().toLowerCase();
		int x1 = offset1.width;
		int y1 = offset1.height;
		int x2 = offset2.width;
		int y2 = offset2.height;
		
		Alignment ali = null;
		if ("left".equals(align)) {
			ali = Alignment.LEFT;
		}
		else if ("center".equals(align)) {
			ali = Alignment.CENTRE;
		}
		else if ("centre".equals(align)) {
			ali = Alignment.CENTRE;
		}
		else if ("right".equals(align)) {
			ali = Alignment.RIGHT;
		}
		else if ("justify".equals(align)) {
			ali = Alignment.JUSTIFY;
		}
		
		VerticalAlignment val = null;
		// Vertical keywords are tried only when no horizontal one matched. An unknown keyword
		// returns without touching any cell.
		if (ali == null) {
			if ("top".equals(align)) {
				val = VerticalAlignment.TOP;
			}
			else if ("middle".equals(align)) {
				val = VerticalAlignment.CENTRE;
			}
			else if ("bottom".equals(align)) {
				val = VerticalAlignment.BOTTOM;
			}
			
			if (val == null)
				return;
		}
		
		for (int i = x1; i <= x2; i ++) {
			for (int j = y1; j <= y2; j ++) {
				
				CellFormat cf1 = sheet.getCell(i, j).getCellFormat();
				WritableCellFormat cf = (cf1 != null ? 
						cloneCellFormat(cf1) : new WritableCellFormat());
				
				//水平对齐方式
				if (ali != null)
					cf.setAlignment(ali);
				//垂直对齐方式
				else
					cf.setVerticalAlignment(val);
				
				Cell c = sheet.getCell(i, j);
				if (!(c instanceof Label)) {
					Label l = new Label(i, j, "", cf);
					sheet.addCell(l);
				}
				else {
					((Label)c).setCellFormat(cf);
				}
			}
		}
	}
	
	/**
	 * 设置列宽
	 * @param columnIndex 列索引
	 * @param width 列宽
	 */
	public void setColumnWidth(int columnIndex, int width) 
		throws RowsExceededException, WriteException 
	{
		sheet.setColumnView(columnIndex, width);
	}
	
	/**
	 * 设置行高
	 * @param rowIndex 行索引
	 * @param height 行高
	 */
	public void setRowHeight(int rowIndex, int height) 
		throws RowsExceededException, WriteException 
	{
		sheet.setRowView(rowIndex, height);
	}
	
	/**
	 * 关闭工作簿
	 */
	public void close() throws IOException, WriteException {
		// The finally block closes the workbook even when write throws, and that exception still
		// reaches the caller.
		try {
			workbook.write();
		} finally {
			workbook.close();
		}
	}
}

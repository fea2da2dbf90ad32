package cn.js.icode.common.file;

import java.io.File;
import java.io.IOException;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Excel读文件类
 */
public class ExcelReader {
	/**
	 * 工作簿
	 */
	private Workbook workbook = null;
	/**
	 * 当前表
	 */
	private Sheet sheet = null;
	/**
	 * 当前行号
	 */
	private int rowNo = 0;
	/**
	 * 当前列号
	 */
	private int columnNo = 0;
	/**
	 * 行数
	 */
	private int rowCount = 0;
	/**
	 * 列数
	 */
	private int columnCount = 0;
	
	/**
	 * 构造函数, 打开Excel文件
	 * @param excelFile Excel文件路径
	 */
	public ExcelReader(String excelFile) throws BiffException, IOException {
		workbook = Workbook.getWorkbook(new File(excelFile));
	}
	
	/**
	 * 设置当前表
	 * @param nIndex 表索引
	 */
	public void setSheetIndex(int nIndex) {
		sheet = workbook.getSheet(nIndex);
		// setSheetIndex must run before any reading. It resets the cursor to the top-left cell and
		// caches the size for the bounds checks.
		rowNo = 0;
		columnNo = 0;
		rowCount = sheet.getRows();
		columnCount = sheet.getColumns();
	}
	
	/**
	 * 移动到下一行
	 * @return 如果移动成功, 返回ture, 否则返回false.
	 */
	public boolean nextRow() {
		rowNo ++;
		columnNo = 0;
		
		// Returns false once the cursor passes the last row. toRow does no bounds check, so
		// readCell is what guards the range.
		return rowNo < rowCount;
	}
	
	/**
	 * 移动到指定行
	 * @param nRow 行号
	 */
	public void toRow(int nRow) {
		rowNo = nRow;
		columnNo = 0;
	}
	
	/**
	 * 移动到指定列
	 * @param nColumn 列号
	 */
	public void toColumn(int nColumn) {
		columnNo = nColumn;
	}
	
	/**
	 * 读取当前单元格并移到下一格
	 * @return 如果读取成功, 则返回单元格内容, 否则返回null.
	 */
	public String readCell() {
		// Past the last row or column this returns null and leaves the cursor unchanged. Callers
		// can loop until null.
		if (rowNo >= rowCount || columnNo >= columnCount)
			return null;
		
		return sheet.getCell(columnNo ++, rowNo).getContents();
	}
	
	/**
	 * 关闭工作簿
	 */
	public void close() {
		workbook.close();
	}
}

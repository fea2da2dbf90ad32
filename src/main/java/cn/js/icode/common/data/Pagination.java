package cn.js.icode.common.data;

import cn.js.icode.common.config.Constants;

import java.io.Serializable;

/**
 * @function 分页相关操作
 */
public class Pagination implements Serializable
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -6017541488933958773L;

	/**
	 * 当前页号
	 */
	private int nPageNo = 1;

	/**
	 * 记录条数
	 */
	private int nRecordCount = 0;

	/**
	 * 页面记录数
	 */
	private int pageSize = 0;

	/**
	 * 排序对象
	 */
	private DataSort dataSort = new DataSort();

	/**
	 * @function 设置每页条数
	 * @param pageSize 页条数
	 */
	public void setMaxResults( int pageSize )
	{
		this.pageSize = pageSize;
		return;
	}

	/**
	 * @function 获取一共多少页
	 * @return int 多少页
	 */
	public int getPageCount()
	{
		// For example, 25 records at 10 per page gives 2 pages plus 1 for the remainder, so 3.
		// Zero records still count as 1 page.
		int nPageCount = getRecordCount() / getMaxResults();
		if (getRecordCount() % getMaxResults() > 0)
			nPageCount++;

		if (nPageCount == 0)
			nPageCount = 1;

		return nPageCount;
	}

	/**
	 * @function 获取开始记录位置
	 * @return int 开始记录
	 */
	public int getStartPosition()
	{
		// Page 3 at 10 per page starts at 20. The page number is clamped first, so the start stays
		// within the last page.
		return (getPageNo() - 1) * this.getMaxResults();
	}

	/**
	 * @function 获取每页记录条数
	 * @return int 条数
	 */
	public int getMaxResults()
	{
		// A size of zero or less falls back to PAGE_SIZE (10), which keeps getPageCount from
		// dividing by zero.
		return pageSize > 0 ? pageSize : Constants.PAGE_SIZE;
	}

	/**
	 * @function 获取当前记录页数
	 * @return int 当前页号
	 */
	public int getPageNo()
	{
		// The clamped value is stored back. Set the record count before reading the page number,
		// or an early read with no records pins the page to 1.
		if (nPageNo < 1)
		{
			nPageNo = 1;
			return 1;
		}

		if (nPageNo > getPageCount())
		{
			nPageNo = getPageCount();
		}

		return nPageNo;
	}

	/**
	 * @function 设置页号
	 * @param pageNo 页号
	 */
	public void setPageNo( final int pageNo )
	{
		this.nPageNo = pageNo;
		return;
	}

	/**
	 * @function 获得总记录数
	 * @return int 记录数
	 */
	public int getRecordCount()
	{
		return nRecordCount;
	}

	/**
	 * @function 设置总记录数
	 * @param recordCount 总记录数
	 */
	public void setRecordCount(final int recordCount)
	{
		this.nRecordCount = recordCount;
		return;
	}

	/**
	 * @function 获得排序数据值
	 * @return DataSort 对象
	 */
	public DataSort getDataSort()
	{
		return dataSort;
	}

	/**
	 * @function 设置排序数据值
	 * @param dataSort 对象
	 */
	public void setDataSort( final DataSort dataSort )
	{
		this.dataSort = dataSort;
		return;
	}
}

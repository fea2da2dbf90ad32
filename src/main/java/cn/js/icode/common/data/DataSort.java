package cn.js.icode.common.data;

import java.io.Serializable;

/**
 * @function 分页的排序数据
 */
public class DataSort implements Serializable
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -2205838414702561935L;
}

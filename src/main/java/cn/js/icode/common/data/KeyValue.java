package cn.js.icode.common.data;

import java.io.Serializable;

/**
 * @function 键值对，一般用于下拉列表
 */
public class KeyValue implements Serializable
{
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 3482945573041858211L;

	/**
	 * 键
	 */
	private Object key = null;

	/**
	 * 值
	 */
	private Object value = null;

	/**
	 * @function 构造键值对
	 * @param key 键
	 * @param value 值
	 */
	public KeyValue( final Object key, final Object value )
	{
		this.key = key;
		this.value = value;
	}

	/**
	 * @function 获得键
	 * @return Object 键
	 */
	public Object getKey()
	{
		return key;
	}

	/**
	 * @function 获得值
	 * @return Object 值
	 */
	public Object getValue()
	{
		return value;
	}
}

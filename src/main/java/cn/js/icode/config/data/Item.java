/*
 * Mutable bean for one configuration entry, identified by category and code, with a display name
 * and a parent code; every field starts null and the setters accept any value without validation.
 */
package cn.js.icode.config.data;

/**
 * 配置的数据项
 */
public class Item {
	private String category = null;//分类
	private String itemCode = null;//编码
	private String itemName = null;//名称
	private String parentCode = null;//上级编码

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
}

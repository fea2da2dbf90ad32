/*
 * Mutable record of one template tag's location, length and name plus the text up to the next tag;
 * fields start at zero or null and change only through the setters, with no range checks.
 */
package cn.js.icode.common.utility;

/**
 * 模板中标签的信息
 */
public class TagInfo {
    private int position = 0; //标签在模板中的位置
    private int length = 0; //标签长度
    private String name = null; //标签名
    private String boundary = null; //标签之后到下一标签之前的内容

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoundary() {
        return boundary;
    }

    public void setBoundary(String boundary) {
        this.boundary = boundary;
    }
}

/*
 * Node of a tree linked by id and parentId: children sit in a list that callers append to, remove
 * from and sort by id, and extra values live in a name-keyed attribute map. getSons builds a new
 * array on each call, so changing that array leaves the node's children unchanged.
 */
package cn.js.icode.common.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形结构的节点
 */
public class TreeNode {
    private Object id = null;
    private Object parentId = null;
    private Boolean activeFlag = null;
    private List<TreeNode> sons = new ArrayList<TreeNode>();
    private Map<String, Object> attributes = new HashMap<String, Object>();

    public TreeNode(Object id, Object parentId) {
        this.id = id;
        this.parentId = parentId;
    }

    public Object getId() {
        return id;
    }

    public Object getParentId() {
        return parentId;
    }

    public boolean hasSon() {
        return !sons.isEmpty();
    }

    public TreeNode[] getSons() {
        return sons.toArray(new TreeNode[sons.size()]);
    }

    /**
     * 追加子节点
     */
    public void addSons(TreeNode[] nodes) {
        if (nodes != null) {
            // A null array is ignored; duplicates and null elements are added as given.
            sons.addAll(Arrays.asList(nodes));
        }
    }

    public void removeSon(TreeNode node) {
        sons.remove(node);
    }

    /**
     * 按编号对子节点排序
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sortSons() {
        // Ids must be mutually Comparable, or sorting throws ClassCastException.
        sons.sort((a, b) -> ((Comparable) a.getId()).compareTo(b.getId()));
    }

    public Boolean getActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(Boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * 设置属性, 值为 null 时删除该属性
     */
    public void setAttribute(String name, Object value) {
        // Because null clears the key, getAttribute cannot tell an unset name from a cleared one.
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }
}

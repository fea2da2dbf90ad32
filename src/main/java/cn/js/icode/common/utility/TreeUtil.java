/*
 * Static helpers that build, edit and filter trees of TreeNode objects linked by id and parent id.
 * toTrees takes as roots the nodes whose parent id matches no other node's id, then hangs
 * descendants under them through takeSons. The filters share a temporary mark kept as a node
 * attribute: markFamily and markAncestor set it, removeUnmarkedNodes prunes unmarked leaves, and
 * removeMark clears it, so these must run in that order. insertNode, updateNode and deleteNode
 * find nodes with findNode, a depth-first search by id.
 */
package cn.js.icode.common.utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * 树形结构处理工具类
 */
public final class TreeUtil {

    /**
     * Attribute key under which the filters store their temporary mark. removeMark sets it back to
     * null.
     */
    private static final String TEMPORARY_FLAG = TreeUtil.class.getName() + " TEMPORARY FLAG";

    private TreeUtil() {
    }

    /**
     * 将节点转化成多棵树形结构。
     * 原始nodes在本方法内部构造树的过程中可能会被修改，所以使用时建议使用一个新的list。
     */
    public static TreeNode[] toTrees(List<TreeNode> nodes) {
        // Example: A(id 1, parent null), B(id 2, parent 1), C(id 3, parent 9). A and C become
        // roots because no node has id 9, and B is attached under A.
        if (nodes == null) {
            return null;
        }

        List<TreeNode> lstTop = new ArrayList<TreeNode>();
        TreeNode[] temp = new TreeNode[nodes.size()];
        nodes.toArray(temp);
        // Pairwise check: a node is a root unless another node's id equals its parent id. A node
        // with a null parent id is always a root.
        for (int i = 0; i < temp.length; i++) {
            TreeNode node = temp[i];
            boolean blTop = true;
            for (int j = 0; j < nodes.size(); j++) {
                if (i != j) {
                    TreeNode node2 = temp[j];

                    if (node.getParentId() != null && node.getParentId().equals(node2.getId())) {
                        blTop = false; //会被其它node收为孩子节点
                    }
                    node2 = null;
                    if (!blTop) {
                        break;
                    }
                }
            }
            if (blTop) {
                lstTop.add(node);
            }
            node = null;
        }

        // The roots are taken out of the caller's list, so it is changed, and only non-roots
        // remain to be searched as children.
        for (int i = 0; i < lstTop.size(); i++) {
            nodes.remove(lstTop.get(i));
        }

        TreeNode[] sons = new TreeNode[lstTop.size()];
        for (int i = 0; i < lstTop.size(); i++) {
            sons[i] = lstTop.get(i);
            // getSons copies the remaining list, so each root's search starts from all non-roots.
            sons[i].addSons(getSons(nodes, sons[i].getId()));
        }

        lstTop = null;
        return sons;
    }

    /**
     * 在树结构中查找节点
     */
    public static TreeNode findNode(TreeNode tree, Object objId) {
        // Pre-order search that returns the first node whose id equals objId. A node with a null
        // id ends the search on its branch, so its descendants are not visited.
        if (tree == null || tree.getId() == null) {
            return null;
        }

        if (tree.getId().equals(objId)) {
            return tree;
        }

        if (!tree.hasSon()) {
            return null;
        }

        TreeNode[] sons = tree.getSons();
        for (int i = 0; i < sons.length; i++) {
            TreeNode t = findNode(sons[i], objId);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Collects the ids of the tree and all its descendants into a set. Returns null for a null
     * tree.
     */
    public static Collection<Object> getSelfAndSonIds(TreeNode tree) {
        if (tree == null) {
            return null;
        }
        Collection<Object> ids = new HashSet<Object>();
        saveSelfAndSonIds(tree, ids);
        return ids;
    }

    /**
     * Attaches node under the node whose id equals node's parent id, then re-sorts that parent's
     * sons. If no such parent exists, the tree is returned without the node.
     */
    public static TreeNode insertNode(TreeNode tree, TreeNode node) {
        if (node == null) {
            return tree;
        }

        if (tree == null) { //1.树结构为空，则该节点就为树结构
            return node;
        }

        TreeNode father = findNode(tree, node.getParentId()); //2.找其父亲节点

        if (father == null) {
            return tree; //3.未找到父亲节点，则无法挂在树结构上
        }

        TreeNode[] temp = new TreeNode[1];
        temp[0] = node;
        father.addSons(temp); //添加子节点

        father.sortSons(); //重新排序
        return tree;
    }

    /**
     * Replaces the node with the same id as node. The new node takes over the old node's sons, and
     * a changed parent id moves the whole subtree.
     */
    public static TreeNode updateNode(TreeNode tree, TreeNode node) {
        if (tree == null || node == null) {
            return tree;
        }

        TreeNode old = findNode(tree, node.getId()); //1.找待更新节点
        if (old == null) {
            return tree;
        }

        //2.连带原子节点一同挂在新节点上
        node.addSons(old.getSons());

        //如果活动状态发生改变，则子节点的均要变化
        Boolean obj1 = old.getActiveFlag();
        Boolean obj2 = node.getActiveFlag();
        // Example: old flag TRUE and new flag FALSE set FALSE on the whole new subtree. When the
        // old flag is null, the new flag is always spread.
        if (obj1 == null || !obj1.equals(obj2)) {
            setActiveFlag(node, obj2);
        }

        if (tree.equals(old)) {
            return node; //3.如果是根节点，则直接返回新节点即可
        }

        //如果是普通节点，为保证insertNode的逻辑执行，需要将old从树结构里删除
        //先找到旧节点，并从删除旧节点
        TreeNode oldFather = findNode(tree, old.getParentId());
        // The old node is detached from its old parent first, so insertNode does not leave two
        // nodes with the same id. The new node is then placed under the parent named by its own
        // parent id.
        oldFather.removeSon(old);

        //再将新节点按插入的方式，插入到树结构里
        insertNode(tree, node);
        return tree;
    }

    public static TreeNode deleteNode(TreeNode tree, TreeNode node) {
        if (tree == null || node == null) {
            return tree;
        }

        // Removes the found node together with its whole subtree from its parent.
        TreeNode old = findNode(tree, node.getId()); //1.找待删除节点
        if (old == null) {
            return tree;
        }

        if (tree.equals(old)) {
            return null; //2.如果是跟节点，则直接删除树
        }

        TreeNode oldFather = findNode(tree, old.getParentId());
        oldFather.removeSon(old);
        return tree;
    }


    /**
     * 检索树tree以下D结构中，编号为ids中元素的节点，返回符合条件的节点的数组。
     */
    public static TreeNode[] filterWithoutAncestor(TreeNode tree, Collection<? extends Object> ids) {
        // Returns the topmost nodes whose ids are in ids. A match returns at once, so matches
        // below it are not listed. Example: ids {2, 3} with 3 under 2 gives only node 2. Returns
        // null when nothing matches.
        if (tree == null || ids == null || ids.size() == 0) {
            return null;
        }

        TreeNode[] result = null;
        if (ids.contains(tree.getId())) {
            result = new TreeNode[1];
            result[0] = tree;
            return result;
        }

        if (tree.hasSon()) {
            TreeNode[] sons = tree.getSons();
            for (int i = 0; i < sons.length; i++) {
                result = appendArray(result, filterWithoutAncestor(sons[i], ids));
            }
        }
        return result;
    }


    /**
     * 将tree以ids为根标记出来。
     *
     * @param tree 源树
     * @param ids  源数组
     * @return 返回tree
     */
    public static TreeNode markFamily(TreeNode tree, Collection<? extends Object> ids) {
        // Marks each node in ids and its whole subtree. The marks stay on the nodes afterwards,
        // and isMarked reads them.
        markFamily(null, tree, ids);
        return tree;
    }


    public static boolean isMarked(TreeNode node) {
        Boolean bl = (Boolean) node.getAttribute(TEMPORARY_FLAG);
        return bl != null && bl;
    }

    /**
     * 检索树tree以下D结构中，编号为ids中元素的节点，返回符合条件的节点的树形结构。
     *
     * @param tree 源树
     * @param ids  源数组
     * @return 如果tree为空或ids为空，则返回null
     */
    public static TreeNode filterWithAncestor(TreeNode tree, Collection<? extends Object> ids) {
        // Keeps the subtrees under matched nodes.
        return filterWithAncestor(tree, ids, true);
    }

    /**
     * 检索树tree以下D结构中，编号为ids中元素的节点，返回符合条件的节点的树形结构。
     *
     * @param tree       源树
     * @param ids        源数组
     * @param retainSon  true-保留下级分类信息;false-不保留下级分类信息
     * @return 如果tree为空或ids为空，则返回null
     */
    public static TreeNode filterWithAncestor(TreeNode tree, Collection<? extends Object> ids, boolean retainSon) {
        if (tree == null || ids == null || ids.size() == 0) {
            return null;
        }

        //如果要保留下级分类信息，则从此处提取
        if (retainSon) {
            // Example tree R→A→B, R→C with ids {A}. Keeping sons marks A and B, markAncestor marks
            // R, and pruning removes C, giving R→A→B. Without sons, only A is marked, so B is
            // pruned too, giving R→A.
            markFamily(null, tree, ids);
        } else { //如果不需要保留下级分类信息，则只标记ids对应的节点
            for (Object id : ids) {
                TreeNode node = findNode(tree, id);
                if (node != null) {
                    node.setAttribute(TEMPORARY_FLAG, Boolean.TRUE);
                }
            }
        }
        // Must follow the marking above, because it spreads marks upward from nodes that are
        // already marked.
        markAncestor(tree, ids);
        // Prunes the passed tree in place. The root itself is never removed, so when no id
        // matches, the root comes back without sons.
        tree = removeUnmarkedNodes(tree);
        // Clears the marks so a later call, or isMarked, does not see them.
        removeMark(tree);

        return tree;
    }

    /**
     * 在nodes的副本中查找parentid的子节点
     */
    private static TreeNode[] getSons(List<TreeNode> nodes, Object parentid) {
        // Works on a copy because takeSons removes found nodes from its list, and each root must
        // search all non-roots.
        if (nodes == null || nodes.isEmpty()) {
            return new TreeNode[0];
        } else {
            List<TreeNode> leftNodes = new ArrayList<TreeNode>();
            for (int i = 0; i < nodes.size(); i++) {
                TreeNode node = nodes.get(i);
                leftNodes.add(node);
            }

            return takeSons(leftNodes, parentid);
        }
    }

    /**
     * 本方法执行时，nodes内容会被修改
     */
    private static TreeNode[] takeSons(List<TreeNode> nodes, Object parentid) {
        TreeNode[] sons = null;
        if (parentid == null) {
            // A null parent id is searched as "", so nodes whose parent id is the empty string
            // become its sons.
            parentid = "";
        }

        TreeNode[] tns = new TreeNode[nodes.size()];
        tns = nodes.toArray(tns);

        // Iterates over an array snapshot, so removing sons from the list does not disturb the
        // loop.
        for (int i = 0; i < tns.length; i++) {
            TreeNode node = tns[i];

            if (parentid.equals(node.getParentId())) {
                if (sons == null) {
                    sons = new TreeNode[1];
                    sons[0] = node;
                } else {
                    TreeNode[] temp = sons;
                    sons = new TreeNode[temp.length + 1];

                    for (int j = 0; j < temp.length; j++) {
                        sons[j] = temp[j];
                    }
                    sons[temp.length] = node;
                    temp = null;
                }
                // Each son found is removed so deeper searches scan fewer nodes.
                nodes.remove(node);
            }
        }

        if (sons == null || sons.length == 0) {
            return new TreeNode[0];
        } else {
            for (int i = 0; i < sons.length; i++) {
                TreeNode node = sons[i];
                // Depth-first: each son's own sons are taken from what is left of the list.
                node.addSons(takeSons(nodes, node.getId()));
            }
            return sons;
        }
    }

    /**
     * 如果tree的子树中有被标记的节点，则将tree标记为Marked=true;
     */
    private static void markAncestor(TreeNode tree, Collection<? extends Object> ids) {
        // Post-order: sons are handled first, so a mark deep in the tree climbs to the root in one
        // pass. ids is used only for the empty check.
        if (tree == null || ids == null || ids.size() == 0) {
            return;
        }

        boolean hasMarkedSon = false;

        if (tree.hasSon()) {
            TreeNode[] sons = tree.getSons();
            for (int i = 0; i < sons.length; i++) {
                markAncestor(sons[i], ids);
                Boolean bl = (Boolean) sons[i].getAttribute(TEMPORARY_FLAG);
                hasMarkedSon = hasMarkedSon || (bl != null && bl);
            }
        }


        if (hasMarkedSon) {
            tree.setAttribute(TEMPORARY_FLAG, Boolean.TRUE);
        }
    }

    /**
     * 将tree和ids中的节点全部标记出来
     */
    private static void markFamily(Boolean parentMarkFlag, TreeNode tree, Collection<? extends Object> ids) {
        if (tree == null || ids == null || ids.size() == 0) {
            return;
        }

        Object currentId = tree.getId();

        // A node is marked if its parent was marked or its own id is in ids. Each matched node
        // therefore marks its whole subtree. The parent's attribute, which is null when unmarked,
        // is passed down as the flag.
        if (
                (parentMarkFlag != null && parentMarkFlag) ||
                        (ids.contains(currentId))
                ) {
            tree.setAttribute(TEMPORARY_FLAG, Boolean.TRUE);
        }

        if (tree.hasSon()) {
            TreeNode[] sons = tree.getSons();
            for (int i = 0; i < sons.length; i++) {
                markFamily((Boolean) tree.getAttribute(TEMPORARY_FLAG), sons[i], ids);
            }
        }
    }

    /**
     * 本方法执行可能导致源树改变
     */
    private static TreeNode removeUnmarkedNodes(TreeNode tree) {
        if (tree == null) {
            return null;
        }

        if (tree.hasSon()) {
            TreeNode[] sons = tree.getSons();
            for (int i = 0; i < sons.length; i++) {
                // Sons are pruned first, so a node that loses all its sons becomes a leaf and can
                // be removed in the same pass.
                removeUnmarkedNodes(sons[i]);

                if (canDelete(sons[i])) {
                    tree.removeSon(sons[i]);
                }
            }
        }

        return tree;
    }

    private static boolean canDelete(TreeNode node) {
        // Only unmarked leaves are removed. A marked node or one that still has sons is kept.
        boolean bl1 = !node.hasSon();
        Boolean bl = (Boolean) node.getAttribute(TEMPORARY_FLAG);
        boolean bl2 = bl == null || !bl;
        return bl1 && bl2;
    }

    private static void removeMark(TreeNode tree) {
        if (tree == null) {
            return;
        }
        tree.setAttribute(TEMPORARY_FLAG, null);
        if (tree.hasSon()) {
            TreeNode[] sons = tree.getSons();
            for (int i = 0; i < sons.length; i++) {
                removeMark(sons[i]);
            }
        }
    }

    private static void setActiveFlag(TreeNode node, Boolean bl) {
        node.setActiveFlag(bl);
        if (node.hasSon()) {
            TreeNode[] sons = node.getSons();
            for (int i = 0; i < sons.length; i++) {
                // Sets the same flag on every node in the subtree.
                setActiveFlag(sons[i], bl);
            }
        }
    }

    private static TreeNode[] appendArray(TreeNode[] objs, TreeNode[] toAdd) {
        // A null array counts as empty. Example: lengths 2 and 3 give a new array of 5, with objs
        // first.
        if (toAdd == null) {
            return objs;
        }
        if (objs == null) {
            return toAdd;
        }

        int count1 = objs.length;
        int count2 = toAdd.length;
        TreeNode[] newArray = new TreeNode[count1 + count2];
        for (int i = 0; i < count1; i++) {
            newArray[i] = objs[i];
        }
        for (int i = 0; i < count2; i++) {
            newArray[count1 + i] = toAdd[i];
        }

        return newArray;
    }

    private static void saveSelfAndSonIds(TreeNode tree, Collection<Object> ids) {
        // A null id ends the walk on this branch, so its descendants' ids are not collected.
        if (tree == null || tree.getId() == null) {
            return;
        }
        Object id = tree.getId();
        // A blank string id is skipped, but this node's descendants are still visited.
        if (id instanceof String && ((String) id).trim().length() == 0) {
            id = null;
        }
        if (id != null) {
            ids.add(id);
        }

        TreeNode[] sons = tree.getSons(); //子节点
        for (int i = 0; sons != null && i < sons.length; i++) {
            saveSelfAndSonIds(sons[i], ids);
        }
    }


}

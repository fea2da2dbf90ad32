/*
 * Checks TemplateDraw, which pulls named fields out of a text using a template resource. Also
 * checks TreeUtil, which builds a forest from a flat list of TreeNode and then finds, inserts,
 * updates, deletes, filters and marks nodes within it.
 */
package cn.js.icode.common.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UtilityTest {

	@Test
	void templateDraw() throws Exception {
		TemplateDraw draw = new TemplateDraw("order.txt");
		// With the "order.txt" template, the order number and customer name are taken from the
		// surrounding mail text.
		Map<String, String> data = draw.drawDatas("邮件正文 订单号:A-1001,客户:爱唱歌的小狐狸。");
		assertEquals("A-1001", data.get("orderNo"));
		assertEquals("爱唱歌的小狐狸", data.get("customer"));
	}

	/** 1 - 2 - 4, 1 - 3, and 9 whose parent 99 is missing */
	private static TreeNode[] trees() {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		// Children are listed before their parents, so toTrees cannot depend on a parent coming
		// first. Node 9, whose parent is absent, becomes a root of its own.
		nodes.add(new TreeNode(3, 1));
		nodes.add(new TreeNode(4, 2));
		nodes.add(new TreeNode(1, null));
		nodes.add(new TreeNode(2, 1));
		nodes.add(new TreeNode(9, 99));
		return TreeUtil.toTrees(nodes);
	}

	private static String ids(TreeNode[] nodes) {
		return Arrays.toString(Arrays.stream(nodes).map(TreeNode::getId).toArray());
	}

	@Test
	void treeBuildFindInsert() {
		TreeNode[] trees = trees();
		assertEquals("[1, 9]", ids(trees));
		TreeNode tree = trees[0];
		// Sons come out in the order of the input list, 3 before 2.
		assertEquals("[3, 2]", ids(tree.getSons()));
		assertEquals(2, TreeUtil.findNode(tree, 4).getParentId());
		assertNull(TreeUtil.findNode(tree, 9));
		assertEquals(4, TreeUtil.getSelfAndSonIds(tree).size());

		TreeUtil.insertNode(tree, new TreeNode(0, 1));
		// After an insert the sons are in ascending id order, as [0, 2, 3] shows.
		assertEquals("[0, 2, 3]", ids(tree.getSons()));
		// a node whose parent is not in the tree is not inserted
		TreeUtil.insertNode(tree, new TreeNode(5, 99));
		assertNull(TreeUtil.findNode(tree, 5));
		// Inserting into a null tree returns the node given as the new tree.
		assertSame(tree, TreeUtil.insertNode(null, tree));
	}

	@Test
	void treeUpdateDelete() {
		TreeNode tree = trees()[0];
		TreeNode node = new TreeNode(2, 1);
		node.setActiveFlag(false);
		TreeUtil.updateNode(tree, node);
		assertSame(node, TreeUtil.findNode(tree, 2));
		// Updating node 2 replaces it by id and carries its inactive flag down to its son 4.
		assertEquals(Boolean.FALSE, TreeUtil.findNode(tree, 4).getActiveFlag());

		TreeUtil.deleteNode(tree, new TreeNode(2, 1));
		// Deleting node 2 also removes its subtree, so 4 can no longer be found.
		assertNull(TreeUtil.findNode(tree, 4));
		assertEquals("[3]", ids(tree.getSons()));
		// the root replaced by a fresh node keeps its sons
		assertEquals("[3]", ids(TreeUtil.updateNode(tree, new TreeNode(1, null)).getSons()));
		// Deleting the root itself leaves no tree, so null is returned.
		assertNull(TreeUtil.deleteNode(tree, tree));
	}

	@Test
	void treeFilterAndMark() {
		TreeNode tree = trees()[0];
		// From ids 2, 3 and 4, node 4 is dropped because its ancestor 2 is also chosen, leaving
		// [3, 2].
		assertEquals("[3, 2]", ids(TreeUtil.filterWithoutAncestor(tree, Arrays.asList(2, 3, 4))));

		// Marking 2 marks its descendant 4 but not its sibling 3.
		TreeUtil.markFamily(tree, Arrays.asList(2));
		assertTrue(TreeUtil.isMarked(TreeUtil.findNode(tree, 4)));
		assertFalse(TreeUtil.isMarked(TreeUtil.findNode(tree, 3)));

		// the ancestors of 4 stay, 3 goes, and no mark is left
		TreeNode filtered = TreeUtil.filterWithAncestor(trees()[0], Arrays.asList(4));
		assertEquals("[2]", ids(filtered.getSons()));
		assertEquals(4, TreeUtil.findNode(filtered, 4).getId());
		assertFalse(TreeUtil.isMarked(filtered));
		// A null list of ids gives null.
		assertNull(TreeUtil.filterWithAncestor(tree, null));
	}
}

/*
 * One node of a tree view, linked both ways. Each added child gets a parent reference and its
 * parent's ID through attach, and removeChild clears that reference. Children keep their insertion
 * order, and getDepth walks the parent links upward.
 */
package com.hs.frmwk.common.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a tree view: its ID, its parent's ID and name, extra information by key, and its
 * children in display order.
 */
public class TreeNode implements Serializable {

	private String nodeID;
	/**
	 * Empty for a node built from its ID only; attach overwrites it with the new parent's ID.
	 */
	private String parentNodeID = "";
	private String nodeName = "";
	/**
	 * Only attach sets this link and only removeChild clears it.
	 */
	private TreeNode parent;
	private final List children = new ArrayList();
	private final Map info = new HashMap();

	public TreeNode(String nodeID) {
		this.nodeID = nodeID;
	}

	public TreeNode(String nodeID, String parentNodeID, String nodeName) {
		this(nodeID);
		this.parentNodeID = parentNodeID;
		this.nodeName = nodeName;
	}

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	public String getParentNodeID() {
		return parentNodeID;
	}

	public void setParentNodeID(String parentNodeID) {
		this.parentNodeID = parentNodeID;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getInfo(String key) {
		return (String) info.get(key);
	}

	public void setInfo(String key, String value) {
		info.put(key, value);
	}

	public TreeNode getParent() {
		return parent;
	}

	public int getChildCount() {
		return children.size();
	}

	public TreeNode childAt(int index) {
		return (TreeNode) children.get(index);
	}

	/** Appends the node, which takes this node as its parent. */
	public void addChild(TreeNode child) {
		children.add(attach(child));
	}

	public void addChildAfter(TreeNode child, TreeNode sibling) {
		// When sibling is not a child, indexOf gives -1, so the new child goes in at index 0.
		children.add(children.indexOf(sibling) + 1, attach(child));
	}

	public void addChildBefore(TreeNode child, TreeNode sibling) {
		int at = children.indexOf(sibling);
		// A sibling that is missing also puts the child first.
		children.add(at < 0 ? 0 : at, attach(child));
	}

	public void removeChild(TreeNode child) {
		// The link is cleared only if the child was in the list; parentNodeID keeps its old value.
		if (children.remove(child)) child.parent = null;
	}

	/** The number of ancestors: 0 for the root. */
	public int getDepth() {
		int depth = 0;
		// A grandchild of the root takes two steps up, so its depth is 2.
		for (TreeNode p = parent; p != null; p = p.parent) depth++;
		return depth;
	}

	private TreeNode attach(TreeNode child) {
		// The child stays in the child list of any former parent.
		child.parent = this;
		child.parentNodeID = nodeID;
		return child;
	}
}

package com.hs.frmwk.common.tree;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A tree of TreeNodes under one root, with its nodes looked up by ID. */
public class TreeViewModel implements Serializable {

	private TreeNode root = new TreeNode("");
	private final Map lookUp = new HashMap();

	public TreeNode getRootTreeNode() {
		return root;
	}

	/** The node registered under nodeID, or the root when nodeID is the root's. */
	public TreeNode getTreeNode(String nodeID) {
		TreeNode node = (TreeNode) lookUp.get(nodeID);
		return node == null && root.getNodeID().equals(nodeID) ? root : node;
	}

	public void addLookUp(String nodeID, TreeNode node) {
		lookUp.put(nodeID, node);
	}

	public void removeLookUp(String nodeID) {
		lookUp.remove(nodeID);
	}

	/** Empties the tree: a new root and no registered nodes. */
	public void setTVreset() {
		root = new TreeNode("");
		lookUp.clear();
	}
}

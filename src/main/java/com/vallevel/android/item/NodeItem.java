/*
 * Pairs a node id with its name as two public strings.
 */
package com.vallevel.android.item;

public class NodeItem {
	public String nodeId;
	public String nodeName;
	
	public NodeItem(String nodeId, String nodeName) {
		this.nodeId = nodeId;
		this.nodeName = nodeName;
	}
}

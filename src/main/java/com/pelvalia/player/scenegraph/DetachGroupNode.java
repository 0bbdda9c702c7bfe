/*
 * A native scene node labelled "detach-group" that keeps QR code nodes in insertion order, keyed
 * by image name. Adding a node whose name is already present replaces the earlier one. destroy
 * frees this node first, then destroys each QR node and empties the map.
 */
package com.pelvalia.player.scenegraph;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groups the QR code nodes, keyed by their tracker key.
 */
public class DetachGroupNode extends JNINode {
	private final Map<String, QrCodeNode> qrNodes = new LinkedHashMap<String, QrCodeNode>();

	public DetachGroupNode() {
		setLabel("detach-group");
	}

	public QrCodeNode findQrNode(String key) {
		return qrNodes.get(key);
	}

	public void add(QrCodeNode node) {
		qrNodes.put(node.getImageName(), node);
	}

	public Collection<QrCodeNode> getQrNodes() {
		return qrNodes.values();
	}

	@Override
	public void destroy() {
		super.destroy();
		for (QrCodeNode node : qrNodes.values()) {
			node.destroy();
		}
		qrNodes.clear();
	}
}

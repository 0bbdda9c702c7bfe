/*
 * Wraps a native detachment result, exposing its fit driver and its helper, backdrop and image
 * node lists, each fetched from native code on every call. mapReferenceNodes builds a
 * name-to-helper-node lookup that getHelperNode and getHelperNodeKeys read, so those return
 * nothing until it has run. Instances wrap a handle passed to the private constructor rather than
 * allocating one, and finalize releases it when the wrapper is garbage collected.
 */
package com.pelvalia.core.scenegraph;

import com.pelvalia.core.scenegraph.drivers.AABBFitDriver;
import com.pelvalia.player.scenegraph.JNINode;
import com.pelvalia.player.scenegraph.RefImageNode;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import java.util.HashMap;
import java.util.Set;

public final class DetachmentResult {

    /**
     * Filled only by mapReferenceNodes: keys are reference image names, and values are the helper
     * nodes at the same index.
     */
    private final HashMap<String, JNINode> helperNodeMap = new HashMap<>();
    private final long ptr;

    private final native void delete(long ptr);

    private final native AABBFitDriver getAABBFitDriver(long ptr);

    private final native JNINode[] getBackdropNodes(long ptr);

    private final native JNINode[] getHelperNodes(long ptr);

    private final native JNINode[] getImageNodes(long ptr);

    private DetachmentResult(long ptr) {
        this.ptr = ptr;
    }

    public final AABBFitDriver getFitDriver() {
        return getAABBFitDriver(this.ptr);
    }

    public final JNINode getHelperNode(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        return this.helperNodeMap.get(key);
    }

    public final void mapReferenceNodes(RefImageNode... refImageNodes) {
        Intrinsics.checkParameterIsNotNull(refImageNodes, "refImageNodes");
        // Cleared first, so if the length check below throws, the map is left empty rather than
        // holding an earlier mapping.
        this.helperNodeMap.clear();
        JNINode[] helperNodes = listHelperNodes();
        if (helperNodes.length != refImageNodes.length) {
            throw new IllegalArgumentException("Mismatch in number of given reference image nodes");
        }
        // Pairs by position: with reference nodes named "a" and "b", "a" maps to helper node 0 and
        // "b" to helper node 1. An empty array gives the range 0..-1, so the loop is skipped and
        // the map stays empty. A repeated image name keeps the later helper node.
        IntRange range = kotlin.collections.ArraysKt.getIndices(refImageNodes);
        int first = range.getFirst();
        int last = range.getLast();
        if (first <= last) {
            while (true) {
                this.helperNodeMap.put(refImageNodes[first].getImageName(), helperNodes[first]);
                if (first != last) {
                    first++;
                } else {
                    return;
                }
            }
        }
    }

    public final Set getHelperNodeKeys() {
        // A key set view of the map, so it reflects any later call to mapReferenceNodes.
        Set keys = this.helperNodeMap.keySet();
        Intrinsics.checkExpressionValueIsNotNull(keys, "helperNodeMap.keys");
        return keys;
    }

    public final JNINode[] listHelperNodes() {
        return getHelperNodes(this.ptr);
    }

    public final JNINode[] listBackdropNodes() {
        return getBackdropNodes(this.ptr);
    }

    public final JNINode[] listImageNodes() {
        return getImageNodes(this.ptr);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }
}

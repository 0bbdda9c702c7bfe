/*
 * Thin wrapper over a native scene graph handle: attaching nodes, detaching nodes and string
 * rendering all forward to native code, and finalize frees the handle once the wrapper is
 * collected.
 */
package com.pelvalia.core.scenegraph;

import kotlin.jvm.internal.Intrinsics;

public final class SceneGraph {

    private final native void addNode(long ptr, Node parent, Node node);

    private final native void delete(long ptr);

    private final native void removeNode(long ptr, Node node);

    private final native String toString(long ptr);

    private SceneGraph(long ptr) {
        this.ptr = ptr;
    }

    private final long ptr;

    public final void detach(Node node) {
        Intrinsics.checkParameterIsNotNull(node, "node");
        removeNode(ptr, node);
    }


    /**
     * Both arguments are rejected if null before the native call; any rule on how the parent
     * relates to the graph is enforced natively.
     */
    public final void attachNode(Node parent, Node node) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(node, "node");
        addNode(this.ptr, parent, node);
    }

    @Override
    protected final void finalize() {
        delete(ptr);
    }

    @Override
    public final String toString() {
        return this.toString(this.ptr);
    }

}

/*
 * Collects the nodes and transforms of reference image nodes and hands them, with the renderer's
 * detach and camera nodes, to a native routine. It returns the resulting DetachmentResult with its
 * helper nodes already keyed by image name. The single instance is created in the static
 * initializer and serves as the receiver for the native instance method.
 */
package com.pelvalia.core.scenegraph;

import com.pelvalia.player.rendering.ARRenderer;
import com.pelvalia.player.scenegraph.RefImageNode;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import java.util.Arrays;

/**
 * Provides methods for performing operations that query or manipulate multiple Nodes in the SceneGraph.
 */
public final class SceneGraphUtils {

    /**
     * Set by the private constructor, which runs from the static block, so it is non-null once the
     * class is initialized.
     */
    public static SceneGraphUtils instance = null;

    static {
        new SceneGraphUtils();
    }

    private SceneGraphUtils() {
        instance = this;
    }

    /**
     * Detaches the given reference image node that best faces the camera and maps the
     * helper nodes of the result to the given reference image nodes.
     */
    public static final DetachmentResult detachWithBestFacingCamera(ARRenderer arRenderer, long i, float scale, RefImageNode... refImageNodes) {
        Intrinsics.checkParameterIsNotNull(arRenderer, "arRenderer");
        Intrinsics.checkParameterIsNotNull(refImageNodes, "refImageNodes");
        Node[] nodes = new Node[refImageNodes.length];
        float[][] transforms = new float[refImageNodes.length][];
        // An empty refImageNodes array skips both loops and sends zero-length arrays to native
        // code.
        int lastIndex = refImageNodes.length - 1;
        if (lastIndex >= 0) {
            int index = 0;
            while (true) {
                transforms[index] = new float[16];
                if (index == lastIndex) {
                    break;
                }
                index++;
            }
        }
        // Stores each reference node and its own transform array at the same index, so nodes[k]
        // and transforms[k] always describe the same reference node.
        IntRange range = kotlin.collections.ArraysKt.getIndices(refImageNodes);
        int first = range.getFirst();
        int last = range.getLast();
        if (first <= last) {
            while (true) {
                nodes[first] = refImageNodes[first];
                float[] transform = refImageNodes[first].getTransform();
                Intrinsics.checkExpressionValueIsNotNull(transform, "refImageNodes[i].transform");
                transforms[first] = transform;
                if (first == last) {
                    break;
                }
                first++;
            }
        }
        SceneGraphUtils utils = SceneGraphUtils.instance;
        Node detachNode = arRenderer.getDetachNode();
        Intrinsics.checkExpressionValueIsNotNull(detachNode, "arRenderer.detachNode");
        Node cameraNode = arRenderer.getCameraNode();
        Intrinsics.checkExpressionValueIsNotNull(cameraNode, "arRenderer.cameraNode");
        DetachmentResult result = utils.detachWithBestFacingCameraHelper(arRenderer, detachNode, nodes, transforms, cameraNode, i, scale);
        // The native result must expose exactly as many helper nodes as there are reference nodes;
        // otherwise mapReferenceNodes throws IllegalArgumentException and the result is never
        // returned.
        result.mapReferenceNodes(Arrays.copyOf(refImageNodes, refImageNodes.length));
        return result;
    }

    private final native DetachmentResult detachWithBestFacingCameraHelper(ARRenderer arRenderer, Node detachNode, Node[] nodes, float[][] transforms, Node cameraNode, long j, float scale);

    public static final native void clearDetachNode(ARRenderer arRenderer);

}

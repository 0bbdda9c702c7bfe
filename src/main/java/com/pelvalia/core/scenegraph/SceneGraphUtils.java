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
     * The static initializer runs the constructor, which assigns this field. So it is non-null
     * once the class is initialized.
     */
    public static SceneGraphUtils instance = null;

    static {
        new SceneGraphUtils();
    }

    private SceneGraphUtils() {
        instance = (SceneGraphUtils) this;
    }

    /**
     * Detaches the given reference image node that best faces the camera and maps the
     * helper nodes of the result to the given reference image nodes.
     */
    public static final DetachmentResult detachWithBestFacingCamera(ARRenderer aRenderer, long i, float f, RefImageNode... refImageNodes) {
        // The detach runs in native code before mapReferenceNodes. A count mismatch between
        // refImageNodes and the returned helper nodes throws IllegalArgumentException only after
        // the detach has happened.
        Intrinsics.checkParameterIsNotNull(aRenderer, "arRenderer");
        Intrinsics.checkParameterIsNotNull(refImageNodes, "refImageNodes");
        Node[] nodes = new Node[refImageNodes.length];
        float[][] fArr = new float[refImageNodes.length][];
        int a = refImageNodes.length - 1;
        if (a >= 0) {
            int i2 = 0;
            while (true) {
                // Each slot starts as 16 floats, the size of a 4x4 transform.
                fArr[i2] = new float[16];
                if (i2 == a) {
                    break;
                }
                i2++;
            }
        }
        IntRange range = kotlin.collections.ArraysKt.getIndices(refImageNodes);
        int first = range.getFirst();
        int last = range.getLast();
        if (first <= last) {
            while (true) {
                // Each RefImageNode must also be a Node, or this cast throws ClassCastException.
                nodes[first] = (Node) refImageNodes[first];
                // The node's own transform array is stored and is not copied here.
                float[] transform = refImageNodes[first].getTransform();
                Intrinsics.checkExpressionValueIsNotNull(transform, "refImageNodes[i].transform");
                fArr[first] = transform;
                if (first == last) {
                    break;
                }
                first++;
            }
        }
        SceneGraphUtils utils = SceneGraphUtils.instance;
        Node detachNode = aRenderer.getDetachNode();
        Intrinsics.checkExpressionValueIsNotNull(detachNode, "arRenderer.detachNode");
        Node cameraNode = aRenderer.getCameraNode();
        Intrinsics.checkExpressionValueIsNotNull(cameraNode, "arRenderer.cameraNode");
        DetachmentResult detachWithBestFacingCameraHelper = utils.detachWithBestFacingCameraHelper(aRenderer, detachNode, nodes, fArr, cameraNode, i, f);
        detachWithBestFacingCameraHelper.mapReferenceNodes((RefImageNode[]) Arrays.copyOf(refImageNodes, refImageNodes.length));
        return detachWithBestFacingCameraHelper;
    }

    private final native DetachmentResult detachWithBestFacingCameraHelper(ARRenderer aRenderer, Node node, Node[] nodeArr, float[][] fArr, Node node2, long j, float f);

    public static final native void clearDetachNode(ARRenderer aRenderer);

}

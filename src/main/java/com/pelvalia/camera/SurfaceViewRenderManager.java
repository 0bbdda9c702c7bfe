package com.pelvalia.camera;

public class SurfaceViewRenderManager {
}

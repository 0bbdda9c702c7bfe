/*
 * Builds the subclass's view on the UI handler, then enables its drawing cache and measures and
 * lays it out at exactly the renderable's pixel size. This lets DrawViewTask read a bitmap that
 * matches the backing canvas.
 */
package com.pelvalia.player.rendering.renderable;

import android.view.View;

class CreateViewTask implements Runnable {
    final ViewRenderable renderable;

    CreateViewTask(ViewRenderable renderable) {
        this.renderable = renderable;
    }

    @Override
    public void run() {
        this.renderable.view = this.renderable.createView(this.renderable.context);
        this.renderable.view.setDrawingCacheEnabled(true);
        this.renderable.view.measure(
                View.MeasureSpec.makeMeasureSpec(this.renderable.pixelWidth,
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(this.renderable.pixelHeight,
                        View.MeasureSpec.EXACTLY));
        this.renderable.view.layout(0, 0, this.renderable.pixelWidth, this.renderable.pixelHeight);
    }
}

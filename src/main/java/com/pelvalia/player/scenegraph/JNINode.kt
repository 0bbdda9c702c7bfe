/*
 * Wraps a native scene node handle held as a pointer and forwards labels, enabled state, drivers,
 * modifiers and renderables to native functions through it. It also keeps its own reference to the
 * current renderable so Kotlin code can query it. destroy() tears down a native renderable, then
 * releases the native node once, and the finalizer runs it if nobody did.
 */
package com.pelvalia.player.scenegraph

import android.util.Log
import com.pelvalia.core.rendering.Renderable
import com.pelvalia.core.scenegraph.Node
import com.pelvalia.core.scenegraph.drivers.SceneDriver
import com.pelvalia.core.scenegraph.modifiers.SceneModifier
import com.pelvalia.player.rendering.JNIRenderable
import com.pelvalia.player.rendering.renderable.ThrobberRenderable
import com.pelvalia.util.LogSettings
import com.pelvalia.util.Logger

open class JNINode : Node {
    private val ptr: Long
    /**
     * True only for nodes created through the public constructor; the pointer-wrapping constructor
     * leaves it false.
     */
    private val shouldCallDestroy: Boolean
    /**
     * Set at the end of destroy() so the native release happens at most once.
     */
    private var destroyed: Boolean = false
    /**
     * Kotlin-side copy of what was last passed to native setRenderable; getRenderable reads this
     * rather than asking native code.
     */
    private var renderable: Renderable? = null

    constructor() {
        this.ptr = this.alloc()
        this.shouldCallDestroy = true
    }

    /**
     * Wraps an existing pointer; destroy() then calls only delete, skipping the native destroy.
     */
    private constructor(ptr: Long) {
        this.ptr = ptr
        this.shouldCallDestroy = false
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    private external fun destroy(ptr: Long)

    private external fun getLabel(ptr: Long): String

    private external fun isEnabled(ptr: Long): Boolean

    private external fun removeFromParent(ptr: Long)

    private external fun setDrivers(ptr: Long, drivers: Array<SceneDriver>)

    private external fun setEnabled(ptr: Long, enabled: Boolean)

    private external fun setLabel(ptr: Long, label: String)

    private external fun setModifiers(ptr: Long, modifiers: Array<SceneModifier>)

    private external fun setRenderable(ptr: Long, renderable: Renderable?)

    open fun destroy() {
        // Runs before the destroyed check while the pointer is still valid, so clearing through
        // setRenderable also detaches it natively.
        if (this.getRenderable() is JNIRenderable) {
            (this.getRenderable() as (JNIRenderable)).destroy()
            this.setRenderable(null)
        }
        if (this.destroyed) return
        // Native destroy, when required, must precede delete, which frees the handle.
        if (this.shouldCallDestroy) this.destroy(this.ptr)
        this.delete(this.ptr)
        this.destroyed = true
    }

    protected fun finalize() {
        // Releases native memory for nodes that were dropped without an explicit destroy().
        if (!this.destroyed) this.destroy()
    }

    fun getLabel(): String {
        return this.getLabel(this.ptr)
    }

    open fun getRenderable(): Renderable? {
        return this.renderable
    }

    fun isEnabled(): Boolean {
        return this.isEnabled(this.ptr)
    }

    fun isLoadingRenderable(): Boolean {
        // No renderable yet, or a throbber placeholder, both count as still loading.
        return this.getRenderable() == null || this.getRenderable() is ThrobberRenderable
    }

    fun removeFromParent() {
        this.removeFromParent(this.ptr)
    }

    override fun resetRenderables() {
        this.getRenderable()?.reset()
    }

    open fun setDrivers(drivers: Array<SceneDriver>) {
        this.setDrivers(this.ptr, drivers)
    }

    fun setEnabled(enabled: Boolean) {
        // The pointer is freed after destroy, so the call is logged and ignored.
        if (this.destroyed) {
            val simpleName = this.javaClass.simpleName
            val priority = LogSettings.priority
            if (Logger.isLoggable(priority, simpleName)) {
                Log.println(priority, simpleName, "Use of JNINode after destoy")
            }
            return
        }

        this.setEnabled(this.ptr, enabled)
    }

    protected open fun visibilityChanged(visible: Boolean) {}

    fun setLabel(label: String) {
        this.setLabel(this.ptr, label)
    }

    open fun setModifiers(modifiers: Array<SceneModifier>) {
        this.setModifiers(this.ptr, modifiers)
    }

    open fun setRenderable(renderable: Renderable?) {
        if (this.destroyed) {
            val simpleName = this.javaClass.simpleName
            val priority = LogSettings.priority
            if (Logger.isLoggable(priority, simpleName)) {
                Log.println(priority, simpleName, "Use of JNINode after destoy")
            }
            return
        }

        // The field is updated before the native call, so getRenderable matches what native code
        // received.
        this.renderable = renderable
        this.setRenderable(this.ptr, renderable)
    }
}

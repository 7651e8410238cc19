/*
 * Maps model classes to numeric view types and to factories that build holders able to bind those
 * models. Each model or modelWithTypedView call runs a configuration block and turns its layout
 * choice into a factory. It then gives that factory the next sequential type id and stores it in
 * two maps. getItemViewType resolves an item's runtime class to its id, and onCreateViewHolder
 * resolves that id back to the factory. Holders keep any Disposable their binding returns and
 * dispose it on the next bind or on recycle.
 */
package com.renleren.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.Disposable
import kotlin.reflect.KClass

class ViewHolderRegistration<M : Any> {

    /**
     * Ids are assigned from this map's size, so they run 0, 1, 2 in registration order.
     * Registering the same class twice leaves the older id here but points classToType only at the
     * newer one.
     */
    private val viewTypeToType = mutableMapOf<Int, TypeRegistration>()
    private val classToType = mutableMapOf<KClass<out M>, TypeRegistration>()

    inner class SimpleViewHolder(view: View, private val binder: (View.(M) -> Any?)?) : BindableViewHolder<M>(view) {
        var disposable: Disposable? = null

        override fun bind(data: M) {
            // The previous binding's Disposable is released before rebinding, so work started for
            // an earlier item stops before the holder shows a new one.
            disposable?.dispose()
            binder?.let { b ->
                val r = b(itemView, data)
                // A binding set through binding returns Unit, which is not kept; only a Disposable
                // result is held for later disposal.
                if (r is Disposable) {
                    disposable = r
                }
            }
        }

        override fun recycle() {
            disposable?.dispose()
            disposable = null
        }
    }

    inner class TypedViewHolder<V : View>(view: V, private val binder: (V.(M) -> Any?)?) : BindableViewHolder<M>(view) {
        var disposable: Disposable? = null

        override fun bind(data: M) {
            disposable?.dispose()
            binder?.let { b ->
                val r = b(itemView as V, data)
                if (r is Disposable) {
                    disposable = r
                }
            }
        }

        override fun recycle() {
            disposable?.dispose()
            disposable = null
        }
    }

    private inner class TypeRegistration(val typeId: Int, val constructor: (LayoutInflater, ViewGroup) -> BindableViewHolder<M>)

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int, layoutInflater: LayoutInflater): BindableViewHolder<M> {
        /**
         * An unknown id fails here rather than yielding a holder without a layout.
         */
        val reg = viewTypeToType[viewType] ?: throw IllegalArgumentException("No type registered for viewType [$viewType]")
        return reg.constructor(layoutInflater, parent)
    }

    fun getItemViewType(item: M): Int {
        // Lookup uses the exact runtime class, so an instance of an unregistered subclass throws
        // even if its superclass is registered.
        return item::class.let { classToType[it] ?: throw IllegalArgumentException("No type registered for [$it]") }.typeId
    }

    /**
     * These reified wrappers only supply T::class to the KClass overloads below.
     */
    inline fun <reified T : M> model(noinline block: ModelConfig<T>.() -> Unit) = model(T::class, block)

    inline fun <reified T : M, V : View> modelWithTypedView(noinline block: TypedViewModelConfig<T, V>.() -> Unit) = modelWithTypedView(T::class, block)

    fun <T : M> model(modelClass: KClass<T>, block: ModelConfig<T>.() -> Unit) {
        val c = ModelConfig<T>()
        block(c)

        val resource = c.layoutRes
        val build = c.layout
        val b = c.binding
        // The binding is only ever handed items of the registered class T.
        val constructor: (LayoutInflater, ViewGroup) -> BindableViewHolder<M> = when {
            // layoutRes is tested first, but inflate and layout clear each other, so only the last
            // one called takes effect. If neither was called, registration throws here, not at
            // creation time.
            resource > 0 -> { inflater, parent ->
                val v = inflater.inflate(resource, parent, false)
                c.init(v)
                SimpleViewHolder(v, b as View.(M) -> Any?)
            }
            // The builder gets the parent's context, and init is not run on this path.
            build != null -> { _, parent ->
                val v = build(parent.context)
                SimpleViewHolder(v, b as View.(M) -> Any?)
            }
            else -> throw IllegalStateException("Specify either a layoutRes or a layoutBuilder")
        }

        // Example: with two types already registered, the map size is 2, so this type gets id 2.
        val t = TypeRegistration(viewTypeToType.size, constructor)

        viewTypeToType[t.typeId] = t
        classToType[modelClass] = t
    }

    fun <T : M, V : View> modelWithTypedView(modelClass: KClass<T>, block: TypedViewModelConfig<T, V>.() -> Unit) {
        val c = TypedViewModelConfig<T, V>()
        block(c)

        val resource = c.layoutRes
        val build = c.layout
        val b = c.binding
        val constructor: (LayoutInflater, ViewGroup) -> BindableViewHolder<M> = when {
            resource > 0 -> { inflater, parent ->
                val v = inflater.inflate(resource, parent, false) as V
                c.init(v)
                TypedViewHolder(v, b as V.(M) -> Any?)
            }
            build != null -> { _, parent ->
                val v = build(parent.context)
                TypedViewHolder<V>(v, b as V.(M) -> Any?)
            }
            else -> throw IllegalStateException("Specify either a layoutRes or a layoutBuilder")
        }

        val t = TypeRegistration(viewTypeToType.size, constructor)

        viewTypeToType[t.typeId] = t
        classToType[modelClass] = t
    }

    /**
     * Collects one model's layout choice, optional init and binding from the DSL block. The block
     * runs once, before the factory is built.
     */
    class ModelConfig<M> {
        internal var layout: ((Context) -> View)? = null
        internal var layoutRes: Int = 0
        internal var init: View.() -> Unit = {}
        internal var binding: View.(M) -> Any? = {}

        fun inflate(res: Int, init: View.() -> Unit = {}) {
            layout = null
            layoutRes = res
            this.init = init
        }

        fun layout(l: (Context) -> View) {
            layout = l
            layoutRes = 0
            init = {}
        }

        fun binding(b: View.(M) -> Unit) {
            binding = b
        }

        /**
         * The returned Disposable is stored by the holder and disposed on the next bind or on
         * recycle. This shares the binding field with the plain binding setter, so the last one
         * called wins.
         */
        fun bindingDisposable(b: View.(M) -> Disposable) {
            binding = b
        }
    }

    /**
     * Same rules as ModelConfig, but init and binding receive the view typed as V.
     */
    class TypedViewModelConfig<M, V> {
        internal var layout: ((Context) -> V)? = null
        internal var layoutRes: Int = 0
        internal var init: V.() -> Unit = {}
        internal var binding: V.(M) -> Any? = {}

        fun inflate(res: Int, init: V.() -> Unit = {}) {
            layout = null
            layoutRes = res
            this.init = init
        }

        fun layout(l: (Context) -> V) {
            layout = l
            layoutRes = 0
            init = {}
        }

        fun binding(b: V.(M) -> Unit) {
            binding = b
        }

        fun bindingDisposable(b: V.(M) -> Disposable) {
            binding = b
        }
    }
}

// Stand-in for Realm Java (io.realm): its AAR needs Android native libraries and Gradle's bytecode
// transformer, so it can't run on the JVM. An in-memory object store with the members the app calls.
package io.realm

import android.content.Context
import java.lang.reflect.Field
import java.lang.reflect.Modifier

interface RealmModel

fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}

enum class Case { SENSITIVE, INSENSITIVE }

open class RealmList<E> : ArrayList<E>()

abstract class RealmObject : RealmModel {
    @Transient internal var realm: Realm? = null
    @Transient internal var deleted = false
    @Transient internal val listeners = mutableListOf<RealmChangeListener<*>>()

    val isValid: Boolean get() = !deleted

    fun deleteFromRealm() {
        realm?.remove(this)
    }

    fun <E : RealmModel> addChangeListener(listener: RealmChangeListener<E>) {
        listeners.add(listener)
    }

    fun <E : RealmModel> removeChangeListener(listener: RealmChangeListener<E>) {
        listeners.remove(listener)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun notifyListeners() = listeners.toList().forEach { (it as RealmChangeListener<RealmObject>).onChange(this) }
}

private val fieldCache = HashMap<Class<*>, List<Field>>()

// The persisted fields of a model: every instance field of its class hierarchy below RealmObject.
internal fun fieldsOf(c: Class<*>): List<Field> = fieldCache.getOrPut(c) {
    generateSequence(c) { it.superclass }.takeWhile { it != RealmObject::class.java && it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }.filter { !Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }.toList()
}

internal fun fieldValue(o: Any, name: String): Any? = fieldsOf(o.javaClass).first { it.name == name }.get(o)

class Realm private constructor() {
    internal val objects = LinkedHashSet<RealmModel>()
    private var inTransaction = false

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun <E : RealmModel> where(clazz: Class<E>) = RealmQuery(this, clazz)

    // Listeners of objects whose persisted state changed (or that were deleted) fire once the
    // outermost transaction ends; nested transactions just run.
    fun executeTransaction(transaction: Transaction) {
        if (inTransaction) return transaction.execute(this)
        val watched = objects.filterIsInstance<RealmObject>().filter { it.listeners.isNotEmpty() }.associateWith { state(it) }
        inTransaction = true
        try {
            transaction.execute(this)
        } finally {
            inTransaction = false
        }
        watched.forEach { (o, before) -> if (state(o) != before) o.notifyListeners() }
    }

    private fun state(o: RealmObject) =
        listOf<Any?>(o.isValid) + fieldsOf(o.javaClass).map { f -> f.get(o).let { if (it is RealmList<*>) it.toList() else it } }

    // Stores the object and, like Realm, every object it links to.
    fun insert(o: RealmModel) {
        if (!objects.add(o)) return
        (o as? RealmObject)?.realm = this
        for (f in fieldsOf(o.javaClass)) {
            when (val v = f.get(o)) {
                is RealmModel -> insert(v)
                is RealmList<*> -> v.forEach { insert(it as RealmModel) }
            }
        }
    }

    fun delete(clazz: Class<out RealmModel>) = objects.filter { clazz.isInstance(it) }.forEach { remove(it) }

    internal fun remove(o: RealmModel) {
        objects.remove(o)
        (o as? RealmObject)?.deleted = true
    }

    companion object {
        private var context: Context? = null
        private var store: Realm? = null

        // A new Application (each app start, each test) gets a fresh empty store.
        @JvmStatic
        fun init(context: Context) {
            val app = context.applicationContext ?: context
            if (app !== this.context) {
                this.context = app
                store = Realm()
            }
        }

        @JvmStatic
        fun getDefaultInstance(): Realm = store ?: throw IllegalStateException("Call Realm.init(Context) first")
    }
}

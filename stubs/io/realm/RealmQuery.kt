// Stand-in for Realm Java's queries and results (see Realm.kt): conditions on the model's fields,
// read by reflection; results are live lists re-evaluated on each read.
package io.realm

class RealmQuery<E : RealmModel>(private val realm: Realm, private val clazz: Class<E>) {
    // Each group is a list of OR-ed clauses, each clause a list of AND-ed conditions.
    private val groups = ArrayDeque<MutableList<MutableList<(Any) -> Boolean>>>().apply { add(mutableListOf(mutableListOf())) }

    private fun add(condition: (Any) -> Boolean) = apply { groups.last().last().add(condition) }

    private fun matches(group: List<List<(Any) -> Boolean>>, o: Any) = group.any { clause -> clause.all { it(o) } }

    fun equalTo(field: String, value: Any?) = add { fieldValue(it, field) == value }

    fun contains(field: String, value: String, case: Case = Case.SENSITIVE) =
        add { (fieldValue(it, field) as String?)?.contains(value, case == Case.INSENSITIVE) == true }

    fun or() = apply { groups.last().add(mutableListOf()) }

    fun beginGroup() = apply { groups.addLast(mutableListOf(mutableListOf())) }

    fun endGroup() = groups.removeLast().let { group -> add { matches(group, it) } }

    @Suppress("UNCHECKED_CAST")
    internal fun evaluate(): List<E> = realm.objects.filter { clazz.isInstance(it) && matches(groups.first(), it) } as List<E>

    fun findAll() = RealmResults(this)

    fun findFirst(): E? = evaluate().firstOrNull()
}

class RealmResults<E : RealmModel> internal constructor(private val query: RealmQuery<E>) : java.util.AbstractList<E>() {
    override val size: Int get() = query.evaluate().size

    override fun get(index: Int): E = query.evaluate()[index]
}

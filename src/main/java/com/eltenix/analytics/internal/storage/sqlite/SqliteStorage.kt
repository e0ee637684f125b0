/*
 * Wraps one SQLite database for the SDK's four tables, each created from the columns of an empty
 * model. Models go in through save, which turns their named values into ContentValues and inserts
 * or updates by _id. They come out through load, which fills a fresh model from each row in _id
 * order. Where clauses take ? placeholders, with their arguments passed as strings.
 */
package com.eltenix.analytics.internal.storage.sqlite

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.domain.StoredEvent
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.domain.events.currencyAccrual.CurrencyAccrualRecord
import com.eltenix.analytics.internal.domain.events.currencyAccrual.ResourceAccrualRecord
import com.eltenix.analytics.internal.storage.EventParam

/**
 * The SDK's SQLite database: one table a DbModel, made from its columns. Values go as parameters.
 */
internal class SqliteStorage(context: Context) : SQLiteOpenHelper(context, "eltenix_analytics.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Each table's columns come from a blank instance of its model, so the schema follows the
        // model's column list.
        val models = mapOf(
            USERS to User(),
            EVENTS to StoredEvent(),
            CURRENCY_ACCRUALS to CurrencyAccrualRecord(),
            LEVEL_RESOURCES to ResourceAccrualRecord(),
        )
        for ((table, model) in models) {
            val columns = model.getModelColumnsTypes().joinToString {
                // _id becomes the autoincrement primary key; every other column takes its type's
                // SQL name.
                if (it.name == "_id") "_id INTEGER PRIMARY KEY AUTOINCREMENT" else "${it.name} ${it.type.sqlName}"
            }
            db.execSQL("CREATE TABLE $table ($columns)")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /** Inserts a model whose idKey is -1 and sets its idKey; updates any other. */
    fun save(table: String, model: DbModel) {
        val values = ContentValues()
        for (param in model.toList()) {
            when (val value = param.value) {
                is SqliteValues.LongValue -> values.put(param.name, value.value)
                is SqliteValues.DoubleValue -> values.put(param.name, value.value)
                is SqliteValues.StringValue -> values.put(param.name, value.value)
            }
        }
        // Example: a new model with idKey -1 gets the row id that insert returns, so a second save
        // updates that row.
        if (model.idKey == -1L) {
            model.idKey = writableDatabase.insert(table, null, values)
        } else {
            writableDatabase.update(table, values, "_id = ?", arrayOf(model.idKey.toString()))
        }
    }

    /**
     * Rows come sorted by _id, so the models are in insertion order.
     */
    fun <T : DbModel> load(table: String, create: () -> T, where: String? = null, vararg args: Any): List<T> =
        readableDatabase.query(table, null, where, strings(args), null, null, "_id").use { cursor ->
            val models = mutableListOf<T>()
            while (cursor.moveToNext()) {
                val model = create()
                model.updateData(model.getModelColumnsTypes().filter { it.name != "_id" }.map { column ->
                    val index = cursor.getColumnIndexOrThrow(column.name)
                    EventParam(
                        column.name,
                        when {
                            // A NULL column comes back as a null text whatever its type, which
                            // matches how longParam stores a null number.
                            cursor.isNull(index) -> SqliteValues.StringValue(null)
                            column.type == ColumnType.INTEGER -> SqliteValues.LongValue(cursor.getLong(index))
                            column.type == ColumnType.REAL -> SqliteValues.DoubleValue(cursor.getDouble(index))
                            else -> SqliteValues.StringValue(cursor.getString(index))
                        }
                    )
                })
                model.idKey = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                models.add(model)
            }
            models
        }

    fun count(table: String): Long = DatabaseUtils.queryNumEntries(readableDatabase, table)

    fun delete(table: String, where: String? = null, vararg args: Any) {
        writableDatabase.delete(table, where, strings(args))
    }

    /** Deletes the rows whose column holds one of the users' idKeys. */
    fun deleteForUsers(table: String, column: String, users: List<User>) {
        // An empty list deletes nothing, rather than building an empty IN list.
        if (users.isEmpty()) return
        // Example: two users give column IN (?, ?), with their idKeys as the arguments.
        delete(table, "$column IN (${users.joinToString { "?" }})", *users.map { it.idKey }.toTypedArray())
    }

    /**
     * No arguments give null, so queries without a where clause need no selection arguments.
     */
    private fun strings(args: Array<out Any>) = if (args.isEmpty()) null else Array(args.size) { args[it].toString() }

    companion object {
        const val USERS = "users"
        const val EVENTS = "events"
        const val CURRENCY_ACCRUALS = "currency_accruals"
        const val LEVEL_RESOURCES = "level_resources"
    }
}

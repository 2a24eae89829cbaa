/*
 * Logging contract with one method per level, each taking a tag and message.
 */
package fentavio.tbit.com.core.log

interface ILog {
    fun e(tag: String, msg: String)
    fun d(tag: String, msg: String)
    fun w(tag: String, msg: String)
    fun i(tag: String, msg: String)
    fun v(tag: String, msg: String)
}

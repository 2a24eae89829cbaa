package fentavio.tbit.com.gpsKotlin.alarm

import com.norrerix.bleaccount.util.join

class TransProvincialAlarm(
    val code: Int,
    val name: String,
    extras: List<String>
) : IAlarm {
    /**
     * Non-numeric extras are skipped, and out-of-range indices fall back to the first city entry.
     */
    val cityNames = extras.mapNotNull { it.toIntOrNull() }.map {
        citys.getOrNull(it) ?: citys[0]
    }
    override fun toDisplayString(): String {
        // For example, name with cities A and B gives "name[A>B]".
        return if (cityNames.isEmpty()) name else "${name}[${cityNames.join(">")}]"
    }
}

package com.renbera.helpers

/** A dotted version (major.minor.patch), from "46.2.0" or from an int such as 230000 (23.0.0). */
class DotVersion(private val parts: List<Int>) : Comparable<DotVersion> {

    constructor(version: String) : this(version.split('.').map { it.trim().toIntOrNull() ?: 0 })

    constructor(version: Int) : this(listOf(version / 10000, version / 100 % 100, version % 100))

    /** 1 when this version is newer than the other, -1 when older, 0 when equal. */
    override fun compareTo(other: DotVersion): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val difference = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (difference != 0) return if (difference > 0) 1 else -1
        }
        return 0
    }

    override fun toString() = parts.joinToString(".")
}

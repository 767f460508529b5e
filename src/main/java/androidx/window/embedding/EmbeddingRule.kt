package androidx.window.embedding

/** Rules for customizing activity embed-ability. */
abstract class EmbeddingRule(
    /** Unique identifier of the rule */
    val tag: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmbeddingRule) return false

        // Rules are equal only when their tags match, so two untagged rules compare equal.
        return this.tag == other.tag
    }

    override fun hashCode(): Int {
        return this.tag?.hashCode() ?: 0
    }
}

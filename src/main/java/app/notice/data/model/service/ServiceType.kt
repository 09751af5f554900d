package app.notice.data.model.service

enum class ServiceType {
    /**
     * parse matches these names, so renaming an entry changes which strings map to it.
     */
    Delivery, Pickup, Unknown;

    companion object {
        /** The type with that name, ignoring case; Unknown for any other string. */
        fun parse(value: String) = values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: Unknown
    }
}

data class ServiceTypeItem(val text: String, val type: ServiceType)

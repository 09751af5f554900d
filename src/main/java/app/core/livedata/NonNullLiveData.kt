package app.core.livedata

import androidx.lifecycle.LiveData

/** LiveData that always holds a value, so [getValue] needs no null check. */
open class NonNullLiveData<T : Any>(value: T) : LiveData<T>(value) {
    /**
     * The constructor always sets a value, and the setters take only non-null T, so this never
     * sees null.
     */
    override fun getValue(): T = super.getValue()!!
}

class NonNullMutableLiveData<T : Any>(value: T) : NonNullLiveData<T>(value) {
    /**
     * Widens the protected setters to public while keeping the non-null type.
     */
    public override fun setValue(value: T) = super.setValue(value)

    public override fun postValue(value: T) = super.postValue(value)
}

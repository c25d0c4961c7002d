package norterex;

/** A value handed between threads. */
public final class ValueHolder<T> {
	private volatile T value;

	public T get() {
		return value;
	}

	public void set(final T value) {
		this.value = value;
	}
}

package androidx.databinding;

/**
 * Stand-in for the data-binding runtime's component type: this app binds with static adapters
 * only, so the component is always null.
 */
public interface DataBindingComponent {
}

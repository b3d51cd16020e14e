// Stands in for the data binding runtime's DataBindingComponent, the holder of binding adapters
// passed to a mapper.
package androidx.databinding;

public interface DataBindingComponent {
}

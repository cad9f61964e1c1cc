package androidx.databinding;

/**
 * What data binding generates in the app's own build: no binding adapters need a component here.
 */
public interface DataBindingComponent {}

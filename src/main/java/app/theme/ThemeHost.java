/*
 * Interface with no methods, only the empty nested ThemeCallback type.
 */
package app.theme;

public interface ThemeHost {

    interface ThemeCallback {

    }
}

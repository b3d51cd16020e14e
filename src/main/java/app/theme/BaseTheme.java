package app.theme;

import app.core.BaseComponent;

/**
 * Declares no members of its own beyond those of BaseComponent.
 */
public final class BaseTheme extends BaseComponent {
}

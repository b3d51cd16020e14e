package app.theme;

import com.bumptech.glide.module.LibraryGlideModule;

/**
 * Declares no members of its own beyond those of LibraryGlideModule.
 */
public final class BaseTheme extends LibraryGlideModule {
}

package screens;

/**
 * One entry of a host's menu list (ContainerNavigator.getMenuItems).
 */
public final class MenuEntry {
}

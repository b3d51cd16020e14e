package screens;

/**
 * A screen that can sit in a tab; its tab name is "cit-tab-content" when it does.
 */
public interface TabContent {
    String getTabName();
}

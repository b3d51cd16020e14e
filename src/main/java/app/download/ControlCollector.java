/*
 * Collects every custom control in a view tree, either the given view or one inflated from a
 * layout name, and indexes them by name, by view id and by role. build resets the collector's maps
 * and registers the root with registerControl. It then walks the tree depth-first through
 * registerChildren, which records each parent's direct children and gives unregistered containers
 * placeholder ids. Afterwards collectIds folds those placeholders into their named ancestors. The
 * finished maps are merged into the fragment's registry, or become it, and radio buttons are
 * linked to their groups.
 */
package app.download;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import app.melrolin.ControlRegistry;
import app.melrolin.GroupRadioButton;
import app.melrolin.HbControl;
import app.melrolin.HbControlConfig;
import listeners.FocusListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
public final class ControlCollector {
    /**
     * The activity inflates the layout and is attached to each control; the fragment holds the
     * registry that build merges into.
     */
    public final CITCoreActivity activity;
    public final CITCoreFragment fragment;

    /**
     * Leaf controls that implement FocusListener, by key name; handed to the registry as
     * namedControls.
     */
    public LinkedHashMap<String, HbControlConfig> inputControls;
    /**
     * Every registered config in visit order, root first when the root is a control.
     */
    public ArrayList<HbControlConfig> allControls;
    /**
     * Raw maps: key name to config, and boxed view id to config.
     */
    public LinkedHashMap namedControls, controlsById;
    /**
     * Parent key to the ids of its direct children during the walk, placeholders included;
     * flattened to named parents at the end of build.
     */
    public LinkedHashMap<String, List<String>> childIds;
    /**
     * Radio group name to the configs of its buttons, keyed by control name.
     */
    public LinkedHashMap<String, LinkedHashMap<String, HbControlConfig>> groupedControls;
    /**
     * Controls that apply a theme background, border or text color.
     */
    public LinkedHashMap<String, HbControlConfig> dynamicControls;
    public ControlRegistry controls;
    public boolean allDataSourcesEmpty;

    /**
     * Incremented before use, so the first placeholder of a build is "NO_ID_#1".
     */
    public int noIdCounter = 0;

    public ControlCollector(CITCoreActivity activity, CITCoreFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Appends to temp the ids under ids, replacing each "NO_ID_#" placeholder with its own
     * recorded children, recursively, so unnamed containers disappear from the result. Example:
     * childIds {"form": ["NO_ID_#2", "btn"], "NO_ID_#2": ["name", "mail"]} gives temp [name, mail,
     * btn] for "form". A null or empty list adds nothing.
     */
    public static void collectIds(LinkedHashMap childIds, List ids, ArrayList temp) {
        if (ids != null) {
            if (ids.size() > 0) {
                for (Object id : ids) {
                    if (id.toString().startsWith("NO_ID_#")) {
                        // A placeholder with no entry, an unnamed container with no recorded
                        // children, contributes nothing.
                        if (childIds.containsKey(id)) collectIds(childIds, (List) childIds.get(id), temp);
                    } else {
                        temp.add(id);
                    }
                }
            }
        }
    }

    /**
     * Returns the registry built from the tree, and also stores it on or merges it into the
     * fragment. All state lives in this collector's fields, so two builds on one instance must not
     * overlap.
     */
    public final ControlRegistry build(String layoutName, ViewGroup selectedView, boolean setActivityToControls, String dataSourceKey) {
        CITCoreActivity activity = this.activity;
        if (selectedView == null) {
            if (TextUtils.isEmpty(layoutName)) {
                // With neither a view nor a layout name there is nothing to walk, and an empty
                // registry is returned without touching the fragment.
                return new ControlRegistry();
            }
            ViewGroup root = (ViewGroup) LayoutInflater.from(activity)
                    .inflate(ResourceUtils.getLayoutId(activity, layoutName), null);
            selectedView = root;
        }
        // Fresh maps for every build, so nothing from an earlier tree carries over here.
        this.inputControls = new LinkedHashMap<>();
        this.allControls = new ArrayList<>();
        this.namedControls = new LinkedHashMap<>();
        this.controlsById = new LinkedHashMap<>();
        this.childIds = new LinkedHashMap<>();
        this.groupedControls = new LinkedHashMap<>();
        this.dynamicControls = new LinkedHashMap<>();
        this.controls = new ControlRegistry();
        // Until a control names a data source of its own, each control of a list cell binds
        // itself from the row.
        this.allDataSourcesEmpty = true;
        // The root is registered before its children, so its config heads allControls and its key
        // name becomes the first parent key.
        HbControlConfig rootConfig = registerControl(selectedView, dataSourceKey);
        // Registering the root uses no placeholder, so resetting here makes placeholders start at
        // 1 in every build.
        this.noIdCounter = 0;
        registerChildren(selectedView, rootConfig == null ? "NO_ID_#" + (++noIdCounter) : rootConfig.keyName, dataSourceKey);
        LinkedHashMap<String, List<String>> mappedIds = new LinkedHashMap();
        for (Map.Entry<String, List<String>> entry : childIds.entrySet()) {
            String key = entry.getKey();
            List<String> value = entry.getValue();
            ArrayList ids = new ArrayList();
            collectIds(childIds, value, ids);
            // Placeholder parents are dropped; their children were already folded into the nearest
            // named ancestor by collectIds.
            if (!key.startsWith("NO_ID_#")) {
                mappedIds.put(key, ids);
            }
        }
        // Cleared and refilled in place rather than replaced, so this same map object is the one
        // handed to the registry below.
        this.childIds.clear();
        this.childIds.putAll(mappedIds);
        this.controls.controlsByName = this.namedControls;
        this.controls.controlsById = this.controlsById;
        this.controls.namedControls = this.inputControls;
        this.controls.controls = this.allControls;
        ControlRegistry viewState = this.controls;
        viewState.initialized = this.allDataSourcesEmpty;
        viewState.groupControlNames = this.childIds;
        viewState.extraControls = this.dynamicControls;
        // Merging into the existing registry: same names and ids are overwritten by the new
        // configs.
        ControlRegistry viewState2 = this.fragment.viewState;
        if (viewState2 != null) {
            if (viewState2.controlsByName == null) {
                viewState2.controlsByName = new ConcurrentHashMap();
            }
            viewState2.controlsByName.putAll(this.namedControls);
            viewState2 = this.fragment.viewState;
            if (viewState2.controlsById == null) {
                viewState2.controlsById = new ConcurrentHashMap();
            }
            viewState2.controlsById.putAll(this.controlsById);
            this.fragment.viewState.namedControls.putAll(this.inputControls);
            viewState2 = this.fragment.viewState;
            // The flat list is rebuilt from every named config, so each name appears once, earlier
            // builds' controls included.
            ArrayList currentControls = new ArrayList(viewState2.controlsByName.values());
            viewState2.controls.clear();
            viewState2.controls.addAll(currentControls);
            this.fragment.viewState.groupControlNames.putAll(this.childIds);
            viewState2 = this.fragment.viewState;
            if (viewState2.extraControls != null) {
                viewState2.extraControls.putAll(this.dynamicControls);
            }
        } else {
            // On the first build the fragment adopts this registry object itself, and later builds
            // merge into it.
            this.fragment.viewState = this.controls;
        }
        // Give every radio button a reference to all buttons of its group
        try {
            if (this.groupedControls != null) {
                // Every button of a group gets the same group map as children, so each sees all
                // members, itself included.
                for (String groupName : this.groupedControls.keySet()) {
                    LinkedHashMap<String, HbControlConfig> group = this.groupedControls.get(groupName);
                    if (group != null) {
                        for (String controlName : group.keySet()) {
                            HbControlConfig config = group.get(controlName);
                            if (config != null) {
                                config.children = group;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attaching is optional per call; only configs whose value is an HbControl are attached.
        if (setActivityToControls) {
            if (this.allControls != null && this.allControls.size() > 0) {
                // Iterates a copy, so changes to allControls during attachToCore cannot disturb
                // the loop.
                for (HbControlConfig config : new ArrayList<>(this.allControls)) {
                    if (config != null) {
                        Object value = config.value;
                        if (value instanceof HbControl) {
                            ((HbControl) value).attachToCore(activity, this.fragment);
                        }
                    }
                }
            }
        }
        return this.controls;
    }

    /**
     * Reads from the fragment's registry rather than this collector, so it sees the flattened ids
     * merged from every build; otherwise it returns a new empty list.
     */
    public final List<String> getChildIds(String key) {
        CITCoreFragment fragment = this.fragment;
        if (fragment.viewState != null && fragment.viewState.groupControlNames != null
                && fragment.viewState.groupControlNames.containsKey(key)) {
            return fragment.viewState.groupControlNames.get(key);
        }
        return new ArrayList();
    }

    /**
     * Returns null for views that are not MelroLin. A config already registered under the same
     * key name is reused, and only a new config takes sourceKey.
     */
    public final HbControlConfig registerControl(View view, String sourceKey) {
        if (view != null && view instanceof HbControl) {
            HbControl controlInterface = (HbControl) view;
            String controlKeyName = controlInterface.getCommonHbControlDetails().resourceName;
            // Looking up by resource name through the fragment means a control met again under the
            // same name keeps its earlier config, and only the view it points to changes.
            HbControlConfig config = fragment.getControlByName(controlKeyName);

            if (config == null) {
                config = new HbControlConfig(
                        controlInterface.getCommonHbControlDetails().controlType,
                        view.getId(),
                        controlInterface.getCommonHbControlDetails().resourceName,
                        null,
                        controlInterface,
                        controlInterface.getCommonHbControlDetails().dataSource,
                        controlInterface.getCommonHbControlDetails().dataSourceKey
                );

                // The caller's source key replaces the data source key just taken from the control
                // details.
                config.dataSourceKey = sourceKey;
                controlInterface.getKeyToDataSource();
            }

            if (controlInterface.appliesThemeBgColor() || controlInterface.appliesThemeBorderColor() || controlInterface.appliesThemeTextColor()) {
                dynamicControls.put(controlKeyName, config);
            }

            // Set for reused configs too, so the config always points at the view just visited.
            config.value = view;

            fragment.registerControl(controlKeyName, config);
            namedControls.put(controlKeyName, config);
            // Keyed by view.getId(); when several views share an id, including views with none
            // set, only the last one's config is kept.
            controlsById.put(view.getId(), config);
            allControls.add(config);

            // FocusListener controls also go straight into the fragment's existing namedControls,
            // containers and the root included, whereas registerChildren adds only leaves to
            // inputControls.
            if (fragment.viewState != null &&
                    fragment.viewState.namedControls != null &&
                    config.value instanceof FocusListener) {
                fragment.viewState.namedControls.put(config.keyName, config);
            }

            // Once any control has a non-blank data source key the flag stays false, and later
            // controls are not checked.
            if (allDataSourcesEmpty) {
                allDataSourcesEmpty = CITActivity.isBlank(controlInterface.getKeyToDataSource());
            }
            return config;
        }
        return null;
    }
    /**
     * Records parentId's direct children and recurses into child containers, numbering unnamed
     * containers from noIdCounter in pre-order.
     */
    public final void registerChildren(ViewGroup parentView, String parentId, String sourceKey) {
        int childCount = parentView.getChildCount();
        // One list per parent, put again after each add, so a parent gets an entry only after at
        // least one child is recorded.
        ArrayList<String> childList = new ArrayList<>();

        if (childCount > 0) {
            for (int index = 0; index < childCount; index++) {
                View child = parentView.getChildAt(index);
                if (child != null) {
                    // Containers are always recorded, with a placeholder id when they are not
                    // controls, and are then descended with the same sourceKey.
                    if (child instanceof ViewGroup) {
                        HbControlConfig childConfig = registerControl(child, sourceKey);
                        String childId = childConfig != null ? childConfig.keyName : null;
                        if (childId == null) {
                            childId = "NO_ID_#" + (++noIdCounter);
                        }
                        childList.add(childId);
                        childIds.put(parentId, childList);
                        this.registerChildren((ViewGroup) child, childId, sourceKey);
                    } else {
                     // Leaves that are not controls are skipped and leave no trace in childIds.
                     HbControlConfig childConfig = registerControl(child, sourceKey);
                    if (childConfig != null) {
                        String childId = childConfig.keyName;
                        childList.add(childId);
                        childIds.put(parentId, childList);
                        // Configs of type 118 are cast to GroupRadioButton and grouped by group
                        // name; buttons "r1" and "r2" in group "g" give groupedControls {"g": {r1,
                        // r2}}.
                        if (childConfig.controlType == 118) {
                            GroupRadioButton radioButton = (GroupRadioButton) childConfig.value;
                            if (radioButton != null) {
                                if (groupedControls.containsKey(radioButton.getHbGroupName())) {
                                    LinkedHashMap<String, HbControlConfig> existingGroup = groupedControls.get(radioButton.getHbGroupName());
                                    existingGroup.put(childId, childConfig);
                                    groupedControls.put(radioButton.getHbGroupName(), existingGroup);
                                } else {
                                    LinkedHashMap<String, HbControlConfig> newGroup = new LinkedHashMap<>();
                                    newGroup.put(childId, childConfig);
                                    groupedControls.put(radioButton.getHbGroupName(), newGroup);
                                }
                            }

                        } else if (childConfig.value instanceof FocusListener) {
                            inputControls.put(childId, childConfig);
                        }
                    }
                    }
                }
            }
        }
    }
}

/*
 * Loads a JSON configuration from the app assets, or parses a built-in empty configuration when
 * the asset is absent. JsonConverter.parse returns a list whose first element is taken as the root
 * map. The map under "controls" is exposed through the public controls field. Any read or parse
 * exception is printed and swallowed, leaving the root an empty map and controls null.
 */
package app.config;

import android.text.TextUtils;

import com.teldavo.screennavigation.CITCoreActivity;

import json.JsonConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SuppressWarnings("rawtypes") public final class ConfigLoader {

    /** Configuration file in the assets. */
    private static final String CONFIG_FILE = "config/PushNotification.json";

    /** Configuration used when the file is missing from the assets. */
    private static final String EMPTY_CONFIG =
            "{\n  \"controls\": {},\n  \"data_sources\": [],\n  \"ad_control_list\": [],\n  \"ios_attr_array\": {}\n}";

    /** adsTag. */
    private static final String STR_ADS = "ad_control_list";

    /**
     * Keys of the root JSON object that are checked after parsing.
     */
    private static final String STR_CONTROL_PARENT_CHILD = "control_parent_child";

    private static final String CONFIGHIERARCHY = "control_hierarchy";

    /**
     * Remains null unless the parsed root has a map under "controls"; callers must check for null.
     */
    public LinkedHashMap<String, Object> controls;

    @SuppressWarnings("unchecked")
    public ConfigLoader(CITCoreActivity controller) {
        new LinkedHashMap<String, Object>();
        new LinkedHashMap<String, Object>();
        new ArrayList<String>();
        /** Checks for configfile name is not empty. */
        if (!(TextUtils.isEmpty(CONFIG_FILE))) {
            LinkedHashMap configFileObject = new LinkedHashMap();
            try {
                // Checks that the asset exists before opening it, so a missing file falls back to
                // EMPTY_CONFIG instead of throwing.
                if (ControlUtils.assetExists(controller.asContext(), CONFIG_FILE)) {
                    String content = ControlUtils.readStream(controller.asContext()
                            .getAssets().open(CONFIG_FILE));
                    String configContent = !TextUtils.isEmpty(content) && !TextUtils.isEmpty("")
                            ? content.replaceAll("MAIN_VIEW", "MAIN_VIEW_") : content;
                    new JsonConverter(1);
                    // An empty parse result leaves configFileObject as the empty map created
                    // above.
                    ArrayList parsed = JsonConverter.parse(configContent);
                    if (parsed.size() > 0) {
                        // If the first element is not a map, the ClassCastException is caught
                        // below and the root stays an empty map.
                        configFileObject = (LinkedHashMap) parsed.get(0);
                    }
                } else {
                    new JsonConverter(1);
                    ArrayList parsed = JsonConverter.parse(EMPTY_CONFIG);
                    if (parsed.size() > 0) {
                        configFileObject = (LinkedHashMap) parsed.get(0);
                    }
                }
            } catch (IOException e) {
                // Construction carries on after a failed read, with an empty root.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            /**
             * Enters only if the configFileObject does not contain any
             * null values.
             */
            if (configFileObject != null) {
                String controlTag = "controls";
                /**
                 * Checks if the configFileObject map contains the
                 * "controls" key and puts the contols json data into
                 * this.controls.
                 */
                if (configFileObject.containsKey((Object) controlTag)) {
                    Object object = configFileObject
                            .get((Object) controlTag);
                    if (object != null) {
                        // isInstance is false for null, so non-map values such as a JSON array are
                        // skipped and controls stays null.
                        if (LinkedHashMap.class.isInstance(object)) {
                            // Stores the map returned by get, so controls is the very map held in
                            // the parsed root.
                            controls = (LinkedHashMap<String, Object>) configFileObject
                                    .get((Object) controlTag);
                        }
                    }
                }

                String adsTag = ConfigLoader.STR_ADS;
                if (configFileObject.containsKey((Object) adsTag)) {
                    Object object = configFileObject
                            .get((Object) adsTag);
                    if (ArrayList.class.isInstance(object)) {
                        ArrayList<String> ads = (ArrayList<String>) object;
                    }
                }

                String configType = ConfigLoader.STR_CONTROL_PARENT_CHILD;
                String configHierarchy = ConfigLoader.CONFIGHIERARCHY;

                /**
                 * Checks if the configFileObject map contains
                 * "control_parent_child" key.
                 */
                if (configFileObject.containsKey((Object) configType)) {
                    Object object = configFileObject
                            .get((Object) configType);
                    if (LinkedHashMap.class.isInstance(object)) {
                        LinkedHashMap configParentChildMapping = (LinkedHashMap) object;
                    }
                }

                /** Checks for CONFIGHIERARCHY tag */
                if (configFileObject.containsKey((Object) configHierarchy)) {
                    Object object = configFileObject
                            .get((Object) configHierarchy);
                    if (LinkedHashMap.class.isInstance(object)) {
                        LinkedHashMap controlsHierarchy = (LinkedHashMap) object;
                    }
                }
            }
        }
    }
}

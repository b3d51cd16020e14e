/*
 * Holds HbControlConfig entries by name, by id, in an ordered list and in named and extra maps,
 * plus an initialized flag and control names per group.
 */
package app.melrolin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ControlRegistry {
    public Map<String, HbControlConfig> controlsByName;
    public Map<Integer, HbControlConfig> controlsById;
    public ArrayList<HbControlConfig> controls;
    public LinkedHashMap<String, HbControlConfig> namedControls;
    public LinkedHashMap<String, HbControlConfig> extraControls;
    public boolean initialized;
    public LinkedHashMap<String, List<String>> groupControlNames;

    /**
     * Only groupControlNames is created here; the other maps and the list start null, and
     * initialized starts false.
     */
    public ControlRegistry() {
        new LinkedHashMap<>();
        groupControlNames = new LinkedHashMap<>();
    }
}

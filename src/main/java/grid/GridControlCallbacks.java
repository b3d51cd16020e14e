package grid;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The outcome of one statement on the bundled database: the rows read (column name to text
 * value), status "1" when the statement did its work and "0" otherwise, and the error message.
 */
public final class GridControlCallbacks {
    public ArrayList<LinkedHashMap<String, String>> data = new ArrayList<>();
    public String status = "0";
    public String message;
}

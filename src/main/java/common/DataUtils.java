package common;

import java.util.ArrayList;

/**
 * Shapes response data for the controls.
 */
public final class DataUtils {

    /**
     * Returns the rows as one flat list: a row that is itself a list gives its own rows in its
     * place, so [[a, b], c] becomes [a, b, c]. A null list gives an empty one.
     */
    public static ArrayList<Object> normalize(ArrayList rows) {
        ArrayList<Object> result = new ArrayList<>();
        if (rows != null) {
            for (Object row : rows) {
                if (row instanceof ArrayList) {
                    result.addAll(normalize((ArrayList) row));
                } else {
                    result.add(row);
                }
            }
        }
        return result;
    }
}

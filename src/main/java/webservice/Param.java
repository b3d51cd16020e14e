package webservice;

import java.util.Arrays;
import java.util.Collection;

public interface Param {
    /**
     * settings.success codes with which the service rejects an expired or unknown token.
     */
    Collection<Integer> DEFAULT_TOKEN_ERROR_CODES = Arrays.asList(401, 403);
}

package response;

import java.io.Serializable;

/**
 * A screen's response data as passed in its arguments under "my_response_data".
 */
public final class ResponseData implements Serializable {
}
